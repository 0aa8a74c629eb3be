/*
 * Runs the login screen: it loads a language list from the server into a spinner, switches the
 * screen texts and app locale, and signs the user in. initFind wires the widgets and fires the
 * language request, initView pre-fills the name, and onCreate starts an automatic login when a
 * stored "LoginState" is "true". A login first posts the uppercased name to a lookup endpoint.
 * That sets the static Constant.HTTP.URL and yrServerAddress, then myUserLogin posts the
 * credentials to URL + USER_LOGIN. On success the credentials and addresses go into
 * SharedPreferencesUtils and the login database, and IndexActivity replaces this screen.
 */
package com.example.yr.YRIMOM.activity;

import Utils.GsonUtils;
import Utils.SharedPreferencesUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.bean.Language;
import com.example.yr.YRIMOM.bean.ServerAddress;
import com.example.yr.YRIMOM.update.WtUpdateAgent;
import com.example.yr.YRIMOM.utils.ActivityBaseUtils;
import com.example.yr.YRIMOM.utils.MD5Utils;
import com.example.yr.YRIMOM.widget.CustomProgress;
import com.example.yr.YRIMOM.widget.draggrid.app.AppApplication;
import com.hyphenate.easeui.DB.LoginDBManager;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserLoginInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

/**
 * Handles clicks for the clear, eye and login widgets itself; the text and focus listeners below
 * keep the clear icons and the login button's enabled state in step with the two input fields.
 */
public class MainActivity extends ActivityBaseUtils implements View.OnClickListener {

    /**
     * Login name field; its trimmed, uppercased text becomes currentUsername on every login
     * attempt.
     */
    private EditText mName;
    private EditText mPassword;
    private TextView mBtnLogin;
    /**
     * Clear icons for the two fields and the eye toggle; emptyBtnIsShow shows at most one clear
     * icon at a time.
     */
    private ImageView mEmptyName, mEmptyPassword, mPasswordIsShow;
    private TextView loginTv;
    private TextView registerBtn;

    /**
     * Current progress dialog; showProgressDialog replaces it and dismissProgress closes it, and
     * both check for null first.
     */
    private CustomProgress mLoading;
    private boolean progressShow;
    /**
     * Trimmed and uppercased name, e.g. " ab12 " becomes "AB12"; this form is sent as loginName
     * and stored as "userName".
     */
    private String currentUsername;
    private String currentPassword;
    /**
     * Record id returned by the address lookup in readUserServerInfo; myUserLogin writes it to the
     * "rID" preference after a successful login.
     */
    private String rID;

    private boolean autoLogin = false;

    /**
     * Whether the password is currently shown as plain text; onClick flips it and onResume resets
     * it to false.
     */
    private boolean psIsShow = false;
    private Spinner mSpinnerSimple;

    /**
     * Views must be found in initFind before initView and the auto-login block touch mName and
     * mPassword. The language request started in initFind answers later, on its own schedule, so
     * its UI text updates can arrive after auto-login has begun.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainnew);
        initFind();
        initView();

/**************************************记住密码自动登录*************************************************************/
        if ("true".equals(SharedPreferencesUtils.getString("LoginState"))) {
            mName.setText(SharedPreferencesUtils.getString("userName"));
            mPassword.setText(SharedPreferencesUtils.getString("PS"));
            readUserServerInfo();//获取服务器地址
            autoLogin = true;
        }
/*************************************************************************************************************/
    }

    //控件的查找
    public void initFind() {
        // Both fields get their own listener instances, but every instance calls the same
        // emptyBtnIsShow and checks both fields, so a change in either field updates both icons
        // and the button.
        mName = (EditText) findViewById(R.id.main_et_user_name);
        mPassword = (EditText) findViewById(R.id.main_et_user_password);
        //文本框的变化监听以及焦点监听
        mName.addTextChangedListener(new MyTextChangedListener());
        mPassword.addTextChangedListener(new MyTextChangedListener());
        mName.setOnFocusChangeListener(new MyFocusChangeListener());
        mPassword.setOnFocusChangeListener(new MyFocusChangeListener());
        //按钮
        mBtnLogin = (TextView) findViewById(R.id.main_btn_login);
        mEmptyName = (ImageView) findViewById(R.id.main_empty_name);
        mEmptyPassword = (ImageView) findViewById(R.id.main_empty_password);
        mPasswordIsShow = (ImageView) findViewById(R.id.main_password_isvisible);
        loginTv = (TextView) findViewById(R.id.main_user_password_tv);
        //注册
        registerBtn = (TextView) findViewById(R.id.main_register_activity);
        //按钮的点击事件
        findViewById(R.id.main_btn_login).setOnClickListener(this);
        findViewById(R.id.main_empty_name).setOnClickListener(this);
        findViewById(R.id.main_empty_password).setOnClickListener(this);
        findViewById(R.id.main_password_isvisible).setOnClickListener(this);
        //加载切换语言的spinner
        mSpinnerSimple = (Spinner) findViewById(R.id.spinner_simple);
        // Started here, so the language spinner is filled as soon as the views exist, whether or
        // not the user is logged in.
        getLanguage();
    }

    //语言的接口数据
    public void getLanguage() {
        //获取token
        String tokenValue = SharedPreferencesUtils.getToken();
        if (TextUtils.isEmpty(tokenValue)) {
            tokenValue = "YOUR_DEFAULT_TOKEN";
        }
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        // The language list request sends only the token and an empty user code; the response
        // decides the spinner items and the initial locale.
        Map<String, String> params = new HashMap<String, String>();
        params.put("fToken", tokenValue);
        params.put("fUserCode", "");
        Log.e("", "==" + mName.getText().toString().trim());
        HTTPUtils.post(this, Constant.HTTP.languageUrl, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(String s) {
                try {
                    Log.e("", "server===" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    // This endpoint signals success with a "success" value of "1", while the login
                    // endpoints below use a boolean "status".
                    if (jsonObject.getString("success").equals("1")) {
                        //获取语言返回值
                        final Language language = GsonUtils.parseJSON(s, Language.class);
                        final List<Language.ResultBean> result = language.getResult();
                        //将可选数据以字符串数组的形式存储
                        String[] mItems = new String[result.size()];
                        for (int i = 0; i < result.size(); i++) {
                            mItems[i] = result.get(i).getFlanguage();
                        }
                        //第一步：定义适配器
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                                (MainActivity.this, R.layout.activity_main_spinner_item, mItems);
                        adapter.setDropDownViewResource(R.layout.activity_main_spinner_item);
                        //第二步：为适配器设置下拉列表下拉时的菜单样式
                        mSpinnerSimple.setAdapter(adapter);
                        // Two-letter language code of the current configuration, e.g. "zh" or
                        // "en"; only these two are mapped to a server code below.
                        String curLocale = getResources().getConfiguration().locale.getLanguage();
                        Resources resources = getResources();//获得res资源对象
                        DisplayMetrics dm = getResources().getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
                        Configuration config = resources.getConfiguration();//获得设置对象
                        String LanguageValue = SharedPreferencesUtils.getLanguage();

                        // With no stored language, the device locale picks the entry. Example:
                        // locale "zh" and codes [English, SimplifiedChinese] give num = 1, so
                        // index 1 is selected and the Chinese texts are shown. If no code matches,
                        // num stays 0 and the first entry is used.
                        if (result.size() > 0 && TextUtils.isEmpty(LanguageValue)) {
                            if (curLocale.equals("zh")) {
                                int num = 0;
                                for (int i = 0; i < result.size(); i++) {
                                    if (result.get(i).getFlanguageCode().equals("SimplifiedChinese")) {
                                        num = i;
                                        break;
                                    }
                                }
                                mSpinnerSimple.setSelection(num, true);
                                UpdataUI(result.get(num).getFlanguageCode());
                            } else if (curLocale.equals("en")) {
                                int num = 0;
                                for (int i = 0; i < result.size(); i++) {
                                    if (result.get(i).getFlanguageCode().equals("English")) {
                                        num = i;
                                        break;
                                    }
                                }
                                mSpinnerSimple.setSelection(num, true);
                                UpdataUI(result.get(num).getFlanguageCode());
                            } else {
                                UpdataUI(result.get(0).getFlanguageCode());
                                mSpinnerSimple.setSelection(0, true);
                            }

                        } else {
                            // A stored choice wins over the device locale on later launches,
                            // because UpdataUI saves every code it applies. If the stored code is
                            // not in the list, the spinner falls back to index 0 while the UI
                            // keeps the stored language.
                            if (!TextUtils.isEmpty(LanguageValue)) {
                                UpdataUI(LanguageValue);
                                int num = 0;
                                for (int i = 0; i < result.size(); i++) {
                                    if (result.get(i).getFlanguageCode().equals(LanguageValue)) {
                                        num = i;
                                        break;
                                    }
                                }
                                mSpinnerSimple.setSelection(num, true);
                            }
                        }

//初始化的切换语言
                        String LanguageCode = "";
                        if (!TextUtils.isEmpty(LanguageValue)) {
                            LanguageCode = LanguageValue;
                        } else if (result.size() > 0) {
                            if (curLocale.equals("zh")) {
                                LanguageCode = "SimplifiedChinese";
                            } else if (curLocale.equals("en")) {
                                LanguageCode = "English";
                            } else {
                                LanguageCode = result.get(0).getFlanguageCode();
                            }
                        }
                        // Only "English" and "SimplifiedChinese" change the locale; any other code
                        // leaves it as it is. setLocale exists from API 17 (JELLY_BEAN_MR1), so
                        // older devices assign the public locale field directly.
                        if (LanguageCode.equals("English")) {
                            //英文
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                config.setLocale(Locale.US);
                            } else {
                                config.locale = Locale.US;
                            }
                            UpdataUI("English");
                        } else if (LanguageCode.equals("SimplifiedChinese")) {
                            //中文
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                config.setLocale(Locale.SIMPLIFIED_CHINESE);
                            } else {
                                config.locale = Locale.SIMPLIFIED_CHINESE;
                            }
                            UpdataUI("SimplifiedChinese");
                        }

                        // Pushes the changed locale into the app resources, so string resources
                        // fetched from here on use the chosen language.
                        resources.updateConfiguration(config, dm);

//切换语言下拉的点击事件
                        mSpinnerSimple.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                Log.e("onItemSelected", "onItemSelected=" + position);
                                String data = (String) mSpinnerSimple.getItemAtPosition(position);
                                Toast.makeText(MainActivity.this, data, Toast.LENGTH_SHORT).show();

                                Resources resources = getResources();//获得res资源对象
                                DisplayMetrics dm = getResources().getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
                                Configuration config = resources.getConfiguration();//获得设置对象

                                String LanguageCode = "";
                                // Maps the picked display name back to its code, taking the first
                                // entry with that name. With no match the code stays "" and only
                                // the toast shows.
                                for (int i = 0; i < result.size(); i++) {
                                    if (result.get(i).getFlanguage().equals(data)) {
                                        LanguageCode = result.get(i).getFlanguageCode();
                                        break;
                                    }
                                }
                                if (LanguageCode.equals("English")) {
                                    //英文
                                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        config.setLocale(Locale.US);
                                    } else {
                                        config.locale = Locale.US;
                                    }
                                    UpdataUI("English");
                                } else if (LanguageCode.equals("SimplifiedChinese")) {
                                    //中文
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        config.setLocale(Locale.SIMPLIFIED_CHINESE);
                                    } else {
                                        config.locale = Locale.SIMPLIFIED_CHINESE;
                                    }
                                    UpdataUI("SimplifiedChinese");
                                }

                                resources.updateConfiguration(config, dm);


                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                // 未选中时候的处理
                            }
                        });
                    } else {
                        // A failed language request dismisses the progress dialog, which an
                        // auto-login may have opened, and shows the server's errorMsg.
                        dismissProgress();
                        Toast.makeText(MainActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    //切换语言修改UI
    private void UpdataUI(String language) {
        // Any code other than "English" gets the Chinese texts. The code is then saved with
        // setLanguage, which is why getLanguage treats a stored value as the user's choice next
        // time.
        if (language.equals("English")) {
            registerBtn.setText("RST");
            loginTv.setText("Login");
            mBtnLogin.setText("Login");
            mName.setHint("phone number or work number");
            mPassword.setHint("password");
        } else {
            registerBtn.setText("注册");
            loginTv.setText("登录");
            mBtnLogin.setText("登录");
            mName.setHint("请输入手机号或者工号");
            mPassword.setHint("请输入密码");
        }
        SharedPreferencesUtils.setLanguage(language);
    }

    /**
     * Closes this login screen when the registration flow broadcasts register_finish; it is
     * registered in onStart and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.Broadcast.register_finish);
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Each return to the screen shows the shut-eye icon and sets psIsShow to false, so the next
     * tap on the eye shows the password. The update check then runs again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPasswordIsShow.setImageResource(R.mipmap.icon_eye_shut);
        psIsShow = false;
        getUpdataView();
    }

    /**
     * Called from each onResume, so the version check through WtUpdateAgent repeats whenever the
     * screen comes back to the foreground.
     */
    private void getUpdataView() {
        //判断版本号
        WtUpdateAgent.update(this, false);
    }

    //设置用戶名
    public void initView() {
        // Pre-fills the name from the separate "userName" preferences file read by
        // getUserLoginName; an auto-login in onCreate then overwrites it.
        mName.setText(getUserLoginName());
    }


    /**
     * The register and code-login cases both open RegisterOrAuthCodeLoginActivity, and the "flag"
     * extra tells that screen which mode to use.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_empty_name:
                mName.setText("");
                break;
            case R.id.main_empty_password:
                mPassword.setText("");
                break;
            case R.id.main_btn_login:
                readUserServerInfo();
                break;
            // Both cases only run for views whose click listener is this activity.
            case R.id.main_register_activity://注册
                Intent intentRegister = new Intent(MainActivity.this, RegisterOrAuthCodeLoginActivity.class);
                intentRegister.putExtra("flag", "用户注册");//注册
                startActivity(intentRegister);
                break;
            case R.id.main_auth_code_login:
                Intent intentAuthCodeLogin = new Intent(MainActivity.this, RegisterOrAuthCodeLoginActivity.class);
                intentAuthCodeLogin.putExtra("flag", "验证码登陆");//验证码登陆
                startActivity(intentAuthCodeLogin);
                break;

            case R.id.main_password_isvisible:
                // TYPE_CLASS_TEXT alone shows plain text; adding TYPE_TEXT_VARIATION_PASSWORD
                // masks the characters again.
                if (!psIsShow) {
                    mPasswordIsShow.setImageResource(R.mipmap.icon_eye_open);
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    psIsShow = true;
                } else {
                    mPasswordIsShow.setImageResource(R.mipmap.icon_eye_shut);
                    mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    psIsShow = false;
                }
        }
    }

    /**
     * Writes to the private preferences file "userName" under key "name", separate from
     * SharedPreferencesUtils. commit writes at once and waits for the result.
     */
    public void saveUserLoginName(String name) {
        SharedPreferences sp = getSharedPreferences("userName", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("name", name);
        edit.commit();
    }

    /**
     * Returns "" when nothing has been saved, so initView then leaves the name field empty.
     */
    public String getUserLoginName() {
        SharedPreferences sp = getSharedPreferences("userName", Context.MODE_PRIVATE);
        String userName = sp.getString("name", "");
        return userName;
    }

    /**
     * Step one of a login. It shows the progress dialog, then posts the uppercased name to the
     * fixed user_loadByLoginName address to learn which server handles this user. Every failure
     * path here dismisses the dialog.
     */
    public void readUserServerInfo() {
        showProgressDialog("登录中...");
        currentUsername = mName.getText().toString().trim();
        currentUsername = currentUsername.toUpperCase();
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        //1.判断用户状态是否存在
        if (currentUserInfo != null && !(currentUserInfo.getData().getPhone().toUpperCase().equals(currentUsername))
                && !(currentUserInfo.getData().getRealName().toUpperCase().equals(currentUsername))
                && (currentUserInfo.getData().getCode().toUpperCase().equals(currentUsername))) {
        }
        boolean isExist = false;//判断用户是否存在
        if (isExist) {
            myUserLoginOnStoredServer();
        } else {
            // Lookup request; only loginName is sent, the password is not needed to resolve the
            // server.
            Map<String, String> params = new HashMap<String, String>();
            params.put("loginName", currentUsername);
            HTTPUtils.post(this, Constant.HTTP.user_loadByLoginName, params, new VolleyListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissProgress();
                    Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String s) {
                    Log.e("", "server===1=" + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getBoolean("status")) {
                            ServerAddress serverAddress = GsonUtils.parseJSON(s, ServerAddress.class);
                            Constant.HTTP.URL = "http://" + serverAddress.getData().getWtServerAddress();
                            Constant.HTTP.yrServerAddress = "http://" + serverAddress.getData().getYrServerAddress();
                            rID = serverAddress.getData().getRID();
                            //2.登陆
                            myUserLogin();
                        } else {
                            dismissProgress();
                            Toast.makeText(MainActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissProgress();
                    }
                }
            });
        }

    }

    /**
     * Step two. It reads both fields again and posts loginName and password to the resolved
     * server. On success it persists the session and opens IndexActivity. The empty-field checks
     * here run after the lookup has been sent; the login button is also disabled by
     * MyTextChangedListener while either field is blank.
     */
    private void myUserLogin() {
        Map<String, String> params = new HashMap<String, String>();
        currentUsername = mName.getText().toString().trim();
        currentUsername = currentUsername.toUpperCase();
        currentPassword = mPassword.getText().toString().trim();
        if (TextUtils.isEmpty(currentUsername)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currentPassword)) {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("loginName", currentUsername);
        // A remembered login fills in the stored digest, which is sent as it is.
        params.put("password", currentPassword.equals(SharedPreferencesUtils.getString("PS")) ? currentPassword : MD5Utils.generate(currentPassword));
        Log.e("", "===登陆地址：" + Constant.HTTP.URL + Constant.HTTP.USER_LOGIN);
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.USER_LOGIN, params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("", "login==异常" + volleyError.toString());
                        // Clearing "LoginState" stops onCreate from trying an automatic login on
                        // the next launch after a failed attempt.
                        SharedPreferencesUtils.setString("LoginState", "false");
                        dismissProgress();
                        // A TimeoutError without a message prints just its class name, so this
                        // comparison picks out timeouts for a retry dialog. Other network errors
                        // only close the progress dialog.
                        if ("com.android.volley.TimeoutError".equals(volleyError.toString())) {
                            new MaterialDialog.Builder(MainActivity.this)
                                    .title("登录失败")
                                    .content("服务器繁忙，请重试!")
                                    .positiveText("确定")
                                    .negativeText("取消")
                                    .onAny(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            if ("POSITIVE".equals(which.name())) {
                                            }
                                        }
                                    })
                                    .show();
                        }
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.e("", "login======" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The server refused the login: the stored state is cleared, the
                            // app-wide login flag is set false and the server's errorMsg is shown.
                            if (!jsonObject.getBoolean("status")) {
                                SharedPreferencesUtils.setString("LoginState", "false");
                                dismissProgress();
                                AppApplication.getInstance().setIsMyLogin(false);

                                Toast.makeText(MainActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                            } else {//登陆成功
                                // Parsed with the GsonUtils from the app's own utils package, not
                                // the Utils.GsonUtils used for the other responses.
                                UserLoginInfo userLoginInfo = com.example.yr.YRIMOM.utils.GsonUtils.parseJSON(s, UserLoginInfo.class);
                                SharedPreferencesUtils.setCurrentUserInfo(userLoginInfo);
                                //保存到服务器地址
                                SharedPreferencesUtils.setString("rID", rID);
                                SharedPreferencesUtils.setString("url", Constant.HTTP.URL);
                                SharedPreferencesUtils.setString("userName", currentUsername);
                                // Stores the password value that was actually sent, the MD5 digest
                                // for a typed password. On the next auto-login that digest is
                                // filled in and the equality check above sends it unchanged.
                                SharedPreferencesUtils.setString("PS", params.get("password"));
                                SharedPreferencesUtils.setString("LoginState", "true");
                                Log.e("", "======" + userLoginInfo.getData().getId() + "=====" + userLoginInfo.getData().getLoginCode());
                                // Deletes any database entry for this name before saving the new
                                // one, so repeated logins don't pile up duplicate entries for the
                                // same name.
                                LoginDBManager.getInstance().delUserLoginService(currentUsername);
                                LoginDBManager.getInstance().saveUserLoginService(
                                        userLoginInfo.getData().getLoginName(),
                                        userLoginInfo.getData().getPhone(),
                                        userLoginInfo.getData().getCode(),
                                        Constant.HTTP.URL, Constant.HTTP.yrServerAddress);
                                Intent intent = new Intent(MainActivity.this, IndexActivity.class);
                                intent.putExtra("userName", currentUsername);
                                intent.putExtra("userPassword", currentPassword);
                                startActivity(intent);
                                // finish removes the login screen from the back stack, so Back
                                // from IndexActivity does not return here.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

        );
    }

    /**
     * Tries the login directly against whatever Constant.HTTP.URL holds now. Only if the server
     * refuses does it run the address lookup and then call myUserLogin. Unlike myUserLogin, its
     * success path doesn't write the "rID" and "url" preferences.
     */
    private void myUserLoginOnStoredServer() {
        Map<String, String> params = new HashMap<String, String>();
        currentUsername = mName.getText().toString().trim();
        currentUsername = currentUsername.toUpperCase();
        currentPassword = mPassword.getText().toString().trim();
        if (TextUtils.isEmpty(currentUsername)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currentPassword)) {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("loginName", currentUsername);
        // A remembered login fills in the stored digest, which is sent as it is.
        params.put("password", currentPassword.equals(SharedPreferencesUtils.getString("PS")) ? currentPassword : MD5Utils.generate(currentPassword));
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.USER_LOGIN, params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("", "login==异常" + volleyError.toString());
                        dismissProgress();
                        SharedPreferencesUtils.setString("LoginState", "false");
                        if ("com.android.volley.TimeoutError".equals(volleyError.toString())) {
                            new MaterialDialog.Builder(MainActivity.this)
                                    .title("登录失败")
                                    .content("服务器繁忙，请重试!")
                                    .positiveText("确定")
                                    .negativeText("取消")
                                    .onAny(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            if ("POSITIVE".equals(which.name())) {
                                            }
                                        }
                                    })
                                    .show();
                        }
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.e("", "login======" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (!jsonObject.getBoolean("status")) {
                                // The dialog is closed before the fallback lookup starts, so that
                                // lookup and the myUserLogin it triggers run without a visible
                                // progress dialog.
                                dismissProgress();
                                AppApplication.getInstance().setIsMyLogin(false);
                                // Shadows the outer params; only loginName is sent to the lookup,
                                // just as in readUserServerInfo.
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("loginName", currentUsername);
                                HTTPUtils.post(MainActivity.this, Constant.HTTP.user_loadByLoginName, params, new VolleyListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        dismissProgress();
                                        Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String s) {
                                        Log.e("", "server====" + s);
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            if (jsonObject.getBoolean("status")) {
                                                ServerAddress serverAddress = GsonUtils.parseJSON(s, ServerAddress.class);
                                                // Same address rewrite as in readUserServerInfo,
                                                // except that rID is not updated on this path.
                                                Constant.HTTP.URL = "http://" + serverAddress.getData().getWtServerAddress();
                                                Constant.HTTP.yrServerAddress = "http://"+serverAddress.getData().getYrServerAddress();
                                                //2.登陆
                                                myUserLogin();
                                            } else {
                                                dismissProgress();
                                                Toast.makeText(MainActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            dismissProgress();
                                        }
                                    }
                                });

                            } else {//登陆成功

                                UserLoginInfo userLoginInfo = com.example.yr.YRIMOM.utils.GsonUtils.parseJSON(s, UserLoginInfo.class);
                                SharedPreferencesUtils.setCurrentUserInfo(userLoginInfo);
                                SharedPreferencesUtils.setString("userName", currentUsername);
                                // params is the outer request map here, so the stored "PS" is the
                                // value that was just sent.
                                SharedPreferencesUtils.setString("PS", params.get("password"));
                                SharedPreferencesUtils.setString("LoginState", "true");
                                LoginDBManager.getInstance().delUserLoginService(currentUsername);
                                LoginDBManager.getInstance().saveUserLoginService(
                                        userLoginInfo.getData().getLoginName(),
                                        userLoginInfo.getData().getPhone(),
                                        userLoginInfo.getData().getCode(),
                                        Constant.HTTP.URL, Constant.HTTP.yrServerAddress);

                                Intent intent = new Intent(MainActivity.this, IndexActivity.class);
                                intent.putExtra("userName", currentUsername);
                                intent.putExtra("userPassword", currentPassword);
                                startActivity(intent);
                                finish();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

        );
    }

    //判断输入框和按钮
    public void emptyBtnIsShow() {
        // Shows the clear icon only for the focused field and only if it holds non-blank text.
        // Example: name "ab" focused shows only the name icon; a blank focused field hides both.
        if (!"".equals(mName.getText().toString().trim()) && mName.isFocused()) {
            mEmptyName.setVisibility(View.VISIBLE);
            mEmptyPassword.setVisibility(View.INVISIBLE);
        } else if (!"".equals(mPassword.getText().toString().trim()) && mPassword.isFocused()) {
            mEmptyName.setVisibility(View.INVISIBLE);
            mEmptyPassword.setVisibility(View.VISIBLE);
        } else {
            mEmptyName.setVisibility(View.INVISIBLE);
            mEmptyPassword.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * After every edit, the login button is enabled only when both fields hold non-blank text; a
     * field of just spaces counts as empty after trim.
     */
    class MyTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //切换清空按钮的显示
            emptyBtnIsShow();
            //判断是否可以登陆
            if ("".equals(mName.getText().toString().trim())
                    || "".equals(mPassword.getText().toString().trim())) {
                mBtnLogin.setEnabled(false);
            } else {
                mBtnLogin.setEnabled(true);
            }
        }
    }

    /**
     * Focus moves change which field's clear icon may be shown, so the icons are recomputed on
     * every focus gain or loss.
     */
    class MyFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            emptyBtnIsShow();
        }
    }

    /**
     * Dismissing the dialog here keeps it from outliving the activity's window; the receiver is
     * removed so it no longer holds this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        dismissProgress();
    }


    /**
     * 显示进度dialog
     */
    @Override
    public void showProgressDialog(String message) {
        // Closes any dialog still open before creating a new one, so repeated login attempts never
        // stack progress dialogs.
        if (mLoading != null) {
            mLoading.dismiss();
        }
        mLoading = CustomProgress.show(this, message, true, null);
    }

    /**
     * 关闭进度dialog
     */
    @Override
    public void dismissProgress() {
        // Keeps the reference after dismissing, so later calls just dismiss the same dialog again;
        // the null check covers calls made before any dialog was shown.
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }
}
