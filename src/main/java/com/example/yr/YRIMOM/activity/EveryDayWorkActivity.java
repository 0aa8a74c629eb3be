/*
 * Hosts EveryDayWorkFragment in the everyday_layout container of activity_every_day_work. The
 * fragment is added through the support FragmentManager only when the container holds no fragment
 * yet.
 */
package com.example.yr.YRIMOM.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.fragment.EveryDayWorkFragment;
import com.example.yr.YRIMOM.utils.ActivityBaseUtils;

/**
* 承载每日事务fragment的activity
 */
public class EveryDayWorkActivity extends ActivityBaseUtils{
    private EveryDayWorkFragment mEveryDayWorkFragment;
    private FragmentManager mFragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_every_day_work);
        initView();
    }

    private void initView() {
        // A new instance is built on every onCreate. After recreation this instance is not added,
        // and the restored fragment stays in the container.
        mEveryDayWorkFragment = new EveryDayWorkFragment();
        mFragmentManager = getSupportFragmentManager();
        // A recreated activity keeps the fragment restored from saved state.
        if (mFragmentManager.findFragmentById(R.id.everyday_layout) == null) {
            mFragmentManager.beginTransaction().add(R.id.everyday_layout, mEveryDayWorkFragment).show(mEveryDayWorkFragment).commit();
        }
    }
}
