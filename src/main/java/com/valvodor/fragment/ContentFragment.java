/*
 * Builds the today-task screen of a fitness plan. initView inflates the layout and then starts
 * three network reads: the partner list, the user's sport plan and a version check. Their
 * callbacks fill the views. processData turns the plan JSON into parallel lists for a horizontal
 * list, shows medals by completion percent, and animates a round progress bar through a Timer that
 * feeds a Handler. parseDataDuyou fills a grid of partners followed by an add cell, and long
 * presses on either list delete an entry both locally and on the server. The version check
 * compares the server's and the installed version names and, if a stored flag allows it, offers an
 * APK download that is installed only when its package name and signatures match this app.
 */
package com.valvodor.fragment;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvodor.base.BaseFragment;
import com.valvodor.domain.GetDuyouBean;
import com.valvodor.domain.SelfSportBean;
import com.valvodor.domain.SettSportItemsBean;
import com.valvodor.duduyundong.AcceptPeopleActivty;
import com.valvodor.duduyundong.DuYouCompleteness;
import com.valvodor.duduyundong.NearByActivity;
import com.valvodor.duduyundong.R;
import com.valvodor.duduyundong.ShareListActivity;
import com.valvodor.duduyundong.TaskDetailsActivity;
import com.valvodor.duduyundong.TaskSettingActivity;
import com.valvodor.horizontallistview.HorizontalListView;
import com.valvodor.horizontallistview.HorizontalListViewAdapter;
import com.valvodor.mypopupwindow.SelectPicPopupWindow;
import com.valvodor.progressbars.RoundProgressBar;
import com.valvodor.roundimage.RoundImageView;
import com.valvodor.utils.PreUtils;
import com.valvodor.utils.StreamTools;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * Most fields are filled in initView or by network callbacks; the parse methods and listeners
 * assume initView has already found every view they touch.
 */
public class ContentFragment extends BaseFragment{
	/**
	 * Message codes sent by checkVersion's thread to upDataHandler; only SHOW_UP_DIALOG leads to a
	 * visible action, ENTER_HOME has no case and ERROR's case does nothing.
	 */
	protected static final int ENTER_HOME = 1;
	protected static final int SHOW_UP_DIALOG = 2;
	protected static final int ERROR = 3;
	private String userId;
	private RoundProgressBar progressBar;
	private TextView tvPrecent;
	private HorizontalListView hlv;
	private HorizontalListViewAdapter hlva,hla;
	private List<String> listStrings = new ArrayList<String>();
	private List<Map<String, Object>> imgMaps;
	private List<View> views = new ArrayList<View>();	
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Completion percent; processData replaces the initial 5 with the server's percent before
	 * start runs, and the handler stops animating once its tick count passes this value.
	 */
	private int progress = 5;
	private TextView tvCal;
	private TextView tvMinutes;
	private int calories;
	private int minutes;
	private HashMap<Integer, List<String>> hashMap = new HashMap<Integer, List<String>>();
	private ImageView ivGold;
	private ImageView ivSilver;
	private ImageView ivBronze;
	/**
	 * sp is the private "config" preferences file, read for userid and isUpDataShowDialog and
	 * written through edit.
	 */
	private SharedPreferences sp, sp2;
	private String selfSportUrl;
	private ViewStub loadView;
	private TextView ivInfors;
	private SelfSportBean.SportStatusesData ssd;
	private List<SelfSportBean.SportStatusesData> list;
	private boolean show = false;
	private RelativeLayout rlTime;
	/**
	 * Tick counter advanced on the Timer thread and read back through msg.what on the handler's
	 * thread.
	 */
	private int i;
	private String[] imageUrl = null;
	/**
	 * listSettSportItemsBean, imageUrlList and timesList are parallel: index n in each refers to
	 * the same sport item, except that imageUrlList carries one extra trailing "add" entry.
	 */
	private List<SettSportItemsBean> listSettSportItemsBean = new ArrayList<SettSportItemsBean>();
	private List<String> imageUrlList = new ArrayList<String>();
	private List<Integer> timesList = new ArrayList<Integer>();
	/**
	 * False while a partner delete dialog is open so grid taps are ignored; the confirm,
	 * cancel-button and back-key paths each set it back to true.
	 */
	private boolean clickFlag = true;
	
	private ImageView img_view , img_view1 , img_view2 , img_view3 , img_view4;
	private int[] imgs;
	private String[] titles;
	private ViewPager viewPager;

	private View view;
	private LayoutInflater inflater;
	private Context ctx;
	private int pager_position;
	private int isgurdeLogin;
	/**
	 * Partner list from the server, shared by reference with MyDuLianAdapter, so removals here
	 * show up after notifyDataSetChanged.
	 */
	private List<GetDuyouBean.DuYouData> ddList;
	private GridView gv_dunlian;
	private String[] avatarString;
	private String[] nicknameString;
	private ProgressDialog pd;
	private ImageLoaderConfiguration config;
	private DisplayImageOptions options;
	private MyDuLianAdapter mda;
	private TextView tv_version;
	private String version;
	private String description;
	private String apkurl;
	private SelectPicPopupWindow menuWindow;
	private HorizontalScrollView hll_scroll;
	private double page;

	private int pagerSize;
	/**
	 * Single editor on sp; each put is followed by commit, which writes synchronously.
	 */
	private SharedPreferences.Editor edit;
	/**
	 * Loaded once in initView; the "later" button writes false to preferences but does not change
	 * this field, so the choice takes effect from the next initView.
	 */
	private boolean isUpDataShowDialog;

	@Override
	public void initData() {
	}

	@Override
	public View initView() {
		 // Inflated without a parent; returned as the fragment's root and used again by
		 // parseDataDuyou to find the grid.
		 view = View.inflate(context, R.layout.activity_task_today, null);
		
		tvCal = (TextView) view.findViewById(R.id.tv_sport_cal);
		tvMinutes = (TextView) view.findViewById(R.id.tv_sport_times);
		hlv = (HorizontalListView) view.findViewById(R.id.hl);
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		edit = sp.edit();
		isUpDataShowDialog = sp.getBoolean("isUpDataShowDialog", true);
		ivInfors = (TextView) view.findViewById(R.id.iv_infors);
		tvPrecent = (TextView) view.findViewById(R.id.tv_precent_sport);
		loadView = (ViewStub) view.findViewById(R.id.vsLoad);
		progressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar2);
		rlTime = (RelativeLayout) view.findViewById(R.id.rl_time);
		ivGold = (ImageView) view.findViewById(R.id.iv_gold);
		ivSilver = (ImageView) view.findViewById(R.id.iv_silver);
		ivBronze = (ImageView) view.findViewById(R.id.iv_bronze);

		// The stored user id is placed in the plan URL here and read again by the partner, delete
		// and sport-delete requests.
		userId = sp.getString("userid", "");
		listStrings.add("1");
		selfSportUrl = "http://api.fitplan.example/plan/" + userId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		ctx = context;
		pd = new ProgressDialog(ctx);
		//缓存图片
		config = new ImageLoaderConfiguration.Builder(getActivity())
        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))  
        .memoryCacheSize(2 * 1024 * 1024) 
        .build();  
		// The config above (a 2 MB LRU memory cache) and these options are what MyDuLianAdapter
		// passes to ImageLoader; images are cached in memory and on disk and decoded as RGB_565,
		// two bytes per pixel.
		options = new DisplayImageOptions.Builder()  
        .cacheInMemory(true)  
        .cacheOnDisc(true)  
        .bitmapConfig(Bitmap.Config.RGB_565)  
        .delayBeforeLoading(0)  
        .displayer(new SimpleBitmapDisplayer())  
        .build(); 
		//下载安装包文件名用的随机数
		random = (int) (Math.random() * 10000);
		intView();
		// Both requests are asynchronous and their callbacks run later, so every view they touch
		// must already be found above.
		getDuyouFromNet();//滑动显示图片设置[互助]		
		getDataFromNet();//滑动显示图片设置[运动任务项]
		//得到服务器版本，比较版本，弹出对话框，下载更新
		checkVersion();
		// Runs before any network result arrives, so the listeners registered here do not depend
		// on parsed data.
		init();
		return view;
	}

	private void intView() {
		
		
	}
	
	//[运动任务]
	private void getDataFromNet() {
		
		// The loading stub is hidden again either in onFailure or at the end of processData.
		showLoadView();
		HttpUtils httpUtils = new HttpUtils();
		// A cache size of zero keeps xUtils from answering this GET from its response cache, so
		// each call reaches the server.
		httpUtils.configHttpCacheSize(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, selfSportUrl, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("reqUrl", "数据访问失败!!!" + arg1);
				hideLoadView();
				Toast.makeText(ctx, "请检查网络.....", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// On success the raw body goes to processData; a malformed body makes Gson throw
				// there.
				Log.e("reqUrl", "数据访问成功!!!" + arg0.result);
				// 解析数据
				processData(arg0.result);
			}
		});
	}
	//[互助]
	
	public void getDuyouFromNet() {
		// Also reached through refreshDuYou; each success rebuilds the grid adapter from the new
		// list, while failures are only logged and leave the grid as it was.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configHttpCacheSize(0);
		String duyouUrl = "http://api.fitplan.example/relations/duyou/" + userId;
		httpUtils.send(HttpRequest.HttpMethod.GET,duyouUrl , new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("reqUrl", "加入推荐数据访问失败!!!" + arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("reqUrl", "加入推荐数据访问成功!!!" + arg0.result);
				// 解析数据
				parseDataDuyou(arg0.result);
			}
		});
	}

	/**
	 * The handler compares each tick with the progress field rather than this argument; ticks fire
	 * every 50 ms from time zero, so a 60% plan reaches its value after 60 ticks, about 3 seconds,
	 * and the 61st tick cancels the timer.
	 */
	public void start(int progress) {
		timerTask = new TimerTask() {
			@Override
			public void run() {
				i++;
				// The TimerTask runs on the Timer's own thread, so the count is posted to handler,
				// which updates the progress bar on its own looper.
				Message msg = new Message();
				msg.what = i;
				handler.sendMessage(msg);
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 0, 50);
	}

	/**
	 * Parses the partner JSON, records in preferences whether the list has a particular size, and
	 * wires the grid's click and long-press handling.
	 */
	protected void parseDataDuyou(String result) {
		Gson gson = new Gson();
		GetDuyouBean gdb = gson.fromJson(result, GetDuyouBean.class);
		ddList = gdb.duyouStatuses;
		// isOneKey is true only for exactly 11 partners; 10 or 12 both store false.
		if(ddList.size() == 11)
		{
			edit.putBoolean("isOneKey", true).commit();
		}else{
			edit.putBoolean("isOneKey", false).commit();
		}
		// These arrays copy avatars and nicknames by index; the adapter below reads the list
		// itself instead.
		avatarString = new String[ddList.size()];
		nicknameString = new String[ddList.size()];
		for (int i = 0;i < ddList.size(); i++) 
		{
			GetDuyouBean.DuYouData dyd = ddList.get(i);
			avatarString[i] = dyd.avatars;
			nicknameString[i] = dyd.nickname;
		}
		// Looked up on every parse, which relies on view having been inflated in initView.
		gv_dunlian = (GridView) view.findViewById(R.id.gv_dunlian);
		gv_dunlian.setSelector(new ColorDrawable(Color.TRANSPARENT));// 取消item被选中状态
		mda = new MyDuLianAdapter(ddList);
		gv_dunlian.setAdapter(mda);
		
		//[互助]设置点击事件:
		//1.用来添加督友
		//2.查看完成度详情
		gv_dunlian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(clickFlag){
    				// Position equal to the list size is the extra add cell from getCount: with 4
    				// partners, positions 0 to 3 open details and position 4 opens NearByActivity.
    				if(position == ddList.size()){
    					startActivity(new Intent(ctx,NearByActivity.class));
    					getActivity().finish();
    				}else{
    					GetDuyouBean.DuYouData duYouData = ddList.get(position);//获取数据
						Intent intent = new Intent();
						intent.setClass(ctx, DuYouCompleteness.class);
						Bundle bundle = new Bundle();//创建Bundle对象
						// DuYouCompleteness reads the partner back under the key duyoudata.
						bundle.putSerializable("duyoudata",duYouData);//装入数据
						intent.putExtras(bundle);//把bundle对象装进intent
						startActivity(intent);
						// Each navigation from the grid finishes the host activity after starting
						// the next screen.
						getActivity().finish();
    				}
    			}
			}
		});
		//设置长按事件：删除互助人
		gv_dunlian.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Set to false before anything else so that taps are ignored until a dialog path
				// restores the flag.
				clickFlag = false;
				if(position == ddList.size()){
					clickFlag = true;// 添加格子没有对话框，不挡住点击
					Toast.makeText(ctx, "进入督完成度页面"+ddList.size(), Toast.LENGTH_SHORT).show();
				}else{
					new AlertDialog.Builder(ctx)
					.setTitle("删除督友")
					.setMessage("确认删除"+ddList.get(position).nickname+"督友？")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								//删除的逻辑处理
								@Override
								public void onClick(DialogInterface dialog,int which) 
								{
									clickFlag = true;
									
									// The server delete is asynchronous and not awaited; the entry
									// leaves the local list at once even if the request later
									// fails.
									deleteDuYouData(ddList.get(position));
									ddList.remove(position);
									// isOneKey is recomputed only while partners remain; deleting
									// the last one keeps the stored value, which is already false
									// because a one-entry list is not 11.
									if(ddList.size() != 0)
									{
										if(ddList.size()==11)
										{
											edit.putBoolean("isOneKey", true).commit();
										}else{
											edit.putBoolean("isOneKey", false).commit();
										}
									}
									// The adapter holds this same list, so the redraw drops the
									// removed cell and shifts the add cell left.
									mda.notifyDataSetChanged();
									
								}
							})
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int which) {
									clickFlag = true;
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {// 返回键关掉对话框时同“取消”
									clickFlag = true;
								}
							}).show();
				}
				
				// Returning true consumes the long press, so the grid does not also deliver an
				// item click.
				return true;
			}
		});
		// Hides the loading stub that getDataFromNet showed; processData also hides it, so
		// whichever request finishes last leaves it hidden.
		hideLoadView();
	}

	/**
	 * 删除督友
	 * @param duYouData 要删除的督友
	 */
	private void deleteDuYouData(GetDuyouBean.DuYouData duYouData) {
		// DELETE carries the user id and the partner's uid as query parameters; success only logs,
		// failure shows a toast.
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.DELETE,
				"http://api.fitplan.example/relations?uid=" + userId + "&duyouId=" + duYouData.uid,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("reqUrl","数据访问失败" + msg);
						Toast.makeText(ctx, "删除失败，请检查网络.....", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("reqUrl","删除督友数据访问成功" + responseInfo.result);
					}
				
		});
	}

	// 解析数据
	protected void processData(String result) {
		Gson gson = new Gson();
		SelfSportBean ssb = gson.fromJson(result, SelfSportBean.class);
		progress = ssb.percent;
		tvPrecent.setText(progress + "%");
		list = ssb.sportStatuses;

		// 首先判断进度 ，用来决定展示勋章几个？
		if (progress >= 100 && progress < 200) {
			ivBronze.setVisibility(View.VISIBLE);
			rlTime.setClickable(true);
		} else {
			ivBronze.setVisibility(View.GONE);
			rlTime.setClickable(false);
		}
		if (progress >= 200 && progress < 300) {
			ivSilver.setVisibility(View.VISIBLE);
			rlTime.setClickable(true);
		} else {
			ivSilver.setVisibility(View.GONE);
		}
		if (progress >= 300) {
			ivGold.setVisibility(View.VISIBLE);
			rlTime.setClickable(true);
		} else {
			ivGold.setVisibility(View.GONE);
		}
		calories = ssb.k;
		minutes = ssb.minutes;
		// length ends equal to list.size(), and the loop leaves ssd pointing at the last item.
		int length = 0;
		
		// 初始化图片数组
		for (int i = 0; i < list.size(); i++) {
			ssd = list.get(i);
			length += 1;
		}
		imageUrl = new String[length];
		
		for (int i_img = 0; i_img < list.size(); i_img++) {
			ssd = list.get(i_img);//获得数据
			// A stored true under the sport id selects the -finish icon, otherwise -ready; an icon
			// path /img/run with no stored flag gives the host followed by /img/run-ready.png.
			boolean flag = PreUtils.getSP(ctx, ssd.sportId+"", false);//获得存储项目状态
			if(flag == false){
			imageUrlList.add("http://api.fitplan.example" + ssd.icon+"-ready.png");	
			imageUrl[i_img] = "http://api.fitplan.example" + ssd.icon+"-ready.png";	
			}else{
			imageUrlList.add("http://api.fitplan.example" + ssd.icon+"-finish.png");
			imageUrl[i_img] = "http://api.fitplan.example" + ssd.icon+"-finish.png";
			}
			// timesList and listSettSportItemsBean are appended in the same order, which keeps the
			// three lists aligned by index.
			timesList.add(ssd.times);
			
			SettSportItemsBean ssib = new SettSportItemsBean();
			ssib.setId(ssd.sportId);
			ssib.setTitle(ssd.title);
			ssib.setTimes(ssd.times);
			ssib.setIconH(ssd.iconH);
			listSettSportItemsBean.add(ssib);
		}
		// The trailing "add" entry makes the last position the add-item cell, which the click and
		// long-press handlers detect with size()-1.
		imageUrlList.add("add");
		tvCal.setText(calories + "");
		// Any value below 1, including 0, is shown as <1.
		if (minutes < 1) {
			tvMinutes.setText("<1");
		} else {
			tvMinutes.setText(minutes + "");
		}
		// Starts the bar animation only after progress has been assigned, since the handler
		// compares against that field.
		start(progress);
		Log.e("result:", ssb.percent + "");
		Log.e("result:", ssb.minutes + "");
		for (int i = 0; i < imageUrl.length; i++) {
			Log.e("imgUrls", imageUrl[i]);
		}
		// The adapter receives the same imageUrlList and timesList objects, so later removals show
		// up after notifyDataSetChanged.
		hlva = new HorizontalListViewAdapter(ctx,imageUrlList,timesList);	
		hlv.setAdapter(hlva);//设置HorizontalListViewAdapter
		hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				getActivity().finish();
				// With 3 sports imageUrlList has 4 entries, so position 3 opens
				// TaskSettingActivity and positions 0 to 2 open TaskDetailsActivity.
				if(position == imageUrlList.size()-1){
					startActivity(new Intent(ctx,TaskSettingActivity.class));	
					getActivity().finish();
				}else{
					Intent intent = new Intent(ctx,TaskDetailsActivity.class);
					// The receiver gets the whole bean list plus the tapped index and picks the
					// item itself.
					intent.putExtra("list", (Serializable)listSettSportItemsBean);
					intent.putExtra("position", position);
					startActivity(intent);
					getActivity().finish();
				}
				
				
			}

		});

		// 长按删除

		hlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
			// The add cell gets no delete dialog, but true is still returned so it produces no
			// click either.
			if(position != imageUrlList.size()-1)
			{
				new AlertDialog.Builder(ctx).setTitle("删除运动项目").setMessage("确认删除该运动项目？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The two adapter lists shrink before the id is read, but
						// listSettSportItemsBean is still intact at that point, so the id belongs
						// to the tapped item.
						imageUrlList.remove(position);
						timesList.remove(position);
						hlva.notifyDataSetChanged();		
						int deleteId = listSettSportItemsBean.get(position).getId();
						
						// Clearing the stored finished flag means a sport re-added under the same
						// id starts with its -ready icon.
						PreUtils.setSP(ctx, deleteId+"", false);
						listSettSportItemsBean.remove(position);
						// The server call runs after the local lists have changed and does not
						// restore them on failure.
						deleteSportId(deleteId);
					}

					
				}).setNegativeButton("取消", null).show();
				
			}	
				
				return true;
			}

			

			
		});
		hideLoadView();
	}
	
	protected void deleteDialog(int position) {
	}
	// 删除服务器中的运动item项
	protected void deleteSportId(int id) {
		// DELETE of one sport from this user's plan, identified by sportId in the query.
		HttpUtils utils = new HttpUtils();
		utils.send(
				HttpRequest.HttpMethod.DELETE,
				"http://api.fitplan.example/plan/" + userId + "?sportId=" + id,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("reqUrl", "数据访问失败" + msg);
						Toast.makeText(ctx, "删除失败，请检查网络.....", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("reqUrl", "数据访问成功" + responseInfo.result);
					}
				});
	}	
	public void init() {
		ivInfors.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ctx, AcceptPeopleActivty.class));
				getActivity().finish();
			}
		});

		// A maximum of 100 lets the server's percent values go straight into setProgress.
		progressBar.setMax(100);
		// setOnClickListener marks rlTime clickable; processData later turns that off when the
		// percent is below 100.
		rlTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ctx, ShareListActivity.class));
				getActivity().finish();
			}
		});

	}
	/**
	 * Bound to the looper of the thread that constructs the fragment; progress bar updates run
	 * there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Each tick up to progress moves the bar one percent; the first tick past it cancels
			// both the task and the Timer thread.
			if (msg.what <= progress) {
				progressBar.setProgress(msg.what);
			} else {
				timerTask.cancel();
				timer.cancel();// 进度走完，计时线程也结束
			}
		};
	};
	
	

	/**
	 * Holds a cell's views in the convertView tag so recycled cells skip findViewById.
	 */
	private static class ViewHolder {
		private RoundImageView ri_dulian;
		private TextView tv_dulian_name;
		private ImageView ivPlaying , ivplayed , ivwaiting;
	}
	
	 /**
	  * Shows one cell per partner plus a final add cell.
	  */
	 class MyDuLianAdapter extends BaseAdapter{  
	    	private String[] myAvatarString;
			private String[] myNicknameString;
			private ImageLoader mImageLoader;
			private List<GetDuyouBean.DuYouData> myYouDatas;
	    	/**
	    	 * parseDataDuyou builds the adapter with the list constructor below, not this one.
	    	 */
	    	public MyDuLianAdapter(String[] avatarString, String[] nicknameString) {
				myAvatarString = avatarString;
				myNicknameString = nicknameString;
			}
	    	
	    	/**
	    	 * Keeps the caller's list rather than a copy, so changes made through ddList are seen
	    	 * on the next notifyDataSetChanged.
	    	 */
	    	public MyDuLianAdapter(List<GetDuyouBean.DuYouData> ddList) {
	    		myYouDatas = ddList;
			}
	    	
	    	@Override  
	        public int getCount() {  
	            // One more than the partner count for the add cell; an empty list still yields one
	            // cell.
	            return myYouDatas.size() + 1;  
	    		}  
	        @Override  
	        public Object getItem(int position) {  
	            return null;  
	        }  
	  
	        @Override  
	        public long getItemId(int position) {  
	            return 0;  
	        } 
	        @Override  
	        public View getView(int position, View convertView, ViewGroup parent) { 
	        	ViewHolder holder;
	    		if(convertView == null){
	    			holder=new ViewHolder();
	    			convertView = LayoutInflater.from(ctx).inflate(R.layout.gridview_dulian_item, null);
		    		holder.ri_dulian = (RoundImageView) convertView.findViewById(R.id.ri_dulian);
		    		holder.tv_dulian_name = (TextView) convertView.findViewById(R.id.tv_dulian_name);
		    		holder.ivPlaying = (ImageView) convertView.findViewById(R.id.iv_dulian_playing);
		    		holder.ivplayed = (ImageView) convertView.findViewById(R.id.iv_dulian_played);
		    		holder.ivwaiting = (ImageView) convertView.findViewById(R.id.iv_dulian_waiting);
		    		convertView.setTag(holder);
	    		}else{
	    			holder=(ViewHolder) convertView.getTag();
	    		}
	        	// The add cell hides all three status icons so that a recycled partner cell does
	        	// not carry them over.
	        	if(position == myYouDatas.size()){
	        		holder.ri_dulian.setImageResource(R.drawable.add);
	        		holder.ivPlaying.setVisibility(View.GONE);
	        		holder.ivplayed.setVisibility(View.GONE);
	        		holder.ivwaiting.setVisibility(View.GONE);
	        	}else{
	        		// Avatars load asynchronously through the ImageLoader singleton, using the
	        		// fragment's config and options.
	        		mImageLoader = ImageLoader.getInstance();
		        	mImageLoader.init(config);
		        	mImageLoader.displayImage(myYouDatas.get(position).avatars,holder.ri_dulian,options);
		        	// Statuses 1, 2 and 3 each show exactly one of the playing, played and waiting
		        	// icons; any other value changes none of them.
		        	if(myYouDatas.get(position).status == 1){
		        		holder.ivPlaying.setVisibility(View.VISIBLE);
		        		holder.ivplayed.setVisibility(View.GONE);
		        		holder.ivwaiting.setVisibility(View.GONE);
		        	}else if(myYouDatas.get(position).status == 2){
		        		holder.ivPlaying.setVisibility(View.GONE);
		        		holder.ivplayed.setVisibility(View.VISIBLE);
		        		holder.ivwaiting.setVisibility(View.GONE);
		        	}else if(myYouDatas.get(position).status == 3){
		        		holder.ivPlaying.setVisibility(View.GONE);
		        		holder.ivplayed.setVisibility(View.GONE);
		        		holder.ivwaiting.setVisibility(View.VISIBLE);
		        	}
	        	}
	        	
	        	// The label and background are set in a second pass with the same add-cell test.
	        	if(position == myYouDatas.size()){
	        		holder.tv_dulian_name.setText("添加");
	        		holder.ri_dulian.setBackgroundResource(R.drawable.add);
	        	}else{
	        		holder.tv_dulian_name.setText(myYouDatas.get(position).nickname);
	        	}

	            return convertView;  
	        }  
	    }  
	 
   /**
    * A loader setup with a disk cache under dirCacheUrl, MD5 file names and LIFO task order; it is
    * reached through initImageLoader.
    */
   private ImageLoaderConfiguration initImageLoaderConfig(Context context,String dirCacheUrl){
	  ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
	  .threadPriority(Thread.NORM_PRIORITY - 2) // 降低线程的优先级保证UI线程不受太多影响
	  .threadPoolSize(3) 
	  .memoryCacheSize(getMemoryCacheSize(context))
	  .denyCacheImageMultipleSizesInMemory() // 同一图片不在内存中缓存多个尺寸
	  .discCacheFileNameGenerator(new Md5FileNameGenerator()) // 设置缓存文件的名字
	  .discCache(new UnlimitedDiscCache(new File(dirCacheUrl))) //自定义缓存路径
	  .tasksProcessingOrder(QueueProcessingType.LIFO)
	  .build();
	  return imageLoaderConfiguration;
   }
	
   private int getMemoryCacheSize(Context context){
	  int memoryCacheSize;
	  // ECLAIR is API 5, where getMemoryClass first exists; earlier versions fall back to a fixed
	  // 2 MB.
	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR){
		  ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		  int memClass = am.getMemoryClass();
		  // The integer division happens before the multiplication: a 64 MB memory class gives 64
		  // / 8 = 8 MB, and a 20 MB class gives 2 MB.
		  memoryCacheSize = memClass / 8 * 1024 * 1024;
	  }else{
		  memoryCacheSize = 2 * 1024 * 1024;
	  }
	  return memoryCacheSize;
   }
   /**
 * 初始化ImageLoader单例，已初始化时先销毁再重新初始化
 * @return ImageLoader
 */
public ImageLoader initImageLoader(Context context, ImageLoader imageLoader, String dirCacheUrl){
       imageLoader = ImageLoader.getInstance();
       // ImageLoader ignores a second init, so an existing instance is destroyed first for the new
       // configuration to take effect.
       if (imageLoader.isInited()) {
           imageLoader.destroy();
       }
	  ImageLoaderConfiguration imageLoaderConfiguration = initImageLoaderConfig(context, dirCacheUrl);
	  imageLoader.init(imageLoaderConfiguration);
       return imageLoader;
}


//刷新互助界面
	public void refreshDuYou() {
		// Re-fetching rebuilds the grid from scratch in parseDataDuyou.
		getDuyouFromNet();
	}
	
	
	/**
	 * The null check covers a layout without the vsLoad stub.
	 */
	private void hideLoadView() {
		if (loadView != null)
			loadView.setVisibility(View.GONE);
	}

	/**
	 * Making a ViewStub visible inflates its layout the first time; later calls only show the
	 * inflated view.
	 */
	private void showLoadView() {
		if (loadView != null)
			loadView.setVisibility(View.VISIBLE);
	}
	
	
	
	
	
	/*
	 * 检查版本更新的内容
	 */
	private Message msg = null;
	/**
	 * Receives the version result from checkVersion's thread; SHOW_UP_DIALOG shows the dialog only
	 * while isUpDataShowDialog is true.
	 */
	private Handler upDataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_UP_DIALOG:
				if(isUpDataShowDialog)//版本不一致且允许提示时，弹出更新提示框
				showUpDialog();
				break;
			case ERROR :
				break;
			}
		}
	};
	private long startTime;
	private String addTuiJian;
	private boolean flag;
	/**
	 * Set in initView to a value from 0 to 9999 and appended to the download file name; 4821 gives
	 * a name ending in .apk4821.
	 */
	private int random;
	private void checkVersion(){
		// startTime is taken before the thread starts, so the minimum delay covers the whole
		// check.
		startTime = System.currentTimeMillis();
		new Thread(){
			@Override
			public void run() {		
				try {
					URL url = new URL("http://api.fitplan.example/system/update/");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					// Only the connect step has a 3 second limit; no read timeout is set here.
					conn.setConnectTimeout(3000);
					int code = conn.getResponseCode();
					// A non-200 response creates no message, and nothing is sent to the handler.
					if(code == HttpURLConnection.HTTP_OK){
						InputStream is = conn.getInputStream();
						String result = StreamTools.readStream(is);			
						JSONObject obj = new JSONObject(result);
						// A missing key makes get throw, and a non-string value makes the cast
						// throw; both reach the catch and send ERROR.
						version = (String)obj.get("version");
						description = (String)obj.get("description");
						apkurl = (String)obj.get("apkurl");
						String currVersion  = getVersion();			
						//如果服务器得版本号和安装版本号不一致，则弹出更新提示框
						msg = Message.obtain();
						// Version names are compared as exact strings, so 1.2 and 1.2.0 count as
						// different and trigger the dialog.
						if(version.equals(currVersion)){
							msg.what = ENTER_HOME;
						}else{
							//不一致弹出 弹出对话框程序
							msg.what = SHOW_UP_DIALOG;
						}
					}
				} catch (Exception e) {
					msg = Message.obtain();
					msg.what = ERROR;
					e.printStackTrace();
				}finally{
					long endTime = System.currentTimeMillis();
					long delayTime = endTime - startTime;
					// Pads the check to at least 2 seconds: a reply after 500 ms sleeps 1500 ms
					// more, while a 3 second connect timeout is sent at once.
					if(delayTime < 2000 ){
						SystemClock.sleep(2000 - delayTime);//强制休眠
					}
					if(msg != null){
						upDataHandler.sendMessage(msg);
					}
				}
			}
		}.start();
		
	}
	
	/**
	 * 获取版本号
	 * @return	返回版本号
	 */
	private String getVersion() {
		// Falls back to an empty version name if the package lookup fails, which then differs from
		// any non-empty server version.
		PackageManager pm = getActivity().getPackageManager();
		String versionName = "";
		try {
			//获得安装包信息	getPackageName 获得包名
			PackageInfo packInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
			versionName = packInfo.versionName;
			return versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName ;
	}
	/*
	 * 弹出提示框
	 */
	private void showUpDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		//当用户点击黑屏位置时
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			// Dismissing by a tap outside the dialog writes no preference, so the prompt can
			// return on the next check.
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		builder.setTitle("版本提示信息:");
		builder.setMessage(description);
		//负按钮
		builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//1.隐藏对话框
				dialog.dismiss();
				//更新SP
				edit.putBoolean("isUpDataShowDialog", false).commit();
			}
		});
		//正按钮
		builder.setPositiveButton("立刻升级", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//1.下载apk
				
				FinalHttp http = new FinalHttp();
				// The file goes to the external storage root with the random suffix; the true
				// argument asks FinalHttp to resume a partial download.
				http.download(apkurl, Environment.getExternalStorageDirectory()
						+ "/健身助手.apk" + random, true,new AjaxCallBack<File>() {
					@Override
					public void onFailure(Throwable t, String strMsg) {//下载失败
						Toast.makeText(ctx, "下载失败", Toast.LENGTH_SHORT).show();
						pd.dismiss();
						super.onFailure(t, strMsg);
					}
					@Override
					public void onLoading(long count, long current) {//长度 当前进度
						// Percent of bytes received: 500,000 of 2,000,000 gives 25. The dialog is
						// shown on each progress update, so it appears once loading begins.
						long p = current * 100 / count;
						super.onLoading(count, current);					
						pd.setMessage("正在更新下载数据"+p+"%");	
						pd.show();
						Log.e("p", p+"");
					}
					@Override //下载成功的时候调用方法
					public void onSuccess(File t) {
						super.onSuccess(t);
						pd.dismiss();
						// The downloaded file is deleted and not installed unless
						// isSameSignedPackage accepts it.
						if (!isSameSignedPackage(t)) {
							t.delete();
							Toast.makeText(ctx, "下载失败", Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(getActivity(), "下载完成", Toast.LENGTH_SHORT).show();
						//覆盖安装
						installApp(t);
					}
					// Hands the file URI with the package-archive MIME type to whatever activity
					// views such files, normally the system installer.
					private void installApp(File t) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						//文件作为数据源
						intent.setDataAndType(Uri.fromFile(t),
								"application/vnd.android.package-archive");
						startActivity(intent);
					}
				});
			}
		});
		
		AlertDialog ad = builder.create();
		ad.show();
	}

	/*
	 * 检查安装包的包名和签名是否与当前应用一致
	 */
	private boolean isSameSignedPackage(File apk) {
		if (apk == null) {
			return false;
		}
		PackageManager pm = ctx.getPackageManager();
		// Reads the package name and signatures from the archive without installing it; null means
		// the file could not be parsed as a package.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		String packageName = ctx.getPackageName();
		// A different package name rejects the file before any signature comparison.
		if (!packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			Signature[] installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
			// Arrays.equals needs the same number of signatures, in the same order and with equal
			// bytes; any mismatch returns false.
			return installed != null && Arrays.equals(installed, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
}
