/*
 * Lists the contacts the current user follows, under three list header views: a search entry, a
 * menu with follow-list, company and department shortcuts, and a recent section. Each onResume
 * posts the stored user id and login code to the follow-list endpoint. A reply whose "status" is
 * true replaces the contents of mData and refreshes the adapter, and both success and error hide
 * the loading view and dismiss the host's progress dialog. A row tap takes away the header count
 * to index mData and opens a profile screen keyed by the row's login name.
 */
package com.example.yr.YRIMOM.fragment;

import Utils.GsonUtils;
import Utils.SharedPreferencesUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.activity.AddFriendActivity;
import com.example.yr.YRIMOM.activity.AttentionListActivity;
import com.example.yr.YRIMOM.activity.CompanyActivity;
import com.example.yr.YRIMOM.activity.IndexActivity;
import com.example.yr.YRIMOM.activity.MyUserProfileActivity;
import com.example.yr.YRIMOM.activity.QueryActivity;
import com.example.yr.YRIMOM.bean.Attention;
import com.example.yr.YRIMOM.utils.CommonAdapter;
import com.example.yr.YRIMOM.utils.ViewHolder;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserLoginInfo;
import com.hyphenate.easeui.domain.EaseUser;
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
 * 联系人
 */

public class ContactFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	/**
	 * Set by casting getActivity(), so the fragment has to be hosted by IndexActivity or
	 * onCreateView throws ClassCastException.
	 */
	private IndexActivity mActivity;
	private ListView mListView;
	private MyAdapter mAdapter;
	/**
	 * The same list object is passed to MyAdapter and is cleared and refilled in place, so the
	 * adapter always draws from it and needs notifyDataSetChanged after each change.
	 */
	private List<Attention.DataBean> mData = new ArrayList<>();

	private Map<String, EaseUser> contactsMap = new HashMap<>();
	private int index = -1;
	private RelativeLayout mContactContainer;
	/**
	 * 加载中
	 */
	private View loadingView;
	protected List<EaseUser> contactList;
	protected boolean isConflict;
	private EaseUser mEaseUser;
	protected List<String> blackList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// view starts as null, so this check always passes and every call inflates a fresh layout
		// and reruns the setup steps.
		if (view == null){
			mActivity = (IndexActivity) getActivity();
			view = inflater.inflate(R.layout.fragment_contact,container,false);
			// initFind must run before initView, because initView uses mListView and
			// mContactContainer.
			initFind(view);
			initView();
			initListener(view);
		}
		return view;
	}

	private void initFind(View view) {
		mListView = (ListView) view.findViewById(R.id.contact_listview);
		mContactContainer = (RelativeLayout) view.findViewById(R.id.contact_container);
	}

	private void initListener(View view) {
		view.findViewById(R.id.start_add_contact_activity).setOnClickListener(this);
	}

	private void initView() {
		// The three headers are added in on-screen order, and before setAdapter, which older
		// platform versions require; their count is what onItemClick subtracts from each tapped
		// position.
		View searchView = mActivity.getLayoutInflater().inflate(R.layout.contact_listview_head_search,null);
		searchView.findViewById(R.id.query_head).setOnClickListener(this);
		mListView.addHeaderView(searchView);

		View menuView = mActivity.getLayoutInflater().inflate(R.layout.contact_listview_menu_head,null);
		menuView.findViewById(R.id.concern).setOnClickListener(this);
		menuView.findViewById(R.id.company_menu).setOnClickListener(this);
		menuView.findViewById(R.id.department_menu).setOnClickListener(this);
		mListView.addHeaderView(menuView);


		View recentlyView = mActivity.getLayoutInflater().inflate(R.layout.contact_listview_recently_head,null);
		mListView.addHeaderView(recentlyView);


		mAdapter = new MyAdapter(mData);
		mListView.setAdapter(mAdapter);
		mListView.setHeaderDividersEnabled(false);

		mListView.setOnItemClickListener(this);

		// The loading view is added once and hidden when the contacts have loaded.
		loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.em_layout_loading_data, null);
		mContactContainer.addView(loadingView);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.query_head:
				//搜索
                startActivity(new Intent(mActivity, QueryActivity.class));
				break;
			case R.id.company_menu:
				startActivity(new Intent(mActivity, CompanyActivity.class));
				break;
			case R.id.department_menu:
				// Opens the same screen as the company menu, with the "department" extra telling
				// it which mode to use.
				Intent intent = new Intent(mActivity, CompanyActivity.class);
				intent.putExtra("flag","department");
				startActivity(intent);
				break;
			case R.id.concern:
                startActivity(new Intent(mActivity, AttentionListActivity.class));
				break;
			case R.id.start_add_contact_activity:// 添加好友
				startActivity(new Intent(mActivity, AddFriendActivity.class));// 添加好友
				break;
            default:
                break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// With three headers, a tap at i = 3 gives position 0, the first contact. Taps on headers
		// at i = 0 to 2 come out negative and are ignored here, since their own click listeners
		// handle them.
		int position = i - mListView.getHeaderViewsCount();
		if(position>=0) {
            Attention.DataBean dataBean = mData.get(position);
            String userName = dataBean.getLoginName();

			Intent intent = new Intent(mActivity, MyUserProfileActivity.class);
			intent.putExtra("username", userName);
			startActivity(intent);
        }
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
		return false;
	}

	/**
	 * 加载联系人
	 */
	private void loadattention() {
        // Shown before the request is sent; both callbacks below dismiss it.
        mActivity.showProgressDialog("加载中...");
        // Assumes a logged-in user is stored, since getData() is used without a null check; the
        // numeric id is turned into a string by appending "".
        UserLoginInfo loginInfo = SharedPreferencesUtils.getCurrentUserInfo();
        Map<String, String> parasMap = new HashMap<>();
		parasMap.put("userId",loginInfo.getData().getId()+"");
		parasMap.put("loginCode",loginInfo.getData().getLoginCode());

		HTTPUtils.post(mActivity, Constant.HTTP.URL + Constant.HTTP.USER_LOADATTENTION,parasMap, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                mActivity.dismissProgress();
                // Hidden on error as well, so a failed first load leaves the list empty, with no
                // loading view.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String arg0) {
                mActivity.dismissProgress();
                loadingView.setVisibility(View.GONE);
                Log.e("","attention==="+arg0);
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    // getBoolean throws JSONException if "status" is missing or not a boolean,
                    // which is caught below. When status is false, the list keeps its previous
                    // contents.
                    boolean status = jsonObject.getBoolean("status");
                    if(status){
                        Attention attention = GsonUtils.parseJSON(arg0,Attention.class);
                        List<Attention.DataBean> dataBeen = attention.getData();
                        // Clearing and then adding keeps the list shared with the adapter, so each
                        // response replaces the earlier one instead of appending duplicates.
                        mData.clear();
                        mData.addAll(dataBeen);

                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from the profile, add-friend or search screens
		// refreshes the list.
		loadattention();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	class MyAdapter extends CommonAdapter<Attention.DataBean> {

		public MyAdapter(List<Attention.DataBean> data) {
			super(data);
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder = ViewHolder.get(view, mActivity, R.layout.contact_listview_item);
			// Reads the fragment's mData, the same list handed to the constructor, and i here
			// counts rows after the headers.
			final Attention.DataBean dataBean = mData.get(i);

			TextView headTextView = (TextView) holder.getView(R.id.userlistview_item_tv);
			SelectableRoundedImageView mHeadImage = (SelectableRoundedImageView) holder.getView(R.id.userlistview_item_image);
			String picPath = dataBean.getPicPath();
			// A null or empty path falls through to the text badge; otherwise the relative path is
			// appended to Constant.HTTP.URL to load the avatar.
			if(picPath != null && !picPath.equals("")) {
				mHeadImage.setVisibility(View.VISIBLE);
				mHeadImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mHeadImage.setOval(true);
				UILUtils.displayImage(Constant.HTTP.URL+dataBean.getPicPath(),mHeadImage);
				headTextView.setVisibility(View.GONE);
			}else{
				mHeadImage.setVisibility(View.GONE);
				headTextView.setVisibility(View.VISIBLE);
				// Badge colours alternate by row: rows 0 and 2 get username_bg, and rows 1 and 3
				// get username_bg_blue.
				if (i%2 == 0){
					headTextView.setBackgroundResource(R.drawable.username_bg);
				}else{
					headTextView.setBackgroundResource(R.drawable.username_bg_blue);
				}
			}

			TextView nameTextView = (TextView) holder.getView(R.id.index_item_user_name);
			nameTextView.setText(dataBean.getRealName());
			return holder.getConverView();
		}
	}
}
