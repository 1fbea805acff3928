/*
 * Shows the second reminder screen. On creation it reads the user id from the config preferences
 * and stores two values in the GuderTime preferences under keys ending in that id: the isgurdert
 * flag and the reminder time point passed in the starting intent. Tapping the reminder layout
 * opens TodayTaskActivity with an isGuderTwo extra and closes this screen. Resume and pause are
 * reported to Baidu's StatService.
 */
package com.valvodor.duduyundong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.valvodor.base.BaseActivity;

/**
 * 第二次提醒界面
 *
 */
public class SetGurderTwoActivity extends BaseActivity implements OnClickListener {

	
	private LinearLayout guder;
	private SharedPreferences sharep;
	private Editor editortime;
	private Intent intent;
	private String userid;
	private boolean isgurdert;
	private boolean isGuderTwo;
	private SharedPreferences sp;
	private Editor edit;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);			
		setContentView(R.layout.guder_activity);
		
		sp = getSharedPreferences("config", MODE_PRIVATE);
		edit = sp.edit();
		sharep = getSharedPreferences("GuderTime", MODE_PRIVATE);
		editortime = sharep.edit();
		intent = getIntent();
		//标记第二次提醒被调用的状态
		userid = sp.getString("userid", "");
		// Each key ends with the user id, so every user keeps separate entries in GuderTime.
		editortime.putBoolean("isGudert"+userid, isgurdert).commit();
		
		//保存启动提醒时间点
		int gudertime = intent.getIntExtra("Gudertime", 0);
		Log.e("tiemsGurder", gudertime+"");
		Log.e("useridStr", userid);
		// The time falls back to 0 when the intent has no Gudertime extra. commit() writes
		// synchronously before the view is set up.
		editortime.putInt("Gudertimes"+userid, gudertime).commit();
		
		intiView();
	}



	private void intiView() {
		guder =(LinearLayout) findViewById(R.id.ll_guder);
		guder.setOnClickListener(this);
		
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_guder:
			//跳转到今日任务页面
			intent = new Intent(SetGurderTwoActivity.this, TodayTaskActivity.class);
			//传递 boolean 值到TodayTaskActivity
			intent.putExtra("isGuderTwo", isGuderTwo);
			startActivity(intent);
			// Finishing here removes the reminder from the back stack, so backing out of the task
			// page does not return to it.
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
}
