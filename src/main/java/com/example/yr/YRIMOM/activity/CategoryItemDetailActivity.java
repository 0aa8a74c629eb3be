/*
 * Shows one work item received through the intent, with a single button that either opens the
 * item's web page with session values appended or adds the item to the user's items. initView
 * styles the button from the item's haved flag and the stored language, and onClick chooses the
 * action by comparing the button's current label with the two open labels. Adding switches the
 * button to its open look before the request returns. A failed add runs initView again, which
 * restyles the button from the unchanged item.
 */
package com.example.yr.YRIMOM.activity;

import Utils.SharedPreferencesUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.bean.CategoryItem;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserLoginInfo;
import com.hyphenate.easeui.utils.UILUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import volley.HTTPUtils;
import volley.VolleyListener;

public class CategoryItemDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImage;
    /**
     * Set once from the "item" extra in initView. A successful add does not change its haved flag.
     */
    private CategoryItem.DataBean mItem;
    private TextView mWorkName;
    private TextView mButton;
    private TextView mDetailMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item_detail);
        
        // The views must be found before initView fills them and initListener attaches clicks.
        initFind();
        initView();
        initListener();


    }

    private void initListener() {
        findViewById(R.id.category_item_detail_back).setOnClickListener(this);
        // The button reuses the list row's button id, so onClick tells it apart from the back view
        // by id alone.
        findViewById(R.id.categoryitem_listview_item_button).setOnClickListener(this);
    }

    private void initFind() {
        mImage = (ImageView) findViewById(R.id.detail_image);
        mWorkName = (TextView) findViewById(R.id.work_name);
        mButton = (TextView) findViewById(R.id.categoryitem_listview_item_button);
        mDetailMsg = (TextView) findViewById(R.id.detail_message);
    }

    private void initView() {
        // A value equal to "English" selects the English labels; any other value selects the
        // Chinese ones.
        String LanguageValue = SharedPreferencesUtils.getLanguage();

        // The cast relies on the list screen putting a DataBean under the "item" key.
        mItem = (CategoryItem.DataBean) getIntent().getSerializableExtra("item");

        UILUtils.displayImageWithRounder(Constant.HTTP.URL+mItem.getWorkItem().getPicPath(),mImage,20);
        mWorkName.setText(mItem.getWorkItem().getName());

        if(mItem.isHaved()){
            if(LanguageValue.equals("English")){
                mButton.setText("open");
            }else{
                mButton.setText("打开");
            }

            // The open and add looks differ in label, an opaque ARGB text color, and a background
            // drawable.
            mButton.setTextColor(0xff9c9c9c);
            mButton.setBackgroundResource(R.drawable.category_btn_open);
        }else{
            if(LanguageValue.equals("English")){
                mButton.setText("add");
            }else{
                mButton.setText("添加");
            }
            mButton.setTextColor(0xff5ac4fe);
            mButton.setBackgroundResource(R.drawable.category_btn_add);
        }

        mDetailMsg.setText(mItem.getWorkItem().getDescription());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.category_item_detail_back:
                finish();
                break;
            case R.id.categoryitem_listview_item_button:
                //打开工作项
               if("打开".equals(mButton.getText().toString().trim())||"open".equals(mButton.getText().toString().trim())){

                   Intent intent = new Intent(this, WebActivity.class);
                   intent.putExtra("name",mItem.getWorkItem().getName());
                   UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                   String url = mItem.getWorkItem().getUrl();
                   // The url is built exactly as the list row's open button builds it: & when a
                   // query already exists, ? otherwise.
                   if(url.contains("?")){
                       url += "&id="
                               + currentUserInfo.getData().getId()
                               + "&loginCode="
                               + currentUserInfo.getData().getLoginCode()
                               + "&company="
                               + SharedPreferencesUtils.getString("rID")
                               + "&fLanguage="
                               + SharedPreferencesUtils.getLanguage()
                               + "&fMobileInterfaceUrl="
                               + SharedPreferencesUtils.getCurrentUserInfo().getData()
                               .getFMobileInterfaceUrl()
                               + "&fMobileUIUrl="
                               + SharedPreferencesUtils.getCurrentUserInfo().getData()
                               .getFMobileUIUrl()
                               + "&fDsName="
                               + SharedPreferencesUtils.getCurrentUserInfo().getData()
                               .getFDsName()
                               + "&fTitle="
                               + mItem.getWorkItem().getName()
                               + "&fTerminal="
                               + (TextUtils.isEmpty(SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal())
                               ? "Moblie"
                               : SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal());

                   } else {
                       url += "?id="
                               + currentUserInfo.getData().getId()
                               + "&loginCode="
                               + currentUserInfo.getData().getLoginCode()
                               + "&company="
                               + SharedPreferencesUtils.getString("rID")
                               + "&fLanguage="
                               + SharedPreferencesUtils.getLanguage()
                               + "&fMobileInterfaceUrl="
                               + SharedPreferencesUtils.getCurrentUserInfo().getData()
                               .getFMobileInterfaceUrl()
                               + "&fMobileUIUrl="
                               + SharedPreferencesUtils.getCurrentUserInfo().getData()
                               .getFMobileUIUrl()
                               + "&fDsName="
                               + SharedPreferencesUtils.getCurrentUserInfo().getData()
                               .getFDsName()
                               + "&fTitle="
                               + mItem.getWorkItem().getName()
                               + "&fTerminal="
                               + (TextUtils.isEmpty(SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal())
                               ? "Moblie"
                               : SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal());
                   }

                   intent.putExtra("url",url);
                   startActivity(intent);
               }else{
                   //添加工作项

                   String languageValue = SharedPreferencesUtils.getLanguage();
                   // Shows the open state right away, so a second tap opens the page instead of
                   // posting another add.
                   if(languageValue.equals("English")){
                       mButton.setText("open");
                   }else{
                       mButton.setText("打开");
                   }
                   mButton.setTextColor(0xff9c9c9c);
                   mButton.setBackgroundResource(R.drawable.category_btn_open);
                   // The numeric id is sent as a decimal string.
                   addWorkItemCollect(""+mItem.getWorkItem().getId());
               }
                break;
        }
    }

    /**
     * Duplicates CategoryItemActivity.addWorkItemCollect. Success is reported only for status
     * true; on a failure the button shows add again.
     */
    public void addWorkItemCollect(String id) {

        showProgressDialog("添加中...");

        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String,String> params = new HashMap<>();
        params.put("userId", "" + currentUserInfo.getData().getId());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        params.put("id", id);
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.WORKITEM_ADD, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(CategoryItemDetailActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                dismissProgress();
                // initView reads the unchanged item again, with haved still false, so the button
                // returns to the add label and look. The image and texts are set again too.
                initView();
            }

            @Override
            public void onResponse(String s) {
                dismissProgress();
                Log.e("", "=====" + s);
                try {
                    if (new JSONObject(s).getBoolean("status")) {
                        Toast.makeText(CategoryItemDetailActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A false status or unparseable JSON takes the same path as a network error, so
                // the button is restored either way.
                onErrorResponse(null);
            }
        });

    }

}
