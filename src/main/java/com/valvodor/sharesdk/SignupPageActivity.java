/*
 * Phone-number sign-up and password-login screen that configures one form from intent extras and
 * saved preferences, then talks to the server. The login button posts the entered phone and
 * password to the login endpoint. The next button validates the form and asks the check-mobile
 * endpoint whether the phone is taken. Both replies go to parseData, which branches on the
 * phoneLogin flag and the reply's code to show a toast or move to the next activity. initData must
 * run before either request, because both requests read the username, phone and password fields it
 * fills.
 */
package com.valvodor.sharesdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvodor.base.BaseActivity;
import com.valvodor.domain.GetUserBean;
import com.valvodor.domain.SetLoginUserBean;
import com.valvodor.domain.UserNameBean;
import com.valvodor.duduyundong.LoginActivity;
import com.valvodor.duduyundong.R;
import com.valvodor.duduyundong.SetGurderTwoActivity;
import com.valvodor.duduyundong.TodayTaskActivity;
import com.valvodor.enrolltest.TestQuestionActivity;
import com.valvodor.utils.MyAppliction;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class SignupPageActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{
	
	private final static int SHOW_PROGRESS_DIALOG = 1;
	private final static int LOAD_USER_ICON = 2;
	private final static int MSG_SHOW_TOAST = 3;
	
	/**
	 * Receives a POST with the mobile and password fields in getDataUser; its JSON reply is
	 * handled by parseData like the check-mobile reply.
	 */
	private static final String USER_URL = "http://api.sportapp.example/users/login-by-phone";
	private TextView tv_register;
	private Button imbt_register,imbt_user_login;
	private ImageButton img_back_register;
	private LinearLayout ll_back,ll_login_username,ll_login_userphone,ll_user_password,ll_login_password,ll_login_phone;
	private EditText et_name,et_phone,et_user_password;
	/**
	 * phoneLogin false switches the form to password login; isregist false shows the password row
	 * on the registration form; isXS is only forwarded to SignupPageTwoActivity.
	 */
	private boolean phoneLogin,isregist,isXS;
	private boolean isSingup;
	private OnLoginListener signupListener;
	private String picturePath;
	private UserInfo userInfo=new UserInfo();
	private Platform platform;
	private Context context;
	private TextView tvUserName;
	private TextView tvUserGender;
	private TextView tvUserNote;
	private ImageView tvEnsure;
	private SharedPreferences sp,sharep;
	private SharedPreferences.Editor editor,editortime;
	private TextView tv_login_username,tv_login_userphone;
	private String username,password,phone,name,UserName,time;
	private int isgurde;
	private Intent intent;
	private SetLoginUserBean pnbBean;
	private GetUserBean gub;
	private String platformNname;
	private String times;
	private UserNameBean userName2;
	private String userId;
	private int code;
	private String userPhone;
	private String useridStr;
	/**
	 * timeDiffts holds whole seconds since the server's registration time and decides which screen
	 * follows a successful login.
	 */
	private long timeDiff,timeDiffts;
	private SimpleDateFormat sdfStopTime;
	private String newStoptime,timet;
	private boolean gurder,gurdert;
	private String isgurder,isgurdert;
	private String useridguder;
	private String userIcon;

	private String unionid;

	private String platName;

	private MyAppliction myAppliction;

	private Long regTime;

	private String result;

	private int value;

	private int id;
	public void setOnLoginListener(OnLoginListener signupListener) {
		this.signupListener = signupListener;
	}
	private boolean isYinDao = false;
	private String strYinDao = "";
	private String strYinDaoTwo = "";
	private boolean isYinDaoTwo = false;
	private boolean isback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_user_infor01);
		// "config" keeps the user id, nickname and avatar; "GuderTime" keeps the last entered
		// phone and the per-user guide flags read in parseData.
		sp = getSharedPreferences("config", MODE_PRIVATE);
		editor = sp.edit();
		sharep = getSharedPreferences("GuderTime", MODE_PRIVATE);
		editortime = sharep.edit();
		useridguder = sp.getString("userid", "");
		intent = getIntent();
		name = intent.getStringExtra("name");
		// An empty name becomes a single space, but a missing extra leaves name null.
		if("".equals(name))
		{
			name = " ";
		}
		UserName = sp.getString("UserName", "");
		isgurde = sp.getInt("isgurde", 0);
		// Each flag defaults to true when the extra is absent, so a bare intent opens registration
		// mode with phone login.
		isback = intent.getBooleanExtra("isback", true);
		phoneLogin = intent.getBooleanExtra("phoneLogin", true);
		isregist = intent.getBooleanExtra("regist", true);
		intiView();
		intiOnClick();
		if(!isregist)
		{
			ll_user_password.setVisibility(View.VISIBLE);
		}
		// In password-login mode et_name is reused as the phone field. DigitsKeyListener(false,
		// true) accepts digits and a decimal point but no sign, and the field is prefilled with
		// the last saved phone.
		if (!phoneLogin) {
			ll_login_userphone.setVisibility(View.GONE);
			ll_user_password.setVisibility(View.VISIBLE);
			tv_register.setText("手机登录");
			tv_login_username.setText("手机");
			et_name.setHint("请输入您的手机号");
			imbt_register.setVisibility(View.GONE);
			imbt_user_login.setVisibility(View.VISIBLE);
			DigitsKeyListener numericOnlyListener=new DigitsKeyListener(false,true);    
	        et_name.setKeyListener(numericOnlyListener);
	        String phoneStr = sharep.getString("phone", "");
	        Log.e("userPhone", phoneStr);
	        if(!TextUtils.isEmpty(phoneStr))
	        {
	        	et_name.setText(phoneStr);
	        }
		}
		// phone has not been read from the form yet, so TextUtils.isEmpty is true here and both
		// fields are refilled from the saved values.
		if(!isback)
		{
			if(TextUtils.isEmpty(phone))
			{
				et_phone.setText(sharep.getString("phone", ""));
				et_name.setText(sp.getString("username", ""));
			}
		}else
		{
			initUerData();
		}
	}
	private void intiView() {
		tv_register = (TextView) findViewById(R.id.tv_register);
		ll_back = (LinearLayout) findViewById(R.id.ll_backsin);
		ll_login_username = (LinearLayout) findViewById(R.id.ll_login_username);
		ll_login_userphone = (LinearLayout) findViewById(R.id.ll_login_userphone);
		tv_login_username = (TextView) findViewById(R.id.tv_login_username);
		tv_login_userphone = (TextView) findViewById(R.id.tv_login_userphone);
		et_name = (EditText) findViewById(R.id.et_user_name);
		et_phone = (EditText) findViewById(R.id.et_user_phone);
		et_user_password = (EditText) findViewById(R.id.et_user_password);
		ll_user_password = (LinearLayout) findViewById(R.id.ll_user_password);
		imbt_user_login = (Button) findViewById(R.id.imbt_user_login);
		imbt_register = (Button) findViewById(R.id.imbt_user_nextO);
	}
	/**
	 * Copies the trimmed form text into fields and persists it with synchronous commit calls. In
	 * password-login mode the phone saved to "GuderTime" is overwritten with et_name's text, which
	 * holds the phone there.
	 */
	private void initData(){
		phone = et_phone.getText().toString().trim();
		username = et_name.getText().toString().trim();
		password = et_user_password.getText().toString().trim();
		editor.putString("username", username).commit();
		editor.remove("password").commit();// 密码不存到本地，注册时随意图带到第二页
		editortime.putString("phone", phone).commit();
		if(!phoneLogin)
		{
			Log.e("format", "loginphone");
			editortime.putString("phone", username).commit();
		}
	}
	private void intiOnClick() {
		imbt_user_login.setOnClickListener(this);
		imbt_register.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}
	/**
	 * Only registration with phone login restores the saved UserName into the name field.
	 */
	private void initUerData() {
		if (isregist && phoneLogin) {
			et_name.setText(UserName);
		}
	}

	@Override
	public void onClick(View v) {
		// The back row and the back key both return to LoginActivity and finish this screen; only
		// this path adds the isSingup extra.
		switch (v.getId()) {
		case R.id.ll_backsin:
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isSingup", isSingup);
				startActivity(intent);
				finish();
			break;
		case R.id.imbt_user_login:
			initData();
			getDataUser();
			break;
		// The two validation chains differ only in the password rule. "请补充信息" appears only when
		// every checked field is empty. Otherwise an empty phone, or one not exactly 11 characters
		// long such as the 10-character "1380013800", gets the phone toast first. A password like
		// "abc" (3 characters) fails the 4-character minimum.
		case R.id.imbt_user_nextO:
			initData();
			if(!isregist)
			{
				if(TextUtils.isEmpty(phone)
						&&TextUtils.isEmpty(username)
						&&TextUtils.isEmpty(password))
				{
					Toast.makeText(SignupPageActivity.this, "请补充信息", Toast.LENGTH_LONG).show();
				}else if(TextUtils.isEmpty(phone)||phone.length()<11||phone.length()>11)
				{
					Toast.makeText(SignupPageActivity.this, "请输入正确手机号", Toast.LENGTH_LONG).show();
				}else if (TextUtils.isEmpty(username)) {
					Toast.makeText(SignupPageActivity.this, "昵称不能为空", Toast.LENGTH_LONG).show();
					
				}else if (TextUtils.isEmpty(password)||password.length()<4) {
					Toast.makeText(SignupPageActivity.this, "密码必须4位以上", Toast.LENGTH_LONG).show();
				}else {
					getDataFromNet();
				}
			}
			else if(TextUtils.isEmpty(phone)&&TextUtils.isEmpty(username)){
				Toast.makeText(SignupPageActivity.this, "请补充信息", Toast.LENGTH_LONG).show();
			}else if(TextUtils.isEmpty(phone)||phone.length()<11||phone.length()>11)
			{
					Toast.makeText(SignupPageActivity.this, "请输入正确手机号", Toast.LENGTH_LONG).show();
			}else if (TextUtils.isEmpty(username)) {
				Toast.makeText(SignupPageActivity.this, "昵称不能为空", Toast.LENGTH_LONG).show();
			} else {
				getDataFromNet();
			}
			break;
		}
	}
	private void getDataUser() {
		RequestParams params = new RequestParams();
		// username is sent as the mobile because this button is only visible in password-login
		// mode, where et_name holds the phone.
		params.addBodyParameter("mobile", username);
		params.addBodyParameter("password", password);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, USER_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("reqUrl", "数据连接失败！" + arg1);
						// Only connection failures whose message names HttpHostConnectException
						// show a toast; other failures are only logged.
						if(arg1.contains("HttpHostConnectException"))
						{
							Toast.makeText(getApplicationContext(), "请检查网络.....", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						parseData(arg0.result);
						Log.e("reqUrl", arg0.result);
					}
				});

	}

	/**
	 * 获取数据
	 */
	private void getDataFromNet() {
		String url;
		// The phone comes from et_name in password-login mode and from et_phone otherwise,
		// URI-encoded into the query string.
		if(!phoneLogin)
		{
			 url = "http://api.sportapp.example/users/check-mobile?mobile="+Uri.encode(username);
		}else{
			 url = "http://api.sportapp.example/users/check-mobile?mobile="+Uri.encode(phone);
		}
		
		HttpUtils utils = new HttpUtils();
		// Sets xUtils' default cache expiry to 1000*100 ms, that is 100 seconds, for this GET.
		utils.configDefaultHttpCacheExpiry(1000*100);
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("reqUrl", "数据连接失败！" + arg1);
				Toast.makeText(getApplicationContext(), "请检查网络.....", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				parseData(arg0.result);
				Log.e("reqUrl==", arg0.result);
			}

		});
	}

	/**
	 * 解析数据
	 */
	protected void parseData(String result) {
		// The reply is first read as UserNameBean only to get its code; the full SetLoginUserBean
		// is parsed only on success. The branch follows phoneLogin rather than which request
		// produced the reply.
		Gson gson = new Gson();
		userName2 = gson.fromJson(result, UserNameBean.class);
		int code = userName2.code;
		if(!phoneLogin)
		{
			// Password-login codes: 20024 means the phone is not registered, 20028 a wrong
			// password, and 0 success. Any other code does nothing.
			if(code == 20024)
			{
				Toast.makeText(this, "该手机号未进行注册...", Toast.LENGTH_SHORT).show();
			}
			else if(code == 20028){
				Toast.makeText(this, "手机号所对应的密码错误...",Toast.LENGTH_SHORT).show();
				
			}else if(code == 0){
				// The current time is formatted and parsed back, so milliseconds are dropped
				// before the difference is taken; regTime is in epoch milliseconds.
				sdfStopTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				newStoptime = sdfStopTime.format(new Date(System.currentTimeMillis()));
				Log.e("newStoptime===", newStoptime+"");
				pnbBean = gson.fromJson(result, SetLoginUserBean.class);
				String avatars = pnbBean.avatars;
				int userid = pnbBean.id;
				String username = pnbBean.nickname;
				regTime = pnbBean.regTime;
				String format = sdfStopTime.format(new Date(regTime + 0));
				Log.e("format", format + "");
				try {
					// seconds elapsed since registration
					timeDiffts = (sdfStopTime.parse(newStoptime).getTime() - regTime) / 1000L;
					Log.e("timeDiff", timeDiffts + "秒");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both guide flags default to true, so unless a false was stored for this user id,
				// login goes straight to TodayTaskActivity.
				gurder = sharep.getBoolean("isGuder"+userid, true);
				gurdert = sharep.getBoolean("isGudert"+userid, true);
				Log.e("isgurder+++", gurder+"");
				Log.e("isgurder++==", gurdert+"");
				// The id, nickname and avatar are saved before navigation so the next screens can
				// read them from "config".
				editor.putString("userid", userid + "").commit();
				editor.putString("userkname", username + "").commit();
				editor.putString("useravatars", avatars + "").commit();
				// Example: a registration 100,000 seconds ago lies in [86400, 172800), one to two
				// days, and opens SetGurderTwoActivity if isGuder<id> is false. At 200,000
				// seconds, two days or more, TestQuestionActivity opens if isGudert<id> is false.
				if (86400 <= timeDiffts && timeDiffts < 172800L && !gurder)
				{
					intent = new Intent(SignupPageActivity.this, SetGurderTwoActivity.class);
					intent.putExtra("Gudertime", times);
					startActivity(intent);
					finish();
				}else if (172800L <= timeDiffts && !gurdert) {
					Intent intent = new Intent(SignupPageActivity.this, TestQuestionActivity.class);
					startActivity(intent);
					finish();
				}else{
					intent = new Intent(SignupPageActivity.this, TodayTaskActivity.class);
					startActivity(intent);
					finish();
				}
				
			}	
		}else 
		{
			// In registration mode 20024 means the phone is still free, so the flow continues to
			// step two with the password. Every other code is reported as a duplicate phone.
			if(code == 20024)
			{
				intent = new Intent(SignupPageActivity.this,SignupPageTwoActivity.class);
				intent.putExtra("password", password);
				if(!isregist)
				{
					intent.putExtra("isXS", isXS);
					Log.e("isXS", isXS+"");
				}
				startActivity(intent);
				finish();
			}
			else {
				Toast.makeText(this, "手机号重复，请重新输入一个手机号...",Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Returning false leaves every message to the Handler's own handleMessage.
	 */
	@Override
	public boolean handleMessage(android.os.Message arg0) {
		
		return false;
	}
	private enum ChangeUserType {
		USER_NAME, USER_NOTE
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Baidu StatService page statistics depend on onResume and onPause being reported in
		// pairs.
		StatService.onResume(this);
	}   


	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so the activity never takes the default back action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent(SignupPageActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
