/*
 * Shows a paged, pull-to-refresh list of incoming messages for the user id kept in shared
 * preferences. onCreate fires a GET whose reply is only logged, wires the list to its adapter and
 * loads the messages. getMessages parses the JSON reply with Gson into AcceptPeopleBean and either
 * replaces or appends to mList, which MyAdapter renders. Type-1 rows not yet in status D get a
 * button that posts a reply for that message. Every load ends in onLoad, which stops the list's
 * spinners; the back key and backs both return to TodayTaskActivity.
 */
package com.valvodor.duduyundong;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.valvodor.base.BaseActivity;
import com.valvodor.domain.AcceptPeopleBean;
import com.valvodor.domain.AcceptPeopleBean.AcceptData;
import com.valvodor.domain.GetDuyouBean;
import com.valvodor.domain.GetDuyouBean.DuYouData;
import com.valvodor.myemoji.EmojiTextView;
import com.valvodor.roundimage.RoundImageView;
import com.valvodor.xlistview.XListView;
import com.valvodor.xlistview.XListView.IXListViewListener;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptPeopleActivty extends BaseActivity implements
		IXListViewListener {

	/**
	 * Opened once in onCreate; it supplies userId and isAcceptDuYou, and it is not read again
	 * later.
	 */
	private SharedPreferences sp;
	private String userId;
	private Context ctx;
	private XListView mListView;
	private MyAdapter mAdapter;
	private ImageLoaderConfiguration config;
	private DisplayImageOptions options;
	/**
	 * page is 1-based. Example: onLoadMore raises it from 1 to 2, which exceeds totalPages of 1,
	 * so a toast shows and page stays 2 until onRefresh resets it.
	 */
	private int page = 1;
	private int totalPages = 1;
	/**
	 * Read from isOneKey, default true. When it is false, an accept click hides the button at once
	 * without waiting for the reply.
	 */
	private boolean isAcceptDuYou;
	/**
	 * Shared by the network callbacks, which fill it, and the adapter, which reads it by position.
	 */
	private List<AcceptData> mList = new ArrayList<AcceptData>();
	private TextView tv_duyou_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_accept_people);
		// userId must be set before postReadData and getMessages, since both build their URLs from
		// it. It is an empty string when no userid is stored.
		sp = getSharedPreferences("config",MODE_PRIVATE);
		userId = sp.getString("userid", "");
		isAcceptDuYou = sp.getBoolean("isOneKey", true);
		postReadData();
		ctx = this;
		mListView = (XListView) findViewById(R.id.lv_accept_duyou);
		mListView.setPullLoadEnable(true);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		// false means replace: any existing rows are cleared before the reply's messages are
		// added.
		getMessages(false);
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the list has a header view, so positions are shifted by one
				AcceptData acceptData = mList.get(arg2 - 1);
				// Only type-2 messages with duyou set open the detail screen, using extraId parsed
				// as the integer uid.
				if(acceptData.type == 2 && acceptData.duyou){
					GetDuyouBean getDuyouBean = new GetDuyouBean();
					DuYouData duyouData = getDuyouBean.new DuYouData();
					duyouData.uid = Integer.valueOf(acceptData.extraId);
					Intent intent = new Intent();
					intent.setClass(ctx, DuYouCompleteness.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("duyoudata", duyouData);
					intent.putExtras(bundle);
					startActivity(intent);
					// Finishing means back from the detail screen does not return here.
					finish();
				}
			}
			
		});
		// Built after getMessages starts, but getView reads config and options only once rows
		// exist. The asynchronous reply that fills mList arrives after onCreate returns.
		config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
		.memoryCacheSize(2 * 1024 * 1024).build();

		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at
		// the cost of alpha.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).bitmapConfig(Config.RGB_565)
				.delayBeforeLoading(0).displayer(new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * Fire-and-forget: failures are ignored and success only logs the body.
	 */
	private void postReadData() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET,
				"http://api.fitness-app.example/message/read/" + userId,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("reqUrl", "成功了" + arg0.result);
					}

				});
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 and calling getMessages(false) replaces the list instead of appending.
		page = 1;
		getMessages(false);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the check, so page already holds the next page number when
		// getMessages(true) runs.
		page++;
		if (page > totalPages) {
			Toast.makeText(ctx, "没有更多数据进行加载!", Toast.LENGTH_SHORT).show();
			// Stops the load-more spinner even though no request is sent.
			onLoad();
			mListView.setFooterDividersEnabled(false);
		} else {
			Log.e("page", page + "");
			getMessages(true);
		}

	}

	/**
	 * Stops both the refresh and load-more indicators and stamps the header with the current time
	 * as HH:mm, via formatDatas on the current millis.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		String s1 = String.valueOf(System.currentTimeMillis());
		mListView.setRefreshTime(formatDatas(s1));
	}
	
	/**
	 * isLoadMore picks append (true) or replace (false). The request URL depends only on userId,
	 * not on page.
	 */
	public void getMessages(final boolean isLoadMore) {
		String url = "http://api.fitness-app.example/message/"	+ userId;
		Log.e("reqUrl", "1222222" + url);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(AcceptPeopleActivty.this, arg1,
								Toast.LENGTH_LONG).show();
						onLoad();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						Log.e("reqUrl", "add" + result);
						Gson gson = new Gson();
						AcceptPeopleBean apbList = null;
						// A parse failure is printed and leaves apbList null, so mList is
						// untouched but onLoad below still runs.
						try {
							apbList = gson.fromJson(result,
									AcceptPeopleBean.class);
						} catch (Exception e) {
							System.out.println(e.toString());
						}
						if (apbList != null) {
							if (isLoadMore) {
								mList.addAll(apbList.messages);
							} else {
								mList.clear();
								mList.addAll(apbList.messages);
							}
							mAdapter.notifyDataSetChanged();
						} 
						// Runs on both paths so the spinners always stop after a reply.
						onLoad();
					}
				});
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// ViewHolder pattern: views are looked up once per inflated row and then reused
			// through the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.people_hello_listview, null);
				viewHolder.acceptFace = (RoundImageView) convertView
						.findViewById(R.id.riv_accept_pic);
				viewHolder.acceptMessage = (EmojiTextView) convertView
						.findViewById(R.id.tv_accept_message);
				viewHolder.acceptName = (TextView) convertView
						.findViewById(R.id.tv_accept_name);
				viewHolder.isAccept = (TextView) convertView
						.findViewById(R.id.tv_isAccept);
				viewHolder.acceptButton = (Button) convertView
						.findViewById(R.id.btn_accept_friend);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final AcceptData acceptData = mList.get(position);
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
			imageLoader.displayImage(acceptData.avatars,
					viewHolder.acceptFace, options);
			viewHolder.acceptName.setText(acceptData.nickname);
			viewHolder.acceptMessage.setText(acceptData.content);
			// Both views are reset to GONE first because recycled rows keep the visibility left by
			// their previous item.
			viewHolder.isAccept.setVisibility(View.GONE);
			viewHolder.acceptButton.setVisibility(View.GONE);
			// Type 1 shows a label for status D and the accept button otherwise; every other type
			// shows createTime formatted as HH:mm.
			if(acceptData.type == 1){
				if(acceptData.status.equals("D")){
					viewHolder.isAccept.setVisibility(View.VISIBLE);
					viewHolder.isAccept.setText("已接受邀请");
				}else{
					viewHolder.acceptButton.setVisibility(View.VISIBLE);
				}
			}else{
				viewHolder.isAccept.setVisibility(View.VISIBLE);
				viewHolder.isAccept.setText(formatDatas(acceptData.createTime));
			}
			// Final copy so the click listener can reach this row's views.
			final ViewHolder viewHolder1 = viewHolder;
			viewHolder.acceptButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Reads mList at click time, so the ids come from whatever item
							// occupies this position when the button is pressed.
							acceptDuYou(mList.get(position).extraId,mList.get(position).messageId);
							if (!isAcceptDuYou) {
								viewHolder1.acceptButton
										.setVisibility(View.GONE);
								viewHolder1.isAccept
										.setVisibility(View.VISIBLE);
							}
						}
					});
			return convertView;
		}

		/**
		 * Posts uid, applyId (the message's extraId) and messageId as form fields. A failure toast
		 * shows the ids with the error text.
		 */
		protected void acceptDuYou(final String extraId, final int messageId) {
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("uid", userId);
			requestParams.addBodyParameter("applyId", extraId);
			requestParams.addBodyParameter("messageId",messageId+"");
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpMethod.POST,
					"http://api.fitness-app.example/relations/reply",
					requestParams, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0,
								String arg1) {
							Toast.makeText(
									getApplicationContext(),
									userId+extraId+arg1+messageId,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> arg0) {
							parseAcceptData(arg0.result);
						}
					});
		}

		protected void parseAcceptData(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// getInt throws JSONException when code is missing or not a number, so such
				// replies skip the message toast.
				jsonObject.getInt("code");
				String message = jsonObject.getString("message");
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
						.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Caches one row's views, stored on the row with setTag.
	 */
	class ViewHolder {
		public RoundImageView acceptFace;
		public EmojiTextView acceptMessage;
		public TextView acceptName;
		public TextView isAccept;
		public Button acceptButton;
	}

	/**
	 * Same navigation as the back key: opens TodayTaskActivity and closes this screen.
	 */
	public void backs(View v) {
		Intent intent = new Intent(ctx, TodayTaskActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Expects epoch milliseconds as a decimal string; Long.valueOf throws NumberFormatException on
	 * anything else. Example: "3600000" is 01:00 UTC, shown in the device's default time zone.
	 */
	public String formatDatas(String createTimes) {
		long createTime = Long.valueOf(createTimes);
		Date nowData = new Date(createTime);
		SimpleDateFormat s = new SimpleDateFormat("HH:mm");
		return s.format(nowData);
	}
	
	/**
	 * StatService.onResume and onPause are called in matching pairs with the activity lifecycle.
	 */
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
	
	/**
	 * Returning true consumes the back key, so the default finish-only behaviour does not also
	 * run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(AcceptPeopleActivty.this, TodayTaskActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
