/*
 * Lists the users that the signed-in user follows, and opens a profile for the tapped one. Each
 * onStart posts the stored user's id and loginCode to the attention endpoint. A response whose
 * status is true is parsed with Gson, and its data replaces the contents of attentionList, which
 * is passed to the adapter built in initFind. A progress dialog covers the request and is
 * dismissed in both the success and error callbacks.
 */
package com.example.yr.YRIMOM.activity;

import Utils.GsonUtils;
import Utils.SharedPreferencesUtils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.bean.Attention;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.utils.CommonAdapter;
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

public class AttentionListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListview;
    private MyAdapter mAdapter;
    /**
     * Passed to the adapter and read by position in onItemClick. It is changed only in place, by
     * clear and addAll in loadattention.
     */
    private ArrayList<Attention.DataBean> attentionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_list);
        initFind();
        initView();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.userinfo_back).setOnClickListener(this);
        mListview.setOnItemClickListener(this);
    }

    private void initView() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including on return from a profile opened here, so the list is
        // fetched again each time the screen becomes visible.
        loadattention();
    }

    private void initFind() {
        mListview = (ListView) findViewById(R.id.attention_listview);
        mAdapter = new MyAdapter(attentionList);
        mListview.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes attentionList, and the row's login name goes to
        // MyUserProfileActivity as the username extra.
        Attention.DataBean dataBean = attentionList.get(position);
        String loginName = dataBean.getLoginName();
        Intent intent = new Intent(this, MyUserProfileActivity.class);
        intent.putExtra("username", loginName);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userinfo_back:
                finish();
                break;
            default:
                break;
        }
    }

    class MyAdapter extends CommonAdapter<Attention.DataBean> {
        public MyAdapter(List<Attention.DataBean> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(convertView, AttentionListActivity.this, R.layout.contact_listview_item);
            Attention.DataBean dataBean = mData.get(position);
            TextView tvHead = (TextView) viewHolder.getView(R.id.userlistview_item_tv);
            SelectableRoundedImageView mHeadImage = (SelectableRoundedImageView) viewHolder.getView(R.id.userlistview_item_image);
            // A non-null, non-empty picPath shows the oval image, loaded from the server base URL
            // plus the path, and hides the text head. Otherwise the text head is shown instead.
            if (dataBean.getPicPath() != null && !dataBean.getPicPath().equals("")) {
                mHeadImage.setVisibility(View.VISIBLE);
                mHeadImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mHeadImage.setOval(true);
                UILUtils.displayImage(Constant.HTTP.URL + dataBean.getPicPath(), mHeadImage);
                tvHead.setVisibility(View.GONE);
            } else {
                mHeadImage.setVisibility(View.GONE);
                tvHead.setVisibility(View.VISIBLE);
                // Rows without a picture alternate backgrounds by position: 0, 2 and 4 use
                // username_bg, while 1, 3 and 5 use username_bg_blue.
                if (position % 2 == 0) {
                    tvHead.setBackgroundResource(R.drawable.username_bg);
                } else {
                    tvHead.setBackgroundResource(R.drawable.username_bg_blue);
                }
            }
            ((TextView) viewHolder.getView(R.id.index_item_user_name)).setText(dataBean.getRealName());
            return viewHolder.getConverView();
        }
    }

    private void loadattention() {
        showProgressDialog("加载中...");
        // The saved login info and its data are dereferenced directly, so a signed-in user must
        // already be stored. The numeric id is sent as text through string concatenation.
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + currentUserInfo.getData().getId());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.USER_LOADATTENTION, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error only the dialog is dismissed, and the list already shown
                // stays as it was.
                dismissProgress();
            }

            @Override
            public void onResponse(String response) {
                dismissProgress();
                Log.e("", "attention===" + response);
                try {
                    // A false status, or a body that is not JSON with a status field, leaves the
                    // list untouched; the JSONException is printed and swallowed.
                    if (new JSONObject(response).getBoolean("status")) {
                        Attention attention = GsonUtils.parseJSON(response, Attention.class);
                        List<Attention.DataBean> data = attention.getData();
                        // Clearing before addAll replaces the rows rather than appending, so
                        // repeated onStart loads do not duplicate them. notifyDataSetChanged then
                        // redraws the ListView.
                        attentionList.clear();
                        attentionList.addAll(data);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
