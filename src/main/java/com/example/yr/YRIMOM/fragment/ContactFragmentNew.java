/*
 * Inflates its own layout and casts the host to IndexActivity, which it must therefore be. The
 * three setup methods it then calls in order have empty bodies, so the view shows only what the
 * layout defines, and the null check always passes.
 */
package com.example.yr.YRIMOM.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.activity.IndexActivity;

public class ContactFragmentNew extends Fragment {
	private IndexActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		if (view == null){
			mActivity = (IndexActivity) getActivity();
			view = inflater.inflate(R.layout.fragment_contact_fragment_new,container,false);
			initFind(view);
			initView();
			initListener(view);
		}
		return view;
	}

	private void initFind(View view) {
	}

	private void initListener(View view) {
	}

	private void initView() {
	}
}
