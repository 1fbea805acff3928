package com.valvodor.duduyundong;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.valvodor.domain.ExampleUtil;
import com.valvodor.domain.UserNameBean;
import com.valvodor.fragment.ContentFragment;
import com.valvodor.roundimage.RoundImageView;
import com.valvodor.sharesdk.UserInfo;
import com.valvodor.slingview.DragLayout;
import com.valvodor.utils.ImageUilts;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.Set;

import org.json.JSONObject;

public class TodayTaskActivity extends FragmentActivity implements View.OnClickListener, DragLayout.DragListener {
	private DragLayout mDragLayout;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private static final String TAG_LEFT_MENU = "TAG_LEFT_MENU";
	private static final String TAG_CONTENT = "TAG_CONTENT";
	private TextView menu;
	private String UserLogin;
	private boolean isExit;
	private long mExitTime;
	private TextView tvMessageCount;
	private RelativeLayout ll_userhome;
	private RelativeLayout ll_userstyem;
	private RelativeLayout ll_userMode;
	private RelativeLayout rl_exit;
	private ImageButton ibTask;
	private ImageButton ibFind;
	private ImageView messageIcon;
	private RoundImageView userPhoto;
	private TextView userName;
	private ImageButton ibtn_exit;
	private ImageLoader imageloader;
	private TextView tv_userid;
	private UserInfo userInfo = new UserInfo();
	private static final int INTENT_ACTION_PICTURE = 0;
	private static final int INTENT_ACTION_CAREMA = 1;
	private static final int INTENT_ACTION_CROP = 2;
	private static final String PICTURE_NAME = "userIcon.jpg";
	private String picturePath;
	private UserNameBean userPic;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private SharedPreferences sharep;
	private SharedPreferences.Editor editortime;
	private String userid;
	private String headUrl;
	private int code;
	private LocationManagerProxy mAMapLocManager;
	private LocationManager locationManager;
	private boolean isPush;
	private String useravatars;
	private RelativeLayout ll_scroll;
	private String userUrl;
	private boolean isGuderOne;
	private boolean isGuderTwo;
	private boolean isGudertext;
	private Intent intent;
	private int isgurdes;
	private boolean isgurde;
	private long regtime;
	private static final int LOAD_USER_ICON = 2;
	private static final int MSG_SHOW_TOAST = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		edit = sp.edit();
		sharep = getSharedPreferences("GuderTime", MODE_PRIVATE);
		editortime = sharep.edit();
		intent = getIntent();
		isgurdes = sp.getInt("isgurde", 0);
		userid = sp.getString("userid", "");
		userUrl = sp.getString("headUrl", "");

		// 初始化引导页数据
		edit.putInt("isgurde", 1).commit();

		isGudertext = intent.getBooleanExtra("isGudertext", true);
		isGuderTwo = intent.getBooleanExtra("isGuderTwo", true);

		if (!isGudertext) {
			editortime.putBoolean("isGudert" + userid, true).commit();
		}
		if (!isGuderTwo) {
			editortime.putBoolean("isGuder" + userid, true).commit();
		}
		edit.putBoolean("FIRST", false).commit();

		useravatars = sp.getString("useravatars", "");
		isPush = sp.getBoolean("isPush", true);

		setPushAlias();

		getMessageCount();
		initView();
		initFragment();
		initData();
		intiOnClick();
		getLogLnt();

		registerMessageReceiver();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	// 获取未读信息
	private void getMessageCount() {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.GET,
				"http://api.pulserun.example/message/unread/" + userid,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("reqUrl", "数量数量" + arg0.result);
						parseMessageCount(arg0.result);
					}
				});
	}

	protected void parseMessageCount(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			int count = Integer.valueOf((String) jo.get("message"));
			if (count > 0 && isPush) {
				tvMessageCount.setText(count + "");
				tvMessageCount.setVisibility(View.VISIBLE);
				messageIcon.setVisibility(View.VISIBLE);
			} else {
				tvMessageCount.setVisibility(View.GONE);
				messageIcon.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getLogLnt() {
		// 初始化定位，只采用高德定位
		mAMapLocManager = LocationManagerProxy.getInstance(this);
		// 获取经、纬度，最短更新时间0，最小变化距离0f
		mAMapLocManager.requestLocationUpdates("lbs", 0L, 0.0f, new Loclistener());
		Location loction = mAMapLocManager.getLastKnownLocation("lbs");
		if (loction != null) {
			postLogLnt(loction.getLatitude(), loction.getLongitude());
		}
	}

	protected void postLogLnt(double latitude, double longitude) {
		RequestParams parmas = new RequestParams();
		parmas.addBodyParameter("lat", latitude + "");
		parmas.addBodyParameter("lng", longitude + "");
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.POST, "http://api.pulserun.example/users/"
				+ userid, parmas, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("reqUrl", "数据访问失败!!!" + arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("reqUrl", "定位成功!!!" + arg0.result);
			}
		});
	}

	public class Loclistener implements AMapLocationListener {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
		}

		@Override
		public void onLocationChanged(Location location) {
		}
	}

	private void setPushAlias() {
		JPushInterface.setAlias(getApplicationContext(),
				sp.getString("userid", ""), new TagAliasCallback() {
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
						Log.d("JPush", arg0 + "别名");
					}
				});
	}

	private void initData() {
		menu.setOnClickListener(this);
		mDragLayout.setDragListener(this);
		messageIcon.setOnClickListener(this);
		ibtn_exit.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
		ll_userhome.setOnClickListener(this);
		ll_userstyem.setOnClickListener(this);
		ll_userMode.setOnClickListener(this);
		imageloader = ImageLoader.getInstance();
		imageloader.init(ImageLoaderConfiguration.createDefault(this));
		if (!TextUtils.isEmpty(userUrl)) {
			imageloader.displayImage(userUrl, userPhoto);
		} else {
			imageloader.displayImage(useravatars, userPhoto);
		}
		userName.setText(sp.getString("userkname", "pulserun"));
		tv_userid.setText("UID: " + sp.getString("userid", ""));
	}

	private void initView() {
		mDragLayout = (DragLayout) findViewById(R.id.dl_content);
		menu = (TextView) findViewById(R.id.menu2);
		tvMessageCount = (TextView) findViewById(R.id.tv_message_count);
		ll_scroll = (RelativeLayout) findViewById(R.id.ll_scroll);
		messageIcon = (ImageView) findViewById(R.id.iv_message_icon);
		userPhoto = (RoundImageView) findViewById(R.id.ri_user_photo);
		userName = (TextView) findViewById(R.id.tv_username);
		tv_userid = (TextView) findViewById(R.id.tv_userid);
		ibtn_exit = (ImageButton) findViewById(R.id.ibtn_exit);
		rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
		ll_userhome = (RelativeLayout) findViewById(R.id.ll_userhome);
		ll_userstyem = (RelativeLayout) findViewById(R.id.ll_userstyem);
		ll_userMode = (RelativeLayout) findViewById(R.id.ll_usemode);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu2:
			mDragLayout.open();
			break;
		case R.id.ri_user_photo:
			showChangeIconDialog();
			break;
		case R.id.ll_userhome:
			startActivity(new Intent(this, PersonalPageActivity.class));
			this.finish();
			break;
		case R.id.ll_userstyem:

			startActivity(new Intent(this, SystemSettingActivity.class));
			this.finish();
			break;
		case R.id.ll_usemode:

			startActivity(new Intent(this, UseModeActivity.class));
			this.finish();
			break;
		case R.id.rl_exit:
			logoutDialog();
			break;
		}
	}

	// 提示Dialog
	public void logoutDialog() {
		View view = View.inflate(this, R.layout.activity_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setInverseBackgroundForced(true);
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				intent.putExtra("exitNumber", isExit);
				startActivity(intent);
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	private void initFragment() {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		ft.replace(R.id.fl_content, new ContentFragment(), TAG_CONTENT);
		ft.commit();
	}

	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.valvodor.duduyundong.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				if (extras != null && extras.contains("true")) {
					ContentFragment cf = (ContentFragment) getSupportFragmentManager()
							.findFragmentById(R.id.fl_content);
					cf.refreshDuYou();
				}

				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				getMessageCount();
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

	public static boolean isForeground = false;

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// 移除订阅
		unregisterReceiver(mMessageReceiver);
		mAMapLocManager.removeUpdates(new Loclistener());
		mAMapLocManager.destory();
		super.onDestroy();
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onDrag(float percent) {
	}

	private void showChangeIconDialog() {
		final Dialog dialog = new Dialog(this, R.style.WhiteDialog);
		dialog.setContentView(R.layout.tpl_icon_select_dialog);
		dialog.findViewById(R.id.dialog_camera).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						openCamera();
					}
				});
		dialog.findViewById(R.id.dialog_picture).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						getPicture();
					}
				});
		dialog.show();
	}

	private void getPicture() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, INTENT_ACTION_PICTURE);
	}

	private void openCamera() {
		if (picturePath == null) {// 没有SD卡，照片无处保存
			Toast.makeText(this, "没有SD卡，无法拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		// 打开系统照相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(picturePath)));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, INTENT_ACTION_CAREMA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取从配图取得图片
		if (requestCode == INTENT_ACTION_PICTURE && resultCode == RESULT_OK
				&& null != data) {
			// 获取选中图片
			Cursor c = getContentResolver().query(data.getData(), null, null,
					null, null);
			c.moveToNext();
			String path = c.getString(c.getColumnIndex("_data"));
			// 关闭游标
			c.close();
			if (new File(path).exists()) {
				userInfo.setUserIcon(path);
				userPhoto.setImageBitmap(compressImageFromFile(path));
				postDataToHead(path);
				Log.e("picturePath==", path);
			}
		} else if (requestCode == INTENT_ACTION_CAREMA && resultCode == RESULT_OK) {// 设置图片
			userInfo.setUserIcon(picturePath);
			userPhoto
					.setImageDrawable(Drawable.createFromPath(picturePath));
			postDataToHead(picturePath);
			Log.e("picturePath", picturePath);
		} else if (requestCode == INTENT_ACTION_CROP && resultCode == RESULT_OK
				&& null != data) {
			userPhoto
					.setImageDrawable(Drawable.createFromPath(picturePath));
		}
	}

	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		if (w >= h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置采样率

		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;// 该模式是默认使用的，存储内存占用更大

		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片会自动被回收

		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}

	private void postDataToHead(String path) {
		final String uploadFilePath;
		Bitmap b = BitmapFactory.decodeFile(path);
		if (b != null) {
			if (!ImageUilts.isShouldZoom(b)) {
				Toast.makeText(this, "格式不正确，不得小于600*600分辨率", Toast.LENGTH_LONG)
						.show();
			} else {
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
				newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
				newOpts.inSampleSize = 4;
				newOpts.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);
				uploadFilePath = ImageUilts.savePhotoBitmap(ImageUilts
						.zoomImg(bitmap, 600, 600));
				RequestParams parmas = new RequestParams();
				parmas.addBodyParameter("file", new File(uploadFilePath));
				HttpUtils utils = new HttpUtils();
				utils.configDefaultHttpCacheExpiry(1000 * 100);
				utils.send(HttpMethod.POST,
						"http://api.pulserun.example/users/" + userid
								+ "/upload", parmas,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								Log.e("reqUrl", "资料上传失败!!!" + arg1);
							}

							@Override
							public void onLoading(long total, long current,
									boolean isuploading) {
								super.onLoading(total, current, isuploading);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Log.e("reqUrl", "资料上传成功!!!" + arg0.result);
								parseData(arg0.result);
							}
						});
			}
		}
	}

	protected void parseData(String result) {
		Gson gson = new Gson();
		userPic = gson.fromJson(result, UserNameBean.class);
		code = userPic.code;
		headUrl = userPic.message;
		if (code == 20010) {// 成功时 message 才是头像地址
			edit.putString("useravatars", headUrl).commit();
			edit.putString("headUrl", headUrl).commit();
			Toast.makeText(this, "头像上传成功......", Toast.LENGTH_SHORT).show();
		}
	}

	private void intiOnClick() {
		userPhoto.setOnClickListener(this);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 创建文件路径
			String thumPicture = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + getPackageName() + "/download";
			File pictureParent = new File(thumPicture);
			File pictureFile = new File(pictureParent, PICTURE_NAME);
			if (!pictureParent.exists()) {
				pictureParent.mkdirs();
			}
			try {
				if (!pictureFile.exists()) {
					pictureFile.createNewFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			picturePath = pictureFile.getAbsolutePath();
			Log.e("picturePath ==>>", picturePath);
		} else {
			Log.e("change user icon ==>>", "there is not sdcard!");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				// 如果两次按键时间间隔大于2秒，则不直接退出，弹出确认框
				mExitTime = System.currentTimeMillis();// 更新mExitTime
				exitDialog();
			} else {
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void exitDialog() {
		View view = View.inflate(this, R.layout.activity_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setInverseBackgroundForced(true);
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}
}
