/*
 * Shows the first entry-test question and starts the chain of answers that later pages add to. On
 * creation it sends a GET for the question list. When the JSON arrives, parseData fills the title
 * and three answer texts from one entry and keeps the next two entries for the following pages.
 * Pressing next records the chosen answer's id and score in two parallel lists through isChecked,
 * then passes both lists and the two saved entries to EnrollTestTwoActivity. The skip button
 * instead clears a per-platform completion flag and goes straight to TodayTaskActivity.
 */
package com.valvodor.enrolltest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvodor.base.BaseActivity;
import com.valvodor.domain.SetCervixBean;
import com.valvodor.duduyundong.R;
import com.valvodor.duduyundong.TodayTaskActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 录入测试项--1
 * 
 */
public class EnrollTestOneActivity extends BaseActivity implements
		View.OnClickListener {

	private Button img_jump1;// 跳转按钮
	private ImageButton img_back1;// 返回按钮
	private Intent intent;// 意图
	private TextView tv_law_heard;// 法规
	private TextView tv_routine1;// 法规的三个选项
	private TextView tv_routine2;
	private TextView tv_routine3;
	private TextView tv_routine4;

	private RadioButton ck_guilv_box1;
	private RadioButton ck_guilv_box2;
	private RadioButton ck_guilv_box3;
	private RadioButton ck_guilv_box4;

	/**
	 * These two lists run in parallel: the answer id at position i in titleList pairs with the
	 * score at position i in scoreList, and both go to the next page as the "title" and "score"
	 * extras.
	 */
	private ArrayList<Integer> titleList;// 法规题目
	private ArrayList<Integer> scoreList;// 法规对应的分数
	private Button imbt_next;// 下一步按钮
	private Map<String, R.integer> testMaps;// Map<题目,分数>
	private List<String> cervixBeansList;// 存放后台返回的对象(法规)
	private List<SetCervixBean> cervixBean;// 法规的所有题目对象的集合
	private SetCervixBean setCervixBeanA;// 法规信息A
	private SetCervixBean setCervixBeanB;// 法规信息B
	private SetCervixBean setCervixBeanC;// 法规信息C
	/**
	 * Position in the parsed list of the entry shown on this page; parseData advances it twice to
	 * pick the entries for the next two pages.
	 */
	private int index;// 索引
	private SetCervixBean.ACervixData aCervixData;// 法规的一道题目对象
	private List<SetCervixBean.ACervixData> questions;// 法规的四道题目对象的集合
	private SetCervixBean.ACervixData question01;// 法规的第一个题目对象
	private SetCervixBean.ACervixData question02;// 法规的第二个题目对象
	private SetCervixBean.ACervixData question03;// 法规的第三个题目对象
	private SetCervixBean.ACervixData question04;// 法规的第四个题目对象

	private String title;// 法规题目(问题)
	/**
	 * Cursor into the shown entry's answer list, stepped from 0 to 2 in parseData so the three
	 * answer views get answers 0, 1 and 2.
	 */
	private int question = 0;// 法规的四个答案对象的索引
	private int value;// 分数
	private String answer;// 法规其中的任意一个答案
	private Integer questionId01;// 法规第一道题目的ID标识,用来做分类
	private Integer questionId02;// 法规第二道题目的ID
	private Integer questionId03;// 法规第三道题目的ID
	private Integer questionId04;// 法规第四道题目的ID

	private Integer questionValue01;// 法规第一道题目的分数,用来做统计
	private Integer questionValue02;// 法规第二道题目的分数
	private Integer questionValue03;// 法规第三道题目的分数
	private Integer questionValue04;// 法规第四道题目的分数
	private int id;// 题目的ID,用来区分问题所属
	private Bundle bundle;// 存放对象容器

	/**
	 * Set by isChecked when one of the first three radio buttons is on, and cleared again once
	 * next has been accepted.
	 */
	private boolean isAnswered = false;// 是否选中了选项
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tpl_title_layout01);
		// The same "config" preferences file is read on the third page for loginName and userid.
		sp = getSharedPreferences("config", MODE_PRIVATE);
		editor = sp.edit();
		cervixBeansList = new ArrayList<String>();
		titleList = new ArrayList<Integer>();
		scoreList = new ArrayList<Integer>();
		bundle = new Bundle();

		// The response is handled later in parseData, which writes to the title and answer views
		// that intiView binds below.
		getDataFromNet();

		intiView();// 初始化
		intiData();// 初始化数据
	}

	private void intiView() {

		img_jump1 = (Button) findViewById(R.id.img_jump1);
		tv_law_heard = (TextView) findViewById(R.id.tv_law_heard);
		tv_routine1 = (TextView) findViewById(R.id.tv_routine1);
		tv_routine2 = (TextView) findViewById(R.id.tv_routine2);
		tv_routine3 = (TextView) findViewById(R.id.tv_routine3);
		tv_routine4 = (TextView) findViewById(R.id.tv_routine4);
		ck_guilv_box1 = (RadioButton) findViewById(R.id.ck_guilv_box1);
		ck_guilv_box2 = (RadioButton) findViewById(R.id.ck_guilv_box2);
		ck_guilv_box3 = (RadioButton) findViewById(R.id.ck_guilv_box3);
		ck_guilv_box4 = (RadioButton) findViewById(R.id.ck_guilv_box4);
		imbt_next = (Button) findViewById(R.id.imbt_next);

	}

	private void intiData() {

		img_jump1.setOnClickListener(this);
		imbt_next.setOnClickListener(this);

	}

	/**
	 * Appends one id and score pair, for the checked answer, to titleList and scoreList. Only the
	 * first three radio buttons are looked at, matching the three answers parseData fills. With
	 * none of them checked, nothing is added and isAnswered keeps its value.
	 */
	public void isChecked() {

		if (ck_guilv_box3.isChecked() || ck_guilv_box2.isChecked()
				|| ck_guilv_box1.isChecked()) {

			isAnswered = true;
		}

		if (ck_guilv_box1.isChecked()) {

			titleList.add(questionId01);
			scoreList.add(questionValue01);

		} else if (ck_guilv_box2.isChecked()) {

			titleList.add(questionId02);
			scoreList.add(questionValue02);
		} else if (ck_guilv_box3.isChecked()) {

			titleList.add(questionId03);
			scoreList.add(questionValue03);
		}

		Log.i("scoreList01", scoreList.size() + "");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.img_jump1:

			Log.e("img_jump1", "是否跳转");
			// loginName picks which completion flag to clear; a null or unknown value clears none.
			// commit writes the change synchronously before the next page opens.
			String platformNname = sp.getString("loginName", null);
			Log.e("platformNname", "" + platformNname);

			if ("QZone".equals(platformNname)) {
				editor.putBoolean("is_finshQZone", false).commit();
			} else if ("Wechat".equals(platformNname)) {
				editor.putBoolean("is_finshWechat", false).commit();
			} else if ("SinaWeibo".equals(platformNname)) {
				editor.putBoolean("is_finshSinaWeibo", false).commit();
			}

			intent = new Intent(this, TodayTaskActivity.class);
			startActivity(intent);
			// finish removes this page, so the back key does not return to it.
			finish();

			break;

		case R.id.imbt_next:

			isChecked();
			Log.e("isAnswered", isAnswered + "");

			if (!isAnswered) {// 没有选答案时不进入下一页
				Toast.makeText(this, "请选择您的测试题...", Toast.LENGTH_LONG).show();
				break;
			}
			isAnswered = false;

			intent = new Intent(this, EnrollTestTwoActivity.class);
			// Entries B and C are handed on under the keys question01 and question02, together
			// with the answer lists collected so far.
			intent.putExtra("question01", setCervixBeanB);
			intent.putExtra("question02", setCervixBeanC);
			intent.putIntegerArrayListExtra("title", titleList);
			Log.e("titleList----", titleList.toString());
			intent.putIntegerArrayListExtra("score", scoreList);
			Log.i("scoreList", scoreList.size() + "");
			startActivity(intent);
			finish();

			break;

		default:
			break;
		}

	}

	/**
	 * 从网络上获取JSON字符串,并解析JSON字符串
	 */
	private void getDataFromNet() {

		HttpUtils utils = new HttpUtils();
		// GET方式
		utils.send(HttpRequest.HttpMethod.GET, "http://api.fitness.example/evaluation/question",
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				parseData(responseInfo.result);
				Log.e("reqUrl", responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "请检查网络.....", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 解析后台返回的数据(法规)
	 * 
	 * @param result
	 */
	protected void parseData(String result) {

		// Gson maps the reply to a list of SetCervixBean. The entry at index becomes this page's
		// question, and the entries at index+1 and index+2 become B and C. Example: with five
		// entries and index 0, A is entry 0, B is entry 1, C is entry 2, and index ends at 2.
		Gson gson = new Gson();
		Type type = new TypeToken<List<SetCervixBean>>() {
		}.getType();
		cervixBean = gson.fromJson(result, type);

		Log.i("requrl", cervixBean + "");
		// index wraps to 0 when it points at the last entry; with three entries and index 2, A
		// would be entry 0.
		if (index == cervixBean.size() - 1) {
			index = 0;
		}
		setCervixBeanA = cervixBean.get(index);

		title = setCervixBeanA.q;
		tv_law_heard.setText(title);
		questions = setCervixBeanA.a;

		// Each answer's id and value are cached so that isChecked can record the one the user
		// picks.
		question01 = questions.get(question);
		tv_routine1.setText(question01.answer);

		questionId01 = question01.id;
		questionValue01 = question01.value;

		question++;

		question02 = questions.get(question);
		questionId02 = question02.id;
		questionValue02 = question02.value;
		tv_routine2.setText(question02.answer);

		question++;
		question03 = questions.get(question);
		questionId03 = question03.id;
		questionValue03 = question03.value;
		tv_routine3.setText(question03.answer);

		// index moves past A to take B and then C, ending two places after A's position.
		index++;
		setCervixBeanB = cervixBean.get(index);

		index++;
		setCervixBeanC = cervixBean.get(index);

	}

	/**
	 * 页面统计
	 * 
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
