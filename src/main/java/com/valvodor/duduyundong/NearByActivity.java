/*
 * Shows a menu of three friend-finding rows and sends the user to the matching screen or runs a
 * one-key batch add. onCreate reads the user id from the "config" preferences, finds the rows in
 * intiView and then sets their visibility and click listeners in intiData. Clicks either open
 * another activity and finish this one, or send a GET whose JSON "message" decides whether to move
 * on to TodayTaskActivity. The back key and the layout's back handler both lead to
 * TodayTaskActivity rather than the previous screen.
 */
package com.valvodor.duduyundong;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvodor.base.BaseActivity;

import org.json.JSONObject;

public class NearByActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_newFriends;
	private RelativeLayout rl_onekeyfriend;
	private RelativeLayout rl_nearby_people;
	private Intent intent;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private String number;
	private String duyou;
	private Context ctx;
	private String userId;
	private ViewStub loadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nearby_duyou);
		// The stored "userid" becomes the last path segment of both request URLs; when the key is
		// absent it is an empty string.
		sp = getSharedPreferences("config", MODE_PRIVATE);
		userId = sp.getString("userid", "");
		edit = sp.edit();
		ctx = this;
		// intiView must run first, because intiData sets visibility and listeners on the rows that
		// intiView looks up.
		intiView();
		intiData();

	}

	/**
	 * 获取督友数量
	 */
	protected void getDuYouCountFromNet() {
		// The loading view is shown here and hidden in parseDuYouCountDatas; the failure callback
		// only logs, so it does not hide it.
		showLoadView();
		HttpUtils utils = new HttpUtils();
		utils.configHttpCacheSize(0);
		String url = "http://api.sportapp.example/users/" + userId;
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String msg) {
				Log.e("reqUrl", "数据访问失败!!!" + msg);

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("reqUrl", "督友数量数据访问成功!!!" + arg0.result);
				parseDuYouCountDatas(arg0.result);

			}
		});
	}

	/**
	 * Reads the integer "duyouCount": for example, 12 hides the one-key row and 9 shows it. Bad
	 * JSON or a missing key is caught and leaves the row's visibility unchanged, and the loading
	 * view is hidden in every case.
	 */
	protected void parseDuYouCountDatas(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int duyouCount = jsonObject.getInt("duyouCount");
			if (duyouCount >= 10) {// 少于10个督友时才显示
				rl_onekeyfriend.setVisibility(View.GONE);
			} else {
				rl_onekeyfriend.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		hideLoadView();
	}

	private void intiView() {
		loadView = (ViewStub) findViewById(R.id.vsLoad);
		rl_newFriends = (RelativeLayout) findViewById(R.id.rl_newFriends);
		rl_onekeyfriend = (RelativeLayout) findViewById(R.id.rl_onekeyfriend);
		rl_nearby_people = (RelativeLayout) findViewById(R.id.rl_nearby_people);
	}

	private void intiData() {
		// "isOneKey" defaults to false, so the one-key row is visible unless that flag has been
		// stored as true.
		if (sp.getBoolean("isOneKey", false)) {
			rl_onekeyfriend.setVisibility(View.GONE);
		} else {
			rl_onekeyfriend.setVisibility(View.VISIBLE);
		}
		rl_onekeyfriend.setOnClickListener(this);
		rl_nearby_people.setOnClickListener(this);
		rl_newFriends.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both navigation cases start the next screen and then finish this one; the one-key case
		// stays here until its response arrives.
		case R.id.rl_newFriends:
			intent = new Intent(getApplicationContext(),
					MobilephoneActivity.class);
			startActivity(intent);
			finish();//退出当前Activity
			break;
		case R.id.rl_nearby_people:
			startActivity(new Intent(ctx, NearByPeopleActivty.class));
			finish();
			break;
		case R.id.rl_onekeyfriend:
			getDataFromNet();
			break;

		}

	}

	/**
	 * 批量添加督友
	 */

	private void getDataFromNet() {

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configHttpCacheSize(0);

		String url = "http://api.sportapp.example/relations/recommend/" + userId;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String msg) {
				Log.e("reqUrl", "数据访问失败!!!" + msg);
				Toast.makeText(ctx, "请检查网络.....", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("reqUrl", "数据访问成功!!!" + arg0.result);
				parseAddDatas(arg0.result);

			}

		});

	}

	protected void parseAddDatas(String result) {
		try {
			// Both branches toast the server's message, but only a message other than the limit
			// text opens TodayTaskActivity and finishes. A missing "message" throws, is caught,
			// and shows no toast.
			JSONObject obj = new JSONObject(result);
			String msg = obj.getString("message");
			if("督练人数已达上限，不可添加更多督练".equals(msg)){
				
				Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				startActivity(new Intent(ctx, TodayTaskActivity.class));
				finish();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Layout click handler that, like the back key, returns to TodayTaskActivity.
	 */
	public void back(View v) {
		startActivity(new Intent(ctx, TodayTaskActivity.class));
		finish();
	}

	private void hideLoadView() {
		if (loadView != null) {
			loadView.setVisibility(View.GONE);
		}
	}

	private void showLoadView() {
		if (loadView != null) {
			loadView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onResume() {//百度数据
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {//百度数据
		super.onPause();
		StatService.onPause(this);
	}
	/**
	 * 拦截回退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish-only behaviour is replaced
		// by opening TodayTaskActivity; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, TodayTaskActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
