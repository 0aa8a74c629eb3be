/*
 * Shows incoming chat messages in a popup list that can appear over the lock screen and wake the
 * display. The activity takes an EMMessage from the "message" intent extra at creation and again
 * in onNewIntent, appends each one to messageList, and the adapter renders a timestamp and a
 * summary that starts with the sender's name. Sender names come from the local contact database.
 * When a name is not there, the adapter asks the server, stores the returned contact and then
 * fills in the row. Tapping the background or any row closes the popup.
 */
package com.hyphenate.easeui.ui;

import Utils.GsonUtils;
import Utils.SharedPreferencesUtils;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DB.MyDBManager;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserLoginInfo;
import com.hyphenate.easeui.bean.UserSingleInfo;
import com.example.yr.YRIMOM.utils.CommonAdapter;
import com.example.yr.YRIMOM.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

public class NewMessagePopupActivity extends EaseBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * mAdapter is built in initFind around the same messageList object, so rows appear by adding
     * to messageList and calling notifyDataSetChanged.
     */
    private MyAdapter mAdapter;
    private ListView mListview;
    private ArrayList<EMMessage> messageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // show over the lock screen, wake the screen and keep it on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                          WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_new_message_popup);
        // This order matters: initFind creates mAdapter, and initView calls notifyDataSetChanged
        // on it, which would fail if the adapter did not exist yet.
        initFind();
        initView();
        initListener();
    }


    private void initListener() {
        findViewById(R.id.alarm_main).setOnClickListener(this);
        mListview.setOnItemClickListener(this);
    }

    private void initView() {
        // The root view's background is set to the current wallpaper, matching the
        // FLAG_SHOW_WALLPAPER window flag set in onCreate.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Drawable wallpaper = wallpaperManager.getDrawable();
        findViewById(R.id.alarm_main).setBackgroundDrawable(wallpaper);
        EMMessage parcelableExtra = getIntent().getParcelableExtra("message");
        messageList.add(parcelableExtra);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each further intent delivered to this instance appends its message instead of replacing
        // the list, so messages pile up until the popup finishes.
        EMMessage parcelableExtra = intent.getParcelableExtra("message");
        messageList.add(parcelableExtra);
        mAdapter.notifyDataSetChanged();
    }


    private void initFind() {
        mListview = (ListView) findViewById(R.id.alram_listview);
        mAdapter = new MyAdapter(messageList);
        mListview.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alarm_main) {
            // A tap anywhere on the root layout dismisses the whole popup.
            finish();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any row closes the popup; position and id are ignored.
        finish();
    }


    class MyAdapter extends  CommonAdapter<EMMessage>{

        protected String[] msgs;

        public MyAdapter(List<EMMessage> data) {
            super(data);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(convertView, NewMessagePopupActivity.this, R.layout.new_message_popup_listview_item);
            EMMessage emMessage = mData.get(position);
            // Formats epoch milliseconds in the device's default time zone, for example as
            // "2020-05-01 08:30:00".
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ((TextView) viewHolder.getView(R.id.alarm_time)).setText(""+ sf.format(new Date(Long.valueOf(emMessage.getMsgTime()))));
            final TextView message = (TextView) viewHolder.getView(R.id.alarm_message);
            // The row's TextView is tagged with its message so the asynchronous response below can
            // check that the row still shows this message before writing to it.
            message.setTag(emMessage);

            UserSingleInfo.DataBean myContact = MyDBManager.getInstance().getMyContact(emMessage.getFrom());

            Log.e("...", "==========emMessage.getFrom() = "+emMessage.getFrom());
            Log.e("...", "==========myContact = "+myContact);
            if (myContact != null){
            Log.e("...", "==========myContact 存在 ");
            // The text before the first ":" chooses the label. "txt" shows the name plus
            // everything after that colon, so a body string "txt:hi" reads as the real name
            // followed by ":hi". A prefix containing "file" gives a file notice, and anything else
            // gives a generic one.
            String body = String.valueOf(emMessage.getBody());
                if (body.substring(0, body.indexOf(":")).equals("txt")) {
                    message.setText(myContact.getRealName()+":" + body.substring(body.indexOf(":") + 1));
                } else if (body.substring(0, body.indexOf(":")).contains("file")) {
                    message.setText(myContact.getRealName()+"发来一份文件");
                } else {
                    message.setText(myContact.getRealName()+"发来一条消息");
                }
            }else {
                Log.e("...", "==========myContact 不存在 ");
            //1.访问网络服务器获取用户信息
                final Map<String, String> params = new HashMap<>();
                // The request sends the current user's id and login code along with the sender's
                // login name, which is the name the server looks up.
                UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                params.put("userId", "" + currentUserInfo.getData().getId());
                params.put("loginCode", currentUserInfo.getData().getLoginCode());
                params.put("loginName", emMessage.getFrom());
                // The relative path only works once Constant.HTTP.URL holds the server base.
                HTTPUtils.post(NewMessagePopupActivity.this, Constant.HTTP.URL + Constant.HTTP.USER_LOADBYNAME, params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }

                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            Log.e("", "==="+s);
                            // When status is false, the row falls back to showing the sender's raw
                            // login name.
                            boolean status = jsonObject.getBoolean("status");
                            String realName;
                            if (status) {
                                UserSingleInfo userInfo = GsonUtils.parseJSON(s, UserSingleInfo.class);
                                //2.先删除数据库里面原来的数据，然后在添加联系人数据
                                MyDBManager.getInstance().deleteContact(userInfo.getData().getLoginName());
                                MyDBManager.getInstance().saveContact(userInfo);
                                realName = userInfo.getData().getRealName();
                            } else {
                                realName = emMessage.getFrom();
                            }
                            // This is a reference comparison. If the recycled view now carries a
                            // different message, the late reply is dropped so it cannot overwrite
                            // another row.
                            if (message.getTag() != emMessage) {//该行已显示另一条消息
                                return;
                            }
                            // This applies the same prefix rules as the local-contact branch,
                            // using the name resolved above.
                            String body = String.valueOf(emMessage.getBody());
                            if (body.substring(0, body.indexOf(":")).equals("txt")) {
                                message.setText(realName+":" + body.substring(body.indexOf(":") + 1));
                            } else if (body.substring(0, body.indexOf(":")).contains("file")) {
                                message.setText(realName+"发来一份文件");
                            } else {
                                message.setText(realName+"发来一条消息");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            return viewHolder.getConverView();
        }

    }

}
