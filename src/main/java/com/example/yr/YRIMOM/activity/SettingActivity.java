/*
 * Shows the signed-in user's settings screen and handles logout. The screen shows the avatar or
 * the user's name, a masked phone number, a version label and three message-notification switches.
 * onCreate looks up views first, then fills them from the stored login info and the chat helper's
 * model, then wires click handlers; initView and initListener use fields that initFind assigns, so
 * that order matters. Switch taps flip the widget and write the new value to the shared settings
 * model, and the sound and vibrate rows are hidden while notifications are off. A broadcast
 * receiver redraws the avatar when another screen reports a new picture.
 */
package com.example.yr.YRIMOM.activity;

import Utils.SharedPreferencesUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.utils.IM.DemoHelper;
import com.example.yr.YRIMOM.utils.IM.DemoModel;
import com.example.yr.YRIMOM.widget.CustomProgress;
import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserLoginInfo;
import com.hyphenate.easeui.utils.UILUtils;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.easeui.widget.SelectableRoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each toggle mirrors the matching flag in settingsModel: initView sets it from the model, and
     * onClick changes both together.
     */
    private EaseSwitchButton notifiSwitch;
    private EaseSwitchButton soundSwitch;
    private EaseSwitchButton vibrateSwitch;

    /**
     * Taken from DemoHelper in initView and written on every switch tap, so the chosen values are
     * held outside this activity.
     */
    private DemoModel settingsModel;
    /**
     * Taps are received by these rows rather than by the switches inside them; onClick dispatches
     * on the row ids.
     */
    private RelativeLayout rl_switch_notification;
    private RelativeLayout rl_switch_sound;
    private RelativeLayout rl_switch_vibrate;
    /**
     * Current progress dialog, or null before the first showProgressDialog call; each new show
     * replaces it.
     */
    private CustomProgress mLoading;
    /**
     * Dividers 05 to 07 are shown and hidden together with the sound and vibrate rows; mLine04 is
     * looked up but its visibility is not changed here.
     */
    private View mLine04;
    private View mLine05;
    private View mLine06;
    private View mLine07;
    private TextView mIphone;
    /**
     * Exactly one of the avatar image and the name text is visible at a time, depending on whether
     * a picture path is stored.
     */
    private SelectableRoundedImageView mHeadImage;
    private TextView mHeadTv;
    private TextView mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must run first, because initView and initListener dereference the view fields it
        // assigns.
        initFind();
        initView();
        initListener();
    }

    public void initListener() {
        // Every registered view routes to this activity's onClick, which tells them apart by view
        // id.
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_out_login).setOnClickListener(this);
        findViewById(R.id.settting_back).setOnClickListener(this);
        findViewById(R.id.updata_password).setOnClickListener(this);
        findViewById(R.id.setting_userinfo).setOnClickListener(this);

        rl_switch_notification.setOnClickListener(this);
        rl_switch_sound.setOnClickListener(this);
        rl_switch_vibrate.setOnClickListener(this);
    }

    public void initView() {
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        // An empty picture path means there is no avatar, so the real name is shown in a text
        // badge instead. Otherwise the path is appended to the server base URL and loaded into the
        // image.
        if (!"".equals(currentUserInfo.getData().getPicPath())) {
            mHeadImage.setVisibility(View.VISIBLE);
            mHeadTv.setVisibility(View.GONE);
            UILUtils.displayImage(Constant.HTTP.URL + currentUserInfo.getData().getPicPath(), mHeadImage);
        } else {
            mHeadImage.setVisibility(View.GONE);
            mHeadTv.setVisibility(View.VISIBLE);
            mHeadTv.setText(currentUserInfo.getData().getRealName());
        }

        // Registered here and unregistered in onDestroy; the receiver redraws the avatar when a
        // head-image broadcast arrives from another screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.Broadcast.UserHeadImage);
        registerReceiver(mReceiver, filter);


        String iphone = currentUserInfo.getData().getPhone();
        // Masking applies only to numbers of exactly 11 characters. It keeps the first three and
        // the last two digits, so 13812345678 shows as 138******78. Other lengths leave the view's
        // text as the layout set it.
        if (iphone.length() == 11) {
            mIphone.setText(iphone.substring(0, 3) + "******" + iphone.substring(9, 11));
        }

        settingsModel = DemoHelper.getInstance().getModel();
        // The notification flag also decides whether the sound and vibrate rows and their dividers
        // appear. This matches what onClick does when the flag is toggled.
        if (settingsModel.getSettingMsgNotification()) {
            notifiSwitch.openSwitch();
            rl_switch_sound.setVisibility(View.VISIBLE);
            rl_switch_vibrate.setVisibility(View.VISIBLE);
            mLine05.setVisibility(View.VISIBLE);
            mLine06.setVisibility(View.VISIBLE);
            mLine07.setVisibility(View.VISIBLE);
        } else {
            notifiSwitch.closeSwitch();
            rl_switch_sound.setVisibility(View.GONE);
            rl_switch_vibrate.setVisibility(View.GONE);
            mLine05.setVisibility(View.GONE);
            mLine06.setVisibility(View.GONE);
            mLine07.setVisibility(View.GONE);
        }

        if (settingsModel.getSettingMsgSound()) {
            soundSwitch.openSwitch();
        } else {
            soundSwitch.closeSwitch();
        }

        if (settingsModel.getSettingMsgVibrate()) {
            vibrateSwitch.openSwitch();
        } else {
            vibrateSwitch.closeSwitch();
        }

        // The label prefix follows the stored language setting; any value other than English gets
        // the Chinese prefix.
        String language = SharedPreferencesUtils.getLanguage();
        if (language.equals("English")) {
            mVersion.setText("version_number：" + getVersionName());
        } else {
            mVersion.setText("版本号：" + getVersionName());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats initView's avatar logic, so a picture or name changed on another screen shows
        // when the user comes back here.
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        if (!"".equals(currentUserInfo.getData().getPicPath())) {
            mHeadImage.setVisibility(View.VISIBLE);
            mHeadTv.setVisibility(View.GONE);
            UILUtils.displayImage(Constant.HTTP.URL + currentUserInfo.getData().getPicPath(), mHeadImage);
        } else {
            mHeadImage.setVisibility(View.GONE);
            mHeadTv.setVisibility(View.VISIBLE);
            mHeadTv.setText(currentUserInfo.getData().getRealName());
        }
    }

    public void initFind() {
        rl_switch_notification = (RelativeLayout) findViewById(R.id.rl_switch_notification);
        rl_switch_sound = (RelativeLayout) findViewById(R.id.rl_switch_sound);
        rl_switch_vibrate = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);

        notifiSwitch = (EaseSwitchButton) findViewById(R.id.switch_notification);
        soundSwitch = (EaseSwitchButton) findViewById(R.id.switch_sound);
        vibrateSwitch = (EaseSwitchButton) findViewById(R.id.switch_vibrate);

        mLine04 = findViewById(R.id.settting_line04);
        mLine05 = findViewById(R.id.settting_line05);
        mLine06 = findViewById(R.id.settting_line06);
        mLine07 = findViewById(R.id.settting_line07);

        mIphone = ((TextView) findViewById(R.id.iphone_text));
        mHeadImage = (SelectableRoundedImageView) findViewById(R.id.setting_userinfo_head_image);
        // Crop-to-fill together with the oval mask draws the avatar as a circle.
        mHeadImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mHeadImage.setOval(true);
        mHeadTv = ((TextView) findViewById(R.id.setting_userinfo_head_tv));

        mVersion = ((TextView) findViewById(R.id.version_msg));

    }

    public void errorPassword() {
        // Tells the user the password was wrong. Pressing any button reopens the old-password
        // prompt so the user can try again.
        new MaterialDialog.Builder(this)
                .content("密码错误，请再次输入")
                .positiveText(R.string.agree)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        updataPassword();
                    }
                })
                .show();
    }

    public void updataPassword() {
        // Prompts for the current password. With no prefill and allowEmptyInput set to false,
        // confirm stays disabled until something is typed. The confirmed text goes to
        // userCheckPwd.
        new MaterialDialog.Builder(this)
                .title("验证原密码")
                .content("如果忘记了原密码，请使用验证码重新登录即可设置新密码")
                .inputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PERSON_NAME |
                        InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .positiveText("确定")
                .negativeText("取消")
                .input(R.string.input_hint, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // 校验输入的原密码
                        userCheckPwd(input.toString());
                        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                    }
                }).show();
    }

    public void userCheckPwd(String password) {

    }

    @Override
    public void onClick(View v) {
        // Each case matches a view id registered in initListener; any other id does nothing.
        switch (v.getId()) {
            case R.id.rl_switch_notification:
                // Reads the widget's current state, not the model, and sets both to the opposite.
                // Turning notifications off hides the sound and vibrate rows and their dividers,
                // but their stored values are kept.
                if (notifiSwitch.isSwitchOpen()) {
                    notifiSwitch.closeSwitch();
                    rl_switch_sound.setVisibility(View.GONE);
                    rl_switch_vibrate.setVisibility(View.GONE);
                    mLine05.setVisibility(View.GONE);
                    mLine06.setVisibility(View.GONE);
                    mLine07.setVisibility(View.GONE);
                    settingsModel.setSettingMsgNotification(false);
                } else {
                    notifiSwitch.openSwitch();
                    rl_switch_sound.setVisibility(View.VISIBLE);
                    rl_switch_vibrate.setVisibility(View.VISIBLE);
                    mLine05.setVisibility(View.VISIBLE);
                    mLine06.setVisibility(View.VISIBLE);
                    mLine07.setVisibility(View.VISIBLE);
                    settingsModel.setSettingMsgNotification(true);
                }
                break;
            case R.id.rl_switch_sound:
                // Sound and vibrate follow the same pattern, but they do not change the visibility
                // of any other row.
                if (soundSwitch.isSwitchOpen()) {
                    soundSwitch.closeSwitch();
                    settingsModel.setSettingMsgSound(false);
                } else {
                    soundSwitch.openSwitch();
                    settingsModel.setSettingMsgSound(true);
                }
                break;
            case R.id.rl_switch_vibrate:
                if (vibrateSwitch.isSwitchOpen()) {
                    vibrateSwitch.closeSwitch();
                    settingsModel.setSettingMsgVibrate(false);
                } else {
                    vibrateSwitch.openSwitch();
                    settingsModel.setSettingMsgVibrate(true);
                }
                break;
            case R.id.settting_back:
                finish();
                break;
            case R.id.setting_userinfo:
                // 个人资料修改界面
                Intent intent = new Intent(SettingActivity.this, MyUserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.updata_password:
                startActivity(new Intent(SettingActivity.this, UpdataPasswordActivity.class));
                break;
            case R.id.setting_about:
                startActivity(new Intent(SettingActivity.this, ClearCacheActivity.class));
                break;
            case R.id.setting_out_login:
                userLogout();
                break;
        }

    }

    /**
     * 退出
     */
    private void userLogout() {

        // Shown before the request starts. The failure paths dismiss it directly; the success path
        // finishes the activity and relies on onDestroy to dismiss it.
        showProgressDialog("退出登录...");

        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<>();
        // The logout request names the session by user id and the stored login code.
        params.put("userId", currentUserInfo.getData().getId() + "");
        params.put("loginCode", currentUserInfo.getData().getLoginCode());

        Log.e("", "==退出登录");
        // Logout has two paths: a network error clears the login flag and falls through to the
        // chat-service logout, while a success response with status true clears the login flag and
        // returns to MainActivity directly. A refusal is told and the user stays.
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.USER_LOGOUT, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("", "logout = = 异常");
                dismissProgress();
                SharedPreferencesUtils.setString("LoginState", "false");
                logout();
            }

            @Override
            public void onResponse(String s) {
                Log.e("", "==退出登录" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        SharedPreferencesUtils.setString("LoginState", "false");
                        // The chat logout starts here without waiting for its callback. The
                        // userLogout_finish broadcast lets other screens that listen for it close,
                        // and this activity finishes before opening MainActivity.
                        DemoHelper.getInstance().logout(false, null);
                        Intent intent = new Intent();
                        intent.setAction(Constant.Broadcast.userLogout_finish);
                        sendBroadcast(intent);
                        finish();
                        startActivity(new Intent(SettingActivity.this, MainActivity.class));
                    } else {
                        dismissProgress();
                        // The toast text comes from the server's errorMsg field; LoginState is not
                        // changed on this path.
                        Toast.makeText(SettingActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that does not parse, or that has no status field, only closes the
                    // dialog and leaves the user logged in.
                    dismissProgress();
                }
            }
        });
    }


    /**
     * 环信退出登录
     */
    void logout() {
        // Both outcomes post their UI work through runOnUiThread, because dialogs, toasts and
        // activity changes must run on the main thread.
        DemoHelper.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissProgress();
                        // Same broadcast, finish and restart sequence as the server's success
                        // path.
                        Intent intent = new Intent();
                        intent.setAction(Constant.Broadcast.userLogout_finish);
                        sendBroadcast(intent);
                        finish();
                        startActivity(new Intent(SettingActivity.this, MainActivity.class));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The progress dialog closes and the user stays on this screen, even
                        // though the caller has already set LoginState to false.
                        dismissProgress();
                        Toast.makeText(SettingActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView. Dismissing the progress here keeps its window
        // from outliving the activity.
        unregisterReceiver(mReceiver);
        dismissProgress();
    }

    @Override
    public void showProgressDialog(String message) {
        // Any earlier dialog is dismissed first, so this method never leaves two progress dialogs
        // open.
        if (mLoading != null) {
            mLoading.dismiss();
        }
        mLoading = CustomProgress.show(this, message, true, null);
    }

    @Override
    public void dismissProgress() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Expects the new picture path to be saved in the stored user info already when the
            // broadcast arrives. It always shows the image and hides the name badge, whatever the
            // path is.
            UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
            UILUtils.displayImage(Constant.HTTP.URL + currentUserInfo.getData().getPicPath(), mHeadImage);
            mHeadImage.setVisibility(View.VISIBLE);
            mHeadTv.setVisibility(View.GONE);
        }
    };
}
