/*
 * Searches either contacts or work items as the user types, and the "flag" intent extra chooses
 * which one for the life of the screen: "workSearch" selects work items, and any other value, null
 * included, selects contacts. initFind reads the flag before the list is set up. The flag then
 * decides which of the two adapters is created and attached, so queryUserList and workSearch may
 * only run in their own mode. Each non-empty text change sends a POST with the current user's id
 * and login code to a URL built from Constant.HTTP.URL, and so does each return to the screen.
 * Only contact search pages its results: pulling up from the end of the list fetches the next page
 * and appends it.
 */
package com.example.yr.YRIMOM.activity;

import Utils.SharedPreferencesUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.bean.CategoryItem;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.utils.CommonAdapter;
import com.example.yr.YRIMOM.utils.GsonUtils;
import com.example.yr.YRIMOM.utils.ViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class QueryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Obtained in initView and used only by hideSoftKeyboard.
	 */
	protected InputMethodManager inputMethodManager;

	protected EditText query;
	protected ImageButton clearSearch;
	private UserListAdapter mAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mUserListView;
	/**
	 * Backing list for the contact adapter; callbacks change it in place and then call
	 * notifyDataSetChanged, never swapping in a new list.
	 */
	private List<UserInfo.DataBean.DataListBean> userData = new ArrayList<>();
	private List<CategoryItem.DataBean> categoryData = new ArrayList<>();
	/**
	 * Page index for the next pull-up load. A fresh search that returns page 1 sets it to 2, and
	 * each successful next-page load adds one. Example: typing asks for page 1 and sets pager to
	 * 2; a pull asks for page 2 and sets 3; the next pull asks for page 3.
	 */
	private int pager = 2;
	private String flag = "";
	private CategoryListAdapter mCategoryAdapter;

	/**
	 * The call order matters: pullToRefreshinit, inside initView, reads flag set by initFind, and
	 * initListener needs mUserListView, which is only assigned inside pullToRefreshinit.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query);
		initFind();
		initView();
		initListener();
	}

	private void initListener() {
		findViewById(R.id.cancel).setOnClickListener(this);
		mUserListView.setOnItemClickListener(this);
	}

	private void initFind() {
		flag = getIntent().getStringExtra("flag");
		query = (EditText) findViewById(R.id.query);
		if ("workSearch".equals(flag)) {
			query.setHint("請輸入工作項名稱|描述");
		}
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.query_listview);
	}

	/**
	 * Reruns the trimmed search whenever the screen comes back, for example after a work item's
	 * detail screen, which opens without finishing this one. On first launch the box is empty, so
	 * nothing is sent.
	 */
	protected void onResume() {
		super.onResume();
		if (!"".equals(query.getText().toString().trim())) {
			if (!"workSearch".equals(flag)) {
				queryUserList(query.getText().toString().trim(), "20", false);
			} else {
				workSearch(query.getText().toString().trim());
			}
		}
	}

	private void initView() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 搜索框文字变化监听
		query.addTextChangedListener(new TextWatcher() {

			// Each change to non-empty text fires a new request, page 1 of 20 contacts or a work
			// search, and it does not wait for earlier ones. The text is sent untrimmed. Emptying
			// the box sends nothing and leaves the last results on screen.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!"".equals(s.toString())) {
					if (!"workSearch".equals(flag)) {
						queryUserList(s.toString(), "20", false);
					} else {
						workSearch(s.toString());
					}
				}
				// Counts spaces too, so a box holding only spaces still shows the clear button;
				// INVISIBLE keeps its layout space.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires onTextChanged with empty text, which hides this button but sends
				// no request.
				query.getText().clear();
				hideSoftKeyboard();
			}
		});
		pullToRefreshinit();
	}

	// 查询好友
	public void queryUserList(String msg, String PageSize, final boolean isNextPager) {
		// With isNextPager false it asks for page 1 and replaces userData; with true it asks for
		// page `pager` and appends. The user id and login code come from the stored current-user
		// info.
		UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", "" + currentUserInfo.getData().getId());
		params.put("loginCode", currentUserInfo.getData().getLoginCode());
		params.put("search", msg);
		if (!isNextPager) {
			params.put("pageIndex", "1");
		} else {
			params.put("pageIndex", pager + "");
		}
		params.put("pageSize", PageSize);
		HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.USER_LOADLIST, params, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// On network failure the pull-to-refresh spinner is ended so the list can be
				// pulled again; the list itself is left as it was.
				Toast.makeText(QueryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onResponse(String s) {
				Log.e("", "queryUser===" + s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						if (isNextPager) {
							UserInfo userInfo = GsonUtils.parseJSON(s, UserInfo.class);
							userData.addAll(userInfo.getData().getDataList());
							mAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
							pager++;
						} else {
							UserInfo userInfo = GsonUtils.parseJSON(s, UserInfo.class);
							userData.clear();
							userData.addAll(userInfo.getData().getDataList());
							mAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
							pager = 2;
						}
					} else {
						Toast.makeText(QueryActivity.this, "没有该联系人", Toast.LENGTH_SHORT).show();
						mPullRefreshListView.onRefreshComplete();
						// When the status is false, a next-page load keeps the rows already shown,
						// while a fresh search empties the list so old matches don't stay under
						// new text.
						if (!isNextPager) {
							userData.clear();
							mAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideSoftKeyboard() {
		// Hides nothing when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN. It also
		// needs a focused view, whose window token hideSoftInputFromWindow acts on.
		// HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Only the cancel view is wired to this listener, in initListener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel:
				finish();
				break;
		}
	}

	/**
	 * ListView positions count header views, so the header count is subtracted to index the
	 * backing list. Contact mode passes the login name as "username" and finishes. Work mode
	 * passes the whole bean as "item", so it must be Parcelable or Serializable, and it stays
	 * open.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!"workSearch".equals(flag)) {
			String phone = userData.get(position - mUserListView.getHeaderViewsCount()).getLoginName();
			startActivity(new Intent(QueryActivity.this, MyUserProfileActivity.class).putExtra("username", phone));
			finish();
		} else {
			CategoryItem.DataBean dataBean = categoryData.get(position - mUserListView.getHeaderViewsCount());
			Intent intent = new Intent(this, CategoryItemDetailActivity.class);
			intent.putExtra("item", dataBean);
			startActivity(intent);
		}
	}

	/**
	 * PULL_FROM_END turns the pull gesture into "load more" at the bottom of the list. The list
	 * can still scroll while a page loads. Work mode has no paging, so its refresh ends at once.
	 * This method also assigns mUserListView and attaches the one adapter that matches flag.
	 */
	private void pullToRefreshinit() {
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				// 更新最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 下一页
				if (!"workSearch".equals(flag)) {
					queryUserList(query.getText().toString().trim(), "20", true);
				} else {
					refreshView.onRefreshComplete();
				}
			}
		});
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mUserListView = mPullRefreshListView.getRefreshableView();
		if (!"workSearch".equals(flag)) {
			mAdapter = new UserListAdapter(userData);
			mUserListView.setAdapter(mAdapter);
		} else {
			mCategoryAdapter = new CategoryListAdapter(categoryData);
			mUserListView.setAdapter(mCategoryAdapter);
		}

	}

	/**
	 * Shows only each contact's real name, reusing convertView rows through ViewHolder.
	 */
	class UserListAdapter extends CommonAdapter<UserInfo.DataBean.DataListBean> {

		public UserListAdapter(List<UserInfo.DataBean.DataListBean> data) {
			super(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(convertView, QueryActivity.this, R.layout.search_listview_item_layout);
			UserInfo.DataBean.DataListBean dataBean = mData.get(position);
			TextView userListViewItemName = viewHolder.getView(R.id.userlistview_item_name);
			userListViewItemName.setText(dataBean.getRealName());
			return viewHolder.getConverView();
		}
	}

	class CategoryListAdapter extends CommonAdapter<CategoryItem.DataBean> {
		public CategoryListAdapter(List<CategoryItem.DataBean> data) {
			super(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(convertView, QueryActivity.this, R.layout.index_listview_item);
			CategoryItem.DataBean dataBean = mData.get(position);
			PercentRelativeLayout layout = viewHolder.getView(R.id.listview_item_layout);
			// Alpha 0 makes the row background fully transparent.
			layout.setBackgroundColor(0x00FFFFFF);
			SelectableRoundedImageView categoryImage = viewHolder.getView(R.id.index_item_head_image);
			// The image URL is built on the current Constant.HTTP.URL, so it follows any later
			// change to that static base.
			UILUtils.displayImage(Constant.HTTP.URL + dataBean.getWorkItem().getPicPath(), categoryImage);
			TextView name = viewHolder.getView(R.id.index_item_user_name);
			name.setText(dataBean.getWorkItem().getName());
			TextView message = viewHolder.getView(R.id.index_item_message);
			message.setText(dataBean.getWorkItem().getDescription());
			TextView indexItemTime = viewHolder.getView(R.id.index_item_date);
			// INVISIBLE hides the date but keeps its space in the row.
			indexItemTime.setVisibility(View.INVISIBLE);
			return viewHolder.getConverView();
		}
	}

	/**
	 * Unlike contact search, it sends no page index or size. A true status replaces categoryData;
	 * a false status, a network error or a parse failure leaves the list unchanged.
	 */
	private void workSearch(String search) {
		UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", currentUserInfo.getData().getId() + "");
		params.put("loginCode", currentUserInfo.getData().getLoginCode() + "");
		params.put("search", search);
		HTTPUtils.post(this, Constant.HTTP.URL + Constant.HTTP.WORKITEM_LOADWORKITEM, params, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}

			@Override
			public void onResponse(String s) {
				Log.e("", "search==" + s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						CategoryItem categoryItem = GsonUtils.parseJSON(s, CategoryItem.class);
						List<CategoryItem.DataBean> data = categoryItem.getData();
						categoryData.clear();
						categoryData.addAll(data);
						mCategoryAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
}
