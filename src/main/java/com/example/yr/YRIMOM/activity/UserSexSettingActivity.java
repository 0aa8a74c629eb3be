/*
 * Lets the user pick a sex and hands the choice back to the caller as an activity result. onCreate
 * looks up the two tick images, marks the value passed in the "sex" string extra, then wires the
 * two rows and the back button. Tapping a row returns a boolean "sex" extra (true for man, false
 * for woman) with settingSexResultCode and closes the screen, while back closes without setting
 * any result.
 */
package com.example.yr.YRIMOM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.hyphenate.easeui.bean.Constant;

public class UserSexSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mWomanSelected;
    private ImageView mManSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sex_setting);
        initFind();
        initView();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.sex_man).setOnClickListener(this);
        findViewById(R.id.sex_woman).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initFind() {
        mManSelected = (ImageView) findViewById(R.id.sex_man_selected);
        mWomanSelected = (ImageView) findViewById(R.id.sex_woman_selected);
    }

    private void initView() {
        String sex = getIntent().getStringExtra("sex");
        // "未设置" hides both ticks and "男" or "male" shows the man tick; any other value, including
        // a missing extra (null), falls through to the woman tick.
        if ("未设置".equals(sex)) {
            mManSelected.setVisibility(View.INVISIBLE);
            mWomanSelected.setVisibility(View.INVISIBLE);
            // 两者都不显示
        } else if ("男".equals(sex) || "male".equals(sex)) {
            // 显示男
            mManSelected.setVisibility(View.VISIBLE);
            mWomanSelected.setVisibility(View.INVISIBLE);
        } else {
            // 显示女
            mManSelected.setVisibility(View.INVISIBLE);
            mWomanSelected.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The same extra name carries a String on the way in but a boolean on the way out, so the
        // caller must read the result with getBooleanExtra.
        Intent data = new Intent();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sex_man:
                data.putExtra("sex", true);
                setResult(Constant.ActivityForResult.settingSexResultCode, data);
                finish();
                break;
            case R.id.sex_woman:
                data.putExtra("sex", false);
                setResult(Constant.ActivityForResult.settingSexResultCode, data);
                finish();
                break;
        }
    }
}
