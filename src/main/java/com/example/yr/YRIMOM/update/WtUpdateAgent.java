/*
 * Asks the server for the newest version and hands the result to UpdateDialog. update fetches the
 * update address and parses the reply into an UpdateBean. It prefixes the reply's path with the
 * configured base path and shows the dialog only when the newest version compares higher than the
 * running one. Foreground checks also show progress and an up-to-date toast.
 */
package com.example.yr.YRIMOM.update;

import android.util.Log;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.utils.ActivityBaseUtils;
import com.example.yr.YRIMOM.widget.draggrid.app.AppApplication;
import com.google.gson.Gson;

import volley.HTTPUtils;
import volley.VolleyListener;

public class WtUpdateAgent {

    public static void update(final ActivityBaseUtils utils, final boolean isBackground) {
        if (!isBackground) {
            utils.showProgressDialog("正在检测更新请稍等...");
        }
        HTTPUtils.get(AppApplication.getInstance(), ApplicationUtils.getInstance().wtUpdateAgentUrl(), new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isBackground) {
                    utils.dismissProgress();
                }
                // Unlike the progress dialog, this toast also appears for background checks.
                utils.toast("网络连接异常。。。");
            }

            @Override
            public void onResponse(String s) {
                if (!isBackground) {
                    utils.dismissProgress();
                }
                try {
                    UpdateBean updateBean = new Gson().fromJson(s, UpdateBean.class);

                    String path = ApplicationUtils.getInstance().wtUpdatePathUrl();
                    // A null base path becomes empty, so the reply's path is used alone instead of
                    // gaining a "null" prefix.
                    if (path == null) path = "";
                    updateBean.getData().setPath(String.format("%s%s", path, updateBean.getData().getPath()));
                    String updataData = updateBean.getData().getNewestVersion();
                    String currentVersion = utils.getVersionName();

                    Log.e("=======================","currentVersion=="+currentVersion+"-->updataData=="+updataData+"--->pathUrl = "+updateBean.getData().getPath());
                    // A newest version that is equal or older ends silently; the up-to-date toast
                    // appears only when the server sends no version.
                    if (StringUtils.isNotEmpty(updataData)) {
                        if (isNewer(updataData, utils.getVersionName())) {
                            UpdateDialog.show(utils, updateBean);
                        }
                    } else {
                        if (!isBackground) {
                            utils.toast("已是最新版本");
                        }
                    }
                } catch (Exception e) {
                    // Parse failures, a missing data object and non-numeric version parts thrown
                    // by isNewer all end here without any dialog.
                    Log.e("down","onResponse 解析出错");
                }
            }
        });
    }

    /** Whether a dotted version such as 2.10.0 is newer than the current one, part by part as numbers. */
    private static boolean isNewer(String newest, String current) {
        // Example: "2.10.0" against "2.9" compares 2 with 2, then 10 with 9, and returns true;
        // "2.0" against "2" pads the missing part with 0 and returns false.
        String[] newParts = newest.split("\\."), currentParts = current.split("\\.");
        for (int i = 0; i < Math.max(newParts.length, currentParts.length); i++) {
            int newPart = i < newParts.length ? Integer.parseInt(newParts[i].trim()) : 0;
            int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i].trim()) : 0;
            if (newPart != currentPart) return newPart > currentPart;
        }
        return false;
    }
}
