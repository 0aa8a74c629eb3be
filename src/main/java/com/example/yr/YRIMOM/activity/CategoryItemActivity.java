/*
 * Lists the work items of one type, fetched from the server, and lets the user open one as a web
 * page or add it to their own items. The title and type id come from the intent in initView, and
 * each onResume posts the user id, login code and type id, then replaces the contents of data, the
 * list MyAdapter was built over. Row taps skip the header view to find the tapped entry and hand
 * it to CategoryItemDetailActivity. Inside each row, one button opens the item's url with the
 * session values appended, and the other posts an add through addWorkItemCollect.
 */
package com.example.yr.YRIMOM.activity;

import Utils.SharedPreferencesUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.bean.CategoryItem;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.utils.CommonAdapter;
import com.example.yr.YRIMOM.utils.GsonUtils;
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

/**
 * Serves both as the row-tap listener for the list and as the click listener for the search view.
 */
public class CategoryItemActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mListView;
    private MyAdapter mAdapter;
    private TextView mCategoryItemTitle ;

    /**
     * The rows behind mAdapter. The shown code never reassigns this list; it only clears and
     * refills it, so notifyDataSetChanged is enough to redraw after a load.
     */
    private List<CategoryItem.DataBean> data = new ArrayList<>();
    /**
     * Comes from the typeId extra, or -1 when that extra is absent, and is sent as the typeId
     * parameter on every load.
     */
    private int mTypeId;
    /**
     * Visible only after a successful load that returned zero rows.
     */
    private RelativeLayout mNoCategoryLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_item);

        // The views must be found first, because initView and initListener dereference them.
        initFind();

        // Builds mAdapter during onCreate, before the first load starts in onResume, so the load's
        // callback can notify it.
        initView();
        initListener();

    }


    /**
     * Posts the item id with the current user's id and login code. Success is reported only for
     * status true; on a failure the rows are drawn again, which shows the add button again.
     */
    public void addWorkItemCollect(String id) {

        showProgressDialog("添加中...");

        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String,String> params = new HashMap<>();
        params.put("userId", "" + currentUserInfo.getData().getId());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        params.put("id", id);
        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.WORKITEM_ADD, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(CategoryItemActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                dismissProgress();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(String s) {
                dismissProgress();
                // The add request reports back through this callback: a JSON body whose boolean
                // status decides between the success toast and the error path.
                Log.e("", "=====" + s);
                try {
                    if (new JSONObject(s).getBoolean("status")) {
                        Toast.makeText(CategoryItemActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A false status and unparseable JSON both fall through to here, passing a null
                // error, which the error callback never reads.
                onErrorResponse(null);
            }
        });

    }

    private void initView() {

        Intent intent = getIntent();
        String title = intent.getStringExtra("name");
        mTypeId = intent.getIntExtra("typeId",-1);
        mCategoryItemTitle.setText(title);

        View categoryItemHead = getLayoutInflater().inflate(R.layout.categoryitem_listview_head, null);
        // The header takes list position 0, so onItemClick has to subtract the header count before
        // indexing data.
        mListView.addHeaderView(categoryItemHead);
        
        mAdapter = new MyAdapter(data);
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading in onResume rather than onCreate fetches again each time the screen returns to
        // the front, for example after the detail screen added an item, so the haved flags are
        // refreshed.
        getCategoryItemWork();
    }

    private void initListener() {

        mListView.setOnItemClickListener(this);

        findViewById(R.id.category_search).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // With one header, a tap on the first row arrives as position 1 and becomes index 0. A tap
        // on the header itself becomes -1, which the check below ignores.
        position = position - mListView.getHeaderViewsCount();

        if(position >=0){

            Intent intent = new Intent(this, CategoryItemDetailActivity.class);

            // The detail screen reads this back with getSerializableExtra("item") and casts it to
            // DataBean.
            intent.putExtra("item", data.get(position));
            startActivity(intent);
        }

    }

    private void getCategoryItemWork() {

        showProgressDialog("加载中...");

        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String,String> params = new HashMap<>();

        params.put("userId",""+currentUserInfo.getData().getId());
        params.put("loginCode",currentUserInfo.getData().getLoginCode());
        // Sent as a decimal string, and as "-1" when the intent carried no typeId.
        params.put("typeId", "" + mTypeId);

        HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.WORKITEM_LOADWORKITEM, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(CategoryItemActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                dismissProgress();
            }

            @Override
            public void onResponse(String s) {
                dismissProgress();
                Log.e("", "==" + s);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    // The body is parsed with Gson only after its status field reads true.
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {


//                        通过gson解析JSON 并显示信息

                        CategoryItem categoryItem = GsonUtils.parseJSON(s, CategoryItem.class);

                        // An empty result shows the empty layout and clears the previous rows. A
                        // false status or unparseable JSON changes nothing on screen beyond
                        // closing the progress dialog.
                        if (categoryItem.getData().size()>0) {

                            mNoCategoryLayout.setVisibility(View.INVISIBLE);

                            // Clearing before addAll replaces the rows, so repeated loads in
                            // onResume do not duplicate them.
                            data.clear();

                            data.addAll(categoryItem.getData());
                            mAdapter.notifyDataSetChanged();

                        }else{
                            mNoCategoryLayout.setVisibility(View.VISIBLE);
                            data.clear();
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initFind() {
        mListView = (ListView) findViewById(R.id.categoryitem_listview);
        mCategoryItemTitle = (TextView) findViewById(R.id.category_item_title);
        mNoCategoryLayout = (RelativeLayout) findViewById(R.id.no_category_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.category_item_back:
                finish();
                break;
            case R.id.category_search:

                startActivity(new Intent(this,QueryActivity.class).putExtra("flag","workSearch"));

                break;
        }

    }

    /**
     * Draws one row per DataBean with its name, description and picture, an open button, and an
     * add button that is hidden for items already had.
     */
    class MyAdapter extends CommonAdapter<CategoryItem.DataBean>{

        public MyAdapter(List<CategoryItem.DataBean> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final CategoryItem.DataBean dataBean = mData.get(position);


            // The row view comes from a ViewHolder keyed to convertView. Every text, visibility
            // and listener is set again on each call, so a reused row never keeps the previous
            // item's state.
            ViewHolder viewHolder = ViewHolder.get(convertView, CategoryItemActivity.this, R.layout.categoryitem_listview_item);

            ((TextView)viewHolder.getView(R.id.categoryitem_listview_item_user_name)).setText(dataBean.getWorkItem().getName());
            ((TextView)viewHolder.getView(R.id.categoryitem_listview_item_message)).setText(dataBean.getWorkItem().getDescription());

            final TextView btn = ((TextView)viewHolder.getView(R.id.categoryitem_listview_item_button));
            final TextView btn1 = ((TextView)viewHolder.getView(R.id.categoryitem_listview_item_button1));

            // The picture path is relative and is appended to the same base URL the API calls use.
            UILUtils.displayImage(Constant.HTTP.URL+dataBean.getWorkItem().getPicPath(),((SelectableRoundedImageView)viewHolder.getView(R.id.categoryitem_listview_item_head_image)));

            // Both branches are needed because the row view may have shown an item in the other
            // state before.
            if(dataBean.isHaved()){
                btn1.setVisibility(View.INVISIBLE);
            }else{
                btn1.setVisibility(View.VISIBLE);
            }

            // The listener captures this call's dataBean, so it opens the item now at this
            // position.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(CategoryItemActivity.this, WebActivity.class);
                    intent.putExtra("category","工作项");
                    intent.putExtra("name",dataBean.getWorkItem().getName());
                    UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                    String url = dataBean.getWorkItem().getUrl();
                    Log.e("","rID"+SharedPreferencesUtils.getString("rID"));
                    // The session values are joined with & when the item url already holds a
                    // query, and with ? otherwise. For example, p?a=1 becomes p?a=1&id=... and p
                    // becomes p?id=.... When the user's fTerminal is null or empty, a fixed
                    // literal is sent instead.
                    if(url.contains("?")){
                        url += "&id="
                                + currentUserInfo.getData().getId()
                                + "&loginCode="
                                + currentUserInfo.getData().getLoginCode()
                                + "&company="
                                + SharedPreferencesUtils.getString("rID")
                                + "&fLanguage="
                                + SharedPreferencesUtils.getLanguage()
                                + "&fMobileInterfaceUrl="
                                + SharedPreferencesUtils.getCurrentUserInfo().getData()
                                .getFMobileInterfaceUrl()
                                + "&fMobileUIUrl="
                                + SharedPreferencesUtils.getCurrentUserInfo().getData()
                                .getFMobileUIUrl()
                                + "&fDsName="
                                + SharedPreferencesUtils.getCurrentUserInfo().getData()
                                .getFDsName()
                                + "&fTitle="
                                + dataBean.getWorkItem().getName()
                                + "&fTerminal="
                                + (TextUtils.isEmpty(SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal())
                                ? "Moblie"
                                : SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal());

                    } else {
                        url += "?id="
                                + currentUserInfo.getData().getId()
                                + "&loginCode="
                                + currentUserInfo.getData().getLoginCode()
                                + "&company="
                                + SharedPreferencesUtils.getString("rID")
                                + "&fLanguage="
                                + SharedPreferencesUtils.getLanguage()
                                + "&fMobileInterfaceUrl="
                                + SharedPreferencesUtils.getCurrentUserInfo().getData()
                                .getFMobileInterfaceUrl()
                                + "&fMobileUIUrl="
                                + SharedPreferencesUtils.getCurrentUserInfo().getData()
                                .getFMobileUIUrl()
                                + "&fDsName="
                                + SharedPreferencesUtils.getCurrentUserInfo().getData()
                                .getFDsName()
                                + "&fTitle="
                                + dataBean.getWorkItem().getName()
                                + "&fTerminal="
                                + (TextUtils.isEmpty(SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal())
                                ? "Moblie"
                                : SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal());
                    }

                    // WebActivity receives the built url together with the category and name
                    // extras set above.
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
            });

            /**
             * 添加工作项
             */
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hidden at once, before the request returns. A failed add draws the rows
                    // again, which shows it again.
                    btn1.setVisibility(View.INVISIBLE);

                    // The work item's numeric id is sent as a decimal string.
                    addWorkItemCollect(""+dataBean.getWorkItem().getId());

                }
            });

            return viewHolder.getConverView();
        }
    }
}
