/*
 * Start screen whose two buttons both open SignupPageActivity and then close this screen; only the
 * phone-login button adds the extra phoneLogin set to false.
 */
package com.valvodor.duduyundong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.valvodor.base.BaseActivity;
import com.valvodor.sharesdk.SignupPageActivity;

/**
 * 启动页：手机登录或注册
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, after which Android rejects window feature requests.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tpl_login_page);
		findViewById(R.id.phone_login).setOnClickListener(this);
		findViewById(R.id.btn_login_regist).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, SignupPageActivity.class);
		if (v.getId() == R.id.phone_login) {
			intent.putExtra("phoneLogin", false);
		}
		startActivity(intent);
		finish();
	}
}
