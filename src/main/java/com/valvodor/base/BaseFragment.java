/*
 * Fixes the setup order for subclass fragments: onCreate keeps the host activity as context,
 * onCreateView returns whatever initView() builds, and initData() runs only after the activity is
 * created, so it can use both the context and that view.
 */
package com.valvodor.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：先 initView() 得到界面，再 initData() 初始化数据
 */
public abstract class BaseFragment extends Fragment {

	protected Context context;
	protected View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	// 初始化界面
	public abstract View initView();

	// 初始化数据
	public abstract void initData();
}
