/*
 * Screen that inflates activity_emainl and closes when email_back is tapped. initView and initFind
 * have empty bodies.
 */
package com.example.yr.YRIMOM.activity;

import android.os.Bundle;
import android.view.View;

import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.BaseActivity;

public class EmainlActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emainl);
        initFind();
        initView();
        initListener();
    }

    public void initListener() {
        findViewById(R.id.email_back).setOnClickListener(this);
    }

    public void initView() {
    }

    public void initFind() {
    }

    @Override
    public void onClick(View v) {
        // email_back is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.email_back:
                finish();
                break;
        }
    }
}
