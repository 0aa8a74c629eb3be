/*
 * Shows a fixed menu of two group-chat options, each with an icon, a title and a subtitle, plus a
 * back button that closes the screen. onCreate runs initData to build the two MyData entries
 * before initView hands that list to MyAdapter. The list therefore already holds its rows when the
 * adapter is set.
 */
package com.example.yr.YRIMOM.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.utils.CommonAdapter;
import com.example.yr.YRIMOM.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增群聊界面
 */
public class CreateChatActivity extends BaseActivity implements View.OnClickListener{
    private ListView mListview;
    /**
     * Menu entries, filled once in initData.
     */
    private List<MyData> data = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chat);
        initFind();
        // initData must run before initView, which passes this list to the adapter.
        initData();
        initView();
        initlistener();

    }

    private void initData() {
        data.add(new MyData(R.mipmap.actionbar_icon,"创建企业群","企业内部沟通场景，群成员仅限同事，离职自动踢群"));
        data.add(new MyData(R.mipmap.actionbar_icon,"发起群聊","用户企业间交流，项目合作等场景，群成员不限于同事"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.create_chat_back:
                finish();
            break;
        }
    }

    private void initlistener() {
        findViewById(R.id.create_chat_back).setOnClickListener(this);
    }

    private void initView() {
        mListview.setAdapter(new MyAdapter(data));
    }

    private void initFind() {
        mListview = (ListView) findViewById(R.id.listview_create_chat);
    }

    /**
     * One menu row: a drawable resource id, a title and a description.
     */
    class MyData{
        int imageRes;
        String title;
        String subTitle;

        public MyData(int imageRes, String title, String subTitle) {
            this.imageRes = imageRes;
            this.title = title;
            this.subTitle = subTitle;
        }
    }

    class MyAdapter extends CommonAdapter<MyData>{
        public MyAdapter(List<MyData> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows read the activity's data list, which is the same list given to the constructor,
            // so positions match the adapter's count.
            ViewHolder viewHolder = ViewHolder.get(convertView, CreateChatActivity.this, R.layout.create_chat_listview_item);
            TextView title = viewHolder.getView(R.id.create_chat_title);
            title.setText(data.get(position).title);
            TextView subTitle = viewHolder.getView(R.id.create_chat_sub_title);
            subTitle.setText(data.get(position).subTitle);
            ImageView imageView = viewHolder.getView(R.id.create_chat_image);
            imageView.setImageResource(data.get(position).imageRes);
            return viewHolder.getConverView();
        }
    }
}
