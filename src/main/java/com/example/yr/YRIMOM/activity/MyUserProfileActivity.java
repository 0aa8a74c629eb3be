/*
 * Shows another user's profile, looked up by the login name passed in the "username" intent extra,
 * and lets the current user follow or unfollow that user or open a chat with them. onCreate binds
 * the views first, then posts the lookup with the current user's id and login code taken from
 * shared preferences. A successful reply is parsed into mAttentionInfo, which fills every field
 * and, when the user has a picture, refreshes the local contact store. The follow button's own
 * label records the follow state: a tap sends an add or delete request, and the label flips only
 * once the server reports success.
 */
package com.example.yr.YRIMOM.activity;

import Utils.GsonUtils;
import Utils.SharedPreferencesUtils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.hyphenate.easeui.DB.MyDBManager;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserLoginInfo;
import com.hyphenate.easeui.bean.UserSingleInfo;
import com.hyphenate.easeui.utils.UILUtils;
import com.hyphenate.easeui.widget.SelectableRoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

/**
 * 我的 个人资料
 */

public class MyUserProfileActivity extends BaseActivity implements View.OnClickListener {

    private TextView mGuagnzhu;
    private SelectableRoundedImageView mHeadImage;
    private TextView mUserName;
    private TextView mIphoneName;
    private TextView mDepartment;
    private TextView mJobNumber;
    private TextView mEducationBackGround;
    private TextView mSexName;
    private TextView mAgeName;
    private TextView mNativePlace;
    private TextView mBirthdayName;
    private TextView mEntryDate;
    private TextView mPostName;
    private TextView mHeadImageTv;
    /**
     * Login name of the profile being viewed; read from the intent and sent as loginName in the
     * lookup.
     */
    private String mLoginName;
    /**
     * Stays null until a lookup succeeds; the follow and message handlers check it before reading
     * the target user's id or login name.
     */
    private UserSingleInfo mAttentionInfo;
    private TextView mHeadUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_user_profile);

        // Runs before initView so every view field is already bound when the lookup reply arrives
        // and writes to them.
        initFind();

        initView();

        initListener();
    }

    /**
     * 添加监听
     */
    private void initListener() {
        mGuagnzhu.setOnClickListener(this);
        findViewById(R.id.send_message_btn).setOnClickListener(this);
        findViewById(R.id.userinfo_back).setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initView() {
        // A missing extra yields null here, and that null is what gets sent as loginName.
        mLoginName = getIntent().getStringExtra("username");
        readUserInfo();
    }

    /**
     * 请求网络用户详情
     */
    private void readUserInfo() {
        showProgressDialog("加载中...");
        // The requester is identified by its own id and login code; the profile to fetch is
        // identified only by loginName.
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + currentUserInfo.getData().getId());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        params.put("loginName", mLoginName);

        HTTPUtils.post(MyUserProfileActivity.this, Constant.HTTP.URL + Constant.HTTP.USER_LOADBYNAME, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Both outcomes close the loading dialog that readUserInfo opened, so it never
                // stays on screen after a reply or an error.
                dismissProgress();
                Toast.makeText(MyUserProfileActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                dismissProgress();
                Log.e("", "userInfo===" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a true "status" fills the views and sets mAttentionInfo; on a false
                    // status or a parse error it stays null, and the follow and message buttons
                    // do nothing.
                    if (jsonObject.getBoolean("status")) {
                        // Gson maps the whole reply, not just the inner object, into
                        // UserSingleInfo; getData() holds the user fields.
                        mAttentionInfo = GsonUtils.parseJSON(response, UserSingleInfo.class);
                        //头像在bean里放着
                        mHeadImage = (SelectableRoundedImageView) findViewById(R.id.userinfo_head_image);
                        if (!"".equals(mAttentionInfo.getData().getPicPath())) {
                            // picPath is relative; the server base URL is prefixed to build the
                            // image address.
                            UILUtils.displayImage(Constant.HTTP.URL + mAttentionInfo.getData().getPicPath(), mHeadImage);
                            mHeadImage.setVisibility(View.VISIBLE);
                            mHeadImageTv.setVisibility(View.GONE);
                            //当拿到头像时，就存入本地数据库
                            MyDBManager.getInstance().deleteContact(mAttentionInfo.getData().getLoginName());
                            MyDBManager.getInstance().saveContact(mAttentionInfo);
                        } else {
                            // The initials are the last two characters of the real name, or the
                            // whole name when it is shorter.
                            String name = mAttentionInfo.getData().getRealName().length() > 2 ? mAttentionInfo.getData().getRealName().substring(mAttentionInfo.getData().getRealName().length() - 2) : mAttentionInfo.getData().getRealName();
                            mHeadImageTv.setText(name);
                            mHeadImage.setVisibility(View.GONE);
                            mHeadImageTv.setVisibility(View.VISIBLE);
                        }

                        mHeadUserName.setText(mAttentionInfo.getData().getRealName());
                        mUserName.setText(mAttentionInfo.getData().getRealName());
                        // Text fields show "未设置" (not set) when the server string is empty; age,
                        // birthday and entry time treat 0 as not set.
                        mIphoneName.setText(mAttentionInfo.getData().getPhone().equals("") ? "未设置" : mAttentionInfo.getData().getPhone());
                        mDepartment.setText(mAttentionInfo.getData().getDepartmentName().equals("") ? "未设置" : mAttentionInfo.getData().getDepartmentName());
                        mJobNumber.setText(mAttentionInfo.getData().getCode().equals("") ? "未设置" : mAttentionInfo.getData().getCode());
                        mEducationBackGround.setText(mAttentionInfo.getData().getEducation().equals("") ? "未设置" : mAttentionInfo.getData().getEducation());
                        // Sex has no not-set case: true shows "男" (male), anything else "女"
                        // (female).
                        mSexName.setText(mAttentionInfo.getData().isSex() ? "男" : "女");
                        mAgeName.setText(mAttentionInfo.getData().getAge() == 0 ? "未设置" : mAttentionInfo.getData().getAge() + "");
                        mNativePlace.setText(mAttentionInfo.getData().getNation().equals("") ? "未设置" : mAttentionInfo.getData().getNation());
                        // Birthday and entry time are epoch milliseconds formatted in the device's
                        // default time zone; e.g. 86400000 shows as 1970-01-02 when that zone is
                        // UTC.
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                        mBirthdayName.setText(mAttentionInfo.getData().getBrithday() == 0 ? "未设置" : sf.format(new Date(Long.valueOf(mAttentionInfo.getData().getBrithday()))));
                        mEntryDate.setText(mAttentionInfo.getData().getEntryTime() == 0 ? "未设置" : sf.format(new Date(mAttentionInfo.getData().getEntryTime())));
                        mPostName.setText(mAttentionInfo.getData().getPostTime().equals("") ? "未设置" : mAttentionInfo.getData().getPostTime() + "");
                        // This label is the only record of follow state on the screen; onClick
                        // reads it back to decide which request to send.
                        mGuagnzhu.setText(mAttentionInfo.getData().isIsAttention() ? "取消关注" : "关注");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgress();
                }
            }
        });
    }

    /**
     * findview
     */
    private void initFind() {
        mGuagnzhu = (TextView) findViewById(R.id.guanzhu_btn);
        mHeadImage = (SelectableRoundedImageView) findViewById(R.id.userinfo_head_image);
        // 加载为圆形
        mHeadImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mHeadImage.setOval(true);
        mHeadImageTv = (TextView) findViewById(R.id.userinfo_head_tv);
        mHeadUserName = (TextView) findViewById(R.id.head_user_name);
        mUserName = (TextView) findViewById(R.id.user_info_name);
        mIphoneName = (TextView) findViewById(R.id.iphone_name);
        mDepartment = (TextView) findViewById(R.id.department_name);
        mJobNumber = (TextView) findViewById(R.id.job_number);
        mEducationBackGround = (TextView) findViewById(R.id.education_background);
        mSexName = (TextView) findViewById(R.id.sex_name);
        mAgeName = (TextView) findViewById(R.id.age_name);
        mNativePlace = (TextView) findViewById(R.id.native_place_name);
        mBirthdayName = (TextView) findViewById(R.id.birthday_name);
        mEntryDate = (TextView) findViewById(R.id.entry_date_name);
        mPostName = (TextView) findViewById(R.id.post_name);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the other two buttons do nothing until the profile has loaded.
        switch (v.getId()) {
            case R.id.userinfo_back:
                finish();
                break;
            case R.id.guanzhu_btn://关注按钮
                if (mAttentionInfo == null) {//资料未加载
                    break;
                }
                // The label is trimmed and compared exactly: "关注" sends a follow request, and any
                // other text, such as "取消关注", sends an unfollow.
                if ("关注".equals(mGuagnzhu.getText().toString().trim())) {
                    addAttention();
                } else {
                    userDeleteattention();
                }
                break;
            case R.id.send_message_btn://发送消息按钮
                if (mAttentionInfo == null) {//资料未加载
                    break;
                }
                // The chat screen gets the target's login name under the key "userId"; finishing
                // removes this profile from the back stack.
                startActivity(new Intent(this, ChatActivity.class).putExtra("userId", mAttentionInfo.getData().getLoginName()));
                finish();
                break;
        }
    }

    /**
     * 取消关注
     */
    private void userDeleteattention() {
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + currentUserInfo.getData().getId());
        // idList carries the single numeric id of the viewed user, as a string.
        params.put("idList", "" + mAttentionInfo.getData().getId());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        HTTPUtils.post(MyUserProfileActivity.this, Constant.HTTP.URL + Constant.HTTP.USER_DELETEATTENTION, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(MyUserProfileActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.e("", "guanzhu===" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        // After a successful unfollow the label returns to "关注", so the next tap
                        // follows again; a false status shows the generic network message.
                        mGuagnzhu.setText("关注");
                    } else {
                        Toast.makeText(MyUserProfileActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点击关注
     */
    private void addAttention() {
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + currentUserInfo.getData().getId());
        // Same parameters as the unfollow request; only the endpoint differs.
        params.put("idList", "" + mAttentionInfo.getData().getId());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        HTTPUtils.post(MyUserProfileActivity.this, Constant.HTTP.URL + Constant.HTTP.USER_ADDATTENTION, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(MyUserProfileActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.e("", "guanzhu===" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        // After a successful follow the label becomes "取消关注", so the next tap
                        // unfollows.
                        mGuagnzhu.setText("取消关注");
                    } else {
                        // The server's errorMsg is shown as is; if that key is absent, getString
                        // throws and the catch below logs it with no toast.
                        Toast.makeText(MyUserProfileActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
