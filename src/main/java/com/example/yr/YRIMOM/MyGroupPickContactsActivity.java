/*
 * Lets the user walk a department tree loaded from the server and tick users, then returns their
 * login names to the caller. The breadcrumb path lives in titleData, the sub-departments of the
 * current level in data, and that level's users in userData. Ticked users are kept in saveUserMap.
 * Tapping a department pushes a breadcrumb entry and requests its children or users. The back key
 * or a breadcrumb tap trims the path and reloads the level that is now last. onCreate must run
 * initFind before initView and initListener, because both use the views it looks up.
 */
package com.example.yr.YRIMOM;

import Utils.SharedPreferencesUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.bean.Department;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.utils.CommonAdapter;
import com.example.yr.YRIMOM.utils.GsonUtils;
import com.example.yr.YRIMOM.widget.ListView4ScrollView;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserInfo;
import com.hyphenate.easeui.bean.UserLoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

/**
 * One instance serves as the item-click listener for both list views and the click listener for
 * the back and save buttons, telling them apart by view id.
 */
public class MyGroupPickContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private RecyclerView mRecycerView;
    private ListView4ScrollView mCompanyListView;
    private ListView4ScrollView mUserListView;
    /**
     * This same list instance is handed to CompanyAdapter, so responses clear and refill it in
     * place instead of assigning a new list.
     */
    private List<Department.DataBean> data = new ArrayList<>();
    private CompanyAdapter mCompanyAdapter;
    private RecyclerViewAdapter mRecyclerAdapter;
    private View mLine;
    private RelativeLayout mNoUserLayout;
    private ScrollView mHaveUserLayout;
    private UserListAdapter mUserListAdapter;
    /**
     * Shared with UserListAdapter in the same way as data; it is refilled in place on each
     * user-list response.
     */
    private List<UserInfo.DataBean.DataListBean> userData = new ArrayList<>();
    /**
     * Ticked users keyed by user id, and a key's presence alone means "checked". Refilling
     * userData never clears it, so picks made in one department survive moving to another.
     */
    private HashMap<Integer, UserInfo.DataBean.DataListBean> saveUserMap = new HashMap<>();
    /**
     * Breadcrumb path from the root, whose entry is added in initView with department id "0". The
     * last entry is the department currently shown. The back-key logic finishes the activity when
     * one entry remains, so the list never drops below that root entry.
     */
    private List<Title> titleData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_pick_contacts);

        initFind();

        initView();

        initListener();


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both list views route here, so the parent's id decides whether a department row or a
        // user row was tapped.
        switch (parent.getId()) {
            case R.id.company_listview:
                Department.DataBean dataBean = data.get(position);
                // A department with children loads them, and getDepartemntList also loads its
                // users. A leaf hides the department list and loads only users, with isHaved true
                // so an empty result shows the no-users layout.
                if (dataBean.isChildren()) {
                    mCompanyListView.setVisibility(View.VISIBLE);
                    mLine.setVisibility(View.VISIBLE);
                    getDepartemntList(dataBean.getId() + "");

                } else {
                    mCompanyListView.setVisibility(View.GONE);
                    mLine.setVisibility(View.GONE);
                    getDepartemntUesrList(true, dataBean.getId() + "");

                }
                // The breadcrumb entry is added as soon as the requests are sent, so the path
                // updates before any response arrives.
                titleData.add(new Title(dataBean.getName(), dataBean.getId() + ""));
                mRecyclerAdapter.notifyDataSetChanged();

                break;
            case R.id.user_listview:
                userData.get(position).getPhone();
                // Tapping toggles membership by user id: tapping the user with id 7 once adds it,
                // and tapping again removes it.
                UserInfo.DataBean.DataListBean isSave = saveUserMap.get(userData.get(position).getId());
                if (isSave == null) {
                    saveUserMap.put(userData.get(position).getId(), userData.get(position));
                } else {
                    saveUserMap.remove(userData.get(position).getId());
                }

                // Redraws the rows so the check icons, which UserListAdapter reads from
                // saveUserMap, match the new selection.
                mUserListAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void initListener() {
        findViewById(R.id.company_back).setOnClickListener(this);
        mCompanyListView.setOnItemClickListener(this);
        // The user list's item-click listener is set in initView, not here.
        findViewById(R.id.save).setOnClickListener(this);
    }

    private void initFind() {
        mRecycerView = (RecyclerView) findViewById(R.id.recyclerView);
        mCompanyListView = (ListView4ScrollView) findViewById(R.id.company_listview);
        mUserListView = (ListView4ScrollView) findViewById(R.id.user_listview);
        mLine = findViewById(R.id.company_line);
        mNoUserLayout = (RelativeLayout) findViewById(R.id.no_users_layout);
        mHaveUserLayout = (ScrollView) findViewById(R.id.users_scrollview);
    }

    private void initView() {
        // The root level is requested with parentId "0", the same id stored in the root breadcrumb
        // entry added on the next line.
        getDepartemntList("0");
        titleData.add(new Title("部门", "0"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A horizontal layout makes the breadcrumb a single scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycerView.setLayoutManager(layoutManager);
        // The adapter gets titleData itself, so every add or remove on titleData shows up after
        // notifyDataSetChanged.
        mRecyclerAdapter = new RecyclerViewAdapter(this, titleData);
        mRecycerView.setAdapter(mRecyclerAdapter);
        mCompanyAdapter = new CompanyAdapter(data);
        mCompanyListView.setAdapter(mCompanyAdapter);

        mUserListAdapter = new UserListAdapter(userData);
        mUserListView.setAdapter(mUserListAdapter);
        mUserListView.setOnItemClickListener(this);
    }

    /**
     * Posts the department id with the current user's id and login code. On a response whose
     * status is true, it appends a breadcrumb entry named after the returned data.name. A JSON
     * error is only printed.
     */
    public void readDepartmentDetail(final String departmentId) {
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("id", departmentId);
        params.put("userId", currentUserInfo.getData().getId() + "");
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.DEPARTMENT_LOADBYID, params, new VolleyListener() {

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String name = data.getString("name");
                        titleData.add(new Title(name, departmentId));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * title的实体类
     */
    class Title {
        /**
         * name is the breadcrumb text. departmentId is sent as the request id when this entry
         * becomes the current level again.
         */
        String name;
        String departmentId;

        public Title(String name, String departmentId) {
            this.name = name;
            this.departmentId = departmentId;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps up one breadcrumb level instead of leaving, unless only the root entry is
        // left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With only the root entry left, back closes the picker without setting a result.
            if (titleData.size() == 1) {
                finish();
                return false;
            } else {
                int i = titleData.size();
                // Pops the current level so its parent becomes last. For example, the path
                // [root(0), A(3), B(9)] becomes [root, A], and department 3 is reloaded.
                titleData.remove(i - 1);
                //刷新列表
                mUserListView.setVisibility(View.INVISIBLE);
                // Both lists stay hidden until the new responses make them visible again.
                mCompanyListView.setVisibility(View.INVISIBLE);
                getDepartemntList(titleData.get(titleData.size() - 1).departmentId);
                //请求用户列表数据
                getDepartemntUesrList(false, titleData.get(titleData.size() - 1).departmentId);

                // Redraws the breadcrumb so the new last entry gets the grey, no-arrow style.
                mRecyclerAdapter.notifyDataSetChanged();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Posts id as parentId. On a status-true response it replaces data with the parsed departments
     * and shows the department list and divider line. It also starts the user-list request for the
     * same id with isHaved false, so a department that has children never shows the no-users
     * layout.
     */
    private void getDepartemntList(String id) {
        // The user list is hidden while requests are in flight and is shown again by a response
        // handler.
        mUserListView.setVisibility(View.INVISIBLE);
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<>();

        params.put("userId", currentUserInfo.getData().getId() + "");
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        params.put("parentId", id);
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.DEPARTMENT_LOADLIST, params, new VolleyListener() {

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        Department department = GsonUtils.parseJSON(s, Department.class);
                        // Clearing and then adding keeps the adapter's list reference valid. A
                        // failed status or a JSON error leaves the previous departments in place.
                        data.clear();
                        data.addAll(department.getData());

                        mCompanyAdapter.notifyDataSetChanged();

                        mCompanyListView.setVisibility(View.VISIBLE);
                        mLine.setVisibility(View.VISIBLE);

                        mUserListView.setVisibility(View.VISIBLE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        //请求用户列表数据
        getDepartemntUesrList(false, id);
    }

    /**
     * Fetches every user of a department in one page (pageIndex 1, pageSize 10000). isHaved only
     * decides whether an empty result swaps in the no-users layout.
     */
    public void getDepartemntUesrList(final boolean isHaved, final String departmentId) {

        mUserListView.setVisibility(View.INVISIBLE);
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();

        Map<String, String> params = new HashMap<>();
        params.put("userId", currentUserInfo.getData().getId() + "");
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        params.put("departmentId", departmentId);
        params.put("pageIndex", "1");
        params.put("pageSize", "10000");
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.USER_LOADLIST, params, new VolleyListener() {

            @Override
            public void onResponse(String s) {
                Log.e("", "===" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        UserInfo userInfo = GsonUtils.parseJSON(s, UserInfo.class);
                        userData.clear();
                        // Replaces the shown users in place. saveUserMap is not touched, so
                        // earlier picks remain selected.
                        userData.addAll(userInfo.getData().getDataList());
                        mUserListAdapter.notifyDataSetChanged();
                        mUserListView.setVisibility(View.VISIBLE);
                        // With isHaved true and 0 users, the placeholder is shown. With isHaved
                        // false and 0 users, the scroll view stays visible with an empty list.
                        if (isHaved && userData.size() == 0) {
                            mNoUserLayout.setVisibility(View.VISIBLE);
                            mHaveUserLayout.setVisibility(View.INVISIBLE);
                        } else {
                            mNoUserLayout.setVisibility(View.INVISIBLE);
                            mHaveUserLayout.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_back:
                finish();
                break;
            // Save returns every ticked user's login name as the "newmembers" string array with
            // RESULT_OK and closes. With nothing ticked, the array is empty.
            case R.id.save:
                List<String> toBeAddMembers = getToBeAddMembers();
                // Passing an array sized to the list makes toArray fill that array and return it.
                String[] newmembers = toBeAddMembers.toArray(new String[toBeAddMembers.size()]);
                Intent data = new Intent().putExtra("newmembers", newmembers);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * 获取新添加的群成员
     */
    private List<String> getToBeAddMembers() {
        // Collects loginName from each entry in saveUserMap. The order follows HashMap iteration,
        // not the order in which users were ticked.
        List<String> members = new ArrayList<String>();
        Iterator<Map.Entry<Integer, UserInfo.DataBean.DataListBean>> iter = saveUserMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, UserInfo.DataBean.DataListBean> entry = iter.next();
            UserInfo.DataBean.DataListBean value = entry.getValue();
            String loginName = value.getLoginName();
            members.add(loginName);
        }
        return members;
    }

    /**
     * A non-static inner class, so its click handler can reach the activity's lists, request
     * methods and mRecyclerAdapter.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private Context mContext;
        private List<Title> mData;

        public RecyclerViewAdapter(Context context, List<Title> data) {
            this.mContext = context;
            this.mData = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with a null parent, so the item view is built without a ViewGroup parent.
            View inflate = View.inflate(viewGroup.getContext(), R.layout.company_recyclkerview_item, null);
            ViewHolder holder = new ViewHolder(inflate, (ImageView) inflate.findViewById(R.id.titlt_image), (TextView) inflate.findViewById(R.id.title_name));
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int i) {

            final Title title = mData.get(i);
            holder.mTvTitle.setText(title.name);
            // The last entry is the current level and is drawn grey with its arrow image hidden.
            // Earlier entries are blue with the arrow shown, marking them as tappable.
            if (i == mData.size() - 1) {
                holder.mTvTitle.setTextColor(0xff9b9da1);
                holder.mIvContent.setVisibility(View.INVISIBLE);
            } else {
                holder.mTvTitle.setTextColor(0xff18affe);
                holder.mIvContent.setVisibility(View.VISIBLE);
            }
            holder.mTvTitle.setTag(title.name);
            // Tapping an entry makes it the current level by dropping every entry after it, then
            // reloading that department.
            holder.mTvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes entries from the end down to index i+1. For example, size 4 and i=1
                    // removes indices 3 and 2, leaving [0, 1]. Tapping the last entry removes
                    // nothing and just reloads it.
                    for (int j = mData.size() - 1; j > i; j--) {
                        mData.remove(j);
                    }
                    //刷新列表
                    mUserListView.setVisibility(View.INVISIBLE);
                    mCompanyListView.setVisibility(View.INVISIBLE);
                    // The same department is then also requested by the user-list call that
                    // follows.
                    getDepartemntList(title.departmentId);
                    //请求用户列表数据
                    getDepartemntUesrList(false, title.departmentId);
                    // Redraws the breadcrumb so the styles match the trimmed path.
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            });
        }


        @Override
        public int getItemCount() {
            return mData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView mIvContent;
            public TextView mTvTitle;

            public ViewHolder(View inflate, ImageView ivContent, TextView tvTitle) {
                super(inflate);
                mIvContent = ivContent;
                mTvTitle = tvTitle;
            }

        }
    }

    /**
     * Renders one row per department: its name, plus a user count shown only when it is positive.
     */
    class CompanyAdapter extends CommonAdapter<Department.DataBean> {

        public CompanyAdapter(List<Department.DataBean> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row view comes from the shared ViewHolder helper, built from convertView and the
            // row layout. The view that helper holds is the one returned.
            com.example.yr.YRIMOM.utils.ViewHolder viewHolder = com.example.yr.YRIMOM.utils.ViewHolder.get(convertView, MyGroupPickContactsActivity.this, R.layout.company_listview_item);
            Department.DataBean dataBean = mData.get(position);
            TextView departmentName = (TextView) viewHolder.getView(R.id.department_name);
            departmentName.setText(dataBean.getName());
            TextView userCount = (TextView) viewHolder.getView(R.id.user_count);
            int userCount1 = dataBean.getUserCount();
            // A count of 0 or less hides the text with INVISIBLE, which keeps its space in the row
            // layout.
            if (userCount1 > 0) {
                userCount.setVisibility(View.VISIBLE);
                userCount.setText(userCount1 + "");
            } else {
                userCount.setVisibility(View.INVISIBLE);
            }

            return viewHolder.getConverView();
        }
    }


    /**
     * Renders each user's real name with a checked or empty icon, depending on whether saveUserMap
     * holds that user's id.
     */
    class UserListAdapter extends CommonAdapter<UserInfo.DataBean.DataListBean> {

        public UserListAdapter(List<UserInfo.DataBean.DataListBean> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            com.example.yr.YRIMOM.utils.ViewHolder viewHolder = com.example.yr.YRIMOM.utils.ViewHolder.get(convertView, MyGroupPickContactsActivity.this, R.layout.company_userlistview_item);
            UserInfo.DataBean.DataListBean dataBean = mData.get(position);

            ((TextView) viewHolder.getView(R.id.userlistview_item_name)).setText(dataBean.getRealName());
            // The lookup is by user id, not by position. A user ticked while viewing another
            // department shows as checked here too, and rows stay correct after userData is
            // refilled.
            UserInfo.DataBean.DataListBean isSave = saveUserMap.get(dataBean.getId());
            if (isSave != null) {
                ((ImageView) viewHolder.getView(R.id.image_ischecked)).setImageResource(R.drawable.img_checked);
            } else {
                ((ImageView) viewHolder.getView(R.id.image_ischecked)).setImageResource(R.drawable.img_empty);

            }
            return viewHolder.getConverView();
        }


    }
}
