/*
 * Second signup step. It sends the phone saved in the GuderTime preferences, the nickname saved in
 * config and the typed password as a POST to the registration URL. Reply code 0 stores the
 * returned account fields in config and opens TaskSettingActivity; any other code toasts the
 * server's message. The on-screen back button and system Back both return to the first signup
 * page.
 */
package com.valvodor.sharesdk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvodor.base.BaseActivity;
import com.valvodor.domain.SetLoginUserBean;
import com.valvodor.domain.UserNameBean;
import com.valvodor.duduyundong.R;
import com.valvodor.duduyundong.TaskSettingActivity;
import com.valvodor.http.ServiceUrl;

/**
 * 注册第二页：设置密码，创建账号
 */
public class SignupPageTwoActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_user_password;
	private SharedPreferences sp, sharep;
	private String phone, username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_user_infor02);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		sharep = getSharedPreferences("GuderTime", MODE_PRIVATE);
		// The empty defaults mean a missing phone or nickname is sent as an empty parameter.
		phone = sharep.getString("phone", "");
		username = sp.getString("username", "");
		intiView();
	}

	private void intiView() {
		et_user_password = (EditText) findViewById(R.id.et_user_password);
		// A missing extra gives null, which the field shows as empty.
		et_user_password.setText(getIntent().getStringExtra("password"));
		findViewById(R.id.imbt_user_nextT).setOnClickListener(this);
		findViewById(R.id.ll_back02).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbt_user_nextT:
			// The password is trimmed first, so spaces do not count: " abc " becomes "abc" and is
			// rejected, while exactly four characters pass.
			password = et_user_password.getText().toString().trim();
			if (TextUtils.isEmpty(password) || password.length() < 4) {
				Toast.makeText(this, "密码必须4位以上", Toast.LENGTH_LONG).show();
			} else {
				getDataFromNet();
			}
			break;
		case R.id.ll_back02:
			back();
			break;
		}
	}

	/**
	 * 提交注册
	 */
	private void getDataFromNet() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("nickname", username);
		params.addBodyParameter("password", password);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, ServiceUrl.REGISTERTWO_URL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("reqUrl", "数据连接失败！" + arg1);
				Toast.makeText(getApplicationContext(), "请检查网络.....", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("reqUrl", arg0.result);
				parseData(arg0.result);
			}
		});
	}

	/**
	 * 解析数据：注册成功后保存账号，进入运动设置
	 */
	protected void parseData(String result) {
		Gson gson = new Gson();
		SetLoginUserBean user = gson.fromJson(result, SetLoginUserBean.class);
		// The same JSON is read twice: as SetLoginUserBean for the code and account fields, and,
		// when the code is not 0, as UserNameBean for the message.
		if (user.code == 0) {
			// Appending "" turns the id into text and a null nickname or avatar into "null".
			// commit finishes the write before the next screen starts.
			sp.edit().putString("userid", user.id + "").putString("userkname", user.nickname + "")
					.putString("useravatars", user.avatars + "").commit();
			startActivity(new Intent(this, TaskSettingActivity.class));
			finish();
		} else {
			Toast.makeText(this, gson.fromJson(result, UserNameBean.class).message, Toast.LENGTH_SHORT).show();
		}
	}

	// 返回注册第一页，并带回已填写的信息
	private void back() {
		Intent intent = new Intent(this, SignupPageActivity.class);
		intent.putExtra("isback", false);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes Back so it always goes through back() instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
