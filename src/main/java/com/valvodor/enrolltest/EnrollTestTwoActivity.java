/*
 * Runs the second and third pages of a sign-up fitness questionnaire, then uploads all answers
 * collected so far. onCreate takes two question sets and two parallel integer lists (answer ids
 * and scores) passed in from the previous screen; intiView binds the views, and intiData writes
 * the first four options of each set into the labels and keeps each option's id and score in
 * fields. Both pages live in one layout, and the next and back buttons switch which LinearLayout
 * is visible. isChecked rebuilds this screen's entries in the lists from the current radio
 * selection. The final button posts every id/score pair and opens the today-task screen on HTTP
 * 200.
 */
package com.valvodor.enrolltest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvodor.base.BaseActivity;
import com.valvodor.domain.SetCervixBean;
import com.valvodor.domain.SetCervixBean.ACervixData;
import com.valvodor.duduyundong.R;
import com.valvodor.duduyundong.TodayTaskActivity;

import org.apache.http.HttpStatus;

import java.util.ArrayList;

/**
 * All state lives in fields because onClick and isChecked read the option ids and scores that
 * intiData stored.
 */
public class EnrollTestTwoActivity extends BaseActivity implements OnClickListener{
	
	private Button img_back2;
	private LinearLayout test02;
	private TextView tv_work1;
	private TextView tv_work2;
	private TextView tv_work3;
	private TextView tv_work4;
	private RadioButton ck_work_box1;
	private RadioButton ck_work_box2;
	private RadioButton ck_work_box3;
	private RadioButton ck_work_box4;
	private Button imbt_next2;
	private Button imbt_next3;
	private LinearLayout test03;
	private Button img_back3;
	private RadioButton ck_sport_time_box1;
	private RadioButton ck_sport_time_box2;
	private RadioButton ck_sport_time_box3;
	private RadioButton ck_sport_time_box4;
	private TextView tv_sport_time1;
	private TextView tv_sport_time2;
	private TextView tv_sport_time3;
	private TextView tv_sport_time4;
	private TextView tv_work_heard;
	private TextView tv_sport_time_heard;
	private SetCervixBean timeData;
	private SetCervixBean sportData;
	private Intent intent;
	/**
	 * Index cursor used while intiData reads options 0 to 3 of each set; it is reset to 0 between
	 * the two sets and holds 3 afterwards.
	 */
	private int question=0;
	private String title;
	private String title02;
	private ArrayList<SetCervixBean.ACervixData> questions02;
	private ArrayList<SetCervixBean.ACervixData> questions03;
	/**
	 * titleList and scoreList are parallel: entry i of titleList is an answer id and entry i of
	 * scoreList is its score, so every add or remove must touch both at the same index.
	 */
	private ArrayList<Integer> titleList;
	private ArrayList<Integer> scoreList;
	
	private SharedPreferences sp;
	private String userid;
	private Editor editor;
	
	/**
	 * id01 to id04 and value01 to value04 belong to the first question's four options, id05 to
	 * id08 and value05 to value08 to the second's, in the same order as the radio buttons.
	 */
	private Integer id01;
	private Integer id02;
	private Integer id03;
	private Integer id04;
	private Integer id05;
	private Integer id06;
	private Integer id07;
	private Integer id08;
	
	private Integer value01;
	private Integer value02;
	private Integer value03;
	private Integer value04;
	private Integer value05;
	private Integer value06;
	private Integer value07;
	private Integer value08;
	
	private ACervixData question01;
	private ACervixData question02;
	private ACervixData question03;
	private ACervixData question04;
	private ACervixData question05;
	private ACervixData question06;
	private ACervixData question07;
	private ACervixData question08;
	/**
	 * isChecked sets this to say whether the page being left has a selection, and onClick reads it
	 * right after calling isChecked.
	 */
	private boolean isAnswered=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, so this call comes first.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.splash_test_activity);
		
		//存放sharedPreferences
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		editor = sp.edit();
		intent = getIntent();
		// The stored user id becomes the last path segment of the upload URL and falls back to the
		// default given here when none is stored.
		userid = sp.getString("userid", "");
		
		// Both question sets must be present in the intent, because intiData dereferences them
		// without a null check.
		timeData = (SetCervixBean) intent.getSerializableExtra("question01");
		sportData = (SetCervixBean) intent.getSerializableExtra("question02");
		// The lists arrive holding answers from the earlier screen; this activity removes only its
		// own ids, so those earlier entries are kept and uploaded too.
		scoreList = intent.getIntegerArrayListExtra("score");
		titleList = intent.getIntegerArrayListExtra("title");
		
		intiView();
		intiData();
		
	}

	private void intiView() {
		
		test02 = (LinearLayout) findViewById(R.id.tpl_title02);
		test03 = (LinearLayout) findViewById(R.id.tpl_title03);
		
		img_back2 = (Button) findViewById(R.id.img_back2);
		tv_work_heard = (TextView) findViewById(R.id.tv_work_heard);
		tv_work1 = (TextView) findViewById(R.id.tv_work1);
		tv_work2 = (TextView) findViewById(R.id.tv_work2);
		tv_work3 = (TextView) findViewById(R.id.tv_work3);
		tv_work4 = (TextView) findViewById(R.id.tv_work4);
		ck_work_box1 = (RadioButton) findViewById(R.id.ck_work_box1);
		ck_work_box2 = (RadioButton) findViewById(R.id.ck_work_box2);
		ck_work_box3 = (RadioButton) findViewById(R.id.ck_work_box3);
		ck_work_box4 = (RadioButton) findViewById(R.id.ck_work_box4);
		imbt_next2 = (Button) findViewById(R.id.imbt_next2);
		
		imbt_next3 = (Button) findViewById(R.id.imbt_next3);
		img_back3 = (Button)findViewById(R.id.img_back3);
		ck_sport_time_box1 = (RadioButton) findViewById(R.id.rb_spor_time1);
		ck_sport_time_box2 = (RadioButton) findViewById(R.id.rb_spor_time2);
		ck_sport_time_box3 = (RadioButton) findViewById(R.id.rb_spor_time3);
		ck_sport_time_box4 = (RadioButton) findViewById(R.id.rb_spor_time4);
		tv_sport_time1 = (TextView) findViewById(R.id.tv_spor_time1);
		tv_sport_time2 = (TextView) findViewById(R.id.tv_spor_time2);
		tv_sport_time3 = (TextView) findViewById(R.id.tv_spor_time3);
		tv_sport_time4 = (TextView) findViewById(R.id.tv_spor_time4);
		tv_sport_time_heard = (TextView) findViewById(R.id.tv_sorpt_time_heard);
		
	}

	/**
	 * Each answer list must hold at least four entries, since indexes 0 to 3 are read directly;
	 * any further entries are not shown.
	 */
	private void intiData() {
		title = timeData.q;
		tv_work_heard.setText(title);
		questions02 = timeData.a;
		question01 = questions02.get(question);
		value01 = question01.value;
		id01 = question01.id;
		tv_work1.setText(question01.answer);
		question++;
		
		question02 = questions02.get(question);
		value02 = question02.value;
		id02 = question02.id;
		tv_work2.setText(question02.answer);
		question++;
		
		question03 = questions02.get(question);
		value03 = question03.value;
		id03 = question03.id;
		tv_work3.setText(question03.answer);
		question++;
		
		question04 = questions02.get(question);
		value04 = question04.value;
		id04 = question04.id;
		tv_work4.setText(question04.answer);
		
		img_back2.setOnClickListener(this);
		imbt_next2.setOnClickListener(this);
		// Rewinds the cursor so the second set is also read from index 0.
		question=0;
		
		//第二题库的数据
		title02 = sportData.q;
		tv_sport_time_heard.setText(title02);
		questions03 = sportData.a;
		question05 = questions03.get(question);
		value05 = question05.value;
		id05 = question05.id;
		tv_sport_time1.setText(question05.answer);
		question++;
		
		question06 = questions03.get(question);
		value06 = question06.value;
		id06 = question06.id;
		tv_sport_time2.setText(question06.answer);
		question++;
		
		question07 = questions03.get(question);
		value07 = question07.value;
		id07 = question07.id;
		tv_sport_time3.setText(question07.answer);
		question++;
		
		question08 = questions03.get(question);
		value08 = question08.value;
		id08 = question08.id;
		tv_sport_time4.setText(question08.answer);
		
		imbt_next3.setOnClickListener(this);
		img_back3.setOnClickListener(this);
	}
	
	
	/**
	 * 判断是否勾选了以及存入list;
	 */
	public void isChecked(){
		// Clears the flag first so a selection seen on an earlier call does not carry over.
		isAnswered=false;
		// 两页都调用：先去掉这两题已记下的答案，再按现在的勾选记下
		for (Integer id : new Integer[] { id01, id02, id03, id04, id05, id06, id07, id08 }) {
			// Removes one earlier entry per option id before re-adding, so going next, back and
			// next again replaces an answer instead of duplicating it; e.g. titleList [3, 11] with
			// id02 = 11 becomes [3], and scoreList loses its second element too.
			int at = titleList.indexOf(id);
			if (at >= 0) {
				// at is an int, so these calls remove by position, which keeps the two lists
				// aligned.
				titleList.remove(at);
				scoreList.remove(at);
			}
		}
		// 第一题只在它的页面上算作本页已答
		if(test02.getVisibility()==View.VISIBLE&&(ck_work_box1.isChecked()||ck_work_box2.isChecked()||ck_work_box3.isChecked()||ck_work_box4.isChecked())){
			isAnswered=true;
		}
		// The else-if chain records only the first checked option, so at most one work answer is
		// appended per call.
		if(ck_work_box1.isChecked()){
			
			titleList.add(id01);
			scoreList.add(value01);
			
		}else if(ck_work_box2.isChecked()){
			
			titleList.add(id02);
			scoreList.add(value02);
			
		} else if(ck_work_box3.isChecked()){
			
			titleList.add(id03);
			scoreList.add(value03);
			
		}else if(ck_work_box4.isChecked()){
			titleList.add(id04);
			scoreList.add(value04);
			
		}
		Log.i("scoreListwork", scoreList.size()+"");
		// This test has no visibility check, so on the first page a sport option still checked
		// from an earlier visit also counts as answered.
		if(ck_sport_time_box1.isChecked()||ck_sport_time_box2.isChecked()||ck_sport_time_box3.isChecked()||ck_sport_time_box4.isChecked()){
			
			isAnswered=true;
		}
		if(ck_sport_time_box1.isChecked()){
			titleList.add(id05);
			scoreList.add(value05);
			
		}else if(ck_sport_time_box2.isChecked()){
			titleList.add(id06);
			scoreList.add(value06);
			
		} else if(ck_sport_time_box3.isChecked()){
			titleList.add(id07);
			scoreList.add(value07);
			
		}else if(ck_sport_time_box4.isChecked()){
			titleList.add(id08);
			scoreList.add(value08);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.img_back2:
			// Opens the earlier screen as a new activity without extras and closes this one.
			isAnswered=false;
			intent = new Intent(EnrollTestTwoActivity.this,EnrollTestOneActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.imbt_next2:
			isChecked();
			if(!isAnswered){
				Toast.makeText(EnrollTestTwoActivity.this, "请选择您的测试题...", Toast.LENGTH_LONG).show();
			}else{
				// The page changes only in this branch, so the second page is reached only after
				// isChecked found a selection.
				test02.setVisibility(View.INVISIBLE);
				test03.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.img_back3:
			// Going back does not call isChecked; the recorded answers stay until a next button
			// rebuilds them.
			test03.setVisibility(View.INVISIBLE);
			test02.setVisibility(View.VISIBLE);
			break;
		case R.id.imbt_next3:
			
			// The flag for the stored login platform is written false before the answers are
			// checked, so it is cleared even when the toast below stops the upload; only the three
			// listed platform names change anything.
			String backName = sp.getString("loginName", null);
			
			if ("QZone".equals(backName)) {
				editor.putBoolean("is_finshQZone", false).commit();
			} else if ("Wechat".equals(backName)) {
				editor.putBoolean("is_finshWechat", false).commit();
			} else if ("SinaWeibo".equals(backName)) {
				editor.putBoolean("is_finshSinaWeibo", false).commit();
			}
			Log.e("isAnswered", isAnswered+"");
			// test02 is invisible here, so only the sport options can set isAnswered, though the
			// work answer is still re-recorded from its radio buttons.
			isChecked();
			if(!isAnswered){
				Toast.makeText(EnrollTestTwoActivity.this, "请选择您的测试题...", Toast.LENGTH_LONG).show();
			}else{
				isAnswered=false;
				postDataToNet();
			}
			break;

		}
	}
	/**
	 * 上传测评数据并根据结果跳转
	 */
	private void postDataToNet() {

		RequestParams parmas = new RequestParams();

		if (titleList.size() > 0 && titleList != null && scoreList.size() > 0
				&& scoreList != null) {
			// Pairs go out as repeated question and score body fields in list order, so ids and
			// scores line up by position; e.g. titleList [3, 11] and scoreList [2, 1] give
			// question=3, score=2, question=11, score=1.
			for (int i = 0; i < titleList.size(); i++) {
				parmas.addBodyParameter("question", String.valueOf(titleList.get(i)));
				parmas.addBodyParameter("score", String.valueOf(scoreList.get(i)));
			}
		}

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://api.fitness-app.example/"
				+ "evaluation/" + userid, parmas,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String result) {
						
						// A retry goes through imbt_next3 again, where isChecked removes and
						// re-adds this screen's entries, so the lists do not grow with each
						// attempt.
						Log.e("reqUrl", "资料上传失败!!!" + result);
						int statusCode = exception.getExceptionCode();
						Log.e("statusCode==", statusCode+"");
						Toast.makeText(getApplicationContext(),"体测失败，请检查网络...", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						
						Log.e("reqUrl", "资料上传成功!!!" + result.result);
						int statusCode = result.statusCode;
						Log.e("statusCode", statusCode+"");
						// Only status 200 counts as success; any other status shows the same toast
						// as a network failure and keeps the user on this screen.
						if (HttpStatus.SC_OK == statusCode) {
							// 跳转到今日任务界面
							intent = new Intent(EnrollTestTwoActivity.this.getApplicationContext(),TodayTaskActivity.class);
							startActivity(intent);
							// Finishing here means pressing back from the task screen does not
							// return to the questionnaire.
							finish();

						} else {
							Toast.makeText(getApplicationContext(),"体测失败，请检查网络...", Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	
	@Override
	   protected void onResume() {
	     //页面统计初始化
	        super.onResume();
	        //用onResume替代Activity的onResume
	        StatService.onResume(this);
	    }
	    /**
	     * Each StatService.onResume call in onResume is paired with this one, so the page visit is
	     * closed whenever the activity leaves the foreground.
	     */
	    @Override
	    protected void onPause() {
	        super.onPause();
	      //用onPause替代Activity的onPause
	        StatService.onPause(this);
	    }
}
