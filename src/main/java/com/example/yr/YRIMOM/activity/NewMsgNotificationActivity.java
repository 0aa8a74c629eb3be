/*
 * Settings screen for three message alerts: overall notifications, sound and vibration. On create
 * it reads the current values from the shared DemoModel that DemoHelper supplies and sets each
 * switch to match. Tapping a row flips its switch and writes the new value to the model at once,
 * with no separate save step. While notifications are off, the sound and vibration rows and four
 * divider lines are hidden, but their stored values are left untouched.
 */
package com.example.yr.YRIMOM.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.utils.IM.DemoHelper;
import com.example.yr.YRIMOM.utils.IM.DemoModel;
import com.hyphenate.easeui.widget.EaseSwitchButton;

public class NewMsgNotificationActivity extends BaseActivity implements View.OnClickListener {

    private EaseSwitchButton notifiSwitch;
    private EaseSwitchButton soundSwitch;
    private EaseSwitchButton vibrateSwitch;
    /**
     * Shared settings model; gives the starting switch states and receives every change made here.
     */
    private DemoModel settingsModel;
    private RelativeLayout rl_switch_notification;
    private RelativeLayout rl_switch_sound;
    private RelativeLayout rl_switch_vibrate;
    /**
     * These four dividers are shown and hidden together with the sound and vibration rows.
     */
    private View mLine04;
    private View mLine05;
    private View mLine06;
    private View mLine07;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_msg_notification);

        // Views must be bound first because initView dereferences the switch, row and line fields.
        initFind();

        initView();

        initListener();

    }

    private void initListener() {
        // Clicks are attached to the whole rows, not to the switch widgets, so a tap anywhere on a
        // row toggles it.
        findViewById(R.id.new_msg_notification_back).setOnClickListener(this);
        rl_switch_notification.setOnClickListener(this);
        rl_switch_sound.setOnClickListener(this);
        rl_switch_vibrate.setOnClickListener(this);
    }

    private void initView() {
        settingsModel = DemoHelper.getInstance().getModel();
        // When notifications are off, the sub-rows are hidden, yet the sound and vibrate switches
        // below are still set from their stored values, so turning notifications back on shows the
        // earlier choices.
        if (settingsModel.getSettingMsgNotification()) {
            notifiSwitch.openSwitch();
            rl_switch_sound.setVisibility(View.VISIBLE);
            rl_switch_vibrate.setVisibility(View.VISIBLE);
            mLine04.setVisibility(View.VISIBLE);
            mLine05.setVisibility(View.VISIBLE);
            mLine06.setVisibility(View.VISIBLE);
            mLine07.setVisibility(View.VISIBLE);
        } else {
            notifiSwitch.closeSwitch();
            rl_switch_sound.setVisibility(View.GONE);
            rl_switch_vibrate.setVisibility(View.GONE);

            mLine04.setVisibility(View.GONE);
            mLine05.setVisibility(View.GONE);
            mLine06.setVisibility(View.GONE);
            mLine07.setVisibility(View.GONE);
        }
        if (settingsModel.getSettingMsgSound()) {
            soundSwitch.openSwitch();
        } else {
            soundSwitch.closeSwitch();
        }

        if (settingsModel.getSettingMsgVibrate()) {
            vibrateSwitch.openSwitch();
        } else {
            vibrateSwitch.closeSwitch();
        }


    }

    private void initFind() {
        rl_switch_notification = (RelativeLayout) findViewById(R.id.rl_switch_notification);
        rl_switch_sound = (RelativeLayout) findViewById(R.id.rl_switch_sound);
        rl_switch_vibrate = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);
        notifiSwitch = (EaseSwitchButton) findViewById(R.id.switch_notification);
        soundSwitch = (EaseSwitchButton) findViewById(R.id.switch_sound);
        vibrateSwitch = (EaseSwitchButton) findViewById(R.id.switch_vibrate);
        mLine04 = findViewById(R.id.settting_line04);
        mLine05 = findViewById(R.id.settting_line05);
        mLine06 = findViewById(R.id.settting_line06);
        mLine07 = findViewById(R.id.settting_line07);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_msg_notification_back:
                finish();
                break;
            case R.id.rl_switch_notification:
                // The new value comes from the switch's current on-screen state, not from the
                // model; the two stay in step because every change here updates both together.
                if (notifiSwitch.isSwitchOpen()) {
                    notifiSwitch.closeSwitch();
                    rl_switch_sound.setVisibility(View.GONE);
                    rl_switch_vibrate.setVisibility(View.GONE);
                    mLine04.setVisibility(View.GONE);
                    mLine05.setVisibility(View.GONE);
                    mLine06.setVisibility(View.GONE);
                    mLine07.setVisibility(View.GONE);
                    // Turning notifications off writes only this flag; the sound and vibration
                    // settings keep their stored values.
                    settingsModel.setSettingMsgNotification(false);
                } else {
                    notifiSwitch.openSwitch();
                    rl_switch_sound.setVisibility(View.VISIBLE);
                    rl_switch_vibrate.setVisibility(View.VISIBLE);
                    mLine04.setVisibility(View.VISIBLE);
                    mLine05.setVisibility(View.VISIBLE);
                    mLine06.setVisibility(View.VISIBLE);
                    mLine07.setVisibility(View.VISIBLE);
                    settingsModel.setSettingMsgNotification(true);
                }
                break;
            case R.id.rl_switch_sound:
                // Sound and vibration toggle independently, each updating its own switch and model
                // flag the same way.
                if (soundSwitch.isSwitchOpen()) {
                    soundSwitch.closeSwitch();
                    settingsModel.setSettingMsgSound(false);
                } else {
                    soundSwitch.openSwitch();
                    settingsModel.setSettingMsgSound(true);
                }

                break;
            case R.id.rl_switch_vibrate:
                if (vibrateSwitch.isSwitchOpen()) {
                    vibrateSwitch.closeSwitch();
                    settingsModel.setSettingMsgVibrate(false);
                } else {
                    vibrateSwitch.openSwitch();
                    settingsModel.setSettingMsgVibrate(true);
                }
                break;
            default:
                break;
        }

    }
}
