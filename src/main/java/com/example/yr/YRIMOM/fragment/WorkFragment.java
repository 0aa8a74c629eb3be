/*
 * Builds the main work screen: a news banner, a rotating notice ticker, a drag-sortable grid of
 * the user's collected work items, and a grid of all work categories. Each loader reads the stored
 * user info, sends its request with the user id and login code, refills its field list in place
 * and notifies that list's adapter, so the adapters always draw from the same list objects. Taps
 * build a web address by appending the user's session and settings as query parameters and open
 * WebActivity with it. Whenever the grid leaves edit mode or the fragment pauses, the item order
 * is sent to the server as comma-joined ids. The root view is inflated once and cached, and the
 * views must be found before the adapters and listeners are wired.
 */
package com.example.yr.YRIMOM.fragment;

import Utils.GsonUtils;
import Utils.SharedPreferencesUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.activity.CategoryActivity;
import com.example.yr.YRIMOM.activity.CategoryItemActivity;
import com.example.yr.YRIMOM.activity.EveryDayWorkActivity;
import com.example.yr.YRIMOM.activity.IndexActivity;
import com.example.yr.YRIMOM.activity.WebActivity;
import com.example.yr.YRIMOM.bean.AllWorkCategory;
import com.example.yr.YRIMOM.bean.BannerInfo;
import com.example.yr.YRIMOM.bean.Notice;
import com.example.yr.YRIMOM.bean.WorkDetail;
import com.example.yr.YRIMOM.utils.CommonAdapter;
import com.example.yr.YRIMOM.utils.ViewHolder;
import com.example.yr.YRIMOM.widget.CustomProgress;
import com.example.yr.YRIMOM.widget.GridView4ScrollView;
import com.example.yr.YRIMOM.widget.banner.ConvenientBanner;
import com.example.yr.YRIMOM.widget.banner.holder.CBViewHolderCreator;
import com.example.yr.YRIMOM.widget.banner.holder.NetworkImageHolderView;
import com.example.yr.YRIMOM.widget.banner.listener.OnItemClickListener;
import com.example.yr.YRIMOM.widget.draggrid.view.DragGrid;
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
 * Acts as its own listener for three sources: button clicks (onClick), banner page changes
 * (onPageSelected), and taps on the category grid (onItemClick). Taps on the work item grid use a
 * separate anonymous listener.
 */
public class WorkFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
    private DragGrid mGridView;
    private DragAdapter mAdapter;
    private ImageView mAddWorkItem;
    private RelativeLayout mEveryDayMore;
    /**
     * Backing list for DragAdapter. exchange reorders it in place, and its ids in list order are
     * what gets saved as the user's item order.
     */
    private List<WorkDetail.DataBean> data = new ArrayList<>();
    public int postion = 0;
    private RelativeLayout mWorkComplete;
    private TextView mInfomationImage;
    MyAdapter mGridAdapter;

    private TextView companyNamem;
    private RelativeLayout mEveryDayWorkLayout;
    private ViewFlipper view_flipper;
    private Notice notice;
    private TextView noticeMore;

    /**
     * Static, so the flag is shared by every instance and can be read from other classes without a
     * reference. It is cleared when edit mode ends and when the fragment pauses.
     */
    public static boolean isMove = false;

    /**
     * Static like isMove. It is set to true 50 ms after a delete icon is tapped, and cleared when
     * edit mode ends and on pause.
     */
    public static boolean isDelete = false;

    /**
     * Holds only the most recently shown dialog. showProgressDialog replaces it, and
     * dismissProgress closes whatever it holds at that moment.
     */
    private CustomProgress mLoading;  //滚轮提示按钮显示圈圈
    private ConvenientBanner convenientBanner;

    public static boolean isItemShake = false;
    private ArrayList<String> transformerList = new ArrayList<>();
    private List<String> networkImages;
    private String[] images = {"http://img2.3lian.com/2014/f2/37/d/40.jpg",
            "http://img2.3lian.com/2014/f2/37/d/40.jpg",
            "http://d.3987.com/sqmy_131219/001.jpg",
            "http://img2.3lian.com/2014/f2/37/d/39.jpg",
            "http://img2.3lian.com/2014/f2/37/d/40.jpg",
            "http://f.hiphotos.baidu.com/image/h%3D200/sign=1478eb74d5a20cf45990f9df460b4b0c/d058ccbf6c81800a5422e5fdb43533fa838b4779.jpg",
            "http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg"
    };
    /**
     * The same list object is handed to the banner in setPages, so it is cleared and refilled in
     * place rather than replaced. Banner click and page-change positions index into it.
     */
    private List<BannerInfo.DetailsBean> bannerData = new ArrayList<>();
    private IndexActivity mActivity;
    private TextView mNewMsgNumber;
    private TextView mTitle;
    /**
     * Root view cached across onCreateView calls, so the views, adapters and listeners are built
     * only on the first call.
     */
    private View inflate = null;
    private ScrollView scrollView;
    private ArrayAdapter transformerArrayAdapter;
    private GridView4ScrollView workCategory;
    /**
     * Backing list for MyAdapter, refilled in place by getAllCategory.
     */
    private List<AllWorkCategory.DataBean> categoryData = new ArrayList<>();
    /**
     * Stays null until the banner response is parsed. The news button checks for null, and banner
     * items exist only after a parsed response fills bannerData.
     */
    private BannerInfo mBannerInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the already built view tree is returned as is, which keeps the loaded
        // data and listeners. initFind must run first because initView and initListener use the
        // views it finds.
        if (inflate == null) {
            // The host must be an IndexActivity, otherwise this cast throws ClassCastException.
            mActivity = (IndexActivity) getActivity();
            inflate = inflater.inflate(R.layout.fragment_work, container, false);
            initFind(inflate);
            initView();
            initListener(inflate);
            // onResume calls this too, so the first display of the fragment sends two work item
            // requests.
            getWorkItemCollect();
        }
        return inflate;
    }

    /**
     * Starts the banner request first, then binds the banner to the still-empty bannerData. The
     * response fills that list and calls notifyDataSetChanged, so the pages appear only once data
     * arrives.
     */
    private void initBanner() {
        initBannerData();
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, bannerData)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnPageChangeListener(this)//监听翻页事件
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // position is the banner page index and matches the order of bannerData.
                        BannerInfo.DetailsBean dataBean = bannerData.get(position);
                        Intent intent = new Intent(mActivity, WebActivity.class);
                        intent.putExtra("category", "资讯详情");
                        intent.putExtra("name", dataBean.getTitle());
                        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                        String url = mBannerInfo.getDetailURL();
                        if (url.contains("?")) {
                            url = url + "&detailID=" + dataBean.getDetailID() + "&userID=" + currentUserInfo.getData().getId()
                                    + "&token=" + currentUserInfo.getData().getLoginCode()
                                    + "&company=" + SharedPreferencesUtils.getString("rID")
                                    + "&fLanguage=" + SharedPreferencesUtils.getLanguage()
                                    + "&fMobileInterfaceUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileInterfaceUrl()
                                    + "&fMobileUIUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileUIUrl()
                                    + "&fDsName=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFDsName()
                                    + "&fTerminal=" + (TextUtils.isEmpty(SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal())
                                    ? "Moblie" : SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal());
                        } else {
                            url = url + "?detailID=" + dataBean.getDetailID() + "&userID=" + currentUserInfo.getData().getId()
                                    + "&token=" + currentUserInfo.getData().getLoginCode()
                                    + "&company=" + SharedPreferencesUtils.getString("rID")
                                    + "&fLanguage=" + SharedPreferencesUtils.getLanguage()
                                    + "&fMobileInterfaceUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileInterfaceUrl()
                                    + "&fMobileUIUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileUIUrl()
                                    + "&fDsName=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFDsName()
                                    + "&fTerminal=" + (TextUtils.isEmpty(SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal())
                                    ? "Moblie" : SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal());
                        }
                        // The list address is passed unchanged, without the user parameters
                        // appended to the detail address.
                        intent.putExtra("listUrl", mBannerInfo.getListURL());
                        intent.putExtra("url", url);
                        startActivity(intent);

                    }
                });
    }

    /**
     * Sends a GET with the user id and token in the query. A progress dialog is shown first, and
     * both callbacks dismiss it, so it closes whether the request succeeds or fails.
     */
    private void initBannerData() {
        showProgressDialog("加载中...");
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();

        Log.e("", "Constant.HTTP.yrServerAddress=" + Constant.HTTP.yrServerAddress);
        Log.e("", "Constant.HTTP.IMESNEWS=" + Constant.HTTP.IMESNEWS);
        Log.e("", "currentUserInfo.getData().getId()=" + currentUserInfo.getData().getId());

        String url = Constant.HTTP.yrServerAddress + Constant.HTTP.IMESNEWS + "?iType=getTop6News&userID=" + currentUserInfo.getData().getId()
                + "&token=" + currentUserInfo.getData().getLoginCode();
        HTTPUtils.get(getActivity(), url, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
            }

            @Override
            public void onResponse(String s) {
                dismissProgress();
                Log.e("", "banner==" + s);
                // Parsing may return null, in which case the banner, its data and the badge keep
                // their previous state.
                mBannerInfo = GsonUtils.parseJSON(s, BannerInfo.class);
                if (mBannerInfo != null) {
                    // Stored in a static field on Constant.HTTP, so the picture base address is
                    // available to code outside this fragment.
                    Constant.HTTP.newsPicURL = mBannerInfo.getNewsPicURL();
                    bannerData.clear();
                    List<BannerInfo.DetailsBean> details = mBannerInfo.getDetails();
                    bannerData.addAll(details);
                    // A count of zero hides the badge with INVISIBLE, which keeps its layout
                    // space. A count of 3 shows the text "3".
                    if (mBannerInfo.getNewestCounts() != 0) {
                        mNewMsgNumber.setVisibility(View.VISIBLE);
                        mNewMsgNumber.setText(mBannerInfo.getNewestCounts() + "");
                    } else {
                        mNewMsgNumber.setVisibility(View.INVISIBLE);
                    }
                    convenientBanner.notifyDataSetChanged();
                }
            }
        });

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Reloads the work items on every resume, so changes made while another screen was in
        // front show up.
        super.onResume();
        getWorkItemCollect();
        //开始自动翻页
        convenientBanner.startTurning(3000);
    }

    /**
     * Scrolls the page back to the top. It is public so the host or another class can call it.
     */
    public void ChangeScrollView() {
        scrollView.smoothScrollTo(0, 0);
    }

    private void initListener(View inflate) {
        // notice_more gets this listener later, only after the notices have loaded, so its click
        // handler never runs with notice still null.
        mInfomationImage.setOnClickListener(this);
        inflate.findViewById(R.id.add_workitem).setOnClickListener(this);
        inflate.findViewById(R.id.workItem_complete).setOnClickListener(this);
        inflate.findViewById(R.id.everydayMore).setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the adapter is in edit (cancel) mode, taps on items are ignored so that
                // dragging and deleting don't open pages.
                if (!mAdapter.getIsCancel()) {
                    // The grid shows at most 12 cells from the start of data, so position always
                    // indexes an existing entry.
                    WorkDetail.DataBean dataBean = data.get(position);
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("category", "工作项");
                    intent.putExtra("name", dataBean.getWorkItem().getName());
                    UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                    String url = dataBean.getWorkItem().getUrl();
                    // Same query building as the banner, but with id and loginCode as the
                    // parameter names and the item name added as fTitle.
                    if (url.contains("?")) {
                        url = url + "&id=" + currentUserInfo.getData().getId() + "&loginCode=" + currentUserInfo.getData().getLoginCode()
                                + "&company=" + SharedPreferencesUtils.getString("rID")
                                + "&fLanguage=" + SharedPreferencesUtils.getLanguage()
                                + "&fMobileInterfaceUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileInterfaceUrl()
                                + "&fMobileUIUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileUIUrl()
                                + "&fDsName=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFDsName()
                                + "&fTitle=" + dataBean.getWorkItem().getName()
                                + "&fTerminal=" + (TextUtils.isEmpty(SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal())
                                ? "Moblie" : SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal());

                    } else {
                        url = url + "?id=" + currentUserInfo.getData().getId() + "&loginCode=" + currentUserInfo.getData().getLoginCode()
                                + "&company=" + SharedPreferencesUtils.getString("rID")
                                + "&fLanguage=" + SharedPreferencesUtils.getLanguage()
                                + "&fMobileInterfaceUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileInterfaceUrl()
                                + "&fMobileUIUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileUIUrl()
                                + "&fDsName=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFDsName()
                                + "&fTitle=" + dataBean.getWorkItem().getName()
                                + "&fTerminal=" + (TextUtils.isEmpty(SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal())
                                ? "Moblie" : SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal());
                    }
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Adapters are bound to their lists before the loads start, so later notifyDataSetChanged
     * calls redraw the grids. The company name comes from the stored user info, not from a
     * request.
     */
    private void initView() {
        initBanner();
        mAdapter = new DragAdapter();
        mGridView.setAdapter(mAdapter);

        mGridAdapter = new MyAdapter(categoryData);
        workCategory.setAdapter(mGridAdapter);
        workCategory.setOnItemClickListener(this);
        companyNamem.setText(SharedPreferencesUtils.getCurrentUserInfo().getData().getFCompanyName());

        getFlipperInfo();
        getAllCategory();
    }

    /**
     * Posts to the user's own mobile interface base address rather than Constant.HTTP.URL. On
     * success it fills the flipper with one text view per notice and rotates through them.
     * Failures are ignored silently.
     */
    public void getFlipperInfo(){

        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("fUserCode", "" + currentUserInfo.getData().getId());
        params.put("fDsName", currentUserInfo.getData().getFDsName());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        HTTPUtils.post(mActivity, currentUserInfo.getData().getFMobileInterfaceUrl() + "/shoesMainForm/module/main/getNoticeInfo", params,
                new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                    @Override
                    public void onResponse(String s) {
                        Log.e("","===="+s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The success field is compared as the string "1". A missing field
                            // throws JSONException, which is caught below and leaves the flipper
                            // unchanged.
                            if(jsonObject.getString("success").equals("1")){
                                notice = com.example.yr.YRIMOM.utils.GsonUtils.parseJSON(s, Notice.class);
                                noticeMore.setOnClickListener(WorkFragment.this);
                                // Views are appended without removing existing ones, so each
                                // successful call adds another set of titles to the flipper.
                                for(int i=0;i<notice.getDetails().size();i++){
                                    View view_flipperView = LayoutInflater.from(mActivity).inflate(R.layout.viewflipper_layout, null);
                                    TextView text = (TextView) view_flipperView.findViewById(R.id.view_flipper_text);
                                    text.setText(""+notice.getDetails().get(i).getTitle());
                                    view_flipper.addView(view_flipperView);
                                }

                                // Each notice title stays on screen for 8000 ms before the next
                                // one flips in.
                                view_flipper.setFlipInterval(8000);
                                view_flipper.startFlipping();

                                view_flipper.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Maps the visible flipper child back to a notice. This
                                        // relies on the children being added in the same order as
                                        // the details list.
                                        int index = view_flipper.getDisplayedChild();
                                        Intent intent = new Intent(mActivity, WebActivity.class);
                                        intent.putExtra("category", "工作项");
                                        intent.putExtra("name", notice.getDetails().get(index).getTitle());
                                        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                                        String url = notice.getDetailURL();
                                        if (url.contains("?")) {
                                            // Same '?' or '&' choice as the other links, with the
                                            // notice's detailID placed before the user parameters.
                                            url = url + "&detailID=" + notice.getDetails().get(index).getDetailID() + "&id=" + currentUserInfo.getData().getId() + "&loginCode=" + currentUserInfo.getData().getLoginCode()
                                                    + "&company=" + SharedPreferencesUtils.getString("rID")
                                                    + "&fLanguage=" + SharedPreferencesUtils.getLanguage()
                                                    + "&fMobileInterfaceUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileInterfaceUrl()
                                                    + "&fMobileUIUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileUIUrl()
                                                    + "&fDsName=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFDsName()
                                                    + "&fTerminal=" + (TextUtils.isEmpty(SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal())
                                                    ? "Moblie" : SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal());

                                        } else {
                                            url = url + "?detailID=" + notice.getDetails().get(index).getDetailID() + "&id=" + currentUserInfo.getData().getId() + "&loginCode=" + currentUserInfo.getData().getLoginCode()
                                                    + "&company=" + SharedPreferencesUtils.getString("rID")
                                                    + "&fLanguage=" + SharedPreferencesUtils.getLanguage()
                                                    + "&fMobileInterfaceUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileInterfaceUrl()
                                                    + "&fMobileUIUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileUIUrl()
                                                    + "&fDsName=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFDsName()
                                                    + "&fTerminal=" + (TextUtils.isEmpty(SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal())
                                                    ? "Moblie" : SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal());
                                        }
                                        intent.putExtra("url", url);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the title text under the banner in step with the page being shown.
     */
    @Override
    public void onPageSelected(int position) {
        BannerInfo.DetailsBean dataBean = bannerData.get(position);
        mTitle.setText(dataBean.getTitle());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a non-negative position is used to index categoryData. The category name and id are
        // passed on to CategoryItemActivity.
        if (position >= 0) {
            Log.e("", "===========全部分类列表点击");
            AllWorkCategory.DataBean dataBean = categoryData.get(position);
            Intent intent = new Intent(mActivity, CategoryItemActivity.class);
            intent.putExtra("name", dataBean.getName());
            intent.putExtra("typeId", dataBean.getId());
            startActivity(intent);
        }

    }

    /**
     * Draws one cell per category from mData, which is filled through the list given to the
     * constructor. Each icon address is Constant.HTTP.URL followed by the category's picture path.
     */
    class MyAdapter  extends CommonAdapter<AllWorkCategory.DataBean> {
        public MyAdapter(List<AllWorkCategory.DataBean> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AllWorkCategory.DataBean dataBean = mData.get(position);
            // ViewHolder.get receives convertView, so a recycled cell can be passed back in and
            // reused for this position.
            ViewHolder viewHolder = ViewHolder.get(convertView, mActivity, R.layout.layout_category_item);
            UILUtils.displayImage(Constant.HTTP.URL + dataBean.getPicPath(), (SelectableRoundedImageView) viewHolder.getView(R.id.ivAppsIcon));
            ((TextView)viewHolder.getView(R.id.tvAppsName)).setText(dataBean.getName());
            return viewHolder.getConverView();
        }
    }


    /**
     * 删除工作项
     *
     * @param id
     */
    public void deleteWorkItemCollect(String id) {
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + currentUserInfo.getData().getId());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        params.put("userWorkItemId", id);


        HTTPUtils.post(mActivity, Constant.HTTP.URL + Constant.HTTP.WORKITEM_DELETE, params,
                new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s) {
                        getWorkItemCollect();
                    }
                });
    }

    /**
     * Loads the user's collected work items and replaces data with them. If status is false or the
     * body is not valid JSON, data and the grid stay as they were.
     */
    private void getWorkItemCollect() {
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + currentUserInfo.getData().getId());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        Log.e("", "currentUserInfo.getData().getId()=" + currentUserInfo.getData().getId());
        Log.e("", " currentUserInfo.getData().getLoginCode()=" + Constant.HTTP.URL + Constant.HTTP.WORKITEM_LOADWORKITEMCOLLECT);
        HTTPUtils.post(mActivity, Constant.HTTP.URL + Constant.HTTP.WORKITEM_LOADWORKITEMCOLLECT, params,
                new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(mActivity, "工作列表获取错误", Toast.LENGTH_SHORT).show();
                        Log.e("", "異常11111==");
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.e("", "workitem==" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                WorkDetail workDetail = com.example.yr.YRIMOM.utils.GsonUtils.parseJSON(s, WorkDetail.class);
                                data.clear();
                                data.addAll(workDetail.getData());
                                // An empty list hides the everyday work layout with GONE, so it
                                // takes no space. One or more items make it visible.
                                if (data.size() > 0) {
                                    mEveryDayWorkLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mEveryDayWorkLayout.setVisibility(View.GONE);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Looks up every view the other methods use, so it must run before initView and initListener.
     */
    private void initFind(View inflate) {
        convenientBanner = (ConvenientBanner) inflate.findViewById(R.id.convenientBanner);
        mGridView = (DragGrid) inflate.findViewById(R.id.work_gridView);
        mAddWorkItem = (ImageView) inflate.findViewById(R.id.add_workitem);
        mEveryDayMore = (RelativeLayout) inflate.findViewById(R.id.everydayMore);
        mWorkComplete = (RelativeLayout) inflate.findViewById(R.id.workItem_complete);
        mInfomationImage = (TextView) inflate.findViewById(R.id.infomation_image);
        mNewMsgNumber = (TextView) inflate.findViewById(R.id.infomation_newmsg_number);
        mTitle = (TextView) inflate.findViewById(R.id.banner_image_title);
        scrollView = (ScrollView) inflate.findViewById(R.id.work_scrollview);
        workCategory = (GridView4ScrollView) inflate.findViewById(R.id.grid_workCategory);
        mEveryDayWorkLayout = (RelativeLayout) inflate.findViewById(R.id.text_everydayWork);
        companyNamem = (TextView) inflate.findViewById(R.id.home_tile);
        view_flipper = (ViewFlipper) inflate.findViewById(R.id.view_flipper);
        noticeMore = (TextView) inflate.findViewById(R.id.notice_more);
    }

    /**
     * Shows its own progress dialog, which replaces the banner's dialog in mLoading. Whichever of
     * the two responses arrives first dismisses the dialog that is then current.
     */
    private void getAllCategory() {
        showProgressDialog("加载中...");
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + currentUserInfo.getData().getId());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        HTTPUtils.post(mActivity, Constant.HTTP.URL + Constant.HTTP.WORKITEM_LOADWORKITEMTYPE, params,
                new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("", "getAllCategory 异常");
                        dismissProgress();
                    }

                    @Override
                    public void onResponse(String s) {
                        dismissProgress();
                        Log.e("", "==全部分类" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            boolean status = jsonObject.getBoolean("status");
                            // With a false status, categoryData and the grid keep their previous
                            // contents.
                            if (status) {
                                AllWorkCategory allWorkCategory = com.example.yr.YRIMOM.utils.GsonUtils.parseJSON(s, AllWorkCategory.class);
                                categoryData.clear();
                                categoryData.addAll(allWorkCategory.getData());
                                mGridAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The stored user info is read once here and shared by every branch that builds a link.
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        switch (v.getId()) {
            // Leaves edit mode: the done button is hidden, the add and more buttons return, both
            // static flags are cleared, dragging and wobbling stop, and the current order is
            // saved.
            case R.id.workItem_complete:
                mWorkComplete.setVisibility(View.INVISIBLE);
                mAddWorkItem.setVisibility(View.VISIBLE);
                mEveryDayMore.setVisibility(View.VISIBLE);
                isDelete = false;
                isMove = false;
                mGridView.stopEditMode();
                mGridView.setWobbleInEditMode(false);
                // Joins the ids in display order, for example ids 5, 9 and 2 give "5,9,2". With an
                // empty list the string stays "".
                String workItemOrderBy = "";
                for (int i = 0; i < data.size(); i++) {
                    if (i == 0)
                        workItemOrderBy += data.get(i).getId();
                    else
                        workItemOrderBy += "," + data.get(i).getId();
                }
                setWorkItemOrderby(workItemOrderBy);
                break;
            case R.id.infomation_image:
                // news info not loaded yet
                if (mBannerInfo == null) {
                    break;
                }
                Intent intent = new Intent(mActivity, WebActivity.class);
                intent.putExtra("category", "新闻列表");
                intent.putExtra("name", "新闻列表");
                // Uses the news list address with the same '?' or '&' parameter building as the
                // other links.
                String url = mBannerInfo.getListURL();
                if (url.contains("?")) {
                    url = url + "&id=" + currentUserInfo.getData().getId() + "&loginCode=" + currentUserInfo.getData().getLoginCode()
                            + "&company=" + SharedPreferencesUtils.getString("rID")
                            + "&fLanguage=" + SharedPreferencesUtils.getLanguage()
                            + "&fMobileInterfaceUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileInterfaceUrl()
                            + "&fMobileUIUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileUIUrl()
                            + "&fDsName=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFDsName()
                            + "&fTerminal=" + (TextUtils.isEmpty(SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal())
                            ? "Moblie" : SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal());

                } else {
                    url = url + "?id=" + currentUserInfo.getData().getId() + "&loginCode=" + currentUserInfo.getData().getLoginCode()
                            + "&company=" + SharedPreferencesUtils.getString("rID")
                            + "&fLanguage=" + SharedPreferencesUtils.getLanguage()
                            + "&fMobileInterfaceUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileInterfaceUrl()
                            + "&fMobileUIUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileUIUrl()
                            + "&fDsName=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFDsName()
                            + "&fTerminal=" + (TextUtils.isEmpty(SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal())
                            ? "Moblie" : SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal());
                }
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.notice_more:

                Intent intent1 = new Intent(mActivity, WebActivity.class);
                intent1.putExtra("category", "工作项");
                intent1.putExtra("name", "通知");
                // notice is never null here, because this view gets its click listener only after
                // a notice response has been parsed.
                String url1 = notice.getListURL();
                if (url1.contains("?")) {
                    url1 = url1 + "&id=" + currentUserInfo.getData().getId() + "&loginCode=" + currentUserInfo.getData().getLoginCode()
                            + "&company=" + SharedPreferencesUtils.getString("rID")
                            + "&fLanguage=" + SharedPreferencesUtils.getLanguage()
                            + "&fMobileInterfaceUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileInterfaceUrl()
                            + "&fMobileUIUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileUIUrl()
                            + "&fDsName=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFDsName()
                            + "&fTerminal=" + (TextUtils.isEmpty(SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal())
                            ? "Moblie" : SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal());

                } else {
                    url1 = url1 + "?id=" + currentUserInfo.getData().getId() + "&loginCode=" + currentUserInfo.getData().getLoginCode()
                            + "&company=" + SharedPreferencesUtils.getString("rID")
                            + "&fLanguage=" + SharedPreferencesUtils.getLanguage()
                            + "&fMobileInterfaceUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileInterfaceUrl()
                            + "&fMobileUIUrl=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFMobileUIUrl()
                            + "&fDsName=" + SharedPreferencesUtils.getCurrentUserInfo().getData().getFDsName()
                            + "&fTerminal=" + (TextUtils.isEmpty(SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal())
                            ? "Moblie" : SharedPreferencesUtils.getCurrentUserInfo().getData().getfTerminal());
                }
                intent1.putExtra("url", url1);
                startActivity(intent1);
                break;
            // Opens the category screen. The new items it adds show up through the reload in
            // onResume.
            case R.id.add_workitem:
                Intent intent2 = new Intent(getActivity(), CategoryActivity.class);
                startActivity(intent2);
                break;
            case R.id.everydayMore:
                Intent everyDayIntent = new Intent(getActivity(), EveryDayWorkActivity.class);
                startActivity(everyDayIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the comma-joined id list as the id parameter. The response is only logged, and only a
     * network error shows a message.
     */
    private void setWorkItemOrderby(String workItemOrderBy) {
        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + currentUserInfo.getData().getId());
        params.put("loginCode", currentUserInfo.getData().getLoginCode());
        params.put("id", workItemOrderBy);
        Log.e("", "=====workItemOrderBy:" + workItemOrderBy);
        HTTPUtils.post(mActivity, Constant.HTTP.URL + Constant.HTTP.WORKITEM_ORDERBY, params,
                new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(mActivity, "保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.e("", "===" + s);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves edit mode and saves the order on every pause, even when nothing was moved, so the
        // server always gets the latest order before the fragment leaves the screen.
        isDelete = false;
        isMove = false;
        mGridView.stopEditMode();
        mGridView.setWobbleInEditMode(false);
        String workItemOrderBy = "";
        for (int i = 0; i < data.size(); i++) {
            if (i == 0)
                workItemOrderBy += data.get(i).getId();
            else
                workItemOrderBy += "," + data.get(i).getId();
        }
        setWorkItemOrderby(workItemOrderBy);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any open progress dialog when the view is torn down, so it does not outlive the
        // screen. The cached root view is kept.
        dismissProgress();
    }

    /**
     * show progress msg
     * @param msg
     */
    public void showProgressDialog(String msg){
        if(mLoading != null){
            mLoading.dismiss();
        }
        mLoading = CustomProgress.show(getActivity(), msg, true, null); //提示框内容
    }
    public void dismissProgress(){
        if(mLoading != null){
            mLoading.dismiss();
        }
    }




    /**
     * Adapter for the drag grid. It reads the fragment's data directly, shows at most its first 12
     * entries, and updates the fragment's buttons while it builds cells. exchange moves an entry
     * within data, and the fields below track the edit mode and the cell that was just dropped.
     */
    public class DragAdapter extends BaseAdapter {
        private TextView mTvAppsName;
        private SelectableRoundedImageView mIvAppsIcon;
        private ImageView mIvCancel;
        private boolean isCancel = false;

        public DragAdapter() {
            // Set to the last valid index at construction, while getView later sets it to the list
            // size.
            lastOne = data.size() - 1;
        }

        @Override
        public int getCount() {
            // Caps the cell count at 12, for example 15 items give 12 cells and 5 items give 5
            // cells.
            return data.size() < 12 ? data.size() : 12;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list, but getCount is then 0, so the grid does not ask for
            // any item.
            return (data != null && data.size() != 0 ? data.get(position) : null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            lastOne = data.size();
            // A new cell is inflated on every call. The fields assigned below therefore refer only
            // to the cell built last, so the click handler relies on the captured position rather
            // than on them.
            View view = View.inflate(mActivity, R.layout.layout_apps_item, null);
            mTvAppsName = (TextView) view.findViewById(R.id.tvAppsName);
            mIvCancel = (ImageView) view.findViewById(R.id.ivCancel);
            mIvAppsIcon = (SelectableRoundedImageView) view.findViewById(R.id.ivAppsIcon);
            WorkDetail.DataBean app = (WorkDetail.DataBean) getItem(position);
            mTvAppsName.setText(app.getWorkItem().getName());
            UILUtils.displayImage(Constant.HTTP.URL + app.getWorkItem().getPicPath(), mIvAppsIcon);
            mTvAppsName.setText(app.getWorkItem().getName() != null ? app.getWorkItem().getName() : "");
            // In edit mode every cell shows its delete icon, and the fragment shows the done
            // button while hiding the add and more buttons.
            if (isCancel) {
                mWorkComplete.setVisibility(View.VISIBLE);
                mAddWorkItem.setVisibility(View.INVISIBLE);
                mEveryDayMore.setVisibility(View.INVISIBLE);
                mIvCancel.setVisibility(View.VISIBLE);
            } else {
                mWorkComplete.setVisibility(View.INVISIBLE);
                mAddWorkItem.setVisibility(View.VISIBLE);
                mEveryDayMore.setVisibility(View.VISIBLE);
                mIvCancel.setVisibility(View.INVISIBLE);
                // Outside edit mode, more is shown only when there are more items than the 12
                // cells, for example 13 items make it visible and 12 hide it. This overrides the
                // VISIBLE set just above.
                if (data.size() > 12) {
                    mEveryDayMore.setVisibility(View.VISIBLE);
                } else {
                    mEveryDayMore.setVisibility(View.INVISIBLE);
                }
            }

            // Right after exchange, the cell at the drop position is drawn blank once while the
            // dropped item is not meant to be shown. isChanged is then cleared so later redraws
            // show it normally.
            if (isChanged && position == holdPosition && !isItemShow) {
                mTvAppsName.setText("");
                mTvAppsName.setSelected(true);
                mTvAppsName.setEnabled(true);
                mIvAppsIcon.setImageResource(-1);
                isChanged = false;
                mIvCancel.setVisibility(View.GONE);
            }
            mIvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when this cell was built to find the item to
                    // delete.
                    WorkDetail.DataBean app = (WorkDetail.DataBean) getItem(position);
                    WorkFragment.this.deleteWorkItemCollect("" + app.getId());
                    Handler handler = new Handler();
                    // Sets isDelete 50 ms after the delete request is sent. The Handler is created
                    // on the current thread's Looper, so the Runnable runs on that same thread.
                    handler.postDelayed(new Runnable() {

                        public void run() {
                            try
                            {
                                WorkFragment.isDelete = true;

                            }
                            catch (Exception e)
                            {

                            }
                        }
                    }, 50L);
                }
            });

            return view;
        }

        // 数据交换位置
        private int holdPosition;

        private boolean isChanged = false;

        /**
         * Tells getView whether the dropped item may be drawn. While it is false, the next build
         * of the drop position shows a blank cell.
         */
        public void setShowDropItem(boolean show) {
            isItemShow = show;
        }

        // 设置编辑状态
        public void setIsCancel(boolean isCancel) {
            this.isCancel = isCancel;
        }

        public boolean getIsCancel() {
            return isCancel;
        }

        /**
         * Refreshed to data.size() on every getView.
         */
        public int lastOne = 0;

        private boolean isItemShow = false;

        public int getLastOne() {
            return lastOne;
        }

        boolean isVisible = true;

        public boolean isVisible() {
            return isVisible;
        }

        public void setVisible(boolean visible) {
            isVisible = visible;
        }

        /**
         * Moves the dragged entry to the drop index by inserting a copy and then removing the
         * original. For [A,B,C,D,E], dragging index 1 to index 3 adds B at index 4 to give
         * [A,B,C,D,B,E], then removes index 1 to give [A,C,D,B,E]. Dragging index 3 to index 1
         * adds D at index 1 to give [A,D,B,C,D,E], then removes index 4 to give [A,D,B,C,E]. Equal
         * indexes take the else branch, which adds and then removes the same entry, leaving the
         * list unchanged.
         */
        public void exchange(int dragPostion, int dropPostion) {
            holdPosition = dropPostion;
            WorkDetail.DataBean dragItem = (WorkDetail.DataBean) getItem(dragPostion);
            if (dragPostion < dropPostion) {
                data.add(dropPostion + 1, dragItem);
                data.remove(dragPostion);
            } else {
                data.add(dropPostion, dragItem);
                data.remove(dragPostion + 1);
            }
            // Marks the drop position to be drawn blank on the redraw that notifyDataSetChanged
            // triggers.
            isChanged = true;
            notifyDataSetChanged();
        }

    }
}
