package com.valvodor.duduyundong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.valvodor.base.BaseActivity;

public class UseModeActivity extends BaseActivity {

	private ViewPager vpUseMode;
	private int[] imageUrls = new int[] { R.drawable.guderone,
			R.drawable.gudertwo };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_mode);
		initView();
		initData();
	}

	private void initData() {
		vpUseMode.setAdapter(new PageAdapter());
	}

	private void initView() {
		vpUseMode = (ViewPager) findViewById(R.id.vp_images_use);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	public void backs(View v) {
		startActivity(new Intent(this, TodayTaskActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, TodayTaskActivity.class));
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(getApplicationContext(),
					R.layout.viewpager_use_imager, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			imageView.setImageResource(imageUrls[position]);
			container.addView(imageView);
			return imageView;
		}
	}
}
