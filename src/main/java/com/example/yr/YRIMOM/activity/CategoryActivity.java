/*
 * Shows the work-item categories from the server and opens CategoryItemActivity for the tapped
 * one. onCreate binds the list, attaches an adapter over the shared data list and posts the
 * current user's id and loginCode. A response with status true is parsed with GsonUtils, copied
 * into that same list and announced to the adapter. The search button opens QueryActivity with
 * flag "workSearch".
 */
package com.example.yr.YRIMOM.activity;

import Utils.SharedPreferencesUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.bean.AllWorkCategory;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.utils.CommonAdapter;
import com.example.yr.YRIMOM.utils.GsonUtils;
import com.example.yr.YRIMOM.utils.ViewHolder;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserLoginInfo;
import com.hyphenate.easeui.utils.UILUtils;
import com.hyphenate.easeui.widget.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

/**
 * 分类
 */

public class CategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mListView;

    /**
     * Shared by reference with mAdapter; it is cleared and refilled, never reassigned, so the
     * adapter always reads the current contents.
     */
    private List<AllWorkCategory.DataBean> data = new ArrayList<>();
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        initFind();
        initView();
        initListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.category_back:
                finish();
                break;
            case R.id.work_search:
                // QueryActivity receives the flag "workSearch".
                startActivity(new Intent(this, QueryActivity.class).putExtra("flag", "workSearch"));
                break;
        }
    }

    private void initView() {
        mAdapter = new MyAdapter(data);
        mListView.setAdapter(mAdapter);
        getAllCategory();
    }

    private void getAllCategory() {
        showProgressDialog("加载中...");
        // Both parameters come from the stored login info, and getData() is dereferenced without a
        // null check.
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + currentUserInfo.getData().getId());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.WORKITEM_LOADWORKITEMTYPE, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("", "getAllCategory 异常");
                dismissProgress();
            }

            @Override
            public void onResponse(String s) {
                dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Status is checked before the full Gson parse; when it is false the list
                    // keeps its previous contents.
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        AllWorkCategory allWorkCategory = GsonUtils.parseJSON(s, AllWorkCategory.class);
                        // Clearing and refilling keeps the adapter's reference valid;
                        // notifyDataSetChanged then redraws the rows.
                        data.clear();
                        data.addAll(allWorkCategory.getData());
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void initListener() {
        mListView.setOnItemClickListener(this);
        findViewById(R.id.work_search).setOnClickListener(this);
    }

    private void initFind() {
        mListView = (ListView) findViewById(R.id.category_listview);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener's position counts header views; subtracting them maps to a data index. For
        // example, with one header, tapping the third row gives 2 - 1 = 1; a negative result means
        // a header was tapped.
        position -= mListView.getHeaderViewsCount();
        if (position >= 0) {
            AllWorkCategory.DataBean dataBean = data.get(position);
            Intent intent = new Intent(this, CategoryItemActivity.class);
            intent.putExtra("name", dataBean.getName());
            // typeId is the category's server id, passed alongside its display name.
            intent.putExtra("typeId", dataBean.getId());
            startActivity(intent);
        }
    }

    class MyAdapter extends CommonAdapter<AllWorkCategory.DataBean> {

        public MyAdapter(List<AllWorkCategory.DataBean> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AllWorkCategory.DataBean dataBean = mData.get(position);
            ViewHolder viewHolder = ViewHolder.get(convertView, CategoryActivity.this, R.layout.index_listview_item);
            PercentRelativeLayout listview_item_layout = viewHolder.getView(R.id.listview_item_layout);
            // 0xffffff has a zero alpha byte, so this sets a fully transparent background, not
            // white.
            listview_item_layout.setBackgroundColor(0xffffff);
            SelectableRoundedImageView index_item_head_image = viewHolder.getView(R.id.index_item_head_image);
            // picPath is appended to Constant.HTTP.URL, so it is treated as a server-relative
            // path.
            UILUtils.displayImage(Constant.HTTP.URL + dataBean.getPicPath(), index_item_head_image);
            //设置名字
            TextView index_item_user_name = viewHolder.getView(R.id.index_item_user_name);
            index_item_user_name.setText(dataBean.getName());
            //设置简述
            TextView index_item_message = viewHolder.getView(R.id.index_item_message);
            index_item_message.setText(dataBean.getDescription());
            //设置时间
            TextView index_item_date = viewHolder.getView(R.id.index_item_date);
            // INVISIBLE hides the date but keeps its space in the shared row layout.
            index_item_date.setVisibility(View.INVISIBLE);
            return viewHolder.getConverView();
        }
    }
}
