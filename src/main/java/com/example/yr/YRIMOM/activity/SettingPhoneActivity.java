/*
 * Lets the user verify a new phone number by SMS code and returns it to the calling screen.
 * Requesting a code starts a 60-second countdown on the button and posts the number, and the id in
 * the reply is kept in codeID. Next first checks the number's format, then posts the number, the
 * code and codeID for verification. If that passes, it asks the server whether the number is free,
 * and only then sets the result and finishes. Text watchers keep the clear icons and the Next
 * button in step with the two fields.
 */
package com.example.yr.YRIMOM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.utils.PhoneFormat;
import com.hyphenate.easeui.bean.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

public class SettingPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText mUserName;
    /**
     * Id returned by the last successful code send; it stays 0 until then and is sent back with
     * the code in checkCode.
     */
    private int codeID = 0;
    private EditText mAuthCodeTv;
    private ImageView mEmptyName;
    private ImageView mEmptyAuthCode;
    private TextView mNext;
    /**
     * Sixty-second countdown with one-second ticks that drives the get-code button. It is
     * cancelled in onDestroy so it stops updating views once the activity is gone.
     */
    private CoutDownTimerAdapter mCountDownTimer02 = new CoutDownTimerAdapter(60000, 1000, (R.id.get_authcode));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_phone);
        iniFind();
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCountDownTimer02.cancel();
    }

    private void initListener() {
        findViewById(R.id.update_btn_next).setOnClickListener(this);
        findViewById(R.id.get_authcode).setOnClickListener(this);
        findViewById(R.id.update_back).setOnClickListener(this);
        // Both fields share one watcher type, since an edit to either one can change whether Next
        // is enabled.
        mUserName.addTextChangedListener(new MyTextChangedListener());
        mAuthCodeTv.addTextChangedListener(new MyTextChangedListener());

        mEmptyName.setOnClickListener(this);
        mEmptyAuthCode.setOnClickListener(this);
    }

    private void initView() {

    }

    private void iniFind() {
        mUserName = (EditText) findViewById(R.id.update_et_user_name);
        mAuthCodeTv = (EditText) findViewById(R.id.update_et_authcode);
        mNext = (TextView) findViewById(R.id.update_btn_next);

        mEmptyName = ((ImageView) findViewById(R.id.update_empty_name));
        mEmptyAuthCode = ((ImageView) findViewById(R.id.update_empty_authcode));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_back:
                finish();
                break;
            case R.id.update_empty_name:
                mUserName.setText("");
                break;
            case R.id.update_empty_authcode:
                mAuthCodeTv.setText("");
                break;
            case R.id.get_authcode:

                // Cancelling before starting restarts a running countdown from the full 60
                // seconds. The code request sends the trimmed field text as it was typed.
                mCountDownTimer02.cancel();
                mCountDownTimer02.start();
                getAuthCode(mUserName.getText().toString().trim());
                break;
            case R.id.update_btn_next:
                // On a format failure a centred toast is shown and no request is sent.
                if (!PhoneFormat.judgePhoneNums(mUserName.getText().toString().trim(), this)) {
                    Toast toast = Toast.makeText(this, "手机格式不正确，请重新输入", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                } else {
                    checkCode();
                }
                break;
        }
    }

    public void emptyBtnIsShow() {
        // The clear icons use INVISIBLE rather than GONE, so they keep their space and the field
        // does not shift when they appear.
        if (!"".equals(mUserName.getText().toString().trim())) {
            mEmptyName.setVisibility(View.VISIBLE);
        } else {
            mEmptyName.setVisibility(View.INVISIBLE);
        }

        if (!"".equals(mAuthCodeTv.getText().toString().trim())) {
            mEmptyAuthCode.setVisibility(View.VISIBLE);
        } else {
            mEmptyAuthCode.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 验证验证码
     */
    private void checkCode() {
        Map<String, String> params = new HashMap<>();
        // Sends the codeID from the last successful send along with the current text of both
        // fields.
        params.put("id", codeID + "");
        params.put("phone", mUserName.getText().toString().trim());
        params.put("code", mAuthCodeTv.getText().toString().trim());
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.NOTE_CHECKNOTE, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(SettingPhoneActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String json) {
                Log.e("", "===" + json);
                dismissProgress();
                try {
                    // Only a true status moves on to the availability check; false shows a
                    // wrong-code toast, and a parse error is only logged.
                    boolean status = new JSONObject(json).getBoolean("status");

                    if (status) {
                        // 验证手机号是否被注册过
                        isRegisterUser();
                    } else {
                        Toast.makeText(SettingPhoneActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void isRegisterUser() {
        // This check is a GET to serverUrl with the phone in the query string, while the other
        // requests in this class POST to URL.
        String user_checkphoneUrl = Constant.HTTP.serverUrl + Constant.HTTP.USER_CHECKPHONE
                + "?phone=" + mUserName.getText().toString().trim();
        HTTPUtils.get(this, user_checkphoneUrl, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("", "验证码验证异常1");
                Toast.makeText(SettingPhoneActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String json) {
                try {
                    JSONObject checkphoneJsonObject = new JSONObject(json);
                    boolean checkphoneStatus = checkphoneJsonObject.getBoolean("status");

                    // A true status hands the trimmed number back to the caller as the phone
                    // extra, with settingPhoneResultCode as the result code.
                    if (checkphoneStatus) {
                        // 可以修改为新手机号
                        setResult(Constant.ActivityForResult.settingPhoneResultCode, new Intent().putExtra("phone", mUserName.getText().toString().trim()));
                        finish();
                    } else {

                        // Only error code 80005 gets a toast; any other code ends silently.
                        int errorCode = checkphoneJsonObject.getInt("errorCode");
                        if (errorCode == 80005) {

                            Toast.makeText(SettingPhoneActivity.this, "该手机号码已被绑定过！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取验证码
     */
    private void getAuthCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.NOTE_SENDNOTE, params, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(SettingPhoneActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {
                Log.e("", "code===" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        // The data field holds the id that checkCode needs; a false status leaves
                        // the previous codeID in place.
                        codeID = jsonObject.getInt("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the button by id on every tick, disables it and shows the seconds left.
     */
    class CoutDownTimerAdapter extends CountDownTimer {

        private int id;

        public CoutDownTimerAdapter(long millisInFuture, long countDownInterval, int id) {
            super(millisInFuture, countDownInterval);
            this.id = id;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 59400 ms left shows as 59.
            long time = millisUntilFinished / 1000;
            findViewById(id).setEnabled(false);
            ((TextView) findViewById(id)).setText(String.format("%ds后重试", time));
        }

        @Override
        public void onFinish() {
            // Re-enables the button once the full minute has passed.
            findViewById(id).setEnabled(true);
            ((TextView) findViewById(id)).setText("重新发送");
        }

        /**
         * 刷新关闭
         */
        public void onrefresh() {
            // Stops the countdown early and restores the button's original label.
            cancel();
            findViewById(id).setEnabled(true);
            ((TextView) findViewById(id)).setText("获取验证码");
        }
    }

    // 重写afterTextChanged方法，emptyBtnIsShow()作为判断控件是否显示的方法
    class MyTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Next is enabled only when both trimmed fields are non-empty, so input that is only
            // spaces keeps it disabled.
            emptyBtnIsShow();

            if ("".equals(mUserName.getText().toString().trim())
                    || "".equals(mAuthCodeTv.getText().toString().trim())) {

                mNext.setEnabled(false);
            } else {
                mNext.setEnabled(true);
            }
        }
    }
}
