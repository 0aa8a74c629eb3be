/*
 * A screen with a back button and a clear button. Clearing calls the application's clearAppCache
 * and then confirms it with a short toast.
 */
package com.example.yr.YRIMOM.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.widget.draggrid.app.AppApplication;

/**
 * Clears the app's cached pictures.
 */
public class ClearCacheActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);
        findViewById(R.id.clear_cache_back).setOnClickListener(this);
        findViewById(R.id.clear_cache).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_cache_back:
                finish();
                break;
            case R.id.clear_cache:
                // Runs on the UI thread, so the toast appears only after clearAppCache has
                // returned.
                AppApplication.getInstance().clearAppCache();
                Toast.makeText(this, R.string.cache_cleared, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
