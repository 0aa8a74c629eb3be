/*
 * Backs a grid of App entries whose last entry is a fixed control slot. In cancel mode getView
 * adds delete icons. Tapping one moves the App to otherAppList; after 50 ms it is removed from
 * appsList, both lists are rewritten to the database, and WorkFragment is flagged. exchange
 * reorders during a drag and marks the landing cell to be drawn blank. Most setters only store
 * flags for the next redraw.
 */
package com.example.yr.YRIMOM.widget.draggrid.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.fragment.WorkFragment;
import com.example.yr.YRIMOM.widget.draggrid.app.AppApplication;
import com.example.yr.YRIMOM.widget.draggrid.bean.App;
import com.example.yr.YRIMOM.widget.draggrid.bean.AppManage;

import java.util.List;

public class DragAdapter extends BaseAdapter {
    private static final String TAG = "DragAdapter";

    public List<App> appsList;
    public List<App> otherAppList;
    /**
     * Static, so it is shared by all adapters; it is set only in the constructor and is not
     * updated by add or remove.
     */
    public static int lastOne = 0;

    /**
     * TextView 应用名称
     */
    private TextView tvAppsName;
    /**
     * These view fields are reassigned on every getView call, so they only refer to the most
     * recently built cell.
     */
    private ImageView ivAppsIcon;
    private ImageView ivCancel;

    /**
     * 是否可见
     */
    boolean isVisible = true;

    /**
     * Index of the cell pending removal, drawn with a blank label; -1 means none.
     */
    public int remove_position = -1;

    private Context context;

    private boolean isItemShow = false;
    /**
     * Set by exchange and cleared by the first draw of holdPosition while the drop item is hidden.
     */
    private boolean isChanged = false;
    private boolean isCancel = false;
    private int holdPosition;


    public DragAdapter(Context context, List<App> channelList, List<App> otherAppList) {
        this.context = context;
        this.appsList = channelList;
        this.otherAppList = otherAppList;
        lastOne = this.appsList.size() - 1;
    }

    @Override
    public int getCount() {
        return (appsList == null) ? 0 : appsList.size();
    }

    @Override
    public App getItem(int position) {
        return (appsList != null && appsList.size() != 0) ? appsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a new cell on every call instead of reusing convertView, so no state carries
        // over from an earlier cell.
        convertView = LayoutInflater.from(context).inflate(R.layout.layout_apps_item, null);

        tvAppsName = (TextView) convertView.findViewById(R.id.tvAppsName);
        ivCancel = (ImageView) convertView.findViewById(R.id.ivCancel);
        ivAppsIcon = (ImageView) convertView.findViewById(R.id.ivAppsIcon);
        App item = getItem(position);
        tvAppsName.setText(item.getAppName());
        if (position == appsList.size() - 1) {
            tvAppsName.setEnabled(false);
        }

        tvAppsName.setText(item.getAppName() != null ? item.getAppName() : "");
        if (item.getAppIcomResId() != -1){
            ivAppsIcon.setImageResource(item.getAppIcomResId());
        }


        // In cancel mode every cell shows the delete icon, and the last cell becomes the done
        // button with the check icon.
        if (isCancel){
            if (position == appsList.size() - 1) {
                tvAppsName.setText("完成");
                ivAppsIcon.setImageResource(R.mipmap.index_icon_gouxuan);
            }
            ivCancel.setVisibility(View.VISIBLE);
        }else {
            ivCancel.setVisibility(View.INVISIBLE);
        }


        // Draws the drag target blank and selected until the drop is shown; clearing isChanged
        // limits this to one draw per exchange.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            tvAppsName.setText("");
            tvAppsName.setSelected(true);
            tvAppsName.setEnabled(true);
            ivAppsIcon.setImageResource(-1);
            isChanged = false;
            ivCancel.setVisibility(View.GONE);
        }
        // Runs after the cancel-mode block, so the control slot never shows a delete icon.
        if (position == appsList.size() - 1 ) {
            ivCancel.setVisibility(View.GONE);
        }
        if (!isVisible && (position == appsList.size() - 1)) {
            tvAppsName.setText("");
            tvAppsName.setSelected(true);
            tvAppsName.setEnabled(true);
        }
        if (remove_position == position) {
            tvAppsName.setText("");
        }

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index at bind time; taps on the control slot do nothing.
                if (position != appsList.size() - 1){
                    App item = getItem(position);
                    otherAppList.add(item);

                    // The Handler uses the UI thread's looper because onClick runs there, so the
                    // delayed removal also runs on the UI thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // setRemove must precede remove, which deletes remove_position and
                                // resets it. The database rewrite then stores the shortened list,
                                // and any exception is swallowed.
                                setRemove(position);
                                remove();
                                saveChannel();
                                notifyDataSetChanged();
                                WorkFragment.isDelete = true;
                            } catch (Exception e) {
                            }
                        }
                    }, 50L);

                }
            }
        });
        return convertView;
    }

    /**
     * 添加频道列表
     */
    public void addItem(App item) {
        appsList.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * 拖动变更频道排序
     */
    public void exchange(int startPostion, int endPosition) {
        // Example: moving 1 to 3 inserts at 4 and then removes index 1, so the item ends at 3.
        // Moving 3 to 1 inserts at 1, which shifts the original to 4, and then removes index 4.
        holdPosition = endPosition;
        App dragItem = getItem(startPostion);
        Log.d(TAG, "startPostion=" + startPostion + ";endPosition=" + endPosition);
        if (startPostion < endPosition) {//插入到目标位置之后，再删除原位置
            appsList.add(endPosition + 1, dragItem);
            appsList.remove(startPostion);
        } else {//插入到目标位置，原位置后移一位后删除
            appsList.add(endPosition, dragItem);
            appsList.remove(startPostion + 1);
        }
        this.isChanged = true;
        notifyDataSetChanged();
    }

    /**
     * 获取频道列表
     */
    public List<App> getChannnelLst() {
        // Returns the live list, so changes made by callers affect the adapter directly.
        return appsList;
    }

    /**
     * 设置删除的position
     */
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /**
     * 删除频道列表
     */
    public void remove() {
        appsList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    /**
     * 设置频道列表
     */
    public void setListDate(List<App> list) {
        // Replaces the list without refreshing the grid or recomputing lastOne.
        appsList = list;
    }

    /**
     * 是否可见
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * 设置是否可见
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /**
     * 显示放下的ITEM
     */
    public void setShowDropItem(boolean show) {
        isItemShow = show;
    }


    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    /**
     * 保存频道到数据库
     */
    private void saveChannel() {
        /**
         * 先清空数据库，在将添加的和不添加的重新保存
         */
        AppManage.getManage(AppApplication.getApp().getSQLHelper(),
                context).deleteAllChannel();
        AppManage.getManage(AppApplication.getApp().getSQLHelper(), context)
                .saveUserChannel(appsList);
        AppManage.getManage(AppApplication.getApp().getSQLHelper(), context)
                .saveOtherChannel(otherAppList);
    }
}
