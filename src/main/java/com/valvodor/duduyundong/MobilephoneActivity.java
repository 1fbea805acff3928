/*
 * Asks a server which of the phone's contact numbers belong to users of the service, lists them,
 * and lets the user send a friend request to each. onCreate reads the local contacts into four
 * parallel lists, then posts every number with the stored user id to the phone-lookup endpoint.
 * The paged reply fills userList, which MyListAdapter renders. Pull-to-refresh resets page to 1,
 * and load-more advances it until it passes totalPages, which comes from the server's total count.
 * A row's add button posts a relation request, the header button opens a share sheet, and both
 * back paths return to NearByActivity.
 */
package com.valvodor.duduyundong;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.valvodor.base.BaseActivity;
import com.valvodor.domain.PhoneNumberData;
import com.valvodor.domain.PhoneNumnberBean;
import com.valvodor.domain.PhoneNumnberBean.UsersData;
import com.valvodor.domain.UserNameBean;
import com.valvodor.roundimage.RoundImageView;
import com.valvodor.xlistview.XListView;
import com.valvodor.xlistview.XListView.IXListViewListener;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobilephoneActivity extends BaseActivity implements
		OnClickListener, IXListViewListener {

	private Button img_friend_back;
	private Button btn_addmore_friend;
	private XListView ll_listview;
	private MyListAdapter myAdapter;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private String name;
	private BitmapUtils bitmapUtils;
	private List<Map<String, String>> data;
	private Intent intent;
	private SharedPreferences sp;
	private String userid;
	private ArrayList<Integer> userids;
	private String imgUrlt;
	private String avatar;
	private String message;
	private ArrayList<String> usernumbers;
	private String number;
	private String usernumber1;
	private ArrayList<String> userdudyous;
	private boolean duyou;
	private String userName1;
	private Bitmap userUrl1;
	private int uersid;
	private ArrayList<String> nicknames;
	private ArrayList<String> avatars;
	private RelativeLayout rl_work_header;
	/**
	 * Number of 10-row pages the server reports; it stays 0 until the first successful reply, so a
	 * load-more before then is treated as already at the end.
	 */
	private int totalPages;
	private ViewStub loadView;
	private String userUrl;
	private ArrayList<Integer> userIds;
	private String imgUrls;
	private ArrayList<String> userNumber;
	private ArrayList<String> userDudyou;
	private PhoneNumberData phonenData;
	private PhoneNumnberBean pnb;
	private ImageLoader im;
	private ImageButton imbtn_qq;
	private ImageButton imbtn_phone;
	private String imgUrl;
	private String textStr;
	private Button btn;

	// 联系人的ID索引值
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	/**
	 * Each index is a column position in PHONES_PROJECTION, so reordering that array means
	 * changing these constants to match.
	 */
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	// 联系人的查询条件，取得联系人名字，号码，头像，
	private static final String[] PHONES_PROJECTION = new String[] {
			android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
			android.provider.ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
			android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
	/**
	 * These four lists are parallel: getPhoneContacts appends to all of them for each phone row,
	 * so index i in each one describes the same row. A contact with two numbers therefore appears
	 * twice.
	 */
	private ArrayList<String> mContactsName = new ArrayList<String>();
	private ArrayList<Long> mContactsNameId = new ArrayList<Long>();
	private ArrayList<String> mContactsNumber = new ArrayList<String>();
	private ArrayList<Bitmap> mContactsPhonto = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mobile_phone);

		// userid falls back to an empty string when nothing is stored, and it is then used both as
		// the relation URL suffix and as the uid body parameter.
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		userid = sp.getString("userid", "");
		userUrl = sp.getString("useravatars", "");
		nicknames = new ArrayList<String>();
		avatars = new ArrayList<String>();
		userIds = new ArrayList<Integer>();
		userNumber = new ArrayList<String>();
		userDudyou = new ArrayList<String>();
		mContactsNumber.clear();
		mContactsName.clear();
		mContactsNameId.clear();
		mContactsPhonto.clear();

		intent = getIntent();

		bitmapUtils = new BitmapUtils(this);
		intiView();
		// Pull-to-load must be enabled here for onLoadMore to be called when the list footer is
		// pulled.
		ll_listview.setPullLoadEnable(true);
		myAdapter = new MyListAdapter();
		ll_listview.setAdapter(myAdapter);
		ll_listview.setXListViewListener(this);
		// The contacts must be collected before postDataToNet, because that request is built from
		// mContactsNumber at call time; with no contacts it sends only the paging parameters.
		getPhoneContacts();
		postDataToNet(false);
		intiData();

	}

	private void intiView() {
		rl_work_header = (RelativeLayout) findViewById(R.id.rl_work_header);
		img_friend_back = (Button) findViewById(R.id.img_friend_back);
		btn_addmore_friend = (Button) findViewById(R.id.btn_addmore_friend);
		ll_listview = (XListView) findViewById(R.id.ll_listview);
		loadView = (ViewStub) findViewById(R.id.vsLoad);
	}

	private void intiData() {
		img_friend_back.setOnClickListener(this);
		btn_addmore_friend.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_friend_back:
			// Goes back explicitly to NearByActivity and finishes this screen rather than relying
			// on the back stack; onKeyDown does the same for the hardware back key.
			intent = new Intent(MobilephoneActivity.this, NearByActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_addmore_friend:
			onekeyShare();
			break;
		default:
			break;
		}
	}

	// 添加手机上的好友
	private void postDataToFrid(UsersData user) {
		// The server learns the target from connectUid and the requesting user from the userid in
		// the URL path.
		RequestParams parmas = new RequestParams();
		parmas.addBodyParameter("connectUid", user.uid + "");
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.POST,
				"http://api.fitapp.example/relations/" + userid, parmas,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						Log.e("reqUrl", "资料上传失败!!!" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.e("reqUrl", "资料上传成功!!!" + response.result);

						Gson gson = new Gson();
						UserNameBean unb = gson.fromJson(response.result,
								UserNameBean.class);
						// A reply without a message is treated as success and shows the
						// "invitation sent" toast; any message text from the server is shown as is
						// instead.
						message = unb.message;
						if (message == null) {
							Toast.makeText(getApplicationContext(), "已经向此督友发送邀请消息！",
									Toast.LENGTH_LONG).show();
							return;
						} else {
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_LONG).show();
						}
					}

				});
	}

	// 获取手机上所有的联系人
	private void getPhoneContacts() {
		ContentResolver resolver = getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);

		// A null cursor leaves all four contact lists empty, so the later lookup request carries
		// no phone numbers.
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				// 得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);

				// 得到联系人ID
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

				// 得到联系人头像ID
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

				// 得到联系人头像Bitamp
				Bitmap contactPhoto = null;

				// photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
				if (photoid > 0) {
					// The photo is opened through the contact URI built from the contact id, not
					// from photoid; photoid only decides whether to try.
					Uri uri = ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, contactid);
					InputStream input = ContactsContract.Contacts
							.openContactPhotoInputStream(resolver, uri);
					contactPhoto = BitmapFactory.decodeStream(input);
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					// Contacts without a photo get the bundled default drawable, so
					// mContactsPhonto stays the same length as the other three lists.
					contactPhoto = BitmapFactory.decodeResource(getResources(),
							R.drawable.photo2);
				}
				mContactsName.add(contactName);
				mContactsNameId.add(contactid);
				mContactsNumber.add(phoneNumber);
				Log.e("mContactsNumber", mContactsNumber.toString());
				mContactsPhonto.add(contactPhoto);
			}

			// The cursor is closed only after every row is read; rows skipped for an empty number
			// never reach the lists.
			phoneCursor.close();
		}
	}

	/**
	 * userList is the adapter's only data source; page is the 1-based page number sent with the
	 * next request.
	 */
	private List<UsersData> userList = new ArrayList<UsersData>();
	private int page = 1;

	private void postDataToNet(final boolean isLoadMore) {
		showLoadView();
		RequestParams parmas = new RequestParams();
		// Each contact number is sent as a repeated "phone" body parameter, and every one is
		// paired with a "uid" parameter carrying the same user id.
		if (mContactsNumber != null && mContactsNumber.size() > 0) {
			for (int i = 0; i < mContactsNumber.size(); i++) {
				parmas.addBodyParameter("phone", mContactsNumber.get(i));
				parmas.addBodyParameter("uid", userid);
			}
		}

		parmas.addBodyParameter("page", page + "");
		parmas.addBodyParameter("pagesize", "10");
		Log.e("scoreList==", mContactsNumber.toString());
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.POST, "http://api.fitapp.example/users/phone",
				parmas, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						Log.e("reqUrl", "资料上传失败!!!" + msg);
						// Undoing the increment made by onLoadMore means the next load-more asks
						// for the same page again instead of skipping it.
						if (isLoadMore) {// 这一页没有取到，下次再取
							page--;
						}
						hideLoadView();
						onLoad();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						Log.e("reqUrl", "资料上传成功!!!" + response.result);
						Gson gson = new Gson();
						PhoneNumnberBean peopleList = null;
						try {
							peopleList = gson.fromJson(response.result,
									PhoneNumnberBean.class);
							// 总页数
							int total = peopleList.totalNumber;
							// Ten matches the pagesize sent above; for example, a total of 23
							// gives ceil(2.3) = 3 pages, so load-more stops once page would become
							// 4.
							totalPages = (int) Math.ceil(total / 10.0);
						} catch (Exception e) {
							System.out.println(e.toString());
						}
						if (peopleList != null) {
							// Load-more appends the new page, while a first load or refresh
							// replaces the whole list with page 1.
							if (isLoadMore) {
								userList.addAll(peopleList.users);
							} else {
								userList.clear();
								userList.addAll(peopleList.users);
							}
							myAdapter.notifyDataSetChanged();
						}
						// The loading view and the list's refresh and load indicators are reset on
						// both success and failure, so neither spinner is left running.
						hideLoadView();
						onLoad();
					}

				});
	}

	private void onekeyShare() {
		imgUrl = "http://www.fitapp.example/";
		imgUrls = "http://img.fitapp.example/images/logo120.png";

		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(getString(R.string.share));

		oks.setTitleUrl(imgUrl);
		oks.setText("我正在嘟嘟锻炼，希望和你互为督练，一起做运动 ,点击下载：" + imgUrl);
		// The callback runs per target platform and overrides the image URL only when the chosen
		// platform is the short-message one.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform,
					cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
				if (ShortMessage.NAME.equals(platform.getName())) {
					paramsToShare.setImageUrl("");
				}

			}
		});
		oks.setImageUrl(imgUrls);
		/** 特有的属性 **/
		oks.setUrl(imgUrl);
		oks.setSite("我正在嘟嘟锻炼，希望和你互为督练，一起做运动 ,点击下载：");
		oks.setSiteUrl(imgUrl);
		// 设置快捷分享时，是否弹出分享窗口
		oks.setSilent(true);
		oks.show(this);
	}

	@Override
	public void onRefresh() {
		page = 1;
		postDataToNet(false);
	}

	@Override
	public void onLoadMore() {
		page++;
		// Reaching the end shows a toast and only stops the footer animation; page stays above
		// totalPages, so further pulls keep landing here until a refresh resets it.
		if (page > totalPages) { // 如果数据加载完毕
			Toast.makeText(this, "没有更多数据进行加载!", Toast.LENGTH_SHORT).show();
			onLoad();
			ll_listview.setFooterDividersEnabled(false);
		} else { // 任然有数据
			Log.e("page", page + "");
			postDataToNet(true);
		}

	}

	// 停止刷新和加载更多
	private void onLoad() {
		ll_listview.stopRefresh();
		ll_listview.stopLoadMore();
		ll_listview.setRefreshTime("刚刚");
	}

	// 隐藏loadView
	private void hideLoadView() {
		if (loadView != null) {
			loadView.setVisibility(View.GONE);
		}
	}

	// 显示loadView
	private void showLoadView() {
		if (loadView != null) {
			loadView.setVisibility(View.VISIBLE);
		}
	}

	class MyListAdapter extends BaseAdapter {

		private Bitmap userbitmap;
		/**
		 * The image loader gets a 2 MB LRU memory cache, 2 * 1024 * 1024 bytes, and the display
		 * options also cache avatars on disk. RGB_565 uses 2 bytes per pixel instead of 4.
		 */
		private ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).build();
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(0)
				.displayer(new SimpleBitmapDisplayer()).build();

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are list positions, so they are not stable across refreshes that reorder
			// userList.
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// This branch reuses convertView only when position is at or past userList.size();
			// every other call inflates a new row and a new ViewHolder.
			if (convertView != null && position >= userList.size()) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.frgment_number_listview, null);
				holder = new ViewHolder();
				holder.iamge = (RoundImageView) convertView
						.findViewById(R.id.riv_nphone_pic);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_pname);
				holder.img_add_friend = (Button) convertView
						.findViewById(R.id.img_add_phone_friend);
				holder.img_add_friend01 = (TextView) convertView
						.findViewById(R.id.img_add_phone_friend01);
				convertView.setTag(holder);
			}

			final UsersData userData = userList.get(position);
			// 判断是否是督友
			if (userData.duyou) {
				holder.img_add_friend.setVisibility(View.INVISIBLE);
				holder.img_add_friend01.setVisibility(View.VISIBLE);
			} else {
				holder.img_add_friend.setVisibility(View.VISIBLE);
				holder.img_add_friend01.setVisibility(View.INVISIBLE);

			}
			// The contact at the same index as this server row is copied into the activity fields,
			// so the two lists are matched by position only.
			for (int i = 0; i < mContactsNumber.size(); i++) {
				if (i == position) {
					userName1 = mContactsName.get(i);
					usernumber1 = mContactsNumber.get(i);
					Log.e("userPhone==", usernumber1);
					userUrl1 = mContactsPhonto.get(i);
					userbitmap = mContactsPhonto.get(i);
				}
			}
			// Because the tag is set to avatars just before the check, the avatar is loaded
			// exactly when userData.avatars is non-null.
			holder.iamge.setTag(userData.avatars);
			im = ImageLoader.getInstance();
			im.init(config);
			if (holder.iamge.getTag() != null
					&& holder.iamge.getTag().equals(userData.avatars)) {
				im.displayImage(userData.avatars, holder.iamge, options);
			}

			holder.tv_name.setText(userData.nickname);
			// A new listener is attached on every bind, capturing this row's userData, so a
			// recycled view never sends a request for the previous user.
			holder.img_add_friend.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					postDataToFrid(userData);
				}

			});
			return convertView;
		}
	}

	/**
	 * Holds a row's child views so they are looked up once per inflated row. The views are found
	 * in getView by the ids of frgment_number_listview.
	 */
	class ViewHolder {
		public RoundImageView iamge;
		public TextView tv_name;
		public Button img_add_friend;
		public ImageView img_loginpic;
		public TextView img_add_friend01;
		public TextView tv_phone_name;

	}

	class ButtonListener implements OnClickListener {
		int position;
		String phone;

		public ButtonListener(int position, String phone) {
			this.position = position;
			this.phone = phone;
		}

		@Override
		public void onClick(View v) {
			// ACTION_SENDTO with an smsto: URI opens an SMS composer addressed to phone, with the
			// invite text prefilled as sms_body.
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
			sendIntent.setData(Uri.parse("smsto:" + phone));
			sendIntent
					.putExtra(
							"sms_body",
							"亲，下载嘟嘟我们一起来运动吧！http://www.fitapp.example/");
			startActivity(sendIntent);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Baidu page statistics need onResume and onPause paired, so every resume here is matched
		// by the onPause call below.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is intercepted; it opens NearByActivity and finishes this screen, and
		// returning true stops the default back handling. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, NearByActivity.class));
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
