/*
 * Collects a phone number for either registration or code login, switched by the "flag" extra. The
 * registration value shows the register title and the agreement links; any other value shows the
 * login title and hides them. Tapping next asks for confirmation, validates the number and checks
 * it with a GET. A true status opens AuthCodeActivity with the default server URL. Error code
 * 80005 first looks up this login name's server addresses, rewrites the static base URLs in
 * Constant.HTTP, and then opens AuthCodeActivity. A broadcast receiver closes the screen when the
 * register_finish action arrives.
 */
package com.example.yr.YRIMOM.activity;

import Utils.GsonUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.bean.ServerAddress;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.utils.PhoneFormat;
import com.hyphenate.easeui.bean.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

/**
 * 用户注册主界面
 */
public class RegisterOrAuthCodeLoginActivity extends BaseActivity {

	private EditText mUserName;
	private TextView mRegister;
	private ImageView mEmptyName;
	private TextView mTvUrl;
	private TextView mBottomTv01;
	private TextView mBottomTv02;
	private TextView mTitle;

	/**
	 * Keeps the link's click behaviour but draws it without an underline and in the opaque ARGB
	 * colour 0xFF38ADFE, which replaces the colour set by super.
	 */
	public class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(0xFF38ADFE);
		}
	}

	/**
	 * Finishes this screen whenever an Intent with Constant.Broadcast.register_finish is received
	 * while it is registered.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initFind();
		initView();
	}

	private void initFind() {
		mTvUrl = (TextView) findViewById(R.id.register_layout_tv_url);
		mUserName = (EditText) findViewById(R.id.register_et_user_name);
		mRegister = (TextView) findViewById(R.id.register_btn_next);
		mEmptyName = (ImageView) findViewById(R.id.register_empty_name);
		mTitle = (TextView) findViewById(R.id.register_authcode_title);
		mBottomTv01 = (TextView) findViewById(R.id.register_layout_textview01);
		// Uses the same id as mTvUrl, so both fields hold the one link view; the visibility
		// changes in initView apply to the links.
		mBottomTv02 = (TextView) findViewById(R.id.register_layout_tv_url);
	}

	private void initView() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.Broadcast.register_finish);
		// Paired with unregisterReceiver in onDestroy. Each must run once per instance, because
		// unregistering a receiver that isn't registered throws IllegalArgumentException.
		registerReceiver(receiver, filter);
		String flag = getIntent().getStringExtra("flag");
		if ("用户注册".equals(flag)) {
			mTitle.setText("注册");
			mBottomTv01.setVisibility(View.VISIBLE);
			mBottomTv02.setVisibility(View.VISIBLE);
		} else {
			mTitle.setText("登录");
			mBottomTv01.setVisibility(View.INVISIBLE);
			mBottomTv02.setVisibility(View.INVISIBLE);
		}
		mUserName.addTextChangedListener(new MyTextChangedListener());
		autoLinkTextView();
	}

	/**
	 * 监听用户名的改变
	 */
	class MyTextChangedListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			// Text made only of spaces counts as empty: the clear icon hides and the next button
			// is disabled. Any other character enables both.
			emptyBtnIsShow();
			if("".equals(mUserName.getText().toString().trim())){
				mRegister.setEnabled(false);
			}else {
				mRegister.setEnabled(true);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register_back:
				finish();
				break;
			case R.id.register_btn_next:
				// onAny fires for both buttons, so which.name() is compared with "POSITIVE" to act
				// only on confirm. The number appears in the dialog before it is checked. A number
				// that fails PhoneFormat.judgePhoneNums gets a centred toast and no request.
				new MaterialDialog.Builder(RegisterOrAuthCodeLoginActivity.this).title("确定手机号码").content("我们将发送短信到这个号码："
						+ mUserName.getText().toString().trim()).positiveText("确定").negativeText("取消").onAny(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						if ("POSITIVE".equals(which.name())) {
							if (!PhoneFormat.judgePhoneNums(mUserName.getText().toString().trim(), RegisterOrAuthCodeLoginActivity.this)) {
								Toast toast = Toast.makeText(RegisterOrAuthCodeLoginActivity.this, "手机格式不正确，请重新输入", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							} else {
								isRegisterUser(mUserName.getText().toString().trim());
							}
						}

					}
				}).show();
				break;
			case R.id.register_empty_name:
				mUserName.setText("");
				break;
		}
	}

	/**
	 * Both labels are six characters long, so the first link spans [0,6) and the second [6,12).
	 * LinkMovementMethod is what makes the spans respond to taps.
	 */
	private void autoLinkTextView() {
		String TEXT01 = "《服务协议》";
		String TEXT02 = "《隐私政策》";
		SpannableString spanString = new SpannableString(TEXT01 + TEXT02);
		spanString.setSpan(new URLSpanNoUnderline("http://www.baidu.com"), 0, TEXT01.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new URLSpanNoUnderline("http://www.company.example"), TEXT01.length(), TEXT01.length() + TEXT02.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvUrl.setText(spanString);
		mTvUrl.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void emptyBtnIsShow() {
		if (!"".equals(mUserName.getText().toString().trim())) {
			mEmptyName.setVisibility(View.VISIBLE);
		} else {
			mEmptyName.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * The phone goes out as the "phone" query parameter on Constant.HTTP.serverUrl. On a true
	 * status the number passed on is read again from the field, not from the parameter. A false
	 * status continues only for error code 80005; any other code does nothing, and a missing one
	 * throws JSONException, which is caught.
	 */
	public void isRegisterUser(String phone) {
		String user_checkphoneUrl = Constant.HTTP.serverUrl + Constant.HTTP.USER_CHECKPHONE + "?phone=" + phone;
		HTTPUtils.get(this, user_checkphoneUrl, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(RegisterOrAuthCodeLoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String json) {
				try {
					JSONObject checkphoneJsonObject = new JSONObject(json);
					boolean checkphoneStatus = checkphoneJsonObject.getBoolean("status");
					if (checkphoneStatus) {
						Intent intent = new Intent(RegisterOrAuthCodeLoginActivity.this, AuthCodeActivity.class);
						intent.putExtra("phone", mUserName.getText().toString().trim());
						intent.putExtra("serverUrl",Constant.HTTP.serverUrl);
						startActivity(intent);
					} else {
						if (checkphoneJsonObject.getInt("errorCode") == 80005) {
							readUserServerInfo();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取注册用户的信息中心服务器
	 */
	public void readUserServerInfo() {
		// Looks up the servers for this login name. A failed request, a false status or a parse
		// error calls dismissProgress, and only success goes on to AuthCodeActivity.
		Map<String, String> params = new HashMap<>();
		params.put("loginName", mUserName.getText().toString().trim());
		HTTPUtils.post(this, Constant.HTTP.user_loadByLoginName, params, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissProgress();
			}

			@Override
			public void onResponse(String s) {
				Log.e("", "server====" + s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						ServerAddress serverAddress = GsonUtils.parseJSON(s, ServerAddress.class);
						String wtServerAddress = serverAddress.getData().getWtServerAddress();
						Constant.HTTP.URL = "http://" + wtServerAddress;
						String yrServerAddress = serverAddress.getData().getYrServerAddress();
						Constant.HTTP.yrServerAddress = "http://" + yrServerAddress;
						Intent intent = new Intent(RegisterOrAuthCodeLoginActivity.this, AuthCodeActivity.class);
						intent.putExtra("phone", mUserName.getText().toString().trim());
						intent.putExtra("serverUrl",Constant.HTTP.URL);
						startActivity(intent);
					} else {
						dismissProgress();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgress();
				}
			}
		});
	}

}
