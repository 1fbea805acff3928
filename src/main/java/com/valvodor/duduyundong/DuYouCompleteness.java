/*
 * Shows one partner's plan progress (name, avatar, percent ring and a strip of sport icons with
 * counts) above a paged comment list, and lets the logged-in user post a comment to that partner
 * or to whoever wrote a tapped comment. onCreate reads the partner from the Intent, then initView
 * finds the views, initData wires the list and requests comment page one, and getDataFromNet
 * fetches the plan. Both requests finish in callbacks: processData fills the header, and
 * getCommentBy fills mList, which MyAdapter renders. The fields page and totalPages are shared by
 * onRefresh, onLoadMore and getCommentBy, while dyUserId and dyUserName hold the current reply
 * target.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.valvodor.domain.DuYouPingLunBean;
import com.valvodor.domain.GetDuyouBean;
import com.valvodor.domain.SelfSportBean;
import com.valvodor.horizontallistview.HorizontalListView;
import com.valvodor.horizontallistview.HorizontalListViewCompleteAdapter;
import com.valvodor.myemoji.EmojiEditText;
import com.valvodor.myemoji.EmojiTextView;
import com.valvodor.progressbars.RoundProgressBar;
import com.valvodor.roundimage.RoundImageView;
import com.valvodor.xlistview.XListView;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DuYouCompleteness extends BaseActivity implements XListView.IXListViewListener{
	
	/**
	 * Partner passed in as the "duyoudata" extra; its uid goes into every request URL.
	 */
	private GetDuyouBean.DuYouData duyoudata;
	private Context ctx;
	private XListView lv;
	private DisplayImageOptions options;
	private ViewStub loadView;
	/**
	 * Set by getCommentBy from totalNumber in pages of ten, and checked by onLoadMore.
	 */
	private int totalPages;//评论总页数
	/**
	 * Starts at 1; onRefresh resets it and onLoadMore raises it before asking for the next page.
	 */
	private int page = 1;//评论页码
	private List<DuYouPingLunBean.CommentStatuseData> mList = new ArrayList<DuYouPingLunBean.CommentStatuseData>();
	private ImageLoaderConfiguration config;
	private MyAdapter mAdapter;
	/**
	 * Replaced by processData; imageUrlList and timesList are filled in step from it, so index i
	 * in both comes from the same sport status.
	 */
	private ArrayList<SelfSportBean.SportStatusesData> list = new ArrayList<>();
	private ArrayList<String> imageUrlList = new ArrayList<>();
	private ArrayList<Integer> timesList = new ArrayList<>();
	private int progress;
	private HorizontalListView hlv;
	private RoundProgressBar progressBar;
	private TextView dyName;
	private RoundImageView dyPhoto;
	private EmojiEditText etComment;
	/**
	 * userId is the logged-in user from prefs; dyUserId and dyUserName start as the partner and
	 * are overwritten when a comment row is tapped.
	 */
	private String userId,dyUserId,dyUserName;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_duyou_wcd);
		ctx = this;
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		userId = sp.getString("userid", "");
		duyoudata = (GetDuyouBean.DuYouData) this.getIntent().getSerializableExtra("duyoudata");
	
		Log.e("uid",duyoudata.uid+"");
		dyUserName = duyoudata.nickname;
		// Appending "" turns the numeric uid into a String, so send can compare it with userId
		// using equals.
		dyUserId = duyoudata.uid + "";

		config = new ImageLoaderConfiguration.Builder(DuYouCompleteness.this)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).build();
		
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory per
		// avatar bitmap.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(0)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		// initView must run first, because initData and the network callbacks use the views it
		// looks up.
		initView();
		initData();
		getDataFromNet();
	}
	private void getDataFromNet() {
		HttpUtils httpUtils = new HttpUtils();
		// A cache size of zero makes each plan GET go to the server rather than reuse an earlier
		// response.
		httpUtils.configHttpCacheSize(0);

		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.fitapp.example/plan/"+duyoudata.uid, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("reqUrl","数据访问失败!!!"+ arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("reqUrl","数据访问成功!!!" + responseInfo.result);

						processData(responseInfo.result);
					}
				});
	}

	/**
	 * Parses the plan JSON into SelfSportBean and pushes its name, avatar, percent and per-sport
	 * icon and count lists into the header views.
	 */
	protected void processData(String result) {
		Gson gson = new Gson();
		SelfSportBean ssb = gson.fromJson(result, SelfSportBean.class);
		dyName.setText(ssb.nickname);
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		imageLoader.displayImage(ssb.avatars, dyPhoto, options);
		
		// The ring's max is set to 100 in initData, so a percent of 45 fills 45% of it.
		progress = ssb.percent;
		list = ssb.sportStatuses;
		for(int i = 0;i<list.size();i++){
			SelfSportBean.SportStatusesData ssd = list.get(i);
			imageUrlList.add(ssd.icon);
			timesList.add(ssd.times);
		}
		progressBar.setProgress(progress);
		Log.e("result:",imageUrlList.size()+"");
		Log.e("result:",ssb.percent+"");
		Log.e("result:",ssb.minutes+"");
		HorizontalListViewCompleteAdapter hlva = new HorizontalListViewCompleteAdapter(ctx, imageUrlList,timesList);
		
		hlv.setAdapter(hlva);
	}
	private void initView() {
		lv = (XListView) findViewById(R.id.lv_myduyou);
		
		dyName = (TextView) findViewById(R.id.tv_complete_dyname);		
		dyPhoto =(RoundImageView) findViewById(R.id.ri_complete_dyphoto);	
		hlv = (HorizontalListView) findViewById(R.id.hlv_complete_dy);		
		progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		etComment = (EmojiEditText) findViewById(R.id.et_comment_duyou);
	}
	private void initData() {
		lv.setAdapter(new MyAdapter());
		// A max of 100 lets processData pass the server percent straight through.
		progressBar.setMax(100);
		mAdapter = new MyAdapter();
		lv.setAdapter(mAdapter);
		// Enables the pull-up footer that triggers onLoadMore.
		lv.setPullLoadEnable(true);//设置可以加载
		lv.setXListViewListener(this);
		// First request uses page 1 and replaces mList.
		getCommentBy(false);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one for the list's header row, so tapped row 3 maps to mList index 2;
				// the tapped comment's author becomes the reply target.
				dyUserId = mList.get(position-1).uid+"";
				dyUserName = mList.get(position-1).nickname;
				// Gives the input focus and toggles the keyboard so the user can type the reply
				// right away.
				etComment.setFocusable(true);   
				etComment.setFocusableInTouchMode(true);   
				etComment.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}
	/**
	 * Takes a View so it can serve as a click handler. The order of checks is: replying to
	 * yourself is refused, then a blank comment is refused, and otherwise the comment is posted.
	 * Every branch closes the keyboard.
	 */
	public void send(View v){
		if(dyUserId.equals(userId)){
			closeKeyboard();
			Toast.makeText(ctx, "不能给自已进行回复！", Toast.LENGTH_SHORT).show();
			etComment.setText("");
		}else if("".equals(etComment.getText().toString().trim())){
			closeKeyboard();
			Toast.makeText(ctx, "不能发表空评论！", Toast.LENGTH_SHORT).show();
			etComment.setText("");
		}else{
			closeKeyboard();
			postCommentData();
		}
	}
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Formats epoch milliseconds as 24-hour HH:mm in the default time zone and drops the date, so
	 * yesterday at 14:05 also shows as 14:05.
	 */
	public String formatDatas(long createTime) {

		Date nowData = new Date(createTime);
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(nowData);
	}
	/**
	 * Sends the trimmed text, the reply target as otherid and the partner uid as topicId to a URL
	 * keyed by the current user. content is captured so the success callback can show the same
	 * text.
	 */
	private void postCommentData() {

		RequestParams parmas = new RequestParams();
		String content = etComment.getText().toString().trim();
		Log.e("content",content);
		parmas.addBodyParameter("content", content);
		parmas.addBodyParameter("otherid", dyUserId+"");
		parmas.addBodyParameter("topicId", duyoudata.uid+"");
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://api.fitapp.example/v2/comment/" + userId, parmas, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("reqUrl","数据访问失败!!!"+ s);
				// Only a failure message containing "Internal Server Error" gets a toast; other
				// failures are only logged.
				if(s.contains("Internal Server Error")){
					Toast.makeText(getApplicationContext(), "亲，占时不支持表情发送哦....",Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("reqUrl","数据访问成功!!!" + responseInfo.result);
				Toast.makeText(ctx, "评论提交成功!", Toast.LENGTH_SHORT).show();
				// Adds the comment locally instead of fetching the list again.
				addCommentData(content);
				etComment.setText("");
			}
		});
	}
	/**
	 * Builds a comment from the user's stored avatar and nickname and puts it at index 0, so it
	 * appears at the top. createTime is the current milliseconds as a String, because getView
	 * parses it with Long.valueOf.
	 */
	protected void addCommentData(String content) {

		DuYouPingLunBean.CommentStatuseData csd = new DuYouPingLunBean().new CommentStatuseData();
		csd.setContent(content);
		csd.setCreateTime(System.currentTimeMillis()+"");
		csd.setAvatars(sp.getString("useravatars", ""));
		csd.setNickname(sp.getString("userkname", "fitapp"));
		mList.add(0, csd);
		mAdapter.notifyDataSetChanged();
	
	}
	/**
	 * Renders mList rows, reusing recycled views through a ViewHolder kept in the view's tag.
	 */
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
			// Inflates and looks up child views only for a new row; recycled rows get their holder
			// back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ctx).inflate(R.layout.duyou_items, null);
				holder.face = (RoundImageView) convertView.findViewById(R.id.ri_douyou_photo);
				holder.duyouName = (TextView) convertView.findViewById(R.id.tv_duyou_name);
				holder.duyouPinglu = (EmojiTextView) convertView.findViewById(R.id.tv_contents);
				holder.duyouTime = (TextView) convertView.findViewById(R.id.iv_duyou_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			DuYouPingLunBean.CommentStatuseData userData = mList.get(position);
			
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
			// createTime must be a numeric millisecond string, or Long.valueOf throws
			// NumberFormatException.
			long createTime = Long.valueOf(userData.createTime);
			holder.duyouTime.setText(formatDatas(createTime));
			imageLoader.displayImage(userData.avatars, holder.face, options);
			holder.duyouName.setText(userData.nickname);
			holder.duyouPinglu.setText(userData.content);

			return convertView;
		}
	}
	class ViewHolder {
		public RoundImageView face;
		public TextView duyouName;
		public EmojiTextView duyouPinglu;
		public TextView duyouTime;
	}
	//返回
	public void backs(View v){
		
		// Starts TodayTaskActivity and finishes this screen, so it does not stay on the back
		// stack.
		startActivity(new Intent(ctx,TodayTaskActivity.class));
		finish();
	}
	//下拉刷新
	@Override
	public void onRefresh() {
		// Resets to the first page; getCommentBy(false) clears mList before refilling it.
		page = 1;
		getCommentBy(false);
	}

	//上拉加载更多
	@Override
	public void onLoadMore() {
		
		// page is raised before the check. With totalNumber 25 there are 3 pages, so a fourth pull
		// gives page 4 > 3 and only stops the indicators without sending a request.
		page++;
		if (page > totalPages) {
			Toast.makeText(ctx, "没有更多数据进行加载!", Toast.LENGTH_SHORT).show();
			onLoad();
			lv.setFooterDividersEnabled(false);
		} else {
			Log.e("page", page + "");
			getCommentBy(true);
		}
	}

	/**
	 * Stops both pull indicators and stamps the refresh time as HH:mm; it is called after every
	 * comment response.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(formatDatas(System.currentTimeMillis()));
	}

	private void getCommentBy(final boolean isLoadMore) {
		// Asks for ten comments per page, for the page held in the field, with the partner uid in
		// both the path and otherid.
		String url = "http://api.fitapp.example/comment/" + duyoudata.uid+"?page="+page+"&pagesize=10"+"&otherid="+duyoudata.uid;
		Log.e("reqUrl","评论链接"+url);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
						
						Toast.makeText(ctx, s, Toast.LENGTH_LONG).show();
						onLoad();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String result = info.result;
						Gson gson = new Gson();
						DuYouPingLunBean peopleList = null;
						try {
							peopleList = gson.fromJson(result,
									DuYouPingLunBean.class);
							// For example, a total of 7 gives 1 page and 25 gives ceil(2.5) = 3; a
							// total of 0 also gives 1.
							int total = peopleList.totalNumber;
							if (total < 10) {
								totalPages = 1;
							} else {
								// 求出页数
								totalPages = (int) Math.ceil(total / 10.0);
							}
						} catch (Exception e) {
							// A parse error leaves peopleList null, so mList is not touched, but
							// onLoad below still stops the indicators.
							System.out.println(e.toString());
						}
						if (peopleList != null) {
							// Load-more appends the new page; a refresh or the first load replaces
							// the list.
							if (isLoadMore) {
								mList.addAll(peopleList.commentStatuses);
							} else {
								mList.clear();
								mList.addAll(peopleList.commentStatuses);
							}
							mAdapter.notifyDataSetChanged();
						}
						onLoad();
					}
				});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The statistics calls are paired, with onResume here and onPause below.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			startActivity(new Intent(this, TodayTaskActivity.class));
			finish();
			result = true;
		}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}	
}
