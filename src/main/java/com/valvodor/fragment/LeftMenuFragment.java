/*
 * Side-menu fragment showing the user's avatar and name, read from the private config preferences
 * with an empty URL and duduyundong as defaults, plus an exit button. initView builds and fills
 * the view; initData then wires the exit button, which needs ibtn_exit set by initView. Pressing
 * exit opens LoginActivity with an exitNumber extra.
 */
package com.valvodor.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valvodor.base.BaseFragment;
import com.valvodor.duduyundong.LoginActivity;
import com.valvodor.duduyundong.R;
import com.valvodor.roundimage.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class LeftMenuFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private RoundImageView userPhoto;
	private TextView userName;
	private ImageButton ibtn_exit;
	private Intent intent;
	private boolean isExit;
	private SharedPreferences sp;

	@Override
	public View initView() {

		View view = View.inflate(context, R.layout.fragment_left_menu, null);
		userPhoto = (RoundImageView) view.findViewById(R.id.ri_user_photo);
		userName = (TextView) view.findViewById(R.id.tv_username);
		ibtn_exit = (ImageButton) view.findViewById(R.id.ibtn_exit);

		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);

		ImageLoader imageloader = ImageLoader.getInstance();// 初始化ImageLoader
		// The loader is initialised on every initView call, before any image is displayed.
		imageloader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		imageloader.displayImage(sp.getString("useravatars", ""), userPhoto);

		userName.setText(sp.getString("userkname", "duduyundong"));

		return view;
	}

	@Override
	public void initData() {
		ibtn_exit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_exit:// 退出
			intent = new Intent(context, LoginActivity.class);
			// isExit is never assigned in this class, so this extra is always false.
			intent.putExtra("exitNumber", isExit);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
