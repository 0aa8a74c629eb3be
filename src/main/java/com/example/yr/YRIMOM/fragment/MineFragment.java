/*
 * Shows the signed-in user's profile tab: name, phone, a round head picture (or the name as text
 * when there is no picture), and a list of entries from the server that open in WebActivity. User
 * details come from SharedPreferencesUtils. onCreateView finds the views, fills them and starts
 * the list request. onResume re-checks the stored picture and then asks the server for the user
 * record to refresh it. While the view exists, a broadcast registered with the host activity swaps
 * in a new head picture. Tapping the head opens the user info screen, and the settings view opens
 * settings.
 */
package com.example.yr.YRIMOM.fragment;

import Utils.GsonUtils;
import Utils.SharedPreferencesUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.activity.IndexActivity;
import com.example.yr.YRIMOM.activity.MyUserInfoActivity;
import com.example.yr.YRIMOM.activity.SettingActivity;
import com.example.yr.YRIMOM.activity.WebActivity;
import com.example.yr.YRIMOM.bean.MineList;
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

public class MineFragment extends Fragment implements View.OnClickListener{
    private TextView mUserId;
    private TextView mUserPhone;
    private ListView mListview;
    /**
     * Set by casting getActivity() in onCreateView, so the host must be an IndexActivity or the
     * cast throws ClassCastException. It is the context for the requests, the list rows and the
     * receiver registration.
     */
    private IndexActivity mActivity;
    private MyAdapter mAdapter;
    /**
     * Read from SharedPreferencesUtils in initView and reused by onResume for the userId and
     * loginCode of the reload request. This relies on onCreateView running before onResume, which
     * the fragment lifecycle provides.
     */
    private UserLoginInfo mCurrentUserInfo;

    /**
     * Registered in initView for Constant.Broadcast.UserHeadImage and unregistered in
     * onDestroyView. On each broadcast it rereads the stored user and always shows the image view
     * built from the stored path.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新头像
            UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
            UILUtils.displayImage(Constant.HTTP.URL + currentUserInfo.getData().getPicPath(), mHeadImage);
            mHeadImage.setVisibility(View.VISIBLE);
            // GONE takes the name text out of the layout. The INVISIBLE used in onResume and
            // initView keeps its space.
            mHeadTv.setVisibility(View.GONE);
            
        }
    };
    private TextView mHeadTv;
    private SelectableRoundedImageView mHeadImage;
    /**
     * The list handed to MyAdapter in initView. The list response clears and refills this same
     * object before calling notifyDataSetChanged.
     */
    private List<MineList.DataBean> listData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = null;
        if (inflate == null){
            mActivity = (IndexActivity) getActivity();
            inflate = inflater.inflate(R.layout.fragment_mine, container, false);
            //初始化控件
            initFind(inflate);
            //初始化数据
            initView(inflate);
            //初始化监听事件
            initListener(inflate);
        }
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        // An empty stored picture path shows the real name as text in place of the image. Any
        // other value, including null (since "".equals(null) is false), is loaded from
        // Constant.HTTP.URL plus the path.
        if (!"".equals(currentUserInfo.getData().getPicPath())){
            UILUtils.displayImage(Constant.HTTP.URL + currentUserInfo.getData().getPicPath(), mHeadImage);
            mHeadImage.setVisibility(View.VISIBLE);
            mHeadTv.setVisibility(View.INVISIBLE);
        }else{
            mHeadImage.setVisibility(View.INVISIBLE);
            mHeadTv.setText(currentUserInfo.getData().getRealName());
            mHeadTv.setVisibility(View.VISIBLE);
        }
        // After the local check, the user record is fetched again by id and login code, so a
        // picture changed elsewhere reaches the screen. Request failures are only logged.
        Map<String, String> params = new HashMap<>();
        params.put("userId",""+mCurrentUserInfo.getData().getId());
        params.put("loginCode",mCurrentUserInfo.getData().getLoginCode());
        Log.e("", "==" + mCurrentUserInfo.getData().getId() + "");
        HTTPUtils.post(mActivity, Constant.HTTP.URL + Constant.HTTP.USER_LOADBYID, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("","==volleyError" + volleyError.toString());
            }

            @Override
            public void onResponse(String s) {
                Log.e("","===" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getBoolean throws JSONException when "status" is missing or not a boolean,
                    // and the catch below only prints it. A false status leaves the views as set
                    // above.
                    if (jsonObject.getBoolean("status")){
                        UserLoginInfo userLoginInfo = GsonUtils.parseJSON(s, UserLoginInfo.class);
                        // The server answer updates the image; a picture that is new shows in place
                        // of the name text.
                        if ("".equals(userLoginInfo.getData().getPicPath())){
                            // Only the drawable changes here. Visibility stays as set above, so if
                            // the name text was showing, the image view stays invisible.
                            mHeadImage.setImageResource(R.mipmap.myapp_icon);
                        }else{
                            UILUtils.displayImage(Constant.HTTP.URL + userLoginInfo.getData().getPicPath(),mHeadImage);
                            mHeadImage.setVisibility(View.VISIBLE);
                            mHeadTv.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initView(View inflate) {
        //适配器
        mAdapter = new MyAdapter(listData);
        mListview.setAdapter(mAdapter);
        // Reads the stored user for the name and phone fields and keeps it in mCurrentUserInfo for
        // onResume.
        mCurrentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        mUserId.setText(mCurrentUserInfo.getData().getRealName());
        mUserPhone.setText(mCurrentUserInfo.getData().getPhone());

        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        if (!"".equals(currentUserInfo.getData().getPicPath())){
            UILUtils.displayImage(Constant.HTTP.URL + currentUserInfo.getData().getPicPath(), mHeadImage);
            mHeadImage.setVisibility(View.VISIBLE);
            mHeadTv.setVisibility(View.INVISIBLE);
        }else{
            mHeadImage.setVisibility(View.INVISIBLE);
            mHeadTv.setText(mCurrentUserInfo.getData().getRealName());
            mHeadTv.setVisibility(View.VISIBLE);
        }
        //创建过滤器保存动作（接收广播）
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.Broadcast.UserHeadImage);
        // Registered on each view creation and undone in onDestroyView, so registrations pair with
        // view lifetimes.
        mActivity.registerReceiver(mReceiver,intentFilter);
        
        initListView();
    }

    /**
     * 请求获取ListView数据
     */
    private void initListView() {
        // Posts the user id and login code to load the list entries. On a true status, the
        // response replaces the contents of listData and refreshes the adapter. Errors and a false
        // status leave the list as it was, which is empty on first load.
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String,String> params = new HashMap<>();
        params.put("userId",currentUserInfo.getData().getId()+"");
        params.put("loginCode",currentUserInfo.getData().getLoginCode());
        HTTPUtils.post(mActivity, Constant.HTTP.URL + Constant.HTTP.USERSETTING_LOADUSERSETTING, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String s) {
                Log.e("","minlist==" +s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getBoolean("status")) {
                        //请求数据解析出来
                        MineList mineList = GsonUtils.parseJSON(s, MineList.class);
                        List<MineList.DataBean> data = mineList.getData();
                        listData.clear();
                        listData.addAll(data);
                        //刷新适配器
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initFind(View inflate) {
        mUserId = (TextView) inflate.findViewById(R.id.user_id);
        mUserPhone = (TextView) inflate.findViewById(R.id.user_phone);
        mHeadImage = (SelectableRoundedImageView) inflate.findViewById(R.id.mine_head_image);
        mHeadImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mHeadImage.setOval(true);
        mHeadTv = (TextView) inflate.findViewById(R.id.mine_head_tv);
        mListview = (ListView) inflate.findViewById(R.id.mine_listview);
    }

    public void initListener(View inflate){
        inflate.findViewById(R.id.mine_settting).setOnClickListener(this);
        inflate.findViewById(R.id.mine_head_image).setOnClickListener(this);
        inflate.findViewById(R.id.mine_head_tv).setOnClickListener(this);
    }

    /**
     * Fills each row with the entry's picture and name, and makes the whole row open the entry's
     * page in WebActivity.
     */
    class MyAdapter extends CommonAdapter<MineList.DataBean>{
        public MyAdapter(List<MineList.DataBean> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(convertView, mActivity, R.layout.mine_listview_item);
            final MineList.DataBean dataBean = mData.get(position);
            //图片
            SelectableRoundedImageView image = (SelectableRoundedImageView) viewHolder.getView(R.id.listview_image);
            // With an empty pic the recycled image view is cleared, so it keeps no picture of an
            // earlier row.
            if (!"".equals(dataBean.getPic())){
                UILUtils.displayImage(Constant.HTTP.URL + dataBean.getPic(),image);
            }else{
                image.setImageDrawable(null);
            }
            //标题
            TextView title = (TextView) viewHolder.getView(R.id.listview_title);
            title.setText(dataBean.getName());
            // A new listener is set on each getView call, so a recycled row opens the entry it now
            // shows, captured in dataBean.
            viewHolder.getView(R.id.listview_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("category","工作项");
                    intent.putExtra("name",dataBean.getName());
                    UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                    String url = dataBean.getUrl();
                    // The id, login code, company, language and server fields are appended as
                    // query parameters: joined with "&" when the URL already has a query,
                    // otherwise starting one with "?". For example, "page.html?x=1" becomes
                    // "page.html?x=1&id=…" and "page.html" becomes "page.html?id=…". The stored
                    // user is reread on each tap.
                    if(url.contains("?")) {
                        url = url + (
                                "&id=" + currentUserInfo.getData().getId() +
                                        "&loginCode=" + currentUserInfo.getData().getLoginCode() +
                                        "&company=" + SharedPreferencesUtils.getString("rID") +
                                        "&fLanguage=" + SharedPreferencesUtils.getLanguage() +
                                        "&fMobileInterfaceUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileInterfaceUrl() +
                                        "&fMobileUIUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileUIUrl()+
                                        "&fDsName=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFDsName());
                    }else {
                        url = url + ("?id=" + currentUserInfo.getData().getId() +
                                "&loginCode=" + currentUserInfo.getData().getLoginCode() +
                                "&company=" + SharedPreferencesUtils.getString("rID")+
                                "&fLanguage=" + SharedPreferencesUtils.getLanguage() +
                                "&fMobileInterfaceUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileInterfaceUrl() +
                                "&fMobileUIUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileUIUrl()+
                                "&fDsName=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFDsName());
                    }
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
            return viewHolder.getConverView();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in initView. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay paired.
        mActivity.unregisterReceiver(mReceiver);
    }

    @Override
    public void onClick(View view) {
        // The head image and the name text both open MyUserInfoActivity, whichever is visible. The
        // settings view opens SettingActivity, and any other id does nothing.
        final Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.mine_head_image:
                intent.setClass(mActivity, MyUserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_head_tv:
                intent.setClass(mActivity, MyUserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_settting:
                intent.setClass(mActivity, SettingActivity.class);
                startActivity(intent);
                break;
        }
    }
}
