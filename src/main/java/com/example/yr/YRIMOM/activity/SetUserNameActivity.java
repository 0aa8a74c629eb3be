/*
 * Collects a user name as one step of a flow that receives phone, codeID and code from the
 * previous screen and forwards them, with the trimmed name, to PasswordSetActivity. The clear
 * button is shown, and the next button enabled, only while the field holds non-blank text.
 */
package com.example.yr.YRIMOM.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yr.YRIMOM.R;

public class SetUserNameActivity extends Activity implements View.OnClickListener {
    private EditText mUserName;
    private RelativeLayout mEmptyName;
    private TextView mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_name);
        initFind();
        initView();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.setusername_back).setOnClickListener(this);
        // Each edit re-runs afterTextChanged, which keeps the clear button and the next button in
        // step with the field.
        mUserName.addTextChangedListener(new MyTextChangedListener());
        mNext.setOnClickListener(this);
    }

    private void initView() {

    }

    private void initFind() {
        mUserName = (EditText) findViewById(R.id.setusername_et_user_name);
        mEmptyName = (RelativeLayout) findViewById(R.id.setusername_empty_name);
        mNext = (TextView) findViewById(R.id.setusername_btn_next);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setusername_back:
                finish();
                break;
            case R.id.setusername_empty_name:
                mUserName.setText("");
                break;
            case R.id.setusername_btn_next:
                Intent intent = new Intent(this, PasswordSetActivity.class);
                // Leading and trailing spaces are dropped before the name is passed on.
                intent.putExtra("userName", mUserName.getText().toString().trim());
                intent.putExtra("phone", getIntent().getStringExtra("phone"));
                // A missing "codeID" extra is forwarded as -1.
                intent.putExtra("codeID", getIntent().getIntExtra("codeID", -1));
                intent.putExtra("code", getIntent().getStringExtra("code"));
                // This screen is not finished, so going back from the password step returns here
                // with the name still entered.
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void emptyBtnIsShow() {
        // Trimming makes a whitespace-only name count as empty, e.g. "  " hides the clear button.
        if (!"".equals(mUserName.getText().toString().trim())) {
            mEmptyName.setVisibility(View.VISIBLE);
        } else {
            mEmptyName.setVisibility(View.INVISIBLE);
        }
    }

    class MyTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            emptyBtnIsShow();
            // Applies the same blank test as emptyBtnIsShow. Before the first edit, the enabled
            // state of the next button comes only from the layout.
            if ("".equals(mUserName.getText().toString().trim())) {
                mNext.setEnabled(false);
            } else {
                mNext.setEnabled(true);
            }
        }
    }
}
