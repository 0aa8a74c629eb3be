/*
 * Displays the signed-in user's profile, read from the UserLoginInfo kept by
 * SharedPreferencesUtils, and lets the user edit its fields and avatar. Edits arrive through child
 * activities (onActivityResult), the date picker (onDateSet), the city popup and the photo dialog.
 * Each of these paths updates its TextView, and most also post the changed field through
 * updataUserInfo; all of them write the modified UserLoginInfo back to SharedPreferencesUtils.
 * onResume redraws every field from that stored copy, so the stored object, not the views, decides
 * what is shown. initFind must run before initView and initListener, and the receiver registered
 * in initView is released in onDestroy.
 */
package com.example.yr.YRIMOM.activity;

import Utils.GsonUtils;
import Utils.SharedPreferencesUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.ActivityBaseUtils;
import com.example.yr.YRIMOM.widget.PopupCityListWindow;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserLoginInfo;
import com.hyphenate.easeui.utils.UILUtils;
import com.hyphenate.easeui.widget.AlertDialog.ActionSheetDialog;
import com.hyphenate.easeui.widget.SelectableRoundedImageView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.WheelCityListener;

import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

/**
 * Serves as the click handler for the rows registered in initListener and as the date callback for
 * mDialogYearMonthDay; the camera and upload hooks override ActivityBaseUtils.
 */
public class MyUserInfoActivity extends ActivityBaseUtils implements View.OnClickListener, OnDateSetListener {

    private Uri fileUri;
    private SelectableRoundedImageView mHeadImage;
    private TextView mUserName;
    private TextView mUserIphone;
    private TextView mUserDepartment;
    private TextView mJobNumber;
    private ImageView mDepartmentRightArrow;
    private ImageView mJobNumberRightArrow;
    private TextView mEducationBg;
    private TextView mSexName;
    private TextView mAgeName;
    private TextView mNativePlace;
    private TextView mBirthday;
    private TextView mEntryDateName;
    private TextView mUserPost;
    private TextView mHeadTv;
    private UserLoginInfo mCurrentUserInfo;
    private static final int REQUEST_RESULT_CAMARA = 888;
    /**
     * Built once in initView, so its maximum stays fixed at the moment the activity was created.
     */
    TimePickerDialog mDialogYearMonthDay;
    /**
     * Read in onCreate; only the exact value "English" selects English labels, and any other value
     * gives the Chinese ones.
     */
    private String LanguageValue;
    /**
     * Reloads the avatar from the stored user info whenever a Constant.Broadcast.UserHeadImage
     * broadcast arrives. It always shows the image and hides the name fallback, so it expects
     * picPath to be set by then.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserLoginInfo mCurrentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
            UILUtils.displayImage(Constant.HTTP.URL + mCurrentUserInfo.getData().getPicPath(), mHeadImage);
            mHeadImage.setVisibility(View.VISIBLE);
            mHeadTv.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_user_info);
        // Views must be looked up first, because initView and initListener dereference the fields
        // filled here.
        initFind();
        initView();
        initListener();
        // Set after initView, which does not read it; onResume, which always follows onCreate,
        // does.
        LanguageValue = SharedPreferencesUtils.getLanguage();
    }

    /**
     * Registers this activity as the listener for the back button, the avatar and the profile
     * rows; onClick then dispatches on the view id.
     */
    private void initListener() {
        findViewById(R.id.userinfo_back).setOnClickListener(this);
        findViewById(R.id.userinfo_head_image_layout).setOnClickListener(this);

        findViewById(R.id.department_name_layout).setOnClickListener(this);
        findViewById(R.id.sex_layout).setOnClickListener(this);
        findViewById(R.id.native_place_layout).setOnClickListener(this);
        findViewById(R.id.birthday_name_layout).setOnClickListener(this);
        findViewById(R.id.education_background_layout).setOnClickListener(this);
        findViewById(R.id.age_layout).setOnClickListener(this);
        findViewById(R.id.experience_layout).setOnClickListener(this);
        findViewById(R.id.iphone_name_layout).setOnClickListener(this);

    }


    /**
     * Draws the avatar or its name fallback, registers mReceiver and builds the birthday picker.
     */
    private void initView() {
        UserLoginInfo mCurrentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        // An empty picPath means there is no uploaded avatar, so the real name is shown in its
        // place.
        if (!"".equals(mCurrentUserInfo.getData().getPicPath())) {
            mHeadImage.setVisibility(View.VISIBLE);
            mHeadTv.setVisibility(View.GONE);
            UILUtils.displayImage(Constant.HTTP.URL + mCurrentUserInfo.getData().getPicPath(), mHeadImage);
        } else {
            mHeadImage.setVisibility(View.GONE);
            mHeadTv.setVisibility(View.VISIBLE);
            mHeadTv.setText(mCurrentUserInfo.getData().getRealName());
        }
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
        // receiver leaks or unregisterReceiver throws.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.Broadcast.UserHeadImage);
        registerReceiver(mReceiver, filter);


        // 3600*24*365 fits an int (31,536,000), and the 1000L factor switches to long before the
        // product reaches 31,536,000,000, so the final 3,153,600,000,000 ms does not overflow.
        // Leap days are ignored, so the span falls a few weeks short of 100 calendar years.
        long Years = 3600 * 24 * 365 * 1000L * 100;// 设置100年之间

        mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setMinMillseconds(System.currentTimeMillis() - Years)
                .setMaxMillseconds(System.currentTimeMillis())
                .setType(Type.YEAR_MONTH_DAY)
                .setCallBack(this)
                .build();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the stored info every time the activity becomes visible. Android calls
        // onActivityResult just before onResume, so values written there are redrawn here in their
        // display form.
        UserLoginInfo mCurrentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        if (!"".equals(mCurrentUserInfo.getData().getPicPath())) {
            mHeadImage.setVisibility(View.VISIBLE);
            mHeadTv.setVisibility(View.GONE);
            UILUtils.displayImage(Constant.HTTP.URL + mCurrentUserInfo.getData().getPicPath(), mHeadImage);
        } else {
            mHeadImage.setVisibility(View.GONE);
            mHeadTv.setVisibility(View.VISIBLE);
            mHeadTv.setText(mCurrentUserInfo.getData().getRealName());
        }
        mUserName.setText(mCurrentUserInfo.getData().getRealName());
        String iphone = mCurrentUserInfo.getData().getPhone();
        // Only 11-character numbers are masked: the first three characters, six asterisks, then
        // characters 9 and 10. For example, 12345678901 becomes 123******01. Other lengths leave
        // the TextView's previous text.
        if (iphone.length() == 11) {
            mUserIphone.setText(iphone.substring(0, 3) + "******" + iphone.substring(9, 11));
        }
        // The department is shown, and its arrow hidden so the row reads as fixed, only when the
        // name is neither empty nor one of the two unassigned markers. Otherwise the layout's own
        // text stays, and settingDepartment tests that text.
        if (!"未分配".equals(mCurrentUserInfo.getData().getDepartmentName()) && !"".equals(mCurrentUserInfo.getData().getDepartmentName())
                && !"Not_set".equals(mCurrentUserInfo.getData().getDepartmentName()) && !"".equals(mCurrentUserInfo.getData().getDepartmentName())) {
            mUserDepartment.setText(mCurrentUserInfo.getData().getDepartmentName());
            mDepartmentRightArrow.setVisibility(View.GONE);
        }
        // A non-empty code fixes the job number row the same way, by hiding its arrow.
        if (!"".equals(mCurrentUserInfo.getData().getCode())) {
            mJobNumber.setText(mCurrentUserInfo.getData().getCode());
            mJobNumberRightArrow.setVisibility(View.GONE);
        }

        if (!"".equals(mCurrentUserInfo.getData().getEducation())) {
            mEducationBg.setText(mCurrentUserInfo.getData().getEducation());
        }

        // true gives the male label and false the female label.
        if (mCurrentUserInfo.getData().isSex()) {
            if (LanguageValue.equals("English")) {
                mSexName.setText("male");
            } else {
                mSexName.setText("男");
            }
        } else {
            if (LanguageValue.equals("English")) {
                mSexName.setText("female");
            } else {
                mSexName.setText("女");

            }
        }
        // An age of 0 counts as unset and shows a placeholder instead of the number.
        if (mCurrentUserInfo.getData().getAge() == 0) {
            if (LanguageValue.equals("English")) {
                mAgeName.setText("Not_set");
            } else {
                mAgeName.setText("未设置");

            }
        } else {
            mAgeName.setText("" + mCurrentUserInfo.getData().getAge());
        }


        // TextUtils.isEmpty also treats a null nation as unset.
        if (TextUtils.isEmpty(mCurrentUserInfo.getData().getNation())) {
            if (LanguageValue.equals("English")) {
                mNativePlace.setText("Not_set");
            } else {
                mNativePlace.setText("未设置");

            }
        } else {
            mNativePlace.setText("" + mCurrentUserInfo.getData().getNation());
        }
        // The stored birthday is treated as epoch milliseconds and shown as yyyy-MM-dd in the
        // device's default time zone.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String birthDay = sf.format(new Date(Long.valueOf(mCurrentUserInfo.getData().getBrithday())));
        mBirthday.setText(birthDay);
    }

    /**
     * Fills every view field; it must run before any other method touches them.
     */
    private void initFind() {
        mHeadImage = (SelectableRoundedImageView) findViewById(R.id.userinfo_head_image);
        // Center-crop together with the oval flag renders the avatar as a circle.
        mHeadImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mHeadImage.setOval(true);
        mHeadTv = (TextView) findViewById(R.id.userinfo_head_tv);
        mUserName = (TextView) findViewById(R.id.user_info_name);
        mUserIphone = (TextView) findViewById(R.id.iphone_name);
        mUserDepartment = (TextView) findViewById(R.id.department_name);
        mDepartmentRightArrow = (ImageView) findViewById(R.id.department_right_arrow);
        mJobNumber = (TextView) findViewById(R.id.job_number);
        mJobNumberRightArrow = (ImageView) findViewById(R.id.job_number_right_arrow);

        mEducationBg = (TextView) findViewById(R.id.education_background);
        mSexName = (TextView) findViewById(R.id.sex_name);
        mAgeName = (TextView) findViewById(R.id.age_name);
        mNativePlace = (TextView) findViewById(R.id.native_place_name);
        mBirthday = (TextView) findViewById(R.id.birthday_name);
        mEntryDateName = (TextView) findViewById(R.id.entry_date_name);
        mUserPost = (TextView) findViewById(R.id.post_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userinfo_back:
                finish();
                break;
            case R.id.userinfo_head_image_layout:
                createDialog();
                break;
            case R.id.iphone_name_layout:
                settingPhone();
                break;
            case R.id.department_name_layout:
                settingDepartment();
                break;
            case R.id.job_number_layout:
                settingJobNumber();
                break;
            case R.id.education_background_layout:
                settingEducationBackGround();
                break;
            case R.id.sex_layout:
                settingSex();
                break;
            case R.id.age_layout:
                setttingAge();
                break;
            case R.id.native_place_layout:
                // The popup returns province, city, district and town. Only the first three are
                // joined, with no separator, and that string is shown, posted as "nation" and
                // stored.
                PopupCityListWindow menuWindow = new PopupCityListWindow(MyUserInfoActivity.this, new WheelCityListener() {
                    @Override
                    public void setResult(String province, String city, String district, String town) {
                        mNativePlace.setText(province + city + district);
                        updataUserInfo("nation", province + city + district);
                        UserLoginInfo mCurrentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                        mCurrentUserInfo.getData().setNation(province + city + district);
                        SharedPreferencesUtils.setCurrentUserInfo(mCurrentUserInfo);
                    }
                });
                // Anchored to the bottom of the root layout.
                menuWindow.showAtLocation((View) MyUserInfoActivity.this
                        .findViewById(R.id.userinfodetaillayout), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.birthday_name_layout:
                // Shows the picker built in initView; the chosen date comes back through
                // onDateSet.
                mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
                break;
            case R.id.experience_layout:
                settingExperienceLayout();
                break;
            default:
                break;
        }
    }

    /**
     * UserInfoSettingActivity serves several fields. The "flag" extra picks the field, and each
     * request code routes the answer to its own branch in onActivityResult.
     */
    private void settingExperienceLayout() {
        startActivityForResult(new Intent(MyUserInfoActivity.this, UserInfoSettingActivity.class).putExtra("flag", "experience"), Constant.ActivityForResult.settingExperienceRequestCode);

    }

    private void settingPhone() {
        startActivityForResult(new Intent(MyUserInfoActivity.this, SettingPhoneActivity.class), Constant.ActivityForResult.settingPhoneRequestCode);

    }

    private void settingEducationBackGround() {
        startActivityForResult(new Intent(MyUserInfoActivity.this, UserInfoSettingActivity.class).putExtra("flag", "education"), Constant.ActivityForResult.settingEducationRequestCode);

    }

    private void setttingAge() {
        startActivityForResult(new Intent(MyUserInfoActivity.this, UserInfoSettingActivity.class).putExtra("flag", "age"), Constant.ActivityForResult.settingAgeRequestCode);

    }

    /**
     * Passes the currently shown label so the sex screen can start from it.
     */
    private void settingSex() {
        Intent intent = new Intent(MyUserInfoActivity.this, UserSexSettingActivity.class);
        intent.putExtra("sex", mSexName.getText().toString().trim());
        startActivityForResult(intent, Constant.ActivityForResult.settingSexRequestCode);
    }

    private void settingJobNumber() {
        // Opens the editor only while the placeholder "未设置" is shown; once a code is set, the row
        // does nothing.
        if ("未设置".equals(mJobNumber.getText().toString().trim()))
            startActivityForResult(new Intent(MyUserInfoActivity.this, UserInfoSettingActivity.class).putExtra("flag", "jobnumber"), Constant.ActivityForResult.settingJobNumberRequestCode);

    }

    private void settingDepartment() {
        // The same rule applies to the department: only the "未分配" placeholder lets the user pick
        // one.
        if ("未分配".equals(mUserDepartment.getText().toString().trim()))
            startActivityForResult(new Intent(MyUserInfoActivity.this, SelectDepartmentActivity.class), Constant.ActivityForResult.selectDepartmentRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch needs both the matching request code and that child's own result code, so a
        // cancelled child changes nothing. A matching result must carry an Intent with the named
        // extra.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.ActivityForResult.selectDepartmentRequestCode) {
            if (resultCode == Constant.ActivityForResult.selectedDepartmentResultCode) {
                mDepartmentRightArrow.setVisibility(View.GONE);
                mUserDepartment.setText(data.getStringExtra("department"));
                // The server receives the department id, which defaults to 0 if the extra is
                // absent, while the stored copy keeps only the name.
                updataUserInfo("departmentId", "" + data.getIntExtra("departmentId", 0));
                UserLoginInfo mCurrentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                mCurrentUserInfo.getData().setDepartmentName(data.getStringExtra("department"));
                SharedPreferencesUtils.setCurrentUserInfo(mCurrentUserInfo);
            }
        } else if (requestCode == Constant.ActivityForResult.settingJobNumberRequestCode) {
            if (resultCode == Constant.ActivityForResult.settingJobNumberResultCode) {
                mJobNumber.setText(data.getStringExtra("result"));
                mJobNumberRightArrow.setVisibility(View.GONE);
                updataUserInfo("code", "" + data.getStringExtra("result"));
                UserLoginInfo mCurrentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                mCurrentUserInfo.getData().setCode(data.getStringExtra("result"));
                SharedPreferencesUtils.setCurrentUserInfo(mCurrentUserInfo);


            }
        } else if (requestCode == Constant.ActivityForResult.settingSexRequestCode) {
            if (resultCode == Constant.ActivityForResult.settingSexResultCode) {
                // The view shows "true" or "false" here; the onResume that follows replaces it
                // with the localized label built from the stored flag.
                mSexName.setText("" + data.getBooleanExtra("sex", true));
                updataUserInfo("sex", "" + data.getBooleanExtra("sex", true));
                UserLoginInfo mCurrentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                mCurrentUserInfo.getData().setSex(data.getBooleanExtra("sex", true));
                SharedPreferencesUtils.setCurrentUserInfo(mCurrentUserInfo);
            }
        } else if (requestCode == Constant.ActivityForResult.settingAgeRequestCode) {
            if (resultCode == Constant.ActivityForResult.settingAgeResultCode) {
                mAgeName.setText(data.getStringExtra("result"));
                updataUserInfo("age", "" + data.getStringExtra("result"));
                UserLoginInfo mCurrentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                // Integer.valueOf throws NumberFormatException unless the returned text is a plain
                // integer.
                mCurrentUserInfo.getData().setAge(Integer.valueOf(data.getStringExtra("result")));
                SharedPreferencesUtils.setCurrentUserInfo(mCurrentUserInfo);
            }
        } else if (requestCode == Constant.ActivityForResult.settingEducationRequestCode) {
            if (resultCode == Constant.ActivityForResult.settingEducationResultCode) {
                mEducationBg.setText(data.getStringExtra("result"));
                updataUserInfo("education", "" + data.getStringExtra("result"));
                UserLoginInfo mCurrentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                mCurrentUserInfo.getData().setEducation(data.getStringExtra("result"));
                SharedPreferencesUtils.setCurrentUserInfo(mCurrentUserInfo);
            }
        } else if (requestCode == Constant.ActivityForResult.settingPhoneRequestCode) {
            if (resultCode == Constant.ActivityForResult.settingPhoneResultCode) {
                // Set unmasked here; the following onResume masks it again if it has 11
                // characters.
                mUserIphone.setText(data.getStringExtra("phone"));
                updataUserInfo("phone", "" + data.getStringExtra("phone"));
                UserLoginInfo mCurrentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                mCurrentUserInfo.getData().setPhone(data.getStringExtra("phone"));
                SharedPreferencesUtils.setCurrentUserInfo(mCurrentUserInfo);
            }
        } else if (requestCode == Constant.ActivityForResult.settingExperienceRequestCode) {
            if (resultCode == Constant.ActivityForResult.settingExperienceResultCode) {
                // Unlike the other branches, this one only stores postTime locally and sends no
                // server request.
                mUserPost.setText(data.getStringExtra("result"));
                UserLoginInfo mCurrentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                mCurrentUserInfo.getData().setPostTime(data.getStringExtra("result"));
                SharedPreferencesUtils.setCurrentUserInfo(mCurrentUserInfo);
            }
        }

    }

    /**
     * 修改用户信息
     */
    public void updataUserInfo(String param, String category) {
        // Credentials are read on each call, so a call made after an avatar upload uses the info
        // stored from that upload's reply.
        UserLoginInfo mCurrentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", "" + mCurrentUserInfo.getData().getId());
        params.put("loginCode", mCurrentUserInfo.getData().getLoginCode());
        params.put(param, category);
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.USER_UPDATEINFO, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(MyUserInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.e("", "updataUserinfo===" + response);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView.
        unregisterReceiver(mReceiver);

    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(millseconds);
        String birthDay = sf.format(date);
        mBirthday.setText(birthDay);
        // Year, month and day of the picked date, each as zero-padded text that Integer.valueOf
        // reads back as a number.
        SimpleDateFormat sfYear = new SimpleDateFormat("yyyy");
        String year = sfYear.format(new Date(millseconds));
        SimpleDateFormat sfMonth = new SimpleDateFormat("MM");
        String month = sfMonth.format(new Date(millseconds));
        SimpleDateFormat sfday = new SimpleDateFormat("dd");
        String day = sfday.format(new Date(millseconds));


        // The same three parts for today, in the default time zone.
        SimpleDateFormat sfYear1 = new SimpleDateFormat("yyyy");
        String year1 = sfYear1.format(new Date());
        SimpleDateFormat sfMonth1 = new SimpleDateFormat("MM");
        String month1 = sfMonth1.format(new Date());
        SimpleDateFormat sfday1 = new SimpleDateFormat("dd");
        String day1 = sfday1.format(new Date());
        Log.e("", "===================" + year1 + month1 + day1);
        int old = 0;
        // The age is the year gap, minus one if this year's birthday is still ahead. For example,
        // a birth month of 5 and day of 20, with today at month 5 and day 10 and a year gap of 24,
        // gives 23; on day 20 or later it gives 24.
        if (Integer.valueOf(month) < Integer.valueOf(month1)) {
            old = Integer.valueOf(year1) - Integer.valueOf(year);
        } else if (Integer.valueOf(month) == Integer.valueOf(month1)) {
            if (Integer.valueOf(day) <= Integer.valueOf(day1)) {
                old = Integer.valueOf(year1) - Integer.valueOf(year);
            } else {
                old = Integer.valueOf(year1) - Integer.valueOf(year) - 1;
            }
        } else {
            old = Integer.valueOf(year1) - Integer.valueOf(year) - 1;
        }
        mAgeName.setText(old + "");
        // Two separate requests, each of which can succeed or fail on its own.
        updataUserInfo("birthday", date.getTime() + "");
        updataUserInfo("age", old + "");
        UserLoginInfo mCurrentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        // The picked milliseconds, turned into text and parsed back to a Long for storage.
        mCurrentUserInfo.getData().setBrithday(Long.valueOf(date.getTime() + ""));
        mCurrentUserInfo.getData().setAge(old);
        SharedPreferencesUtils.setCurrentUserInfo(mCurrentUserInfo);
    }

    /**
     * Shows the bitmap right away, then uploads the file at imgpath.
     */
    @Override
    public void setCamaraResult(Bitmap bitmap, String imgpath) {
        mHeadImage.setImageBitmap(bitmap);
        uploadPhotoService(imgpath);
    }


    /**
     * Action sheet with a camera entry and an album entry; startCamara and startUpAlbum are
     * defined outside this class.
     */
    private void createDialog() {
        new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) throws IOException {
                                startCamara();
                            }
                        }).addSheetItem("从手机相册获取", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {

                        startUpAlbum();
                    }
                }).show();
    }

    @Override
    public void uploadPhotoService(String path) {
        final File file = new File(path);
        // The progress dialog appears before the checks, so every outcome, including the
        // missing-file branch, must dismiss it.
        showProgressDialog("上传图片中...");
        UserLoginInfo mLoginInfo = SharedPreferencesUtils.getCurrentUserInfo();
        // Requires an existing regular file and stored login info; otherwise nothing is sent.
        if (file.exists() && file.isFile() && mLoginInfo != null) {

            RequestParams requestParams = new RequestParams();
            String url = Constant.HTTP.URL + Constant.HTTP.USER_UPDATEPIC;
            requestParams.addBodyParameter("userId", mLoginInfo.getData().getId() + "");
            requestParams.addBodyParameter("loginCode", mLoginInfo.getData().getLoginCode());
            requestParams.addBodyParameter("photo", file, "image/jpg");
            // xUtils client with a 40000 ms timeout.
            final HttpUtils http = new HttpUtils(40000);

            RequestCallBack<String> request = new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                    dismissProgress();
                    String result = objectResponseInfo.result;
                    try {
                        // A false status leaves the stored info untouched, and a reply without a
                        // boolean status throws JSONException, which is only printed.
                        JSONObject object = new JSONObject(result);
                        boolean status = object.getBoolean("status");
                        if (status) {
                            UserLoginInfo info = GsonUtils.parseJSON(result, UserLoginInfo.class);
                            SharedPreferencesUtils.setCurrentUserInfo(info);
                            Toast.makeText(MyUserInfoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                            loadImage();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Toast.makeText(MyUserInfoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    dismissProgress();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // The fallback divisor guards against a zero or unknown total; for example, 50
                    // of 200 bytes gives 25.
                    int Percent = (int) ((current * 100) / (total <= 0 ? 1 : total));
                }
            };
            request.setRate(200);
            http.send(HttpRequest.HttpMethod.POST, url, requestParams, request);
        } else {
            dismissProgress();
            Toast.makeText(this, "本地文件不存在", Toast.LENGTH_SHORT).show();
        }
    }


}
