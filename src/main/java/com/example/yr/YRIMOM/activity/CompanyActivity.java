/*
 * Shows a company's department tree one level at a time: a list of child departments, the users of
 * the current department, and a sideways breadcrumb of the path taken. The breadcrumb is the
 * titleData list, which RecyclerViewAdapter also holds by reference, and its last entry names the
 * department on screen. Tapping a department, tapping a crumb or pressing back first edits that
 * list, then calls getDepartemntList and getDepartemntUesrList. The response handlers of those
 * calls refill data and userData in place and notify the two list adapters. Every request carries
 * the logged-in user's id and login code, read from SharedPreferencesUtils.
 */
package com.example.yr.YRIMOM.activity;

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
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.bean.Department;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.utils.CommonAdapter;
import com.example.yr.YRIMOM.utils.GsonUtils;
import com.example.yr.YRIMOM.utils.ViewHolder;
import com.example.yr.YRIMOM.widget.ListView4ScrollView;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserInfo;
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
 * 公司结构页面
 */
public class CompanyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Horizontal breadcrumb strip bound to titleData.
     */
    private RecyclerView mRecycerView;
    private RecyclerViewAdapter mRecyclerAdapter;
    private ListView4ScrollView mCompanyListView;
    private ListView4ScrollView mUserListView;
    private CompanyAdapter mCompanyAdapter;
    private UserListAdapter mUserListAdapter;
    /**
     * Child departments of the current level. getDepartemntList clears and refills this list in
     * place, so CompanyAdapter keeps working on the same list.
     */
    private List<Department.DataBean> data = new ArrayList<>();
    /**
     * Users of the current department, refilled in place by getDepartemntUesrList.
     */
    private List<UserInfo.DataBean.DataListBean> userData = new ArrayList<>();
    /**
     * Breadcrumb path with the root first. RecyclerViewAdapter holds this same list, so any change
     * shows after notifyDataSetChanged.
     */
    private List<Title> titleData = new ArrayList<>();
    private View mLine;
    /**
     * Shown instead of mHaveUserLayout only when a leaf department turns out to have no users.
     */
    private RelativeLayout mNoUserLayout;
    private TextView mCompanyTitle;
    private ScrollView mHaveUserLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        initFind();
        initView();
        initListener();
    }

    @Override
    public void onItemClick(AdapterView<?> itemAdapter, View view, int position, long id) {
        // Both list views use this activity as their item listener, so the parent view's id tells
        // which one was tapped.
        switch (itemAdapter.getId()) {
            case R.id.company_listview://公司结构的listview
                Department.DataBean dataBean = data.get(position);
                // A department with children loads its sub-departments and its users. A leaf hides
                // the department list and loads only its users, with the empty-department notice
                // enabled.
                if (dataBean.isChildren()) {
                    mCompanyListView.setVisibility(View.VISIBLE);
                    mLine.setVisibility(View.VISIBLE);
                    getDepartemntList(dataBean.getId() + "");
                } else {
                    mCompanyListView.setVisibility(View.GONE);
                    mLine.setVisibility(View.GONE);
                    getDepartemntUesrList(true, dataBean.getId() + "");
                }
                // The crumb and the header title change at once, before either request answers.
                titleData.add(new Title(dataBean.getName(), dataBean.getId() + ""));
                mCompanyTitle.setText(dataBean.getName());
                mRecyclerAdapter.notifyDataSetChanged();
                break;
            case R.id.user_listview://用户信息展示的listview
                String phone = userData.get(position).getLoginName();
                //更多资料界面
                Intent intent = new Intent(this, MyUserProfileActivity.class);
                intent.putExtra("username", phone);
                startActivity(intent);
                break;

        }

    }

    private void initListener() {
        findViewById(R.id.company_back).setOnClickListener(this);
        mCompanyListView.setOnItemClickListener(this);
    }

    private void initFind() {
        mRecycerView = (RecyclerView) findViewById(R.id.recyclerView);
        mCompanyListView = (ListView4ScrollView) findViewById(R.id.company_listview);
        mUserListView = (ListView4ScrollView) findViewById(R.id.user_listview);
        mLine = findViewById(R.id.company_line);
        mNoUserLayout = (RelativeLayout) findViewById(R.id.no_users_layout);
        mHaveUserLayout = (ScrollView) findViewById(R.id.users_scrollview);
        mCompanyTitle = (TextView) findViewById(R.id.company_title);

    }

    private void initView() {
        // The "flag" extra picks the starting level.
        String department = getIntent().getStringExtra("flag");
        if ("department".equals(department)) {//从当前用户所在部门开始显示
            UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
            // No crumb is added here. The path stays empty until readDepartmentDetail returns the
            // department's name.
            readDepartmentDetail(currentUserInfo.getData().getDepartmentId() + "");
            getDepartemntList(currentUserInfo.getData().getDepartmentId() + "");
        } else {//从顶级部门开始显示
            // Id "0" serves both as the top level's parentId and as its crumb id.
            getDepartemntList("0");
            titleData.add(new Title("部门", "0"));
            mCompanyTitle.setText("部门");
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycerView.setLayoutManager(layoutManager);
        mRecyclerAdapter = new RecyclerViewAdapter(this, titleData);
        mRecycerView.setAdapter(mRecyclerAdapter);

        // The list adapters are created after the first requests are sent. The response handlers
        // of those requests call notifyDataSetChanged on them.
        mCompanyAdapter = new CompanyAdapter(data);
        mCompanyListView.setAdapter(mCompanyAdapter);
        mCompanyListView.setOnItemClickListener(this);

        mUserListAdapter = new UserListAdapter(userData);
        mUserListView.setAdapter(mUserListAdapter);
        mUserListView.setOnItemClickListener(this);
    }

    /**
     * Fetches one department's name and puts it first in the breadcrumb. This runs asynchronously,
     * so the entry can arrive after other navigation has already added the crumbs below it.
     */
    public void readDepartmentDetail(final String departmentId) {//查询部门的接口
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", departmentId);
        params.put("userId", currentUserInfo.getData().getId() + "");
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.DEPARTMENT_LOADBYID, params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.e("", "DepartmentDetail=====" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        String name = jsonObject.getJSONObject("data").getString("name");
                        // Inserting at index 0 keeps the fetched department as the root, even when
                        // deeper crumbs were added first.
                        titleData.add(0, new Title(name, departmentId));
                        mRecyclerAdapter.notifyDataSetChanged();
                        // The header shows the last crumb, which is this one only if the path was
                        // empty.
                        mCompanyTitle.setText(titleData.get(titleData.size() - 1).name);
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
     * Rows for child departments, each showing a name and a user count.
     */
    class CompanyAdapter extends CommonAdapter<Department.DataBean> {
        public CompanyAdapter(List<Department.DataBean> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(convertView, CompanyActivity.this, R.layout.company_listview_item);
            Department.DataBean dataBean = mData.get(position);
            TextView departmentName = viewHolder.getView(R.id.department_name);
            departmentName.setText(dataBean.getName());
            TextView userCount = viewHolder.getView(R.id.user_count);
            // A count of zero or less hides the badge with INVISIBLE rather than GONE, so the row
            // keeps its layout.
            if (dataBean.getUserCount() > 0) {
                userCount.setVisibility(View.VISIBLE);
                userCount.setText(dataBean.getUserCount() + "");
            } else {
                userCount.setVisibility(View.INVISIBLE);
            }
            return viewHolder.getConverView();
        }
    }

    /**
     * Rows for users. Each row shows an avatar image, or a text avatar when the user has no
     * picture path.
     */
    class UserListAdapter extends CommonAdapter<UserInfo.DataBean.DataListBean> {
        public UserListAdapter(List<UserInfo.DataBean.DataListBean> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(convertView, CompanyActivity.this, R.layout.company_userlistview_item);
            TextView tvHead = viewHolder.getView(R.id.userlistview_item_tv);
            SelectableRoundedImageView mHeadImage = viewHolder.getView(R.id.userlistview_item_image);
            UserInfo.DataBean.DataListBean dataBean = mData.get(position);
            // The picture path is relative and is appended to the server base URL.
            if (dataBean.getPicPath() != null && !dataBean.getPicPath().equals("")) {
                mHeadImage.setVisibility(View.VISIBLE);
                mHeadImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mHeadImage.setOval(true);
                UILUtils.displayImage(Constant.HTTP.URL + dataBean.getPicPath(), mHeadImage);
                tvHead.setVisibility(View.GONE);
            } else {
                mHeadImage.setVisibility(View.GONE);
                tvHead.setVisibility(View.VISIBLE);
                // Text avatars alternate by row parity: even positions use username_bg and odd
                // ones use username_bg_blue.
                if (position % 2 == 0) {
                    tvHead.setBackgroundResource(R.drawable.username_bg);
                } else {
                    tvHead.setBackgroundResource(R.drawable.username_bg_blue);
                }
            }
            String name;
            // The text avatar shows the last two characters of the real name. For a
            // three-character name, length 3 gives substring(1), which keeps characters 1 and 2. A
            // name of one or two characters is used whole.
            if (dataBean.getRealName().length() > 2) {
                name = dataBean.getRealName().substring(dataBean.getRealName().length() - 2);
            } else {
                name = dataBean.getRealName();
            }
            tvHead.setText(name);
            TextView userName = viewHolder.getView(R.id.userlistview_item_name);
            userName.setText(dataBean.getRealName());
            //隐藏复选框
            viewHolder.getView(R.id.image_ischecked).setVisibility(View.GONE);

            return viewHolder.getConverView();
        }
    }

    /**
     * Adapter for the breadcrumb. Its mData is the activity's titleData list itself.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private Context mContext;
        private List<Title> mData;

        public RecyclerViewAdapter(Context context, List<Title> data) {
            this.mContext = context;
            this.mData = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // The item is inflated without a parent, so its root layout parameters are not taken
            // from the RecyclerView.
            View inflate = View.inflate(parent.getContext(), R.layout.company_recyclkerview_item, null);
            ViewHolder holder = new ViewHolder(inflate, (ImageView) inflate.findViewById(R.id.titlt_image), (TextView) inflate.findViewById(R.id.title_name));
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final Title title = mData.get(position);
            holder.mTvTitle.setText(title.name);
            // The last crumb is the current level: it gets its own text color and hides its arrow
            // image. Earlier crumbs show the arrow.
            if (position == mData.size() - 1) {
                holder.mTvTitle.setTextColor(0xff9b9da1);
                holder.mIvContent.setVisibility(View.INVISIBLE);
            } else {
                holder.mTvTitle.setTextColor(0xff18affe);
                holder.mIvContent.setVisibility(View.VISIBLE);
            }

            holder.mTvTitle.setTag(title.name);
            holder.mTvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops every crumb after the tapped one. For a path of 4 tapped at position
                    // 1, indexes 3 and 2 are removed and 0 and 1 remain.
                    for (int j = mData.size() - 1; j > position; j--) {
                        mData.remove(j);
                    }
                    // Both lists stay hidden until the new responses make them visible again.
                    mUserListView.setVisibility(View.INVISIBLE);
                    mCompanyListView.setVisibility(View.INVISIBLE);
                    //发送请求查询部门列表
                    getDepartemntList(title.departmentId);
                    getDepartemntUesrList(false, title.departmentId);
                    mRecyclerAdapter.notifyDataSetChanged();
                    mCompanyTitle.setText(title.name);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTvTitle;
            public ImageView mIvContent;

            public ViewHolder(View inflate, ImageView ivContent, TextView tvTitle) {
                super(inflate);
                this.mIvContent = ivContent;
                this.mTvTitle = tvTitle;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops one breadcrumb level and reloads its parent. At a single entry it finishes, and so
        // it does at an empty path, possible in the "department" mode when no name loads.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (titleData.size() <= 1) {
                finish();
            } else {
                int size = titleData.size();
                // For a path of root, A, B this drops B and reloads A's sub-departments and users.
                titleData.remove(size - 1);
                mUserListView.setVisibility(View.INVISIBLE);
                mCompanyListView.setVisibility(View.INVISIBLE);
                //发送请求查询部门列表
                getDepartemntList(titleData.get(titleData.size() - 1).departmentId);
                getDepartemntUesrList(false, titleData.get(titleData.size() - 1).departmentId);
                mRecyclerAdapter.notifyDataSetChanged();
                mCompanyTitle.setText(titleData.get(titleData.size() - 1).name);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // For the back key this returns false after handling it here, and super.onKeyDown is not
        // called for it.
        return false;
    }

    /**
     * One breadcrumb entry: the displayed name and the department id sent with requests.
     */
    class Title {
        String name;
        String departmentId;

        public Title(String name, String departmentId) {
            this.name = name;
            this.departmentId = departmentId;
        }
    }

    /**
     * Loads the departments whose parentId is id. It then also requests that department's users,
     * with the empty-department notice disabled.
     */
    private void getDepartemntList(String id) {
        // The user list stays hidden until a response shows it.
        mUserListView.setVisibility(View.INVISIBLE);
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", currentUserInfo.getData().getId() + "");
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        params.put("parentId", id);
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.DEPARTMENT_LOADLIST, params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.e("", "DepartemntList" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On a false status or a JSON error, data is not touched.
                    if (jsonObject.getBoolean("status")) {
                        Department department = GsonUtils.parseJSON(response, Department.class);
                        data.clear();
                        data.addAll(department.getData());
                        mCompanyAdapter.notifyDataSetChanged();
                        mCompanyListView.setVisibility(View.VISIBLE);
                        mLine.setVisibility(View.VISIBLE);
                        // The user list is shown here too, even if its own request has not
                        // answered yet.
                        mUserListView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("", "DepartemntList" + volleyError);
            }
        });

        // This is sent right after the department request, without waiting for it, so the two
        // answers can arrive in either order.
        getDepartemntUesrList(false, id);
    }

    /**
     * isHaved controls only the empty-department notice. departmentId selects whose users are
     * listed.
     */
    public void getDepartemntUesrList(final boolean isHaved, String departmentId) {
        mUserListView.setVisibility(View.INVISIBLE);
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", currentUserInfo.getData().getId() + "");
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        params.put("departmentId", departmentId);
        // Page 1 with a page size of 10000 asks for the users in a single request.
        params.put("pageIndex", "1");
        params.put("pageSize", "10000");
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.USER_LOADLIST, params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.e("", "UesrList11===" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        UserInfo userInfo = GsonUtils.parseJSON(response, UserInfo.class);
                        userData.clear();
                        userData.addAll(userInfo.getData().getDataList());
                        mUserListAdapter.notifyDataSetChanged();
                        mUserListView.setVisibility(View.VISIBLE);
                        // The notice replaces the user scroll view only for an empty department
                        // loaded with isHaved true. Every other successful response shows the
                        // scroll view.
                        if (isHaved && userData.size() == 0) {//该部门下没人员并且标志位true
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

            // A failed request is ignored, so the user list stays invisible.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.company_back:
                finish();
                break;
        }
    }
}
