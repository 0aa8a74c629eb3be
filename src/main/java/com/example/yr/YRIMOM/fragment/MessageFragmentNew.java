/*
 * Shows the signed-in user's messages as a paged list that grows when the user pulls up at its
 * end, with a title search box and a header row of message-type filters. getMessage posts the
 * filter state (search text, type, page index) to the user's mobile interface URL and appends each
 * non-empty page to the list the adapter draws from. getlistHead posts a second request and
 * rebuilds the filter header, and both run on every onResume. The fields pager, searchMsg and
 * curMessageType are shared filter state: the search watcher and the header clicks reset the page
 * to 1 and clear the list before asking again, while the pull listener just asks for the next
 * page. Tapping a row opens its URL in WebActivity with the user's session values appended.
 */
package com.example.yr.YRIMOM.fragment;

import Utils.SharedPreferencesUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.activity.IndexActivity;
import com.example.yr.YRIMOM.activity.MessageTypeActivity;
import com.example.yr.YRIMOM.activity.WebActivity;
import com.example.yr.YRIMOM.bean.Message;
import com.example.yr.YRIMOM.bean.MessageType;
import com.example.yr.YRIMOM.utils.CommonAdapter;
import com.example.yr.YRIMOM.utils.GsonUtils;
import com.example.yr.YRIMOM.utils.ViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserLoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

/**
 * Implements both click interfaces itself, so the header's right-hand view (onClick) and the list
 * rows (onItemClick) route back to this instance.
 */
public class MessageFragmentNew extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Root view inflated on the first onCreateView call and returned again on later calls, so the
     * widgets and listeners below are set up only once per fragment instance.
     */
    private View inflate = null;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private RelativeLayout mNoMessageLayout;
    private RelativeLayout mContactContainer;
    /**
     * Host activity, cast in onCreateView; the fragment must be attached to an IndexActivity or
     * that cast throws ClassCastException.
     */
    private IndexActivity mActivity;
    private EditText msgSearch;

    private MyAdapter mAdapter;
    private Message messageInfo;
    /**
     * Backing list handed to MyAdapter, so each change to it is followed by notifyDataSetChanged;
     * pages are appended here in the order their answers arrive.
     */
    private List<Message.DataBean> data = new ArrayList<Message.DataBean>();
    /**
     * One-based index of the next page to request; it goes up by one after each non-empty page and
     * is set back to 1 whenever the search text or type filter changes.
     */
    private int pager = 1;
    /**
     * Type filter sent as fMessageType; set to an empty string when the header entry for 全部消息 is
     * chosen.
     */
    private String curMessageType="";
    private String pageSize = "20";
    /**
     * Header currently attached to the list, kept so getlistHead can remove it before adding a
     * fresh one.
     */
    private View listHead;
    /**
     * Title filter sent as fTitle; it is also the last text the search watcher accepted, which it
     * compares against to skip unchanged text.
     */
    private String searchMsg = "";
    /**
     * Counts message requests; each getMessage call takes the next number, and a response is
     * applied only if its number is still the latest.
     */
    private int messageRequest = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view. The order matters: initFind runs pullToRefreshinit,
        // which sets mListView and mAdapter, and initListener then uses both.
        if (inflate == null) {
            mActivity = (IndexActivity) getActivity();
            inflate=inflater.inflate(R.layout.fragment_message_fragment_new,container,false);
            initFind(inflate);
            initView();
            initListener(inflate);
        }
        return inflate;
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.e("","====消息信息onResume");
        // Each resume asks for the page at the current pager value without clearing data, so rows
        // already shown stay and the answer is appended; after one page of 20 rows pager is 2, so
        // the resume requests page 2.
        getMessage(pageSize, true, curMessageType);
        // The header is rebuilt on every resume, and its success handler clears the search box,
        // which reloads from page 1 only when a search was active.
        getlistHead();
    }

    private void pullToRefreshinit() {
        // Lets the list keep scrolling while the loading footer is shown.
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                                                      @Override
                                                      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                                                          // Do work to refresh the list here.
                                                          String label = DateUtils.formatDateTime(
                                                                  mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                                                          | DateUtils.FORMAT_SHOW_DATE
                                                                          | DateUtils.FORMAT_ABBREV_ALL);
                                                          // Shows the time of this pull in the loading layout,
                                                          // formatted as abbreviated date and time.
                                                          refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                                          Log.e("","====消息信息下一页");
                                                          // A pull asks for the page in pager, which after
                                                          // earlier appends is the next page not yet shown.
                                                          getMessage(pageSize, true, curMessageType);

                                                      }
                                                  }
        );
        // Only pulling up from the bottom triggers onRefresh, so a refresh here means loading more
        // rows, not reloading from the top.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView = mPullRefreshListView.getRefreshableView();
        // The adapter is built over the same data list that getMessage appends to.
        mAdapter = new MyAdapter(data);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Builds the request from the stored user info plus the current filter fields and posts it to
     * the user's own mobile interface URL joined with the getMobileMessage path. The page size and
     * page index sent are read from the pageSize and pager fields at call time.
     */
    public void getMessage(String PageSize, final boolean isNextPager, final String fMessageType) {
        Log.e("","====消息信息开始");
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("fUserCode", "" + currentUserInfo.getData().getId());
        params.put("fDsName",currentUserInfo.getData().getFDsName());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        params.put("fTitle", searchMsg);
        params.put("fMessageType", fMessageType);
        params.put("pageSize", pageSize);
        params.put("currentPageIndex", "" + pager);
        Log.e("","====消息信息开始searchMsg:" + searchMsg);
        Log.e("","====消息信息开始fUserCode:" + currentUserInfo.getData().getId());
        Log.e("","====消息信息开始fDsName:" + currentUserInfo.getData().getFDsName());
        Log.e("","====消息信息开始fMessageType:" + fMessageType);
        Log.e("","====消息信息开始currentPageIndex:" + pager);
        Log.e("","====消息信息开始URL:" + currentUserInfo.getData().getFMobileInterfaceUrl() +Constant.HTTP.getMobileMessage);
        // Only the answer to the latest request is shown; an earlier search's late answer is dropped.
        final int request = ++messageRequest;
        HTTPUtils.post(mActivity, currentUserInfo.getData().getFMobileInterfaceUrl() + Constant.HTTP.getMobileMessage,
                params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("","====消息信息错误"+volleyError.toString());
                        // A failed request only ends the refresh indicator; the list and pager
                        // stay as they were.
                        mPullRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.e("", "====消息信息" + s);
                        // Stale answers return here before touching the list, pager or refresh
                        // indicator. Typing "a" then "ab" sends request 1 with fTitle "a" and
                        // request 2 with "ab"; if answer 1 arrives last, messageRequest is already
                        // 2, so it is dropped.
                        if (request != messageRequest) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(s);
                            // getString throws JSONException when success is missing, which the
                            // catch below turns into just ending the refresh; values other than
                            // "1" leave the list and pager unchanged.
                            String success = json.getString("success");
                            if (success.equals("1")) {
                                messageInfo = GsonUtils.parseJSON(s, Message.class);
                                // Three outcomes: an empty page 1 means nothing matches, so the
                                // list is cleared; any non-empty page is appended and pager
                                // advances; an empty later page means the end was reached, so rows
                                // and pager stay. If pages 1 to 3 return 20, 20 and 5 rows, 45
                                // rows show with pager at 4, and an empty page 4 only shows the
                                // toast.
                                if (pager == 1 && messageInfo.getResultList().size() == 0) {
                                    data.clear();
                                    mAdapter.notifyDataSetChanged();
                                    mPullRefreshListView.onRefreshComplete();
                                    pager=1;
                                    Toast.makeText(mActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
                                } else if (messageInfo.getResultList().size() > 0) {
                                    data.addAll(messageInfo.getResultList());
                                    mAdapter.notifyDataSetChanged();
                                    mPullRefreshListView.onRefreshComplete();
                                    pager++;
                                } else {
                                    mPullRefreshListView.onRefreshComplete();
                                    Toast.makeText(mActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }
                });
    }

    private void initFind(View inflate) {
        mPullRefreshListView = (PullToRefreshListView) inflate.findViewById(R.id.message_listview);
        mContactContainer = (RelativeLayout) inflate.findViewById(R.id.message_container);
        mNoMessageLayout = (RelativeLayout) inflate.findViewById(R.id.no_message_layout);
        // Called here so that mListView and mAdapter exist before initListener runs.
        pullToRefreshinit();
    }
    private void initView() {
        msgSearch = (EditText) inflate.findViewById(R.id.message_search);
    }
    private void initListener(View inflate) {
        // Row taps go to onItemClick, which has to offset positions by the header rows.
        mListView.setOnItemClickListener(this);
        msgSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text that differs from searchMsg restarts the listing: page 1, empty list
                // and a new request with the current type. The guard makes setText("") a no-op
                // when the box is already empty.
                if(!s.toString().equals(searchMsg)){
                    searchMsg = s.toString();
                    pager = 1;
                    data.clear();
                    mAdapter.notifyDataSetChanged();
                    // Ends any pull in progress, since the rows it was loading have just been
                    // discarded.
                    mPullRefreshListView.onRefreshComplete();
                    getMessage(pageSize,true,curMessageType);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Fetches the user's subscribed message types from the getMsgPerSubscribe path and rebuilds
     * the header row from them; a failed request is ignored and the old header stays.
     */
    public void getlistHead() {
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("fUserCode", "" + currentUserInfo.getData().getId());
        params.put("fDsName", currentUserInfo.getData().getFDsName());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        HTTPUtils.post(mActivity, currentUserInfo.getData().getFMobileInterfaceUrl() + Constant.HTTP.getMsgPerSubscribe,
                params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                    @Override
                    public void onResponse(final String s) {
                        Log.e("", "====消息类型" + s);
                        try {
                            JSONObject json = new JSONObject(s);
                            String success = json.getString("success");
                            if (success.equals("1")) {
                                // Clearing the box here fires the search watcher, which restarts
                                // the listing only if search text was set.
                                msgSearch.setText("");
                                final MessageType messagetype = GsonUtils.parseJSON(s, MessageType.class);
                                // Removing the old header first keeps repeated resumes from
                                // stacking one header per call.
                                if(listHead!=null){
                                    mListView.removeHeaderView(listHead);
                                }
                                listHead = mActivity.getLayoutInflater().inflate(R.layout.message_head_layout, null);
                                View right = listHead.findViewById(R.id.message_list_head_right);
                                right.setOnClickListener(MessageFragmentNew.this);
                                final LinearLayout sLinerLayout = (LinearLayout) listHead.findViewById(R.id.message_list_head_left_layout);
                                ViewGroup.LayoutParams lp = sLinerLayout.getLayoutParams();

                                // The left strip gets a fixed height from the x33 dimension and
                                // fills the row width.
                                lp.height = (int) mActivity.getResources().getDimension(R.dimen.x33);
                                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

                                sLinerLayout.setLayoutParams(lp);
                                if (messagetype.getResultList().size() > 0) {
                                    for (int i = 0; i < messagetype.getResultList().size(); i++) {
                                        // One entry is added per type whose fIsShow is 1; types
                                        // with any other value get no entry.
                                        if (messagetype.getResultList().get(i).getFIsShow() == 1) {
                                            View type = mActivity.getLayoutInflater().inflate(R.layout.message_head_type_layout, null);
                                            final ImageView typeImg = (ImageView) type.findViewById(R.id.type_image);
                                            final TextView typeMsg = (TextView) type.findViewById(R.id.type_msg);
                                            final RelativeLayout relativeLayout = (RelativeLayout) type.findViewById(R.id.type_backgroud);
                                            relativeLayout.setBackgroundResource(R.drawable.login_nameorpass_bg);
                                            // The icon is picked by type code; a code other than
                                            // the three listed gets no setImageResource call here.
                                            if (messagetype.getResultList().get(i).getFMsgTypeCode().equals("WarnMsg")) {
                                                typeImg.setImageResource(R.mipmap.icon_alert);
                                            } else if (messagetype.getResultList().get(i).getFMsgTypeCode().equals("NoticeMsg")) {
                                                typeImg.setImageResource(R.mipmap.icon_cal);
                                            } else if (messagetype.getResultList().get(i).getFMsgTypeCode().equals("OtherMsg")) {
                                                typeImg.setImageResource(R.mipmap.message_qt_b);
                                            }
                                            typeMsg.setText(messagetype.getResultList().get(i).getFMsgTypeName());
                                            typeMsg.setTextColor(Color.parseColor("#3270FF"));
                                            sLinerLayout.addView(type);
                                        }
                                    }

                                }
                                mListView.addHeaderView(listHead);
                                final LinearLayout sLinerLayout1 = (LinearLayout) listHead.findViewById(R.id.message_list_head_left_layout);
                                Log.e("", "长度=" + sLinerLayout1.getChildCount());
                                // Click handlers go on every child of the left strip, which covers
                                // the entries added above plus any children the header layout
                                // declares itself.
                                for (int i = 0; i < sLinerLayout1.getChildCount(); i++) {

                                    final View type = sLinerLayout1.getChildAt(i);
                                    type.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //将搜索框的文字置空
                                            msgSearch.setText("");

                                            // Every entry is first reset to the unselected look,
                                            // with its icon chosen by its displayed label rather
                                            // than its code; a label outside the three matched
                                            // ones gets the icon_all_b icon.
                                            for (int i = 0; i < sLinerLayout1.getChildCount(); i++) {
                                                Log.e("", "长度===" + sLinerLayout1.getChildCount());
                                                final View type = sLinerLayout1.getChildAt(i);
                                                final ImageView typeImg = (ImageView) type.findViewById(R.id.type_image);
                                                final TextView typeMsg = (TextView) type.findViewById(R.id.type_msg);
                                                final RelativeLayout relativeLayout = (RelativeLayout) type.findViewById(R.id.type_backgroud);
                                                relativeLayout.setBackgroundResource(R.drawable.login_nameorpass_bg);
                                                if (typeMsg.getText().equals("预警消息")) {
                                                    typeImg.setImageResource(R.mipmap.icon_alert);
                                                } else if (typeMsg.getText().equals("任务通知")) {
                                                    typeImg.setImageResource(R.mipmap.icon_cal);
                                                } else if (typeMsg.getText().equals("其他消息")) {
                                                    typeImg.setImageResource(R.mipmap.message_qt_b);
                                                } else {
                                                    typeImg.setImageResource(R.mipmap.icon_all_b);
                                                }
                                                typeMsg.setTextColor(Color.parseColor("#3270FF"));
                                            }
                                            // The tapped entry then gets the selected look: the
                                            // message_type_blue background, white text and the _s
                                            // or _w icon variant.
                                            final TextView typeMsg = (TextView) v.findViewById(R.id.type_msg);
                                            final ImageView typeImg = (ImageView) v.findViewById(R.id.type_image);
                                            RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.type_backgroud);
                                            relativeLayout.setBackgroundResource(R.drawable.message_type_blue);
                                            typeMsg.setTextColor(Color.parseColor("#ffffff"));
                                            String messageType = "";
                                            // The label text itself becomes the type filter,
                                            // except that any unmatched label maps to 全部消息, which
                                            // later sends an empty fMessageType.
                                            if (typeMsg.getText().equals("预警消息")) {
                                                messageType = "预警消息";
                                                typeImg.setImageResource(R.mipmap.icon_alert_s);
                                            } else if (typeMsg.getText().equals("任务通知")) {
                                                messageType = "任务通知";
                                                typeImg.setImageResource(R.mipmap.icon_cal_s);
                                            } else if (typeMsg.getText().equals("其他消息")) {
                                                messageType = "其他消息";
                                                typeImg.setImageResource(R.mipmap.message_qt_w);
                                            } else {
                                                messageType = "全部消息";
                                                typeImg.setImageResource(R.mipmap.icon_all_s);
                                            }
                                            SharedPreferencesUtils.setmessageType(messageType);
                                            Log.e("", "长度文字：" + typeMsg.getText());
                                            new ArrayList<Message.DataBean>();
                                            // If the box held text, the setText("") above already
                                            // restarted the listing with the old type; the request
                                            // below then takes a newer messageRequest number, so
                                            // only its answer is shown.
                                            data.clear();
                                            mAdapter.notifyDataSetChanged();
                                            // Both branches reset the search text and page before
                                            // requesting; the 全部消息 branch also empties
                                            // curMessageType, so later pulls and resumes keep
                                            // asking for every type.
                                            if (messageType.equals("全部消息")) {
                                                curMessageType = "";
                                                searchMsg = "";
                                                pager = 1;
                                                Log.e("", "消息信息点击：");
                                                getMessage(pageSize, true, "");
                                            } else {
                                                searchMsg = "";
                                                pager = 1;
                                                curMessageType = messageType;
                                                Log.e("", "消息信息点击：" + messageType);
                                                getMessage(pageSize, true, messageType);
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    @Override
    public void onClick(View v) {
        // Only the header's right view is registered with this listener; it opens
        // MessageTypeActivity.
        switch (v.getId()) {
            case R.id.message_list_head_right:
                startActivity(new Intent(mActivity, MessageTypeActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions count header rows first, so with one header the first message is position 1
        // and maps to index 0; a tap on the header gives -1 and is skipped.
        int i = position-mListView.getHeaderViewsCount();

        if(i >= 0) {

            Message.DataBean dataBean = data.get(i);
            Intent intent = new Intent(mActivity, WebActivity.class);
            intent.putExtra("category", "消息");
            intent.putExtra("name", dataBean.getFTitle());
            UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
            String url = dataBean.getFUrl();
            // Session values are appended as query parameters, joined with "&" when the URL
            // already has a "?" and with "?" otherwise; "page" becomes "page?userID=…" while
            // "page?a=1" becomes "page?a=1&userID=…".
            if (url.contains("?")) {
                url = url + "&userID=" + currentUserInfo.getData().getId() + "&token=" + currentUserInfo.getData().getLoginCode() + "&company=" + SharedPreferencesUtils.getString("rID") + "&fLanguage=" + SharedPreferencesUtils.getLanguage() + "&fMobileInterfaceUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileInterfaceUrl() + "&fMobileUIUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileUIUrl() + "&fDsName=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFDsName();
            } else {
                url = url + "?userID=" + currentUserInfo.getData().getId() + "&token=" + currentUserInfo.getData().getLoginCode() + "&company=" + SharedPreferencesUtils.getString("rID") + "&fLanguage=" + SharedPreferencesUtils.getLanguage() + "&fMobileInterfaceUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileInterfaceUrl() + "&fMobileUIUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileUIUrl() + "&fDsName=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFDsName();
            }
            Log.e("", "消息======" + dataBean.getFUrl());

            // WebActivity receives the finished URL, the category "消息" and the message title as
            // name.
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Row views show each message's title, text and send time next to an icon for its type.
     */
    class MyAdapter extends CommonAdapter<Message.DataBean> {

        public MyAdapter(List<Message.DataBean> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message.DataBean dataBean = data.get(position);
            ViewHolder viewHolder = ViewHolder.get(convertView, mActivity, R.layout.message_listview_item);
            ((TextView) viewHolder.getView(R.id.categoryitem_listview_item_user_name)).setText(dataBean.getFTitle());
            ((TextView) viewHolder.getView(R.id.categoryitem_listview_item_message)).setText(dataBean.getFtext());
            ((TextView) viewHolder.getView(R.id.message_time)).setText(dataBean.getFSendTime());
            // The icon follows the message's type name; any type other than the two matched names,
            // 其他消息 included, gets the message_qt icon.
            if(dataBean.getFMessageType().equals("预警消息")){
                ((ImageView) viewHolder.getView(R.id.message_head_image)).setImageResource(R.mipmap.icon_alert);
            }else if(dataBean.getFMessageType().equals("任务通知")){
                ((ImageView) viewHolder.getView(R.id.message_head_image)).setImageResource(R.mipmap.icon_cal);
            }else{
                ((ImageView) viewHolder.getView(R.id.message_head_image)).setImageResource(R.mipmap.message_qt);
            }

            return viewHolder.getConverView();
        }
    }
}
