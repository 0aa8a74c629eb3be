/*
 * A one-field editor for a profile value picked by the caller's "flag" extra; it returns the
 * trimmed text under "result" with a result code for that field.
 */
package com.example.yr.YRIMOM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.hyphenate.easeui.bean.Constant;

/**
 * 用户信息修改页面
 */
public class UserInfoSettingActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEdit;
    private String mFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_setting);
        initFind();
        initView();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.complete).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initFind() {
        mEdit = (EditText) findViewById(R.id.userinfosetting);
    }

    private void initView() {
        // "age" gets a numeric keypad; any other flag, including a missing one, gets plain text
        // input.
        mFlag = getIntent().getStringExtra("flag");
        if ("age".equals(mFlag)) {
            mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            mEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes without setResult, so the caller gets the default cancelled result and no
        // "result" extra.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.complete:
                // 返回修改结果
                Intent intent = new Intent();
                if ("age".equals(mFlag)) {
                    // The trimmed text is returned even when it is empty.
                    intent.putExtra("result", mEdit.getText().toString().trim());
                    setResult(Constant.ActivityForResult.settingAgeResultCode, intent);
                } else if ("jobnumber".equals(mFlag)) {
                    intent.putExtra("result", mEdit.getText().toString().trim());
                    setResult(Constant.ActivityForResult.settingJobNumberResultCode, intent);
                } else if ("experience".equals(mFlag)) {
                    intent.putExtra("result", mEdit.getText().toString().trim());
                    setResult(Constant.ActivityForResult.settingExperienceResultCode, intent);
                } else {
                    intent.putExtra("result", mEdit.getText().toString().trim());
                    setResult(Constant.ActivityForResult.settingEducationResultCode, intent);
                }
                finish();
                break;

        }
    }
}
