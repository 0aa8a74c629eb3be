/*
 * Shows the update prompt for an UpdateBean and acts on the user's choice. show fills in the
 * newest version. On confirm it either starts UpdataService to download the path, or, when the
 * path is not an APK, logs out if IndexActivity is on top and otherwise opens the path in
 * AdminSendWebViewActivity. The dialog is forced, with no cancel button and no dismissal, unless
 * the running version name is in the comma-separated white list. Each constructor writes the
 * shared static context, which logout later casts to IndexActivity.
 */
package com.example.yr.YRIMOM.update;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.activity.AdminSendWebViewActivity;
import com.example.yr.YRIMOM.activity.IndexActivity;
import com.example.yr.YRIMOM.activity.MainActivity;
import com.example.yr.YRIMOM.utils.IM.DemoHelper;
import com.example.yr.YRIMOM.widget.draggrid.app.AppApplication;
import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.bean.Constant;

import java.util.List;

public class UpdateDialog extends Dialog {

    /**
     * Static and overwritten by each constructor, so it holds the context of the most recently
     * built dialog, not this instance's; logout reads it.
     */
    public static Context context;

    public UpdateDialog(Context context) {
        super(context);
        this.context = context;

    }

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }


    public static UpdateDialog show(final Context mContext, final UpdateBean updateBean) {
        final UpdateDialog dialog = new UpdateDialog(mContext, R.style.wt_loading_dialog_style);
        View view = View.inflate(mContext, R.layout.wt_update_dialog, null);
        dialog.setContentView(view);

        TextView tvContent = (TextView) view.findViewById(R.id.wt_update_content);
        tvContent.setText(String.format("最新版本: %s \n", updateBean.getData().getNewestVersion()));
        view.findViewById(R.id.wt_update_id_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before either branch runs, so the prompt closes whichever way the path
                // is handled.
                dialog.dismiss();
                // The server names the APK itself here, as UpdateBean's sample shows; "true" also counts.
                if ("true".equals(updateBean.getData().getPathIsAPK()) || String.valueOf(updateBean.getData().getPathIsAPK()).endsWith(".apk")) {

                    // The download address, the app's display name and the newest version name
                    // travel to the service under UpdataService's extra keys.
                    Intent mService = new Intent(mContext, UpdataService.class);
                    mService.putExtra(UpdataService.EXTRA_DOWNLOAD_URL, updateBean.getData().getPath());
                    mService.putExtra(UpdataService.EXTRA_DOWNLOAD_NAME, mContext.getResources().getString(R.string.app_name));
                    mService.putExtra(UpdataService.EXTRA_DOWNLOAD_Version_Name, updateBean.getData().getNewestVersion());

                    mContext.startService(mService);

                } else {//退出登录+webview
                    // ComponentName.toString gives "ComponentInfo{package/class}", so this matches
                    // only when IndexActivity tops the task; the cast requires mContext to be an
                    // Activity.
                    if (getTopActivity((Activity) mContext).equals("ComponentInfo{com.example.yr.YRIMOM/com.example.yr.YRIMOM.activity.IndexActivity}")){
                       logout();
                    }else {
                        mContext.startActivity(new Intent(mContext, AdminSendWebViewActivity.class).putExtra("url", updateBean.getData().getPath()));
                    }

                }
            }
        });

        view.findViewById(R.id.wt_update_id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Forced by default; a current version name found in the white list makes it optional.
        // Example: with white list "2.0,2.1", running "2.1" gets a cancellable dialog and running
        // "2.2" gets the forced one. Entries are compared exactly, so a space after a comma
        // prevents a match.
        boolean isForceUpdata = true;
        String[] forceUpdataList = updateBean.getData().getWhiteList().split(",");
        for (int i = 0; i < forceUpdataList.length; i++) {
            if (getVersionName().equals(forceUpdataList[i])) {
                isForceUpdata = false;
                break;
            }
        }

        // Hides cancel and blocks both back-press and outside-touch dismissal, leaving confirm as
        // the only way to close the prompt.
        if (isForceUpdata) {
            view.findViewById(R.id.wt_update_id_cancel).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.wt_update_title)).setText("重要更新");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else {
            dialog.setCanceledOnTouchOutside(true);
        }

        dialog.show();
        return dialog;
    }

    /**
     * Asks DemoHelper to log out and, on success, switches to the UI thread to broadcast the
     * logout action, finish IndexActivity and open MainActivity. It casts the static context to
     * IndexActivity, so it works only after a dialog was built on an IndexActivity. Progress and
     * errors are ignored, so a failed logout leaves the user where they were.
     */
    public static void logout(){
        DemoHelper.getInstance().logout(false,new EMCallBack() {

            @Override
            public void onSuccess() {
                ((IndexActivity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        //广播退出登录
                        Intent intent =new Intent();
                        intent.setAction(Constant.Broadcast.userLogout_finish);
                        context.sendBroadcast(intent);
                        ((IndexActivity)context).finish();
                        context.startActivity(new Intent(context, MainActivity.class));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * 当前Activity的名称
     *
     * @param context
     * @return
     */
    public static String getTopActivity(Activity context) {

        // getRunningTasks(1) asks only for the foreground task; newer platform releases report
        // only the caller's own tasks, which is all this check needs.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        if (runningTaskInfos != null) {
            return runningTaskInfos.get(0).topActivity.toString();
        } else {
            return null;
        }
    }

    /**
     * 返回当前程序版本名
     */
    public static String getVersionName() {
        // The empty string is what callers get when the package lookup throws.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = AppApplication.getInstance().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(AppApplication.getInstance().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            Log.e("", "getVersionName 解析出错");
        }
        return versionName;
    }

    /**
     * 格式化文件 大小
     *
     * @param total bytes
     * @return
     */
    public static String formatByteFile(long total) {
        // Converts bytes to mebibytes with one decimal: 1572864 / 1048576 = 1.5, printed "1.5".
        // The default locale picks the decimal separator.
        double temp = total / (1024.00 * 1024);
        return String.format("%.1f", temp);
    }
}
