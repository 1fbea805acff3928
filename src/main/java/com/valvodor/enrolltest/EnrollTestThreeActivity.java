/*
 * Shows the last test question, taken from the entry passed in as question03, and uploads all the
 * answers collected. The incoming title and score lists carry answer ids and scores from earlier
 * pages. isChecked replaces this question's pick in those lists, and postDataToNet sends every
 * pair in one POST keyed by the stored user id. A 200 reply opens TodayTaskActivity; any other
 * outcome shows a toast and keeps the page open. The back button returns both entries and the
 * current lists to EnrollTestTwoActivity.
 */
package com.valvodor.enrolltest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.valvodor.duduyundong.R;
import com.valvodor.duduyundong.TodayTaskActivity;

import org.apache.http.HttpStatus;

import java.util.ArrayList;

/**
 * 录入测试项--三
 * 
 */
public class EnrollTestThreeActivity extends BaseActivity implements
		View.OnClickListener {

	private Button imbt_next3;// 下一步按钮
	private Intent intent;// 意图
	private Button img_back3;// 返回按钮
	private SetCervixBean sportData;// 运动时间
	private SetCervixBean timeData;// 返回上一页时传回的题目
	private TextView tv_sport_time_heard;// 运动时间题目

	private RadioButton ck_sport_time_box1;// 运动时间的单选框
	private RadioButton ck_sport_time_box2;
	private RadioButton ck_sport_time_box3;
	private RadioButton ck_sport_time_box4;

	private TextView tv_sport_time1;// 运动时间的单选项
	private TextView tv_sport_time2;
	private TextView tv_sport_time3;
	private TextView tv_sport_time4;

	private ArrayList<Integer> titleList;// 法规题目List
	private ArrayList<Integer> scoreList;// 法规积分List
	private ArrayList<SetCervixBean.ACervixData> questions;// 题目集合
	private int question = 0;
	private SetCervixBean.ACervixData question01;// 运动时间题目01
	private SetCervixBean.ACervixData question02;// 运动时间题目02
	private SetCervixBean.ACervixData question03;// 运动时间题目03
	private SetCervixBean.ACervixData question04;// 运动时间题目04

	private String title;// 运动时间题目
	private Integer id01;// 题目ID01
	private Integer id02;// 题目ID02
	private Integer id03;// 题目ID03
	private Integer id04;// 题目ID04

	private Integer value01;// 题目分数01
	private Integer value02;// 题目分数02
	private Integer value03;// 题目分数03
	private Integer value04;// 题目分数04
	private boolean isAnswered;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tpl_title_layout03);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		editor = sp.edit();
		// userid defaults to an empty string, in which case the upload URL ends right after
		// evaluation/.
		userid = sp.getString("userid", "");
		intent = getIntent();

		// Both lists are used directly by isChecked and onClick, so they must arrive as extras.
		scoreList = intent.getIntegerArrayListExtra("score");
		titleList = intent.getIntegerArrayListExtra("title");
		// question03 is the entry shown here; question04 is kept only so it can be sent back as
		// question01 when the user goes back.
		sportData = (SetCervixBean) intent.getSerializableExtra("question03");
		timeData = (SetCervixBean) intent.getSerializableExtra("question04");

		intiView();
		intiData();
	}

	private void intiView() {
		imbt_next3 = (Button) findViewById(R.id.imbt_next3);
		img_back3 = (Button) findViewById(R.id.img_back3);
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

	private void intiData() {

		// Fills the four answer views from answers 0 to 3 of the entry and caches their ids and
		// scores for isChecked; an entry with fewer than four answers makes get throw
		// IndexOutOfBoundsException.
		title = sportData.q;
		tv_sport_time_heard.setText(title);
		questions = sportData.a;
		question01 = questions.get(question);
		value01 = question01.value;
		id01 = question01.id;
		tv_sport_time1.setText(question01.answer);
		question++;
		question02 = questions.get(question);
		value02 = question02.value;
		id02 = question02.id;
		tv_sport_time2.setText(question02.answer);

		question++;
		question03 = questions.get(question);
		value03 = question03.value;
		id03 = question03.id;
		tv_sport_time3.setText(question03.answer);

		question++;
		question04 = questions.get(question);
		value04 = question04.value;
		id04 = question04.id;
		tv_sport_time4.setText(question04.answer);

		imbt_next3.setOnClickListener(this);
		img_back3.setOnClickListener(this);
	}

	public void isChecked() {
		// 再次提交时先去掉本题已记下的答案
		for (Integer id : new Integer[] { id01, id02, id03, id04 }) {
			// indexOf finds the first match only, and removing by that same position from both
			// lists keeps ids and scores aligned. Example: title [11,25] and score [3,5], with
			// this question's ids 25 to 28, become [11] and [3]; choosing box 3 with id 27 and
			// value 2 then gives [11,27] and [3,2].
			int at = titleList.indexOf(id);
			if (at >= 0) {
				titleList.remove(at);
				scoreList.remove(at);
			}
		}
		// isAnswered is only set here, never cleared; onClick resets it after an accepted submit.
		if (ck_sport_time_box1.isChecked() || ck_sport_time_box2.isChecked()
				|| ck_sport_time_box3.isChecked() || ck_sport_time_box4.isChecked()) {
			isAnswered = true;
		}

		if (ck_sport_time_box1.isChecked()) {

			titleList.add(id01);
			scoreList.add(value01);

		} else if (ck_sport_time_box2.isChecked()) {

			titleList.add(id02);
			scoreList.add(value02);
		} else if (ck_sport_time_box3.isChecked()) {

			titleList.add(id03);
			scoreList.add(value03);

		} else if (ck_sport_time_box4.isChecked()) {

			titleList.add(id04);
			scoreList.add(value04);
		}

		Log.i("scoreListwork", scoreList.size() + "");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.img_back3:
			// The entries swap roles on the way back: timeData goes out as question01 and
			// sportData as question02, with the lists as they stand, including any pick recorded
			// by an earlier failed submit.
			intent = new Intent(this, EnrollTestTwoActivity.class);
			intent.putExtra("question01", timeData);
			intent.putExtra("question02", sportData);
			intent.putIntegerArrayListExtra("title", titleList);
			intent.putIntegerArrayListExtra("score", scoreList);
			startActivity(intent);
			finish();

			break;

		case R.id.imbt_next3:

			// The platform flag is cleared before the answer check, so it is cleared even when no
			// answer is chosen and the toast appears.
			String platformNname = sp.getString("loginName", null);
			if ("QZone".equals(platformNname)) {
				editor.putBoolean("is_finshQZone", false).commit();
			} else if ("Wechat".equals(platformNname)) {
				editor.putBoolean("is_finshWechat", false).commit();
			} else if ("SinaWeibo".equals(platformNname)) {
				editor.putBoolean("is_finshSinaWeibo", false).commit();
			}

			Log.e("isAnswered", isAnswered + "");
			isChecked();
			if (!isAnswered) {

				Toast.makeText(this, "请选择您的测试题...", Toast.LENGTH_SHORT).show();

			} else {
				isAnswered = false;
				// isAnswered is reset before the upload. If the upload fails, the next tap runs
				// isChecked again, which first drops the earlier pick so the same question is not
				// sent twice.
				postDataToNet();

			}
			break;

		default:
			break;
		}

	}

	/**
	 * 数据上传
	 */
	private void postDataToNet() {

		RequestParams parmas = new RequestParams();
		// Pairs are added as repeated question and score body fields in list order. If either list
		// is null or empty, no fields are added and the POST is still sent.
		if (titleList != null && titleList.size() > 0) {

			if (scoreList != null && scoreList.size() > 0) {
				for (int i = 0; i < titleList.size(); i++) {

					parmas.addBodyParameter("question", titleList.get(i) + "");
					parmas.addBodyParameter("score", scoreList.get(i) + "");
				}
			}
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://api.fitness.example/evaluation/" + userid, parmas,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("reqUrl", "资料上传成功!!!" + responseInfo.result);

						int statusCode = responseInfo.statusCode;
						Log.e("statusCode", statusCode + "");
						// Only status 200 counts as success; any other status reaching onSuccess
						// shows the same toast as a network failure.
						if (HttpStatus.SC_OK == statusCode) {

							intent = new Intent(getApplicationContext(),
									TodayTaskActivity.class);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "体测失败，请检查网络...", Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						Log.e("reqUrl", "资料上传失败!!!" + msg);

						// The exception code is only logged; the user sees the same message for
						// every failure and stays on this page.
						int statusCode = error.getExceptionCode();
						Log.e("statusCode==", statusCode + "");
						Toast.makeText(getApplicationContext(), "体测失败，请检查网络...", Toast.LENGTH_LONG).show();

					}
				});
	}

	/**
	 * 统计事件
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// StatService page statistics depend on this onResume call being paired with the one in
		// onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
