/*
 * Decides where the user lands after a splash pause of about two seconds. onStart starts a
 * background service, then a worker thread checks for a stored user; with none it waits and opens
 * MainActivity. With one, it checks the stored session against the base URL saved under "url". On
 * success it loads local IM groups and conversations, then either calls autoUserLogin directly or
 * first fetches server addresses through readServerUrl. autoUserLogin saves the new session and
 * server addresses and opens IndexActivity; the failure paths open MainActivity instead, most of
 * them after clearing the app login flag.
 */
package com.example.yr.YRIMOM.activity;

import Utils.GsonUtils;
import Utils.SharedPreferencesUtils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.bean.ServerAddress;
import com.example.yr.YRIMOM.utils.ActivityBaseUtils;
import com.example.yr.YRIMOM.utils.IM.DemoHelper;
import com.example.yr.YRIMOM.widget.draggrid.app.AppApplication;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.DB.LoginDBManager;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserLoginInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

/**
 * 加载activity
 */

public class SplashActivity extends ActivityBaseUtils {
    /**
     * Root of the splash layout; only used to run the fade-in animation.
     */
    private RelativeLayout rootLayout;
    private TextView versionText;

    /**
     * Minimum time in milliseconds the splash stays up before it navigates; used both for the
     * plain waits and for the padded wait after chat data loads.
     */
    private static final int sleepTime = 2000;
    /**
     * Created while the activity is built on the main thread, so runnables passed to postDelayed
     * run on the main looper even when posted from a network callback.
     */
    public Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle arg0) {
        setContentView(R.layout.em_activity_splash);
        super.onCreate(arg0);

        rootLayout = (RelativeLayout) findViewById(R.id.splash_root);

        // Fades the whole layout from half to full opacity over 2500 ms, which is 500 ms longer
        // than sleepTime.
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(2500);
        rootLayout.startAnimation(animation);

    }

    @Override
    protected void onStart() {
        // onStart runs each time the activity becomes visible, so the service start and the
        // session check below repeat on every return to this screen until it finishes.
        super.onStart();

        startService(new Intent(SplashActivity.this,
                com.example.yr.YRIMOM.demo.Service1.class));

        // Runs the check off the main thread, so the Thread.sleep in the no-user branch does not
        // block the UI.
        new Thread(new Runnable() {
            public void run() {
                UserLoginInfo userLoginInfo = SharedPreferencesUtils.getCurrentUserInfo();
                if (userLoginInfo != null) {
                    // The session check sends the stored id and loginCode to the base URL saved
                    // under "url" in preferences, not to Constant.HTTP.URL.
                    Map<String, String> params = new HashMap<String, String>();
                    // 拼装必要字段
                    params.put("userId", userLoginInfo.getData().getId() + "");
                    params.put("loginCode", userLoginInfo.getData().getLoginCode());
                    Log.e("", "==" + userLoginInfo.getData().getId());
                    HTTPUtils.post(SplashActivity.this, SharedPreferencesUtils.getString("url") + Constant.HTTP.USER_LOADBYID, params, new VolleyListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Log.e("", "==获取失败==网络异常");
                            // Waits sleepTime on the main handler, then clears app and IM login
                            // state and opens MainActivity with a network-error toast.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppApplication.getInstance().setIsMyLogin(false);
                                    DemoHelper.getInstance().logout(false, null);
                                    Toast.makeText(getApplication(), "网络异常", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                    SplashActivity.this.finish();
                                }
                            }, sleepTime);
                        }

                        @Override
                        public void onResponse(String s) {
                            Log.e("", "==获取成功" + s);

                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // A true "status" means the stored session is still accepted; a
                                // missing "status" key throws JSONException, and the catch opens
                                // MainActivity without logging out.
                                if (jsonObject.getBoolean("status")) {
                                    // The server accepts the session but the IM client is not
                                    // logged in, so it is treated as logged out after the usual
                                    // wait.
                                    if (!DemoHelper.getInstance().isLoggedIn()) {
                                        try {
                                            Thread.sleep(sleepTime);
                                        } catch (InterruptedException e) {
                                        }
                                        AppApplication.getInstance().setIsMyLogin(false);
                                        DemoHelper.getInstance().logout(false, null);
                                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                        SplashActivity.this.finish();
                                        return;
                                    }
                                    // Times the local load so the wait below only tops it up to
                                    // sleepTime: a 300 ms load sleeps 1700 ms, and a load of 2000
                                    // ms or more skips the sleep.
                                    long start = System.currentTimeMillis();
                                    // 加载本地群组和会话
                                    EMClient.getInstance().groupManager().loadAllGroups();
                                    EMClient.getInstance().chatManager().loadAllConversations();
                                    long costTime = System.currentTimeMillis() - start;
                                    //wait for at least two seconds
                                    if (sleepTime - costTime > 0) {
                                        try {
                                            Thread.sleep(sleepTime - costTime);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    UserLoginInfo userLoginInfo = SharedPreferencesUtils.getCurrentUserInfo();
                                    // Looks for a stored login record for this login name; a null
                                    // user counts as no record. When a record exists, the
                                    // server-address lookup is skipped.
                                    boolean isExist = userLoginInfo == null ? false : LoginDBManager.getInstance().queryUserLoginService(userLoginInfo.getData().getLoginName());
                                    if (isExist) {
                                        useStoredServerUrl();
                                    } else {
                                        readServerUrl();
                                    }

                                } else {
                                    // Session rejected: clears both login states and passes the
                                    // isLoginOut extra to MainActivity to mark a forced logout.
                                    AppApplication.getInstance().setIsMyLogin(false);
                                    DemoHelper.getInstance().logout(false, null);
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    intent.putExtra("isLoginOut", true);
                                    startActivity(intent);
                                    SplashActivity.this.finish();
                                    // optString returns an empty string when errorCode is absent,
                                    // so only this exact code adds the re-login toast; the toast
                                    // uses the application context because the activity is already
                                    // finishing.
                                    if ("80003".equals(jsonObject.optString("errorCode"))) {
                                        Toast.makeText(getApplication(), "可能在其他设备上登录或者登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                SplashActivity.this.finish();
                            }
                        }
                    });
                } else {
                    // No stored user: holds the splash for sleepTime, clears login state and opens
                    // MainActivity.
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                    }
                    AppApplication.getInstance().setIsMyLogin(false);
                    DemoHelper.getInstance().logout(false, null);
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    SplashActivity.this.finish();
                }
            }
        }).start();


    }

    /**
     * Goes on to autoUserLogin using Constant.HTTP.URL as currently set, without fetching
     * addresses.
     */
    private void useStoredServerUrl() {
        autoUserLogin();
    }

    /**
     * Asks for the addresses assigned to the stored login name, sending an empty name when no user
     * is stored; the request goes to user_loadByLoginName as is, with no base URL in front.
     */
    private void readServerUrl() {
        Map<String, String> paramsServer = new HashMap<>();
        UserLoginInfo userLoginInfo1 = SharedPreferencesUtils.getCurrentUserInfo();
        paramsServer.put("loginName", userLoginInfo1 == null ? "" : userLoginInfo1.getData().getLoginName());
        HTTPUtils.post(this, Constant.HTTP.user_loadByLoginName, paramsServer, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(SplashActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                SplashActivity.this.finish();
            }

            @Override
            public void onResponse(String s) {
                Log.e("", "server====" + s);
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    if (jsonObject1.getBoolean("status")) {
                        ServerAddress serverAddress = GsonUtils.parseJSON(s, ServerAddress.class);
                        Constant.HTTP.URL = "http://" + serverAddress.getData().getWtServerAddress();
                        Constant.HTTP.yrServerAddress = "http://" + serverAddress.getData().getYrServerAddress();
                        autoUserLogin();
                    } else {
                        // If status is false or the JSON is malformed, opens MainActivity without
                        // changing login state.
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        SplashActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    SplashActivity.this.finish();
                }
            }
        });
    }

    /**
     * Logs in with the stored id and loginToken, or with empty strings when no user is stored, at
     * Constant.HTTP.URL plus USER_LOGIN.
     */
    private void autoUserLogin() {
        final UserLoginInfo userLoginInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        // 拼装必要字段
        if (userLoginInfo != null) {
            params.put("id", userLoginInfo.getData().getId() + "");
            params.put("loginToken", userLoginInfo.getData().getLoginToken());
        } else {
            params.put("id", "");
            params.put("loginToken", "");
        }
        String url = Constant.HTTP.URL;
        HTTPUtils.post(this, url + Constant.HTTP.USER_LOGIN, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("", "splash =异常");
                AppApplication.getInstance().setIsMyLogin(false);
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                SplashActivity.this.finish();
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // On success the returned user replaces the stored one, the app login flag is
                    // set, and IndexActivity opens instead of MainActivity.
                    if (jsonObject.getBoolean("status")) {
                        UserLoginInfo userLoginInfo1 = com.example.yr.YRIMOM.utils.GsonUtils.parseJSON(s, UserLoginInfo.class);
                        SharedPreferencesUtils.setCurrentUserInfo(userLoginInfo1);
                        AppApplication.getInstance().setIsMyLogin(true);
                        startActivity(new Intent(SplashActivity.this, IndexActivity.class));
                        // Deletes the record under the previously stored login name, then saves
                        // one under the returned name with the current URL and yrServerAddress;
                        // the isExist check in onStart looks for this record on later launches.
                        LoginDBManager.getInstance().delUserLoginService(userLoginInfo.getData().getLoginName());
                        LoginDBManager.getInstance().saveUserLoginService(userLoginInfo1.getData().getLoginName(), userLoginInfo1.getData().getPhone(), userLoginInfo1.getData().getCode(), Constant.HTTP.URL, Constant.HTTP.yrServerAddress);
                        SplashActivity.this.finish();
                    } else {
                        // Server refused the token: shows its errorMsg, clears the app login flag
                        // without touching IM state, and opens MainActivity.
                        Toast.makeText(SplashActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                        AppApplication.getInstance().setIsMyLogin(false);
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        SplashActivity.this.finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    SplashActivity.this.finish();
                }
            }
        });
    }

    /**
     * Returns the installed versionName, or the Version_number_is_wrong string when the package
     * lookup throws.
     */
    private String getVersion() {
        String st = getResources().getString(R.string.Version_number_is_wrong);
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packinfo = pm.getPackageInfo(getPackageName(),
                    0);
            st = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return st;
    }

}
