/*
 * Fragment with one clickable row: initView inflates the layout, keeps the context and finds the
 * row, and initData attaches the click handler, so initView must run first. A tap opens
 * NearByPeopleActivty and finishes the host activity.
 */
package com.valvodor.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.valvodor.base.BaseFragment;
import com.valvodor.duduyundong.NearByPeopleActivty;
import com.valvodor.duduyundong.R;

public class FindFragment extends BaseFragment {
	private RelativeLayout rlRecommend;
	private Context ctx;
	@Override
	public void initData() {
		rlRecommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ctx,NearByPeopleActivty.class));
				getActivity().finish();
			}
		});

	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.activity_find, null);
		ctx=context;
		rlRecommend = (RelativeLayout) view.findViewById(R.id.rl_dyRecommend);
		return view;
	}
}
