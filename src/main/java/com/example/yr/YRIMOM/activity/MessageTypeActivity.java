/*
 * Shows the current user's message types, each with an on/off switch, loaded from the server, and
 * lets the user toggle one by tapping its row. onCreate looks up the list view, binds an adapter
 * over the data list, then fetches the types with a Volley form POST. A reply whose success field
 * is "1" refills the list and refreshes the adapter. A tap flips that item's flag and its switch
 * at once, then sends every item's flag as JSON on a background thread. A failed reply or any
 * exception shows a toast and fetches the list again.
 */
package com.example.yr.YRIMOM.activity;

import Utils.SharedPreferencesUtils;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.bean.MessageType;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.utils.CommonAdapter;
import com.example.yr.YRIMOM.utils.GsonUtils;
import com.example.yr.YRIMOM.utils.ViewHolder;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserLoginInfo;
import com.hyphenate.easeui.utils.UILUtils;
import com.hyphenate.easeui.widget.EaseSwitchButton;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

/**
 * 设置-消息类型
 */
public class MessageTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mListView; // ListView
    private MyAdapter mAdapter; // Adapter
    /**
     * Cleared and refilled in place, never reassigned, and handed to the adapter once in initView;
     * onItemClick edits its items directly before anything is sent.
     */
    private List<MessageType.ResultListBean> data = new ArrayList<>(); // ListView 数据源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_type);

        // Order matters: initFind must set mListView before initView calls setAdapter on it and
        // initListener attaches the click handler.
        initFind();
        initView();
        initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.messagetype_back: // 返回
                finish();
                break;
            default:
                break;
        }
    }

    private void initView() {
        mAdapter = new MyAdapter(data); // adapter
        mListView.setAdapter(mAdapter); // listView 设置adapter

        // The fetch starts only after the adapter exists, because the response callback calls
        // mAdapter.notifyDataSetChanged.
        getMessageType(); // 获取消息类型
    }


    // 获取消息类型
    private void getMessageType() {
        // Both Volley callbacks dismiss this dialog, so it closes whether the request succeeds or
        // fails.
        showProgressDialog("加载中...");
        UserLoginInfo userLoginInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap();
        // The numeric id is joined with an empty string to turn it into the String the params map
        // requires.
        params.put("fUserCode", userLoginInfo.getData().getId() + "");
        params.put("fDsName", userLoginInfo.getData().getFDsName());
        params.put("loginCode", userLoginInfo.getData().getLoginCode());
        HTTPUtils.post(this, userLoginInfo.getData().getFMobileInterfaceUrl() + Constant.HTTP.getMsgPerSubscribe, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                Toast.makeText(MessageTypeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {
                dismissProgress();
                Log.e("", "====消息类型" + s);
                try {
                    JSONObject object = new JSONObject(s);
                    // Any other success value leaves the previous rows on screen with no message,
                    // and a JSONException here, such as a missing success field, is only printed.
                    if (object.getString("success").equals("1")) {
                        // The same response text is parsed a second time, now by Gson, to get
                        // typed items for the list.
                        MessageType messageType = GsonUtils.parseJSON(s, MessageType.class);
                        data.clear();
                        data.addAll(messageType.getResultList());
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
    }

    private void initFind() {
        mListView = (ListView) findViewById(R.id.messagetype_listview);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Clicked positions count list headers, so they are subtracted to get an index into data.
        // With one header, tapping row 3 gives index 2; tapping the header gives a negative index,
        // which is ignored.
        position = position - mListView.getHeaderViewsCount();
        if (position >= 0) {
            final MessageType.ResultListBean dataBean = data.get(position);
            EaseSwitchButton switchButton = (EaseSwitchButton) view.findViewById(R.id.switch_messagetype);
            // A flag of 0 becomes 1 and the switch opens; any other value becomes 0 and the switch
            // closes. The change is made on screen before the server answers.
            if (dataBean.getFIsShow() == 0) {
                switchButton.openSwitch();
                data.get(position).setFIsShow(1);
            } else {
                switchButton.closeSwitch();
                data.get(position).setFIsShow(0);
            }
            // Every item is sent, not just the tapped one. Each carries its flag as a string and
            // its type name, so the request describes the whole set.
            JSONArray jsonarray = new JSONArray();
            for (int i = 0; i < data.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("fIsShow", data.get(i).getFIsShow() + "");
                    jsonObj.put("fMsgType", data.get(i).getFMsgTypeName());
                    jsonarray.put(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            UserLoginInfo userInfo = SharedPreferencesUtils.getCurrentUserInfo();
            JSONObject jsonString = new JSONObject();
            try {
                jsonString.put("fUserCode", userInfo.getData().getId() + "");
                jsonString.put("fDsName", userInfo.getData().getFDsName());
                jsonString.put("msgTypelist", jsonarray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // postDownloadJson dismisses this dialog on the UI thread, both on a reply and on an
            // exception.
            showProgressDialog("加载中...");
            String url = userInfo.getData().getFMobileInterfaceUrl() + Constant.HTTP.setMsgPerSubscribe;
            postDownloadJson(url, jsonString.toString());
        }
    }

    /**
     * The blocking HttpURLConnection call runs on a new thread because Android forbids network
     * calls on the main thread. Toasts, dismissal and reloads are posted back through
     * runOnUiThread.
     */
    public void postDownloadJson(final String path, final String post) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // setRequestProperty replaces the form Content-Type added on the line before,
                    // so the request is sent as JSON.
                    httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(httpURLConnection.getOutputStream(), "utf-8"));
                    // println writes a line separator after the JSON body, and flush pushes it to
                    // the connection.
                    printWriter.println(post);
                    Log.e("", "设置消息类型 1 ===" + post);
                    printWriter.flush();
                    // getInputStream completes the request and throws for an HTTP error status,
                    // which sends control to the catch below.
                    BufferedInputStream bis = new BufferedInputStream(httpURLConnection.getInputStream());
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] arr = new byte[1024];
                    int len;
                    // The body is read in 1024-byte chunks and decoded as UTF-8 only once at the
                    // end. That way a multibyte character split across two chunks stays whole.
                    while ((len = bis.read(arr)) != -1) {
                        bos.write(arr, 0, len);
                        bos.flush();
                    }
                    bos.close();
                    final JSONObject typeChangeResult = new JSONObject(bos.toString("utf-8"));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            try {
                                // Here success is judged by the message field equalling "success",
                                // not by the success field checked when loading. A missing message
                                // field is only printed: no toast and no reload.
                                if (typeChangeResult.getString("message").equals("success")) {
                                    Toast.makeText(MessageTypeActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MessageTypeActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                    getMessageType();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    System.out.println("bos.toString:" + bos.toString("utf-8"));
                } catch (final Exception e) {
                    // A failure is told and the list is reloaded, so the switches show the
                    // server's state again.
                    Log.e("", "设置消息类型  异常===" + e.toString());
                    e.printStackTrace();
                    // The exception may come from the background thread, so dismissal and the
                    // toast are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            Toast.makeText(MessageTypeActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            getMessageType();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Binds each item's image URL, type name and show flag to one row of
     * message_type_listview_item.
     */
    class MyAdapter extends CommonAdapter<MessageType.ResultListBean> {

        public MyAdapter(List<MessageType.ResultListBean> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageType.ResultListBean dataBean = mData.get(position);
            ViewHolder viewHolder = ViewHolder.get(convertView, MessageTypeActivity.this, R.layout.message_type_listview_item);
            UILUtils.displayImage(dataBean.getFImageUrl(), (ImageView) viewHolder.getView(R.id.message_item_head_image));
            ((TextView) viewHolder.getView(R.id.message_item_user_name)).setText(dataBean.getFMsgTypeName());
            EaseSwitchButton switchButton = (EaseSwitchButton) viewHolder.getView(R.id.switch_messagetype);
            // Uses the same rule as onItemClick: 0 shows closed, anything else shows open. The
            // switch is set on every call because a reused convertView can still show the previous
            // row's state.
            if (dataBean.getFIsShow() == 0) {
                switchButton.closeSwitch();
            } else {
                switchButton.openSwitch();
            }
            return viewHolder.getConverView();
        }
    }
}
