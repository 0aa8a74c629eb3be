/*
 * Lets the user drill through a department tree loaded from the server, and returns the chosen
 * leaf department to the calling screen. Two shared lists drive it. data holds the children of the
 * current level and backs CompanyAdapter. titleData holds the breadcrumb path and backs
 * RecyclerViewAdapter, and its last entry names the level being listed. Tapping a department with
 * children reloads data for it and pushes a breadcrumb, while tapping a leaf sets the result and
 * finishes. The back key and breadcrumb taps pop entries and reload the new last level. initFind
 * must run before initView and initListener, which use the views it looks up.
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
import com.example.yr.YRIMOM.widget.ListView4ScrollView;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserInfo;
import com.hyphenate.easeui.bean.UserLoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

public class SelectDepartmentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Child departments of the level now shown. CompanyAdapter is built on this same list object,
     * so it is cleared and refilled in place and never reassigned.
     */
    private List<Department.DataBean> data = new ArrayList<>();
    private RecyclerView mRecycerView;
    /**
     * Breadcrumb path from the starting level down to the current one, as shared with
     * RecyclerViewAdapter; removals made there also change this list.
     */
    private List<Title> titleData = new ArrayList<>();

    private CompanyAdapter mCompanyAdapter;
    private UserListAdapter mUserListAdapter;
    private ListView4ScrollView mCompanyListView;
    private View mLine;
    private RelativeLayout mNoUserLayout;
    private ScrollView mHaveUserLayout;
    private TextView mCompanyTitle;
    private RecyclerViewAdapter mRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_department);
        initFind();
        initView();
        initListener();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the department list is handled; clicks from any other AdapterView fall through and
        // do nothing.
        switch (parent.getId()) {
            case R.id.company_listview:
                Department.DataBean dataBean = data.get(position);
                // A department with children is opened in place, and one without children is the
                // final pick.
                if (dataBean.isChildren()) {
                    mCompanyListView.setVisibility(View.VISIBLE);
                    mLine.setVisibility(View.VISIBLE);
                    // The numeric id becomes the parentId string, e.g. id 12 is sent as "12".
                    getDepartemntList(dataBean.getId() + "");
                } else {
                    //将选中的部门返回给上一个界面
                    Intent intent = new Intent();
                    // The caller reads the id under "departmentId" and the name under
                    // "department", together with the selectedDepartmentResultCode result code.
                    intent.putExtra("departmentId", dataBean.getId());
                    intent.putExtra("department", dataBean.getName());
                    setResult(Constant.ActivityForResult.selectedDepartmentResultCode, intent);
                    finish();
                }

                // Runs in both branches, making the tapped department the last breadcrumb that
                // onKeyDown and breadcrumb taps later pop back to.
                titleData.add(new Title(dataBean.getName(), dataBean.getId() + ""));
                mCompanyTitle.setText(dataBean.getName());
                mRecyclerAdapter.notifyDataSetChanged();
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
        mLine = findViewById(R.id.company_line);
        mNoUserLayout = (RelativeLayout) findViewById(R.id.no_users_layout);
        mHaveUserLayout = (ScrollView) findViewById(R.id.users_scrollview);
        mCompanyTitle = (TextView) findViewById(R.id.company_title);
    }

    private void initView() {
        // With flag "department" the walk starts at the user's own department, and the breadcrumb
        // stays empty until readDepartmentDetail returns its name. Otherwise it starts at the top
        // level, whose parent id is "0".
        if ("department".equals(getIntent().getStringExtra("flag"))) {
            // 获取当前部门的名称
            UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
            readDepartmentDetail(currentUserInfo.getData().getDepartmentId() + "");
            // 获取当前部门的下级部门列表
            getDepartemntList(currentUserInfo.getData().getDepartmentId() + "");
        } else {
            //先去获取一级部门列表
            getDepartemntList("0");
            titleData.add(new Title("部门", 0 + ""));
            mCompanyTitle.setText("部门");
        }
        // Horizontal orientation lays the breadcrumb entries out left to right in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycerView.setLayoutManager(layoutManager);
        mRecyclerAdapter = new RecyclerViewAdapter(this, titleData);
        mRecycerView.setAdapter(mRecyclerAdapter);

        // Passing data itself lets getDepartemntList refresh the list with only
        // notifyDataSetChanged.
        mCompanyAdapter = new CompanyAdapter(data);
        mCompanyListView.setAdapter(mCompanyAdapter);

    }


    /**
     * Loads one department by id and, on a true status, puts its name first in the breadcrumb; on
     * failure nothing changes.
     */
    public void readDepartmentDetail(final String departmentId) {
        //获取登陆的用户信息
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", departmentId);
        // Each request carries the stored user id and loginCode taken from SharedPreferencesUtils.
        params.put("userId", currentUserInfo.getData().getId() + "");
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.DEPARTMENT_LOADBYID, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String response) {
                Log.e("", "bumen===" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "status" or "data.name" throws JSONException, which is caught, so
                    // the breadcrumb is left unchanged.
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        String name = jsonObject.getJSONObject("data").getString("name");
                        // Arrives asynchronously, so a user tap may have added entries below it
                        // first.
                        titleData.add(0, new Title(name, departmentId));
                        mRecyclerAdapter.notifyDataSetChanged();
                        // The title is taken from the last entry rather than from name. If the
                        // user already tapped into "A", the list is [own, A] and the title stays
                        // "A".
                        mCompanyTitle.setText(titleData.get(titleData.size() - 1).name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Back walks one breadcrumb level up; at a single remaining level, or none before the own
     * department's name has loaded, it closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (titleData.size() <= 1) {
                finish();
            } else {
                // Example: with [top, A, B], B is removed, A's children are requested, and the
                // title becomes A's name.
                int size = titleData.size();
                titleData.remove(size - 1);
                // The list stays hidden until a successful reload shows it again, and after a
                // failed request it remains hidden.
                mCompanyListView.setVisibility(View.INVISIBLE);
                getDepartemntList(titleData.get(titleData.size() - 1).departmentId);
                mRecyclerAdapter.notifyDataSetChanged();
                mCompanyTitle.setText(titleData.get(titleData.size() - 1).name);
            }
            // super is not called for the back key, so the default finish happens only through the
            // size check above.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Requests the child departments of the given parent id. "0" asks for the top level, and any
     * other value is a department id taken from a breadcrumb or a tapped row.
     */
    private void getDepartemntList(String id) {
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", currentUserInfo.getData().getId() + "");
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        params.put("parentId", id);
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.DEPARTMENT_LOADLIST, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        // The whole response is parsed into Department only after status is true,
                        // and getData supplies the new rows.
                        Department department = GsonUtils.parseJSON(response, Department.class);
                        // The list is cleared only on success, so a failed request keeps the
                        // previous rows.
                        data.clear();
                        data.addAll(department.getData());
                        mCompanyAdapter.notifyDataSetChanged();
                        // Re-shows the list that back presses and breadcrumb taps hide while
                        // waiting for a reload.
                        mCompanyListView.setVisibility(View.VISIBLE);
                        mLine.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header back button closes the screen at once without walking the breadcrumb and
            // without setting a result.
            case R.id.company_back:
                finish();
                break;
        }
    }

    /**
     * Renders titleData as tappable breadcrumb entries, and a tap cuts the path back to the tapped
     * entry.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private Context mContext;
        private List<Title> mData;

        public RecyclerViewAdapter(Context context, List<Title> mData) {
            this.mContext = context;
            this.mData = mData;
        }

        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = View.inflate(viewGroup.getContext(), R.layout.company_recyclkerview_item, null);
            ViewHolder holder = new ViewHolder(inflate, (ImageView) inflate.findViewById(R.id.titlt_image), (TextView) inflate.findViewById(R.id.title_name));
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final Title title = mData.get(position);
            holder.mTvTitle.setText(title.name);

            // The last entry gets its own text color and hides its image. Both branches set every
            // property because holders are reused for other positions.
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
                    // Removes every entry after the tapped one, from the end. Example: with 4
                    // entries and position 1 tapped, indexes 3 then 2 go, leaving [0, 1]. Tapping
                    // the last entry removes nothing but still reloads it.
                    for (int i = mData.size() - 1; i > position; i--) {
                        mData.remove(i);
                    }
                    // Hidden until getDepartemntList's success handler makes it visible again.
                    mCompanyListView.setVisibility(View.INVISIBLE);
                    getDepartemntList(title.departmentId);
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
            public ImageView mIvContent;
            public TextView mTvTitle;

            public ViewHolder(View itemView, ImageView image, TextView textView) {
                super(itemView);
                mIvContent = image;
                mTvTitle = textView;
            }
        }
    }

    /**
     * One breadcrumb entry. departmentId is stored as a string so it can be passed straight to
     * getDepartemntList as parentId.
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
     * Shows each user's real name in a row, with that row's check image hidden.
     */
    class UserListAdapter extends CommonAdapter<UserInfo.DataBean.DataListBean> {

        public UserListAdapter(List<UserInfo.DataBean.DataListBean> mData) {
            super(mData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            com.example.yr.YRIMOM.utils.ViewHolder viewHolder = com.example.yr.YRIMOM.utils.ViewHolder.get(convertView, SelectDepartmentActivity.this, R.layout.company_userlistview_item);
            UserInfo.DataBean.DataListBean json = mData.get(position);
            ((TextView) viewHolder.getView(R.id.userlistview_item_name)).setText(json.getRealName());
            viewHolder.getView(R.id.image_ischecked).setVisibility(View.GONE);
            return viewHolder.getConverView();
        }
    }

    /**
     * One row per department, showing its name and, when above zero, its user count.
     */
    class CompanyAdapter extends CommonAdapter<Department.DataBean> {

        public CompanyAdapter(List<Department.DataBean> mData) {
            super(mData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            com.example.yr.YRIMOM.utils.ViewHolder viewHolder = com.example.yr.YRIMOM.utils.ViewHolder.get(convertView, SelectDepartmentActivity.this, R.layout.company_listview_item);
            Department.DataBean json = mData.get(position);
            ((TextView) viewHolder.getView(R.id.department_name)).setText(json.getName());
            TextView userCount = ((TextView) viewHolder.getView(R.id.user_count));
            // The user count is hidden for zero or less. INVISIBLE rather than GONE keeps the row
            // layout the same, and both branches set visibility so a reused row never keeps an old
            // state.
            if (json.getUserCount() > 0) {
                userCount.setVisibility(View.VISIBLE);
                userCount.setText(json.getUserCount() + "");
            } else {
                userCount.setVisibility(View.INVISIBLE);
            }
            return viewHolder.getConverView();
        }
    }
}
