/*
 * Shows the current user's collected work items in a draggable grid and reloads them from the
 * server each time the fragment resumes. Tapping an item outside delete mode opens its URL in
 * WebActivity, with the user's session fields added as query parameters. In delete mode each cell
 * shows a cancel icon that posts a delete and then reloads the list. The Complete button leaves
 * edit mode and posts the current order as a comma-separated id list. The fragment and its inner
 * DragAdapter share the data list: exchange reorders it in place, the load callback refills it,
 * and both then call notifyDataSetChanged.
 */
package com.example.yr.YRIMOM.fragment;

import Utils.SharedPreferencesUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.activity.EveryDayWorkActivity;
import com.example.yr.YRIMOM.activity.WebActivity;
import com.example.yr.YRIMOM.bean.WorkDetail;
import com.example.yr.YRIMOM.utils.GsonUtils;
import com.example.yr.YRIMOM.widget.draggrid.view.EveryWorkDragGrid;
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
 * 描述:每日工作界面
 */

public class EveryDayWorkFragment extends Fragment implements View.OnClickListener {

    /**
     * Cast from getActivity(), so hosting this fragment in any other activity throws
     * ClassCastException in onCreateView.
     */
    private EveryDayWorkActivity mActivity;
    private EveryWorkDragGrid mGridView;
    private View inflate = null;
    /**
     * Backing list read by the adapter and the item click handler. It is reordered in place by
     * exchange and cleared and refilled by getWorkItemCollect, so its order is the order that
     * Complete sends to the server.
     */
    private List<WorkDetail.DataBean> data = new ArrayList<>();
    private DragAdapter mAdapter;
    private TextView mWorkComplete;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and kept in a field, so later onCreateView calls return the
        // same view and skip finding views and setting listeners again.
        if (inflate == null) {
            mActivity = (EveryDayWorkActivity) getActivity();
            inflate = inflater.inflate(R.layout.fragment_every_day_work, container, false);
            initFind(inflate);
            initView();
            initListener(inflate);
        }
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the grid is refetched each time the user returns, for example
        // after WebActivity closes.
        getWorkItemCollect();
    }

    private void initFind(View inflate) {
        mGridView = (EveryWorkDragGrid) inflate.findViewById(R.id.work_gridView);
        mWorkComplete = (TextView) inflate.findViewById(R.id.everyDay_workItem_complete);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mAdapter = new DragAdapter();
        mGridView.setAdapter(mAdapter);
    }

    /**
     * 初始化监听
     */
    private void initListener(View inflate) {
        inflate.findViewById(R.id.everyday_back).setOnClickListener(this);
        inflate.findViewById(R.id.everyDay_workItem_complete).setOnClickListener(this);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Clicks are ignored while the adapter is in delete mode, so a tap during editing
                // never opens a page.
                if (!mAdapter.getIsCancel()) {
                    WorkDetail.DataBean dataBean = data.get(position);
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("category", "工作项");
                    intent.putExtra("name", dataBean.getWorkItem().getName());
                    UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                    String url = dataBean.getWorkItem().getUrl();
                    // Chooses the separator for the appended parameters: a URL that already has a
                    // query gets "&", otherwise "?". For example "a/b.html" becomes
                    // "a/b.html?id=...&loginCode=...", while "a/b.html?x=1" becomes
                    // "a/b.html?x=1&id=...". fTerminal falls back to a fixed string when the
                    // stored value is empty.
                    if (url.contains("?")) {
                        url = url + "&id=" + currentUserInfo.getData().getId() + "&loginCode=" + currentUserInfo.getData().getLoginCode()
                                + "&company=" + SharedPreferencesUtils.getString("rID") + "&fLanguage=" + SharedPreferencesUtils.getLanguage()
                                + "&fMobileInterfaceUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileInterfaceUrl()
                                + "&fMobileUIUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileUIUrl() + "&fDsName="
                                + SharedPreferencesUtils.getCurrentUserInfo().getData().getFDsName() + "&fTerminal=" + (TextUtils.isEmpty(SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal()) ? "Moblie" : SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal());
                    } else {
                        url = url + "?id=" + currentUserInfo.getData().getId() + "&loginCode=" + currentUserInfo.getData().getLoginCode()
                                + "&company=" + SharedPreferencesUtils.getString("rID") + "&fLanguage=" + SharedPreferencesUtils.getLanguage()
                                + "&fMobileInterfaceUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileInterfaceUrl()
                                + "&fMobileUIUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileUIUrl() + "&fDsName="
                                + SharedPreferencesUtils.getCurrentUserInfo().getData().getFDsName() + "&fTerminal=" + (TextUtils.isEmpty(SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal()) ? "Moblie" : SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal());
                    }
                    intent.putExtra("url", url);
                    startActivity(intent);

                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.everyday_back://返回
                mActivity.finish();
                break;
            case R.id.everyDay_workItem_complete://完成
                // Hides the Complete button and ends drag editing before sending, so the order
                // posted is the one shown at that moment.
                mWorkComplete.setVisibility(View.INVISIBLE);
                mGridView.stopEditMode();
                mGridView.setWobbleInEditMode(false);
                String id = "";
                // Joins the item ids in their current list order. For ids 5, 8, 2 this builds
                // "5,8,2", and an empty list sends "".
                for (int i = 0; i < data.size(); i++) {
                    if (i == 0) {
                        id += data.get(i).getId();
                    } else {
                        id += "," + data.get(i).getId();
                    }
                }
                setWorkItemOrderby(id);
                break;
        }
    }

    /**
     * 顺序修改
     */
    private void setWorkItemOrderby(String id) {
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();

        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + currentUserInfo.getData().getId());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        params.put("id", id);
        HTTPUtils.post(mActivity, Constant.HTTP.URL + Constant.HTTP.WORKITEM_ORDERBY,
                params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Only a toast is shown on failure; the local order stays as the user
                        // dragged it, and the next load in onResume replaces it with the server's
                        // order.
                        Toast.makeText(mActivity, "保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s) {
                        // The reply is only logged; the local order is already applied.
                        Log.e("", "===" + s);
                    }
                });
    }

    //gridview适配器
    public class DragAdapter extends BaseAdapter {
        /**
         * Delete mode flag. getView reads it to show or hide each cell's cancel icon and the
         * Complete button, and the item click handler reads it to block navigation.
         */
        private boolean isCancel = false;//是否进入删除模式
        /**
         * Set to size minus one by the constructor and overwritten with data.size() on every
         * getView call.
         */
        public int lastOne = 0;
        private boolean isItemShow = false;
        /**
         * isChanged and holdPosition are set by exchange. They let the next render of the drop
         * cell draw it blank once.
         */
        private boolean isChanged = false;
        private TextView mTvAppsName;
        private ImageView mIvCancel;
        private SelectableRoundedImageView mIvAppsIcon;
        private int holdPosition;
        boolean isVisible = true;

        public DragAdapter() {
            // At construction the list is usually still empty, so this sets -1 until getView runs.
            lastOne = data.size() - 1;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list; getCount is then zero, so the grid asks for no
            // views.
            return data == null || data.size() == 0 ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            lastOne = data.size();
            // A new row is inflated on every call, and convertView is not reused.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_apps_item, null);
            mTvAppsName = (TextView) view.findViewById(R.id.tvAppsName);
            mIvCancel = (ImageView) view.findViewById(R.id.ivCancel);
            mIvAppsIcon = (SelectableRoundedImageView) view.findViewById(R.id.ivAppsIcon);
            WorkDetail.DataBean app = (WorkDetail.DataBean) getItem(position);
            mTvAppsName.setText(app.getWorkItem().getName());
            UILUtils.displayImage(Constant.HTTP.URL + app.getWorkItem().getPicPath(), mIvAppsIcon);
            mTvAppsName.setText(app.getWorkItem().getName() != null ? app.getWorkItem().getName() : "");
            // Every row sets the shared Complete button's visibility, so the button follows
            // isCancel whenever any row is drawn.
            if (isCancel) {
                mWorkComplete.setVisibility(View.VISIBLE);
                mIvCancel.setVisibility(View.VISIBLE);
            } else {
                mWorkComplete.setVisibility(View.INVISIBLE);
                mIvCancel.setVisibility(View.INVISIBLE);
            }
            // Blanks the cell at the drop position right after an exchange, while the dragged item
            // is still shown by the grid. isChanged is cleared here, so only the first matching
            // row render is affected.
            if (isChanged && (position == holdPosition) && !isItemShow) {
                mTvAppsName.setText("");
                mTvAppsName.setSelected(true);
                mTvAppsName.setEnabled(true);
                mIvAppsIcon.setImageResource(-1);
                isChanged = false;
                mIvCancel.setVisibility(View.GONE);
            }

            mIvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the item again by the captured position when clicked, so it refers
                    // to whatever the list holds at that index at click time.
                    WorkDetail.DataBean app = (WorkDetail.DataBean) getItem(position);
                    // The list is reloaded when the delete's reply arrives.
                    deleteWorkItemCollect(app.getId() + "");
                }
            });
            return view;
        }

        //设置是否显示拖放位置上的项
        public void setShowDropItem(boolean show) {
            this.isItemShow = show;
        }

        //设置是否进入删除模式
        public void setIsCancel(boolean isCancel) {
            this.isCancel = isCancel;
        }

        public boolean getIsCancel() {
            return this.isCancel;
        }


        public int getLastOne() {
            return this.lastOne;
        }

        public boolean isVisible() {
            return isVisible;
        }

        public void setVisible(boolean visible) {
            isVisible = visible;
        }


        //在拖动到某个gridview位置时，执行item交换
        public void exchange(int dragPostion, int dropPostion) {
            // Moves one item from dragPostion to dropPostion by inserting a copy and removing the
            // original, shifting the items between them. With [A,B,C,D], drag 1 and drop 3: add at
            // 4 gives [A,B,C,D,B], remove(1) gives [A,C,D,B]. With drag 3 and drop 1: add at 1
            // gives [A,D,B,C,D], remove(4) gives [A,D,B,C].
            holdPosition = dropPostion;
            WorkDetail.DataBean dragItem = (WorkDetail.DataBean) getItem(dragPostion);
            if (dragPostion < dropPostion) {
                // When moving forward, the insert goes one past the drop index because removing
                // the earlier original shifts it back by one.
                data.add(dropPostion + 1, dragItem);
                data.remove(dragPostion);
            } else {
                //在dropPostion位置直接添加一个dragItem对象
                data.add(dropPostion, dragItem);
                // When moving backward, the insert lands before the original, so the original has
                // moved to dragPostion + 1.
                data.remove(dragPostion + 1);
            }
            isChanged = true;
            notifyDataSetChanged();
        }
    }

    /**
     * 删除工作项
     */
    public void deleteWorkItemCollect(String id) {
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();

        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + currentUserInfo.getData().getId());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        // The id sent is the DataBean's own id, the same value that Complete sends in the order
        // list.
        params.put("userWorkItemId", id);
        HTTPUtils.post(mActivity, Constant.HTTP.URL + Constant.HTTP.WORKITEM_DELETE,
                params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s) {
                        // Any successful reply triggers a full reload; its body is not checked, so
                        // a server-side refusal still shows an unchanged list.
                        getWorkItemCollect();
                    }
                });
    }

    /**
     * 获取所有工作项
     */
    private void getWorkItemCollect() {
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();

        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + currentUserInfo.getData().getId());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        HTTPUtils.post(mActivity, Constant.HTTP.URL + Constant.HTTP.WORKITEM_LOADWORKITEMCOLLECT,
                params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(mActivity, "工作列表获取错误", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String s) {
                        Log.e("", "workitem==" + s);
                        try {
                            JSONObject object = new JSONObject(s);
                            // getBoolean throws JSONException when "status" is missing or not a
                            // boolean. That exception is only printed, and the grid keeps its old
                            // items.
                            Boolean aBoolean = object.getBoolean("status");
                            if (aBoolean) {
                                WorkDetail workDetail = GsonUtils.parseJSON(s, WorkDetail.class);
                                // Clears and refills the existing list in place, so the adapter
                                // and every other reader of data see the new items, and then
                                // redraws the grid.
                                data.clear();
                                data.addAll(workDetail.getData());
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
