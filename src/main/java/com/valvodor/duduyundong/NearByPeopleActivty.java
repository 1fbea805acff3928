/*
 * Lists nearby users page by page in an XListView, with pull-to-refresh and load-more, and lets
 * the user send a friend request to any of them. The fields page, totalPages and mList are shared:
 * onRefresh and onLoadMore set page, then getNearBy fetches that page. Its callback replaces or
 * appends to mList, recomputes totalPages and tells MyAdapter to redraw. Each row's button posts a
 * relation for that row's user, and parseData toasts the reply. Both the header and footer
 * indicators are stopped through onLoad after every request.
 */
package com.valvodor.duduyundong;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvodor.base.BaseActivity;
import com.valvodor.domain.AddNearyByPeopleVBean;
import com.valvodor.domain.NearByPeopleBean;
import com.valvodor.roundimage.RoundImageView;
import com.valvodor.xlistview.XListView;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NearByPeopleActivty extends BaseActivity implements XListView.IXListViewListener{

	/**
	 * Sent as the "pagesize" query value and used as the divisor when totalPages is computed.
	 */
	private static final int PAGESIZE = 10;//每页大小
	private MyAdapter mAdapter;
	private Button btnAccept;
	private Context ctx;
	private TextView tv_duyou_name;
	private String userId;
	private XListView mListView;

	private ViewStub loadView;
	/**
	 * Stays 0 until the first successful parse, so a load-more before then finds page greater than
	 * totalPages and requests nothing.
	 */
	private int totalPages;
	private List<NearByPeopleBean.UsersData> mList = new ArrayList<NearByPeopleBean.UsersData>();
	private SharedPreferences sp;
	private DisplayImageOptions options;// 图片显示参数
	private ImageLoaderConfiguration config;
	/**
	 * One-based page to request; onRefresh resets it, onLoadMore raises it, and a failed load-more
	 * lowers it back.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nearby_people);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		userId = sp.getString("userid", "");
		ctx = this;
		initView();
		
		mListView.setPullLoadEnable(true);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		getNearBy(false);

		// getView uses config and options, set here, for every avatar; the memory cache is capped
		// at 2 MB.
		config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(
				new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).build();

		// 显示参数
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(0).displayer(new SimpleBitmapDisplayer())
				.build();
	}

	private void initView() {

		mListView = (XListView) findViewById(R.id.lv_nearby_duyou);
		tv_duyou_name = (TextView) findViewById(R.id.tv_duyou_name);
		loadView = (ViewStub) findViewById(R.id.vsLoad);
	}


	/**
	 * 添加督友关系
	 */
	private void addDuYouData(final NearByPeopleBean.UsersData usersData) {
		HttpUtils utils = new HttpUtils();
		RequestParams parmas = new RequestParams();
		// The chosen user's uid goes in the "connectUid" form field, while the URL path carries
		// this user's own id.
		parmas.addBodyParameter("connectUid", usersData.uid + "");
		utils.send(HttpRequest.HttpMethod.POST, "http://api.sportapp.example/relations/" + userId, parmas,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(ctx, "请检查网络.....", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("reqUrl", arg0.result);
						parseData(arg0.result);

					}
				});

	}
	protected void parseData(String result) {
		Gson gson = new Gson();
		AddNearyByPeopleVBean abp = gson.fromJson(result, AddNearyByPeopleVBean.class);
		String msg = abp.message;
		// A reply without "message" gets a fixed invitation-sent toast; otherwise the server's
		// text is shown.
		if(msg == null){
			Toast.makeText(ctx, "已经向此督友发送邀请消息！", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		getNearBy(false);
		
	}


	@Override
	public void onLoadMore() {//加载更多
		// With totalPages 3, a fourth pull raises page to 4, shows the no-more-data toast and
		// stops the indicators without a request.
		page ++;
		if(page > totalPages){
			Toast.makeText(ctx, "没有更多数据进行加载!", Toast.LENGTH_SHORT).show();
			onLoad();
			 mListView.setFooterDividersEnabled(false);
		}else {
			Log.e("page",page+"");
			getNearBy(true);
		}
	}

	/**
	 * Stops both indicators, since the same callbacks serve both refresh and load-more.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}



	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and their children cached in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.duyou_nearby_items, null);
				holder.face = (RoundImageView) convertView
						.findViewById(R.id.ri_dulian);
				holder.btnAccept = (Button) convertView
						.findViewById(R.id.btn_accept_friend);
				holder.duyouName = (TextView) convertView
						.findViewById(R.id.tv_duyou_name);
				holder.duyouDistance = (TextView) convertView
						.findViewById(R.id.tv_duyou_distance);

				holder.duyouCreate = (TextView) convertView
						.findViewById(R.id.tv_create_duyou);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final NearByPeopleBean.UsersData userData = mList.get(position);
			// Users already marked duyou show the created label instead of the add button.
			if (userData.duyou) {
				holder.btnAccept.setVisibility(View.GONE);
				holder.duyouCreate.setVisibility(View.VISIBLE);
			} else {
				holder.btnAccept.setVisibility(View.VISIBLE);
				holder.duyouCreate.setVisibility(View.GONE);
			}
			DecimalFormat df = new DecimalFormat("######0.00");
			// Distance is divided by 1000 and formatted to two decimals, so 1534 becomes 1.534 and
			// shows as "1.53公里".
			double distance = (double) userData.distance / 1000;

			holder.duyouDistance.setText(df.format(distance) + "公里");
			holder.face.setTag(userData.avatars);
			ImageLoader imageLoader = ImageLoader.getInstance();
			// 初始化imageLoader
			imageLoader.init(config);
			// The tag was just set to the same URL, so this holds whenever avatars is non-null; a
			// null URL loads no image.
			if (holder.face.getTag() != null
					&& holder.face.getTag().equals(userData.avatars)) {
				// 显示图片
				imageLoader.displayImage(userData.avatars, holder.face,
						options);
			}

			holder.duyouName.setText(userData.nickname);

			// A new listener is set on every bind, so a recycled row's button adds the user now
			// shown in it rather than an earlier one.
			holder.btnAccept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					addDuYouData(userData);
				}
			});

			return convertView;
		}
	}


	class ViewHolder {
		public TextView duyouName;
		public TextView duyouDistance;
		public TextView duyouCreate;
		public Button btnAccept;
		public RoundImageView face;
	}

	public void getNearBy(final boolean isLoadMore) {
		// For page 2 the query becomes "?page=2&&pagesize=10".
		String url = "http://api.sportapp.example/users/all/"
				+ userId + "?page="+page+"&&pagesize="+PAGESIZE;
		showLoadView();
		HttpUtils httpUtils = new HttpUtils();
		
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				// 失败

				Toast.makeText(NearByPeopleActivty.this, "访问失败", Toast.LENGTH_LONG)
						.show();
				// Undoes onLoadMore's increment, so the next pull asks for the same page again.
				if (isLoadMore) {// 这一页没有取到，下次再取
					page--;
				}
				onLoad();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// 成功
				String result = info.result;
				Log.e("reqUrl", result);
				Gson gson = new Gson();
				NearByPeopleBean peopleList = null;
				// If parsing throws, peopleList stays null and mList is left as it was.
				try {
					peopleList = gson.fromJson(result,
							NearByPeopleBean.class);
					int total = peopleList.totalNumber;
					// For a totalNumber of 23, ceil(23 / 10.0) gives 3 pages; a total of 0 gives 0
					// pages.
					totalPages =  (int) Math.ceil((double) total / PAGESIZE);
				} catch (Exception e) {
					System.out.println(e.toString());
				}

				if (peopleList != null) {
					// Load-more appends the new page, while a refresh clears the list before
					// adding page 1.
					if(isLoadMore){
						mList.addAll(peopleList.users);
					}else {
						mList.clear();
						mList.addAll(peopleList.users);
					}
					
					mAdapter.notifyDataSetChanged();
				}
				hideLoadView();
				onLoad();
			}
		});
	}

	/**
	 * 返回 键
	 */
	public void backs(View v) {
		startActivity(new Intent(ctx, TodayTaskActivity.class));
		finish();

	}


	private void hideLoadView() {
		if (loadView != null) {
			loadView.setVisibility(View.GONE);
		}
	}

	private void showLoadView() {
		if (loadView != null) {
			loadView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onResume() {//百度数据
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {//百度数据
		super.onPause();
		StatService.onPause(this);
	}
	/**
	 * 拦截回退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns to NearByActivity, whereas backs goes to TodayTaskActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, NearByActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
