/*
 * Verifies an SMS code for the phone number passed in the launching intent. On creation it asks
 * the server to send a code, starts a 30-second resend countdown and opens the keyboard on the
 * grid input. When every cell is filled, checkCode sends the typed code with the stored codeID; if
 * the server accepts it, isRegisterUser asks whether the phone is already registered. Phone,
 * codeID and code are then passed to either SetUserNameActivity or PasswordSetActivity, along with
 * a register_finish broadcast. codeID is shared state set only by getAuthCode's response, so a
 * check made before that response arrives sends -1.
 */
package com.example.yr.YRIMOM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.widget.CustomProgress;
import com.hyphenate.easeui.bean.Constant;
import com.jungly.gridpasswordview.GridPasswordView;

import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

public class AuthCodeActivity extends BaseActivity {


    /**
     * Grid code input; its finish callback starts verification and the error dialog clears it for
     * another try.
     */
    private GridPasswordView mPswView;

    /**
     * This and mReSendNote are always toggled together, so one is visible and the other invisible.
     */
    private LinearLayout mSendNoteCountDown;//发送验证码倒计时（椭圆部分）
    private LinearLayout mReSendNote;//重新发送验证码(长方形部分)


    /**
     * Seconds left before a resend is offered; changed only by the posted countdown runnable on
     * the main thread.
     */
    private int mCountDownNum;//注册界面验证码倒计时
    private TextView mCountDownNumTV;//注册界面验证码倒计时
    private TextView mReRequire;
    private PercentRelativeLayout mReRequireLayout;
    private String mUserPhone;
    private TextView mPhone;
    /**
     * Base address from the intent extra "serverUrl", used by checkCode and getAuthCode;
     * isRegisterUser uses Constant.HTTP.serverUrl instead.
     */
    private String serverUrl = "";
    private CustomProgress mLoading;
    /**
     * Holds -1 until a send-code response with status true stores its "data" value; each resend
     * overwrites it.
     */
    private int codeID = -1;//验证码ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_code);
        initFind();
        initView();
    }

    private void initFind() {
        mPswView = (GridPasswordView) findViewById(R.id.pswView);
        mSendNoteCountDown = (LinearLayout) findViewById(R.id.sendNote_count_down);
        mReSendNote = (LinearLayout) findViewById(R.id.re_sendNote);
        mCountDownNumTV = (TextView) findViewById(R.id.sendNote_count_down_num);
        mPhone = (TextView) findViewById(R.id.auth_code_user_name);

    }

    private void initView() {
        Intent intent = getIntent();
        mUserPhone = intent.getStringExtra("phone");
        serverUrl = intent.getStringExtra("serverUrl");
        mPhone.setText(mUserPhone);
        // The request is asynchronous, so the countdown and keyboard start at once without waiting
        // for codeID.
        getAuthCode();
        mSendNoteCountDown.setVisibility(View.VISIBLE);
        mReSendNote.setVisibility(View.INVISIBLE);
        sendNoteCountDown();

        mPswView.setPasswordVisibility(true);

        mPswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                // Fires once all grid cells are filled, so psw is the complete code.
                checkCode(psw);
            }
        });

        showKeyBoard();
    }


    //验证验证码是否正确
    public void checkCode(final String code) {
        showProgressDialog("验证中...");
        // Id, code and phone are concatenated into the query as they are.
        String url = serverUrl + Constant.HTTP.NOTE_CHECKNOTE + "?id=" + codeID + "&code=" + code + "&phone=" + mUserPhone;
        HTTPUtils.get(this, url, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(AuthCodeActivity.this, "验证码验证异常", Toast.LENGTH_SHORT).show();
                dismissProgress();
            }

            @Override
            public void onResponse(String response) {
                Log.e("", "===" + response);
                // Dismissed before parsing, so a malformed body still closes the progress dialog.
                dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {//验证正确
                        isRegisterUser(code);
                    } else {
                        // The keyboard is hidden so the dialog is not covered; its button clears
                        // the grid and reopens it.
                        hideKeyBoard();
                        showMaterialDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    //检查该号码是否已经注册
    public void isRegisterUser(final String code) {
        // The result decides which screen receives the already-verified code.
        final String user_checkphoneUrl = Constant.HTTP.serverUrl + Constant.HTTP.USER_CHECKPHONE + "?phone=" + mUserPhone;
        HTTPUtils.get(this, user_checkphoneUrl, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("", "验证码验证异常1");
                Toast.makeText(AuthCodeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    // Here status true means the phone is not yet registered.
                    if (status) {//没有注册
                        Intent intent = new Intent(AuthCodeActivity.this, SetUserNameActivity.class);
                        intent.putExtra("phone", mUserPhone);
                        intent.putExtra("codeID", codeID);
                        intent.putExtra("code", code);
                        startActivity(intent);
                        Intent intent1 = new Intent();
                        intent1.setAction(Constant.Broadcast.register_finish);
                        // register_finish is sent after the next screen starts; this branch does
                        // not finish this activity.
                        sendBroadcast(intent1);

                    } else {//发生异常
                        // Read only when status is false; if the field is missing, getInt throws
                        // and the catch below leaves the screen unchanged. Codes other than 80005
                        // cause no navigation or message.
                        int errorCode = jsonObject.getInt("errorCode");
                        if (errorCode == 80005) {//该手机号已被注册
                            Intent intent = new Intent(AuthCodeActivity.this, PasswordSetActivity.class);
                            // Tells PasswordSetActivity that this phone already has an account.
                            intent.putExtra("isRegistered", true);
                            intent.putExtra("phone", mUserPhone);
                            intent.putExtra("codeID", codeID);
                            intent.putExtra("code", code);
                            startActivity(intent);
                            Intent intent1 = new Intent();
                            intent1.setAction(Constant.Broadcast.register_finish);
                            sendBroadcast(intent1);
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    //获取验证码
    public void getAuthCode() {
        String url = serverUrl + Constant.HTTP.NOTE_SENDNOTE + "?phone=" + mUserPhone;
        HTTPUtils.get(this, url, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(AuthCodeActivity.this, "验证码发送异常,", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {
                Log.e("", "code===" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {//获取成功
                        // The server returns the code ID in "data"; checkCode sends it back with
                        // the typed code.
                        codeID = jsonObject.getInt("data");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //验证码发送倒计时
    public void sendNoteCountDown() {
        // Each call restarts the count at 30 seconds.
        mCountDownNum = 30;
        mCountDownNumTV.setText("重新获取验证码" + "(" + mCountDownNum + ")");
        mSendNoteCountDown.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Trace: the label starts at 30; each tick a second later lowers it, reaching 0
                // after about 30 s, and the next tick at about 31 s swaps to the resend layout and
                // stops reposting.
                if (mCountDownNum <= 0) {
                    mSendNoteCountDown.setVisibility(View.INVISIBLE);
                    mReSendNote.setVisibility(View.VISIBLE);
                } else {
                    mCountDownNum--;
                    mCountDownNumTV.setText("重新获取验证码" + "(" + mCountDownNum + ")");
                    mSendNoteCountDown.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.auth_code_back:
                finish();
                break;
            // The countdown restarts immediately, while the new codeID arrives later with the
            // response.
            case R.id.register_tv_re_require://  重新获取验证码
                mSendNoteCountDown.setVisibility(View.VISIBLE);
                mReSendNote.setVisibility(View.INVISIBLE);
                sendNoteCountDown();
                getAuthCode();
                break;
            default:
                break;
        }

    }

    private void showMaterialDialog() {

        new MaterialDialog.Builder(this)
                .content("验证码错误，请重新输入")
                .positiveText("确定")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Compares the enum constant's name, so only the positive button resets
                        // the input.
                        if ("POSITIVE".equals(which.name())) {
                            mPswView.setPassword("");
                            showKeyBoard();
                        }
                    }
                })
                .show();

    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPswView.getWindowToken(), 0);
    }

    private void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mPswView, InputMethodManager.SHOW_FORCED);
        // The toggle is added on top of showSoftInput to force the keyboard open.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void showProgressDialog(String message) {
        // Any previous dialog is closed first, so only one progress dialog is shown at a time.
        if (mLoading != null) {
            mLoading.dismiss();
        }
        mLoading = CustomProgress.show(this, message, false, null);
    }

    @Override
    public void dismissProgress() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes an open progress dialog so it does not outlive the activity.
        dismissProgress();
    }
}
