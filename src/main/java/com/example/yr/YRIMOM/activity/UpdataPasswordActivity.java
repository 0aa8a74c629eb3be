/*
 * Lets a logged-in user change their password using three fields (old, new, confirm), a switch
 * that shows all three as plain text, a clear icon per field and a Complete control. Every text
 * change reruns a check that enables Complete only when all three trimmed values are 4 to 20
 * characters long, and refreshes which clear icon is shown. Pressing Complete with matching new
 * and confirm values posts MD5 digests of the old and new passwords with the stored userId and
 * loginCode. On success a dialog leads to logout, which sends the userLogout_finish broadcast and
 * opens MainActivity.
 */
package com.example.yr.YRIMOM.activity;

import Utils.SharedPreferencesUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.utils.IM.DemoHelper;
import com.example.yr.YRIMOM.utils.MD5Utils;
import com.example.yr.YRIMOM.widget.CustomProgress;
import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserLoginInfo;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

public class UpdataPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Old password input; its clear icon is updated only by text changes, because this field has
     * no focus listener.
     */
    private EditText mOldPassord;
    private EditText mFirstPassword;
    private EditText mConfirmPassword;
    private ImageView mEmptyOldPs;
    private ImageView mEmptyPs;
    private ImageView mEmptyConfirmPs;
    private SwitchButton mIsShowPassword;
    private TextView mPhone;
    private String mUserPhone;
    private String mCode;
    private String mUserName;
    private int mCodeID;
    private boolean mIsRegistered;
    private TextView mSkip;
    /**
     * Its enabled state is the only gate on submitting; MyTextChangedListener switches it on and
     * off.
     */
    private TextView mCompleteTv;
    private CustomProgress mLoading;
    private boolean mProgressShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_password);
        // initFind must run first because initView and initListener use the views it looks up;
        // calling initView earlier would hit a null mIsShowPassword.
        initFind();
        initView();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.updatapassword_back).setOnClickListener(this);
        // Only the back arrow and the Complete container are registered with this click listener
        // here.
        findViewById(R.id.workItem_complete).setOnClickListener(this);
    }

    private void initView() {
        // Checked shows all three fields as plain text; unchecked restores the password variation.
        // The three fields always switch together.
        mIsShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOldPassord.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mFirstPassword.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mConfirmPassword.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
    }

    private void initFind() {
        mOldPassord = (EditText) findViewById(R.id.updatapassword_user_old_password_et);
        mFirstPassword = (EditText) findViewById(R.id.updatapassword_user_first_password_et);
        mConfirmPassword = (EditText) findViewById(R.id.updatapassword_confirm_password_et);
        // Each field gets its own watcher instance, and all of them run the same check.
        mFirstPassword.addTextChangedListener(new MyTextChangedListener());
        mConfirmPassword.addTextChangedListener(new MyTextChangedListener());
        mOldPassord.addTextChangedListener(new MyTextChangedListener());
        // Only the new and confirm fields react to focus changes.
        mFirstPassword.setOnFocusChangeListener(new MyFocusChangeListener());
        mConfirmPassword.setOnFocusChangeListener(new MyFocusChangeListener());
        mEmptyOldPs = (ImageView) findViewById(R.id.updatapassword_user_old_password_empty);
        mEmptyPs = (ImageView) findViewById(R.id.updatapassword_user_first_password_empty);
        mEmptyConfirmPs = (ImageView) findViewById(R.id.updatapassword_confirm_password_empty);
        mIsShowPassword = (SwitchButton) findViewById(R.id.updatapassword_set_SwitchButton);
        mPhone = (TextView) findViewById(R.id.updatapassword_set_phone);
        mCompleteTv = (TextView) findViewById(R.id.complete_tv);

    }


    /**
     * CLICK
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updatapassword_back:
                finish();
                break;
            // 完成按钮
            case R.id.workItem_complete:
                // Stays disabled until all three fields pass the length check in afterTextChanged,
                // so a click with a short or blank field does nothing.
                if (mCompleteTv.isEnabled()) {
                    String passwordFirst = mFirstPassword.getText().toString().trim();
                    String passwordConfirm = mConfirmPassword.getText().toString().trim();

                    // The values are compared after trimming, so "abcd " and "abcd" count as
                    // equal; only matching passwords are sent to the server.
                    if (passwordFirst.equals(passwordConfirm)) {
                        // The stored session supplies the user's identity, and Constant.HTTP.URL
                        // is the base URL that SplashActivity may have replaced.
                        UserLoginInfo userLoginInfo = SharedPreferencesUtils.getCurrentUserInfo();
                        Map<String, String> params = new HashMap<String, String>();
                        // 拼装必要字段
                        params.put("userId", userLoginInfo.getData().getId() + "");
                        params.put("loginCode", userLoginInfo.getData().getLoginCode());
                        // Both passwords are sent as MD5Utils.generate digests of the trimmed
                        // text; the confirm value is sent as the new password, and it equals the
                        // first after the check above.
                        params.put("oldPwd", MD5Utils.generate(mOldPassord.getText().toString().trim()));
                        params.put("newPwd", MD5Utils.generate(mConfirmPassword.getText().toString().trim()));
                        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.USER_UPDATEPASSWORDBYPWD, params, new VolleyListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                Toast.makeText(UpdataPasswordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String s) {
                                Log.e("", "UpdataPassword==" + s);

                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // On success the dialog asks the user to log in again, and any
                                    // button press calls logout.
                                    if (jsonObject.getBoolean("status")) {
                                        new MaterialDialog.Builder(UpdataPasswordActivity.this)
                                                .content("密码修改成功，请重新登录")
                                                .positiveText(R.string.agree)
                                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        logout();

                                                    }
                                                }).show();
                                    } else {
                                        // If the server refuses, its errorMsg is shown and the
                                        // form stays as it is for another try.
                                        Toast.makeText(UpdataPasswordActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // A reply that cannot be parsed, or has no status, is reported
                                    // as a network error.
                                    Toast.makeText(UpdataPasswordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // 清空密码框
                        mFirstPassword.setText("");
                        mConfirmPassword.setText("");
                        Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Each of these cases clears one field when a click with that view id reaches this
            // listener.
            case R.id.updatapassword_user_old_password_empty:
                mOldPassord.setText("");
                break;
            case R.id.updatapassword_user_first_password_empty:
                mFirstPassword.setText("");
                break;
            case R.id.updatapassword_confirm_password_empty:
                mConfirmPassword.setText("");
                break;

        }
    }

    /**
     * Logs out of the IM client through DemoHelper; both outcomes are posted to the UI thread
     * because they touch views and start activities.
     */
    void logout() {
        DemoHelper.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Broadcasts userLogout_finish to any registered receivers, then finishes
                        // this screen and opens MainActivity.
                        dismissProgress();
                        Intent intent = new Intent();
                        intent.setAction(Constant.Broadcast.userLogout_finish);
                        sendBroadcast(intent);
                        finish();
                        startActivity(new Intent(UpdataPasswordActivity.this, MainActivity.class));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the user stays on this screen and sees a toast.
                        dismissProgress();
                        Toast.makeText(UpdataPasswordActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Shows at most one clear icon, next to the focused field when that field holds non-blank
     * text, checking new, then confirm, then old; otherwise all three are hidden. INVISIBLE keeps
     * the space the icons take in the layout.
     */
    public void emptyBtnIsShow() {
        if (!"".equals(mFirstPassword.getText().toString().trim()) && mFirstPassword.isFocused()) {
            mEmptyPs.setVisibility(View.VISIBLE);
            mEmptyConfirmPs.setVisibility(View.INVISIBLE);
            mEmptyOldPs.setVisibility(View.INVISIBLE);
        } else if (!"".equals(mConfirmPassword.getText().toString().trim()) && mConfirmPassword.isFocused()) {
            mEmptyPs.setVisibility(View.INVISIBLE);
            mEmptyOldPs.setVisibility(View.INVISIBLE);
            mEmptyConfirmPs.setVisibility(View.VISIBLE);
        } else if (!"".equals(mOldPassord.getText().toString().trim()) && mOldPassord.isFocused()) {
            mEmptyPs.setVisibility(View.INVISIBLE);
            mEmptyOldPs.setVisibility(View.VISIBLE);
            mEmptyConfirmPs.setVisibility(View.INVISIBLE);
        } else {
            mEmptyPs.setVisibility(View.INVISIBLE);
            mEmptyConfirmPs.setVisibility(View.INVISIBLE);
            mEmptyOldPs.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 输入框焦点改变监听
     */
    class MyFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            emptyBtnIsShow();
        }
    }

    /**
     * 输入框文本改变监听
     */
    class MyTextChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            emptyBtnIsShow();
            // Accepts any 4 to 20 characters after trimming: "abc" fails, "abcd" passes, and 21
            // characters fail.
            String result = ".{4,20}";
            if (!"".equals(mOldPassord.getText().toString().trim()) && !"".equals(mFirstPassword.getText().toString().trim()) && !"".equals(mConfirmPassword.getText().toString().trim())
                    && mOldPassord.getText().toString().trim().matches(result) && mFirstPassword.getText().toString().trim().matches(result) && mConfirmPassword.getText().toString().trim().matches(result)) {
                mCompleteTv.setEnabled(true);
            } else {
                mCompleteTv.setEnabled(false);
            }
        }
    }
}
