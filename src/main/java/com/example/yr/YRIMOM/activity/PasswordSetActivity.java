/*
 * Collects a new password twice for a phone number handed over by the previous screen, then either
 * registers a new account or resets the password of an existing one, depending on the
 * "isRegistered" extra. Text and focus listeners keep the clear icons and the complete button in
 * step with the two fields, and onClick dispatches taps by view id. For an existing account,
 * readUserServerInfo first stores server addresses in the shared Constant.HTTP fields and only
 * then calls updateUserPassword, which builds its URL from them, so that order must hold. One
 * CustomProgress reference is shared by every request and replaced by each showProgressDialog
 * call.
 */
package com.example.yr.YRIMOM.activity;

import Utils.GsonUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.bean.ServerAddress;
import com.example.yr.YRIMOM.db.DemoDBManager;
import com.example.yr.YRIMOM.utils.IM.DemoHelper;
import com.example.yr.YRIMOM.utils.MD5Utils;
import com.example.yr.YRIMOM.widget.CustomProgress;
import com.example.yr.YRIMOM.widget.draggrid.app.AppApplication;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserLoginInfo;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

/**
 * 设置密码的类
 */
public class PasswordSetActivity extends Activity {

    private boolean mProgressShow;
    // 加载中进度条
    private CustomProgress mLoading;
    private EditText mFirstPassword, mConfirmPassword;
    private ImageView mEmptyPs, mEmptyConfirmPs;
    /**
     * mUserName is read from the intent only on the registration path and stays null otherwise;
     * only registerUser sends it.
     */
    private String mUserPhone, mCode, mUserName;
    /**
     * Defaults to -1 when the "codeID" extra is absent, and is sent as its decimal string, e.g.
     * "-1".
     */
    private int mCodeID;
    private TextView mRegisterComplete, mSkip, mPhone;
    /**
     * Chooses the branch taken in onClickNext: false registers a new user, true resets the
     * password.
     */
    private boolean mIsRegistered;
    private SwitchButton mIsShowPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_set);
        // initFind must run first, because initView writes to mPhone and attaches a listener to
        // mIsShowPassword, which would still be null otherwise.
        initFind();
        initView();
    }

    private void initFind() {
        mFirstPassword = (EditText) findViewById(R.id.register_user_first_password_et);
        mConfirmPassword = (EditText) findViewById(R.id.register_confirm_password_et);

        // Both fields get the same check, and it looks at both fields, so editing either one
        // re-evaluates the complete button.
        mFirstPassword.addTextChangedListener(new MyTextChangedListener());
        mConfirmPassword.addTextChangedListener(new MyTextChangedListener());
        mFirstPassword.setOnFocusChangeListener(new MyFocusChangeListener());
        mConfirmPassword.setOnFocusChangeListener(new MyFocusChangeListener());

        mRegisterComplete = (TextView) findViewById(R.id.register_btn_complete);
        mEmptyPs = (ImageView) findViewById(R.id.register_user_first_password_empty);
        mEmptyConfirmPs = (ImageView) findViewById(R.id.register_confirm_password_empty);
        mIsShowPassword = (SwitchButton) findViewById(R.id.password_set_SwitchButton);
        mPhone = (TextView) findViewById(R.id.register_set_phone);
        mSkip = (TextView) findViewById(R.id.password_set_skip);
    }

    private void initView() {
        Intent intent = getIntent();
        mUserPhone = intent.getStringExtra("phone");
        // If the "phone" extra is missing, getStringExtra returns null and string concatenation
        // shows the text "null" in the label.
        mPhone.setText("手机号：" + mUserPhone);
        // A missing flag defaults to false, which sends the user down the registration path.
        mIsRegistered = intent.getBooleanExtra("isRegistered", false);
        mCodeID = intent.getIntExtra("codeID", -1);
        mCode = intent.getStringExtra("code");
        if (!mIsRegistered) {
            mUserName = intent.getStringExtra("userName");
        }
        // The switch sets the same input type on both fields, so they are always masked or shown
        // together: checked gives plain text, unchecked restores password masking.
        mIsShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //inputType 129为不可见密码类型，1为可见密码
                mFirstPassword.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mConfirmPassword.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
    }

    class MyTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {


            // The clear icons are refreshed on every edit, so typing into an empty focused field
            // reveals its icon and deleting the last character hides it.
            emptyBtnIsShow();
            // String.matches must cover the whole trimmed text, so this accepts 4 to 20
            // characters: "abc" keeps the button disabled, "abcd" enables it, and 21 characters
            // disable it again.
            String regex = ".{4,20}";
            if (!"".equals(mFirstPassword.getText().toString().trim()) && !"".equals(mConfirmPassword.getText().toString().trim())
                    && mFirstPassword.getText().toString().trim().matches(regex)
                    && mConfirmPassword.getText().toString().trim().matches(regex)
                    ) {
                // Only lengths are checked here; whether the two entries are equal is decided
                // later in onClickNext.
                mRegisterComplete.setEnabled(true);
            } else {
                mRegisterComplete.setEnabled(false);
            }
        }
    }

    class MyFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean b) {
            // Moving focus between the fields moves the clear icon to the field that now has
            // focus.
            emptyBtnIsShow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen is paused; the first field's window token serves for
        // both fields because they share one window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //软键盘隐藏管理
        imm.hideSoftInputFromWindow(mFirstPassword.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * At most one clear icon is visible: the one for the focused field with non-blank text,
     * checking the first field before the second. Example: the confirm field is focused and holds
     * "ab" while the first field is empty, so only the confirm icon shows. Text of spaces only
     * counts as empty because of trim.
     */
    public void emptyBtnIsShow() {
        if (!"".equals(mFirstPassword.getText().toString().trim()) && mFirstPassword.isFocused()) {
            mEmptyPs.setVisibility(View.VISIBLE);
            mEmptyConfirmPs.setVisibility(View.INVISIBLE);

        } else if (!"".equals(mConfirmPassword.getText().toString().trim()) && mConfirmPassword.isFocused()) {
            mEmptyPs.setVisibility(View.INVISIBLE);
            mEmptyConfirmPs.setVisibility(View.VISIBLE);

        } else {
            mEmptyPs.setVisibility(View.INVISIBLE);
            mEmptyConfirmPs.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clearing a field through its icon also fires the text watcher, which disables the complete
     * button again.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_set_skip:
                userQuickLogin();
                break;
            case R.id.register_user_first_password_empty:
                mFirstPassword.setText("");
                break;

            case R.id.register_confirm_password_empty:
                mConfirmPassword.setText("");
                break;
            case R.id.register_btn_complete:
                onClickNext();
                break;
        }
    }

    private void onClickNext() {

        // Both entries are trimmed before comparing, matching the trimmed value that is later
        // hashed and sent.
        if (mFirstPassword.getText().toString().trim().equals(mConfirmPassword.getText().toString().trim())) {
            if (!mIsRegistered) {
                registerUser();
            } else {
                readUserServerInfo();
            }
        } else {
            // Clearing both fields on a mismatch fires the text watcher, so the button stays
            // disabled until both are re-entered with valid lengths.
            mFirstPassword.setText("");
            mConfirmPassword.setText("");
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the phone number as loginName. When status is true, it replaces the shared server
     * addresses and chains straight into updateUserPassword. Only the failure paths dismiss the
     * dialog here; on success the dialog is replaced by the next request's dialog.
     */
    public void readUserServerInfo() {
        showProgressDialog("登录中...");
        Map<String, String> params = new HashMap<>();
        params.put("loginName", mUserPhone);
        HTTPUtils.post(PasswordSetActivity.this, Constant.HTTP.user_loadByLoginName, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                Toast.makeText(PasswordSetActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {
                Log.e("", "server====" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean b = jsonObject.getBoolean("status");
                    if (b) {
                        ServerAddress serverAddress = GsonUtils.parseJSON(s, ServerAddress.class);
                        Constant.HTTP.URL = "http://" + serverAddress.getData().getWtServerAddress();
                        Constant.HTTP.yrServerAddress = "http://" + serverAddress.getData().getYrServerAddress();
                        updateUserPassword();
                    } else {
                        dismissProgress();
                        // getString throws JSONException if "errorMsg" is absent; the catch below
                        // then dismisses the dialog without a toast.
                        String string = jsonObject.getString("errorMsg");
                        Toast.makeText(PasswordSetActivity.this, string, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Reached for an unparsable body or a missing "status" key; the dialog is
                    // closed so the screen does not stay blocked.
                    e.printStackTrace();
                    dismissProgress();
                }
            }
        });
    }

    /**
     * Sends the phone number, the verification code id, the code itself and the password hashed by
     * MD5Utils.generate. showProgressDialog swaps the "登录中..." dialog left open by
     * readUserServerInfo for this one.
     */
    private void updateUserPassword() {
        showProgressDialog("修改中...");
        String url = Constant.HTTP.URL + Constant.HTTP.USER_UPDATEPASSWORD;
        Map<String, String> params = new HashMap<>();
        params.put("phone", mUserPhone);
        params.put("codeId", mCodeID + "");
        params.put("code", mCode);
        // The same trimmed text that onClickNext compared is hashed here; only the hash is sent.
        params.put("newPwd", MD5Utils.generate(mFirstPassword.getText().toString().trim()));
        HTTPUtils.post(this, url, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                Log.e("", "updateUserPassword==异常");
            }

            @Override
            public void onResponse(String s) {
                Log.e("", "====" + s);
                // The dialog is dismissed before parsing, so it closes whatever the response
                // holds.
                dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getBoolean("status")) {
                        new MaterialDialog.Builder(PasswordSetActivity.this)
                                .content("密码修改成功,请重新登录！")
                                .positiveText("确定")
                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // onAny fires for every dialog action, and this name check
                                        // limits navigation to the positive button. Unlike
                                        // registerUser, this screen is not finished.
                                        if ("POSITIVE".equals(which.name())) {
                                            startActivity(new Intent(PasswordSetActivity.this, MainActivity.class));
                                        }
                                    }
                                })
                                .show();
                    } else {
                        Toast.makeText(PasswordSetActivity.this, "修改失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void registerUser() {
        showProgressDialog("注册中...");
        // This URL is used as-is, without the Constant.HTTP.URL prefix the other requests add.
        String url = Constant.HTTP.USER_REGISTER;
        Map<String, String> params = new HashMap<>();
        params.put("phone", mUserPhone);
        params.put("password", MD5Utils.generate(mFirstPassword.getText().toString().trim()));
        // realName comes from the "userName" intent extra read in initView.
        params.put("realName", mUserName);
        HTTPUtils.post(PasswordSetActivity.this, url, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                Log.e("", "registerUser==异常");
            }

            @Override
            public void onResponse(String s) {
                dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Log.e("", "register====" + s);
                    boolean b = jsonObject.getBoolean("status");
                    if (b) {
                        Toast.makeText(PasswordSetActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(PasswordSetActivity.this, MainActivity.class));
                        // Finishing removes this screen from the back stack after moving on to
                        // MainActivity.
                        finish();
                    } else {
                        Toast.makeText(PasswordSetActivity.this, "注册失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Posts the phone number with the verification code id and code instead of a password. The
     * response is parsed into UserLoginInfo, and its success branch writes a fixed log message.
     */
    private void userQuickLogin() {
        showProgressDialog("登录中...");
        final Map<String, String> params = new HashMap<>();
        params.put("loginName", mUserPhone);
        params.put("codeId", mCodeID + "");
        params.put("code", mCode);
        // Built from whatever Constant.HTTP.URL holds at call time, which readUserServerInfo may
        // have replaced earlier.
        String url = Constant.HTTP.URL + Constant.HTTP.USER_LOGIN;
        HTTPUtils.post(this, url, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                Log.e("", "userQuickLogin = =异常");
            }

            @Override
            public void onResponse(String s) {
                Log.e("", "`````````````````````" + s);
                // This parses with com.example.yr.YRIMOM.utils.GsonUtils, not the Utils.GsonUtils
                // imported at the top of the file.
                UserLoginInfo userLoginInfo = com.example.yr.YRIMOM.utils.GsonUtils.parseJSON(s, UserLoginInfo.class);
                if (userLoginInfo.isStatus()) {
                    Log.e("", "userLoginInfo.getData().getPassword()");
                }
            }
        });
    }


    /**
     * 用户登录
     */
    public void userLogin(String loginName, String password) {
        // The method returns early when there is no network. Otherwise it closes the local
        // DemoDBManager database and records the login name with DemoHelper before calling the
        // Hyphenate SDK login.
        if (!EaseCommonUtils.isNetWorkConnected(PasswordSetActivity.this)) {
            Toast.makeText(PasswordSetActivity.this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        DemoDBManager.getInstance().closeDB();
        DemoHelper.getInstance().setCurrentUserName(loginName);
        final long start = System.currentTimeMillis();
        // 调用sdk登陆方法登陆聊天服务器
        if (!EaseCommonUtils.isNetWorkConnected(PasswordSetActivity.this)) {
            Toast.makeText(PasswordSetActivity.this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
        } else {
            DemoHelper.getInstance().setCurrentUserName(loginName);

            // On success, groups and conversations are loaded into memory, the application-level
            // login flag is set, and IndexActivity opens in place of this screen.
            EMClient.getInstance().login(loginName, password, new EMCallBack() {
                @Override
                public void onSuccess() {
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();

                    AppApplication.getInstance().setIsMyLogin(true);
                    Intent intent = new Intent(PasswordSetActivity.this, IndexActivity.class);

                    startActivity(intent);
                    finish();
                    if (!PasswordSetActivity.this.isFinishing()) {
                        dismissProgress();
                    }

                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, final String message) {
                    // The SDK callback may run off the UI thread, so dismissing the dialog and
                    // showing the toast are posted to the UI thread.
                    PasswordSetActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissProgress();
                            Toast.makeText(getApplicationContext(), PasswordSetActivity.this.getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * 显示进度对话框
     */
    public void showProgressDialog(String mag) {
        // Any previous dialog is dismissed before a new one is shown, so chained requests such as
        // readUserServerInfo followed by updateUserPassword never stack two dialogs.
        if (mLoading != null) {
            mLoading.dismiss();
        }
        mLoading = null;
        mLoading = CustomProgress.show(PasswordSetActivity.this, mag, true, null);
    }

    /**
     * 消除进度条弹框
     */
    public void dismissProgress() {
        // The reference is kept after dismissing, so later calls, including the one in onDestroy,
        // call dismiss again on the same dialog.
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving the activity's window.
        dismissProgress();
    }
}
