/*
 * Shows system settings: an exercise-reminder toggle and the app version. The toggle starts from
 * the isPush flag in the config preferences, which defaults to true. Each user change stores the
 * flag, resumes or stops JPush, and POSTs remind (1 or 0) together with statepush to the user's
 * settings endpoint. getDataFromNet and parseData can instead set the toggle from the server's
 * remind value. The back key and the back button both open TodayTaskActivity.
 */
package com.valvodor.duduyundong;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvodor.base.BaseActivity;

import org.json.JSONObject;

/**
 * 系统设置界面
 * 运动提醒 remind：0表示关闭通知，其他表示开启通知
 */
public class SystemSettingActivity extends BaseActivity {

	private ToggleButton toggleButton;//运动提醒按钮
	private ToggleButton tbStatePush;//推送按钮
	private SharedPreferences sp;
	private boolean isOpen;//运动提醒是否开启
	private Context ctx;
	/**
	 * Both start at 1, meaning on. remind follows the toggle, and statepush is sent as it stands
	 * with every POST.
	 */
	private int remind = 1;
	private int statepush = 1;
	private String userId;
	private SharedPreferences.Editor edit;
	private TextView tvVersionNum;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setting);
		
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		edit = sp.edit();
		userId = sp.getString("userid", "");
		
		ctx = this;
		isOpen = sp.getBoolean("isPush", true);
		
		// initView must run first, because initData dereferences toggleButton and tvVersionNum,
		// which would still be null otherwise.
		initView();
		initData();
	}

	/**
	 *获取网络数据
	 */

	private void getDataFromNet() {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, "http://api.sportapp.example/users/"+userId+"/settings",
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("reqUrl", "数据访问失败!!!"+msg);
					}
					@Override
					public void onSuccess(ResponseInfo<String> resInfo) {
						Log.e("reqUrl", "获取系统设置成功!!!"+resInfo.result);
						// An empty body counts as reminders on. If the toggle was off, setChecked
						// fires its listener, which rewrites isPush, resumes JPush and POSTs back.
						if ("".equals(resInfo.result)) {
							toggleButton.setChecked(true);
						} else {
							parseData(resInfo.result);
						}
						
					}
				});
		
	}

	/**
	 * 设置状态
	 * @param result
	 */
	protected void parseData(String result) {
		try {
			JSONObject jsonObj = new JSONObject(result);
			// The cast needs remind to be a JSON integer. A missing key or a string such as "0"
			// throws, and the catch below leaves the toggle and remind unchanged. Any non-zero
			// integer, for example 2, turns the toggle on.
			remind =  (Integer)jsonObj.get("remind");
			if (remind == 0) {
				toggleButton.setChecked(false);
			} else {
				toggleButton.setChecked(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The state is set before the listener is attached, so this initial setChecked does not
		// post to the server or touch JPush.
		if (isOpen) {
			toggleButton.setChecked(true);
		}else{
			toggleButton.setChecked(false);
		}
		//运动提醒的按钮
		toggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (isChecked) {
						Toast.makeText(ctx,"运动提醒打开", Toast.LENGTH_SHORT).show();
									remind = 1;
						edit.putBoolean("isPush",true ).commit();
						//恢复推送
						JPushInterface.resumePush(ctx);
						// The POST sends the current field values. Switching on, for example,
						// sends remind=1 and statepush=1.
						postDataFromNet(remind,statepush);
					} else {
						Toast.makeText(ctx,"运动提醒关闭", Toast.LENGTH_SHORT).show();
									remind = 0;
						//关闭推送
						JPushInterface.stopPush(ctx);
						edit.putBoolean("isPush",false ).commit();
						postDataFromNet(remind,statepush);
					}
				}
		});
		
		
		//给控件设置版本号
		try {
			// The version shown is versionName from the package info with a leading V. A
			// NameNotFoundException only leaves the text unset.
			tvVersionNum.setText("V"+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交网络数据
	 */
	protected void postDataFromNet(int remind,int statepush) {
		RequestParams parmas = new RequestParams();
			// Both values go as form body strings, so switching off sends remind=0&statepush=1.
			parmas.addBodyParameter("remind", remind+"");
			parmas.addBodyParameter("statepush", statepush+"");
			HttpUtils utils = new HttpUtils();
			utils.send(HttpRequest.HttpMethod.POST, "http://api.sportapp.example/users/"+userId+"/settings", parmas, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					// Failures are only logged. The preference and JPush state changed before the
					// call stay as they are.
					Log.e("reqUrl", "数据访问失败!!!"+msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> resInfo) {
					Log.e("reqUrl", "数据访问成功!!!"+resInfo.result);
				}
				
			});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		toggleButton = (ToggleButton) findViewById(R.id.tb_sport_remind);
		tvVersionNum = (TextView) findViewById(R.id.tv_version_number);
	}

	/**
	 * 返回的页面
	 * @param v 按钮
	 */
	public void back (View v){
		startActivity(new Intent(ctx,TodayTaskActivity.class));
		finish();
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and mirrors back(View). Other keys fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(SystemSettingActivity.this,
					TodayTaskActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}

	}
}
