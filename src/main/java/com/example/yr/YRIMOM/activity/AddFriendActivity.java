/*
 * Shows the add-friend screen and routes taps on its three rows: the back row closes the screen,
 * the code row opens QrCodeCardActivity, and the invitation row starts MyCaptureActivity for a
 * result with request code 0. The layout is set before initListener runs, because the listener
 * lookups by id need the inflated views.
 */
package com.example.yr.YRIMOM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.BaseActivity;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        initFind();
        initView();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.my_qcode_layout).setOnClickListener(this);
        findViewById(R.id.add_friend_back).setOnClickListener(this);
        findViewById(R.id.mine_invitation).setOnClickListener(this);
    }

    private void initView() {
    }

    private void initFind() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_friend_back:
                finish();
                break;
            case R.id.my_qcode_layout:
                startActivity(new Intent(AddFriendActivity.this, QrCodeCardActivity.class));
                break;
            case R.id.mine_invitation:
                Intent openCameraIntent = new Intent(this, MyCaptureActivity.class);
                // The result for request code 0 arrives in the inherited onActivityResult, because
                // this class adds no result handling of its own.
                startActivityForResult(openCameraIntent, 0);
                break;
            default:
                break;
        }
    }
}
