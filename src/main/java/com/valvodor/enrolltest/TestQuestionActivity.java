/*
 * Runs a paged questionnaire. On creation it downloads the question list as JSON, parses it into
 * SetCervixBean objects and shows one question per ViewPager page through MyPageAdapter. Each
 * radio choice writes the chosen answer's id and value into the parallel titleList and scoreList
 * and sets isAnswered, which the next button checks before it moves on. On the last page, if
 * isAnswered is set, the collected pairs are posted for the stored userid, and a 200 reply opens
 * TodayTaskActivity. The jump button opens TodayTaskActivity directly, and the back key returns to
 * LoginActivity.
 */
package com.valvodor.enrolltest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvodor.base.BaseActivity;
import com.valvodor.domain.SetCervixBean;
import com.valvodor.duduyundong.LoginActivity;
import com.valvodor.duduyundong.R;
import com.valvodor.duduyundong.TodayTaskActivity;
import com.valvodor.myadapter.MyViewPager;

import org.apache.http.HttpStatus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 说明：测试题
 *
 */
public class TestQuestionActivity extends BaseActivity implements View.OnClickListener {

	private MyPageAdapter adapter;
	private List<View> listviews;// 界面数据源
	private MyViewPager viewPager;
	/**
	 * The field is replaced, not filled, by parseData, so anything that reads the list must go
	 * through this field rather than keep its own reference.
	 */
	private List<SetCervixBean> cervixBeans = new ArrayList<SetCervixBean>();// test试题，下载完成前为空
	/**
	 * Answer ids picked so far. Entry i belongs with entry i of scoreList, so the two lists must
	 * always be changed together.
	 */
	private ArrayList<Integer> titleList;
	private Button imbt_next;
	private ArrayList<Integer> scoreList;
	private SetCervixBean setCervixBeanA;
	/**
	 * Set by a radio choice in MyPageAdapter and cleared by the page-change listener; the next
	 * button reads it to decide whether the user may move forward or submit.
	 */
	private boolean isAnswered = false;// 是否答完当前页
	private boolean isGudertext = false;
	private int index;
	private HolderView holder;
	private Intent intent;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String userid;
	private Button img_back;
	private Button img_jump;
	private ViewStub loadView;// 加载网络视图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_question);
		// The userid read from the "config" preferences becomes part of the upload URL in
		// postDataToNet; it is an empty string if it was never stored.
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		editor = sp.edit();
		userid = sp.getString("userid", "");
		listviews = new ArrayList<View>();
		titleList = new ArrayList<Integer>();
		scoreList = new ArrayList<Integer>();
		// intiView must run first, because getDataFromNet calls showLoadView on loadView and
		// parseData sets the adapter on viewPager.
		intiView();
		getDataFromNet();
		intiDta();
	}

	// 当前对象控件
	private void intiView() {
		viewPager = (MyViewPager) findViewById(R.id.veiw_pager);
		imbt_next = (Button) findViewById(R.id.imbt_jixu);
		img_back = (Button) findViewById(R.id.img_back);
		img_jump = (Button) findViewById(R.id.img_jump);
		loadView = (ViewStub) findViewById(R.id.vsLoad_pager);
	}

	// 当前对象数据
	private void intiDta() {
		imbt_next.setOnClickListener(this);
		img_jump.setOnClickListener(this);
		// 页面切换时控制按钮显示
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The last-page test is checked before the position-0 test, so with a single
				// question page 0 counts as the last page and the jump and back buttons are left
				// as they were. Only the last page and the middle pages clear isAnswered;
				// returning to page 0 keeps the previous value.
				if (position == cervixBeans.size() - 1) {// 控制最后一页
					isAnswered = false;
				} else if (position == 0) {
					img_jump.setVisibility(View.VISIBLE);
					img_back.setVisibility(View.GONE);// 控制第一页
				} else if (position != 0) {
					isAnswered = false;
					img_jump.setVisibility(View.GONE);
					img_back.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back does not clear any recorded answers; a page's old entries are removed
				// only when that page's radio choice changes.
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			}
		});

		// This listener is registered after the one set on imbt_next above, so it is the one that
		// handles the next button.
		imbt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 最后一页
				if (viewPager.getCurrentItem() == cervixBeans.size() - 1) {
					// Whenever the last page is reached with the next button, the finish flag for
					// the current login platform is set to false, whether or not the answers are
					// then submitted. The same write happens when the jump button is used.
					String platformNname = sp.getString("loginName", null);
					if ("QZone".equals(platformNname)) {
						editor.putBoolean("is_finshQZone", false).commit();
					} else if ("Wechat".equals(platformNname)) {
						editor.putBoolean("is_finshWechat", false).commit();
					} else if ("SinaWeibo".equals(platformNname)) {
						editor.putBoolean("is_finshSinaWeibo", false).commit();
					}
					// isAnswered was cleared on arrival at the last page, so the user must make a
					// choice on it before the upload is sent.
					if (!isAnswered) {
						Toast.makeText(getApplicationContext(),
								"请选择您的测试题...", Toast.LENGTH_LONG).show();
					} else {
						postDataToNet();//提交答案到网络
					}
				} else {// 其他页
					if (!isAnswered) {// 判断当前页题目是否已回答
						Toast.makeText(getApplicationContext(), "请选择您的测试题...",
								Toast.LENGTH_LONG).show();
					} else {
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
					}
				}
			}
		});
	}

	/** 提交数据到网络 */
	private void postDataToNet() {
		RequestParams parmas = new RequestParams();
		if (titleList.size() > 0 && titleList != null && scoreList.size() > 0
				&& scoreList != null) {
			// Each pass adds one "question" and one "score" body parameter at the same index. For
			// example, titleList [7, 12] and scoreList [3, 1] give question=7, score=3,
			// question=12, score=1, in that order.
			for (int i = 0; i < titleList.size(); i++) {
				parmas.addBodyParameter("question", "" + titleList.get(i));
				parmas.addBodyParameter("score", "" + scoreList.get(i));
			}
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://api.training.example/evaluation/" + userid,
				parmas, new RequestCallBack<String>() {
					// 数据上传失败
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("reqUrl", "资料上传失败!!!" + msg);
						int statusCode = error.getExceptionCode();
						Log.e("statusCode==", statusCode + "");
						// A 400 reply is taken to mean an unanswered page, and only that code gets
						// a message for the user; other failures are only logged.
						if (statusCode == HttpStatus.SC_BAD_REQUEST) {
							Toast.makeText(getApplicationContext(),
									"每页必须选一个适合您的答案...", Toast.LENGTH_LONG)
									.show();
						}
					}

					// 数据上传成功
					@Override
					public void onSuccess(ResponseInfo<String> resInfo) {
						Log.e("reqUrl", "资料上传成功!!!" + resInfo.result);
						int statusCode = resInfo.statusCode;
						Log.e("statusCode", statusCode + "");
						// The next screen opens only on a 200 reply; any other successful status
						// leaves the user on the last page.
						if (HttpStatus.SC_OK == statusCode) {
							intent = new Intent(getApplicationContext(),
									TodayTaskActivity.class);
							intent.putExtra("isGudertext", isGudertext);
							startActivity(intent);
							finish();
						}
					}
				});
	}

	/** 测试题 */
	private void getDataFromNet() {
		// The loading view stays up until one of the two callbacks hides it.
		showLoadView();
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, "http://api.training.example/evaluation/question",
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						hideLoadView();
						Toast.makeText(getApplicationContext(), "请检查网络.....", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// Parsing runs before the loading view is hidden, so the pager already has
						// its pages when the loading view goes away.
						parseData(info.result);//json数据转Javabean数据
						Log.e("reqUrl", info.result);
						hideLoadView();
					}
				});

	}

	/** 测试题的Javabean */
	protected void parseData(String result) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<SetCervixBean>>() {
		}.getType();
		// getCount reads this field on every call, so the adapter uses the list assigned here.
		cervixBeans = gson.fromJson(result, type);
		Log.e("cervixBeans===", cervixBeans.size() + "");
		// The adapter is created and attached only on the first successful parse.
		if (adapter == null) {
			adapter = new MyPageAdapter();
			viewPager.setAdapter(adapter);
		}
		holder = new HolderView();
	}

	// viewpager适配器
	class MyPageAdapter extends PagerAdapter {
		private boolean isScrollable = false;
		private String answer;
		private ArrayList<SetCervixBean.ACervixData> cervixDatas;
		private RadioGroup radiogroup;
		private int i;
		private Integer quetionId;
		private Integer quetionValue;
		private Integer quetionId01;
		private Integer quetionValue01;
		private Integer quetionId02;
		private Integer quetionValue02;
		private Integer quetionId03;
		private Integer quetionValue03;
		private Integer quetionId04;
		private Integer quetionValue04;

		public MyPageAdapter() {
			super();
		}

		@Override
		public int getCount() {

			// The page count is the number of downloaded questions, so the pager is empty until
			// parseData has run.
			return cervixBeans.size() < 0 && cervixBeans == null ? 0 : cervixBeans
					.size();
		}

		// 判断当前view和显示出来的position的关系
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so a page matches its key
			// only when both are the same object.
			return arg0 ==arg1;
		}

		// 显示界面
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = null;
			HolderView holder;
			// view is set to null just above, so each call inflates a new page layout and fills a
			// new holder.
			if (view == null) {
				holder = new HolderView();
				view = View
						.inflate(getApplicationContext(),
								R.layout.test_viewpager, null);
				holder.tv_heard = (TextView) view.findViewById(R.id.tv_heard);
				radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
				holder.quetion = (TextView) view
						.findViewById(R.id.tv_work_heard);
				holder.tv_work1 = (TextView) view
						.findViewById(R.id.tv_answer01);
				holder.tv_work2 = (TextView) view
						.findViewById(R.id.tv_answer02);
				holder.tv_work3 = (TextView) view
						.findViewById(R.id.tv_answer03);
				holder.tv_work4 = (TextView) view
						.findViewById(R.id.tv_answer04);
				holder.tv_work5 = (TextView) view
						.findViewById(R.id.tv_answer05);
				holder.ck_work_box1 = (RadioButton) view
						.findViewById(R.id.ck_answer_box1);
				holder.ck_work_box2 = (RadioButton) view
						.findViewById(R.id.ck_answer_box2);
				holder.ck_work_box3 = (RadioButton) view
						.findViewById(R.id.ck_answer_box3);
				holder.ck_work_box4 = (RadioButton) view
						.findViewById(R.id.ck_answer_box4);
				holder.ck_work_box5 = (RadioButton) view
						.findViewById(R.id.ck_answer_box5);
				// cervixDatas is shared by the adapter and is overwritten each time a page is
				// built, including the neighbouring pages the pager builds ahead of time. The
				// branches below use it only during this call.
				cervixDatas = cervixBeans.get(position).a;
				holder.quetion.setText(cervixBeans.get(position).q);
				view.setTag(holder);
			} else {
				holder = (HolderView) view.getTag();
			}
			// 根据返回Javabean里面的数据进行UI适配布局
			if (cervixDatas.size() < 2) {
				holder.tv_work2.setVisibility(View.GONE);
				holder.tv_work3.setVisibility(View.GONE);
				holder.tv_work4.setVisibility(View.GONE);
				holder.tv_work5.setVisibility(View.GONE);
				holder.ck_work_box2.setVisibility(View.GONE);
				holder.ck_work_box3.setVisibility(View.GONE);
				holder.ck_work_box4.setVisibility(View.GONE);
				holder.ck_work_box5.setVisibility(View.GONE);
				holder.tv_work1.setText(cervixDatas.get(0).answer);

				quetionId = cervixDatas.get(0).id;
				quetionValue = cervixDatas.get(0).value;

			} else if (cervixDatas.size() < 3) {
				holder.tv_work3.setVisibility(View.GONE);
				holder.tv_work4.setVisibility(View.GONE);
				holder.tv_work5.setVisibility(View.GONE);
				holder.ck_work_box3.setVisibility(View.GONE);
				holder.ck_work_box4.setVisibility(View.GONE);
				holder.ck_work_box5.setVisibility(View.GONE);
				holder.tv_work1.setText(cervixDatas.get(0).answer);
				holder.tv_work2.setText(cervixDatas.get(1).answer);

				quetionId = cervixDatas.get(0).id;
				quetionValue = cervixDatas.get(0).value;

				quetionId01 = cervixDatas.get(1).id;
				quetionValue01 = cervixDatas.get(1).value;
			} else if (cervixDatas.size() < 4) {
				holder.tv_work4.setVisibility(View.GONE);
				holder.tv_work5.setVisibility(View.GONE);
				holder.ck_work_box4.setVisibility(View.GONE);
				holder.ck_work_box5.setVisibility(View.GONE);
				holder.tv_work1.setText(cervixDatas.get(0).answer);
				holder.tv_work2.setText(cervixDatas.get(1).answer);
				holder.tv_work3.setText(cervixDatas.get(2).answer);

				quetionId = cervixDatas.get(0).id;
				quetionValue = cervixDatas.get(0).value;

				quetionId01 = cervixDatas.get(1).id;
				quetionValue01 = cervixDatas.get(1).value;

				quetionId02 = cervixDatas.get(2).id;
				quetionValue02 = cervixDatas.get(2).value;

			} else if (cervixDatas.size() < 5) {
				holder.tv_work5.setVisibility(View.GONE);
				holder.ck_work_box5.setVisibility(View.GONE);
				holder.tv_work1.setText(cervixDatas.get(0).answer);
				holder.tv_work2.setText(cervixDatas.get(1).answer);
				holder.tv_work3.setText(cervixDatas.get(2).answer);
				holder.tv_work4.setText(cervixDatas.get(3).answer);

				quetionId = cervixDatas.get(0).id;
				quetionValue = cervixDatas.get(0).value;

				quetionId01 = cervixDatas.get(1).id;
				quetionValue01 = cervixDatas.get(1).value;

				quetionId02 = cervixDatas.get(2).id;
				quetionValue02 = cervixDatas.get(2).value;

				quetionId03 = cervixDatas.get(3).id;
				quetionValue03 = cervixDatas.get(3).value;

			} else if (cervixDatas.size() < 6) {
				holder.tv_work1.setText(cervixDatas.get(0).answer);
				holder.tv_work2.setText(cervixDatas.get(1).answer);
				holder.tv_work3.setText(cervixDatas.get(2).answer);
				holder.tv_work4.setText(cervixDatas.get(3).answer);
				holder.tv_work5.setText(cervixDatas.get(4).answer);

				quetionId = cervixDatas.get(0).id;
				quetionValue = cervixDatas.get(0).value;

				quetionId01 = cervixDatas.get(1).id;
				quetionValue01 = cervixDatas.get(1).value;

				quetionId02 = cervixDatas.get(2).id;
				quetionValue02 = cervixDatas.get(2).value;

				quetionId03 = cervixDatas.get(3).id;
				quetionValue03 = cervixDatas.get(3).value;

				quetionId04 = cervixDatas.get(4).id;
				quetionValue04 = cervixDatas.get(4).value;
			}
			// The header shows the 1-based page number and the total. For example, position 2 of 5
			// questions shows "3of5".
			if (position <= cervixBeans.size()) {
				holder.tv_heard.setText((position + 1) + "of"
						+ cervixBeans.size());
			}
			// 每个页面监听选中的选项,并把对应的值存到对应的的数组里
			radiogroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// The passed-in id is replaced by the group's current checked id, and
							// the switch below also reads that value.
							checkedId = group.getCheckedRadioButtonId();
							// 本页改选时先去掉本页已记下的答案
							for (SetCervixBean.ACervixData a : cervixBeans.get(position).a) {
								int at = titleList.indexOf(a.id);
								if (at >= 0) {
									titleList.remove(at);
									scoreList.remove(at);
								}
							}
							// Box n records answer n-1 of this page's list, with its id added to
							// titleList and its value to scoreList at the same new index.
							switch (group.getCheckedRadioButtonId()) {
							case R.id.ck_answer_box1:
								titleList.add(cervixBeans.get(position).a.get(0).id);
								scoreList.add(cervixBeans.get(position).a.get(0).value);
								isAnswered = true;
								break;
							case R.id.ck_answer_box2:
								titleList.add(cervixBeans.get(position).a.get(1).id);
								scoreList.add(cervixBeans.get(position).a.get(1).value);
								isAnswered = true;
								Log.e("quetionId", "1231323");
								break;
							case R.id.ck_answer_box3:
								titleList.add(cervixBeans.get(position).a.get(2).id);
								scoreList.add(cervixBeans.get(position).a.get(2).value);
								isAnswered = true;
								break;
							case R.id.ck_answer_box4:
								titleList.add(cervixBeans.get(position).a.get(3).id);
								scoreList.add(cervixBeans.get(position).a.get(3).value);
								isAnswered = true;
								break;
							case R.id.ck_answer_box5:
								titleList.add(cervixBeans.get(position).a.get(4).id);
								scoreList.add(cervixBeans.get(position).a.get(4).value);
								isAnswered = true;
								break;
							default:
								break;
							}

						}
					});
			Log.e("titleList==", titleList.size() + "");
			// The page must be added to the container before it is returned, because the returned
			// object is the key that isViewFromObject and destroyItem receive.
			container.addView(view);
			return view;
		}

		// 销毁当前view
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the view returned by instantiateItem, so it can be cast and removed
			// directly.
			container.removeView((View) object);
		}
	}

	// 界面条目
	class HolderView {
		/**
		 * Holds the views of one inflated page: the page header, the question text, and five
		 * answer rows, where tv_workN labels the radio button ck_work_boxN.
		 */
		TextView tv_heard;
		TextView quetion;
		TextView tv_work1;
		TextView tv_work2;
		TextView tv_work3;
		TextView tv_work4;
		TextView tv_work5;
		RadioButton ck_work_box1;
		RadioButton ck_work_box2;
		RadioButton ck_work_box3;
		RadioButton ck_work_box4;
		RadioButton ck_work_box5;

	}

	// 手机返回键点击事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 销毁当前页面，跳转到登录页面
			intent = new Intent(this, LoginActivity.class);
			// LoginActivity is started and this screen is finished before the event is passed to
			// the superclass, which still receives the back key.
			startActivity(intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		// Only the jump button reaches this handler, because the next button's click is handled by
		// its own listener set in intiDta.
		switch (v.getId()) {
		case R.id.img_jump:
			String platformNname = sp.getString("loginName", null);
			if ("QZone".equals(platformNname)) {
				editor.putBoolean("is_finshQZone", false).commit();
			} else if ("Wechat".equals(platformNname)) {
				editor.putBoolean("is_finshWechat", false).commit();
			} else if ("SinaWeibo".equals(platformNname)) {
				editor.putBoolean("is_finshSinaWeibo", false).commit();
			}
			
				// Skipping passes isGudertext exactly as the successful upload does, so
				// TodayTaskActivity receives the same extra on both paths.
				intent = new Intent(getApplicationContext(),
						TodayTaskActivity.class);
				intent.putExtra("isGudertext", isGudertext);
				startActivity(intent);
				finish();
			break;
		}

	}

	/** 隐藏加载视图 */
	private void hideLoadView() {
		// The null check covers the case where the stub view was not found when intiView looked it
		// up.
		if (loadView != null) {
			loadView.setVisibility(View.GONE);
		}
	}

	/** 显示加载视图 */
	private void showLoadView() {
		if (loadView != null) {
			// Making a ViewStub visible inflates its layout the first time this is done.
			loadView.setVisibility(View.VISIBLE);
		}
	}
}
