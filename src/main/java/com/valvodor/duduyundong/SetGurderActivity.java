/*
 * Records a guard flag and the current time for the signed-in user when it opens, then waits for a
 * tap on its single area, which leads to TodayTaskActivity. The back key is swallowed, so that tap
 * is the only way on.
 */
package com.valvodor.duduyundong;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.valvodor.base.BaseActivity;
import com.valvodor.utils.MyAppliction;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SetGurderActivity extends BaseActivity implements OnClickListener	{
	private int hour,minut;
	private LinearLayout guder;
	private Intent intent;
	private SharedPreferences sp;
	private String userid;
	private boolean isgurder,isGuderOne;
	private String newStoptime;
	private MyAppliction myAppliction;
	private SharedPreferences sharep;
	private SharedPreferences.Editor edit,editortime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guder_activitytwo);
		
		sp =getSharedPreferences("config",Context.MODE_PRIVATE);
        edit = sp.edit();
		sharep = getSharedPreferences("GuderTime",Context.MODE_PRIVATE);
		editortime =sharep.edit();
		myAppliction = new MyAppliction();
		userid = sp.getString("userid", ""); 
		// The timestamp uses the "yyyy-MM-dd HH:mm:ss" format in the device's local time zone.
		SimpleDateFormat sdfStopTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		newStoptime = sdfStopTime.format(new Date(System.currentTimeMillis()));
		// Both keys end with the user id, so each account keeps its own entry, and a missing id
		// gives the bare keys. isgurder has not been assigned at this point, so false is what gets
		// stored.
		editortime.putBoolean("isGuder"+userid, isgurder).commit();
		editortime.putString("Gudertime"+userid, newStoptime).commit();
		Log.e("minut==",newStoptime+"");
		Log.e("useridStr", userid);
	 	intiView();
	}
	
	private void intiView() {
		guder = (LinearLayout) findViewById(R.id.ll_guder);
		guder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_guder:
			intent = new Intent(SetGurderActivity.this, TodayTaskActivity.class);
			startActivity(intent);
			finish();		
			break;
		}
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
		// Returning false for back skips super.onKeyDown, so the activity is not closed by the
		// back key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}
		else{	
			return super.onKeyDown(keyCode, event);
		}
	}
}
