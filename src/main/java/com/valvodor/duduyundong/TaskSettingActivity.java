/*
 * Lets the user pick daily sport items from a grid: it loads the options over HTTP, marks the ones
 * already selected, lets taps toggle them, and posts the final choice back when the user leaves.
 * The selection is held in three places that must be kept in step: the selecteds array, the idList
 * of ids, and the comma-terminated ids string, which is mirrored into the "is_add" preference. The
 * grid adapter and the click handler both update all three. Leaving by the back button or back()
 * posts idList and then opens the next screen, chosen by the stored guide flag.
 */
package com.valvodor.duduyundong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvodor.base.BaseActivity;
import com.valvodor.domain.Picture;
import com.valvodor.domain.SettSportItemsBean;
import com.valvodor.domain.SettingSportBean;
import com.valvodor.domain.SettingSportBean.NativesData;
import com.valvodor.domain.SportItemsBean;
import com.valvodor.utils.PreUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TaskSettingActivity extends BaseActivity {

	private GridView gvSports;
	private PictureAdapter adapter;
	private String userId;
	private String[] title;
	private String[] image;
	private boolean isgurde;
	private String[] plTitle;
	private String[] plImage;
	private Integer[] plSportId;
	private LinearLayout myLinearLayout;
	private Integer[] sportId;
	private List<SettSportItemsBean> sportItems;
	/**
	 * Selected flag per grid position, parallel to title, image and sportId; getView reads this
	 * array, not the Picture objects, so clicks must update it.
	 */
	private boolean[] selecteds;
	private BitmapUtils bitmapUtils;
	private ArrayList<NativesData> list;
	private NativesData nativesData;
	/**
	 * Ids of the chosen sports, in the order they were added; postDataToNet sends exactly this
	 * list.
	 */
	private List<Integer> idList;
	/**
	 * Each chosen id followed by a comma, e.g. "3,7,"; membership tests prepend a comma so that
	 * ",3,7," contains ",7," but not ",17,".
	 */
	private String ids = "";
	private Intent intent;
	private SportItemsBean sportItemsBean;
	private ViewStub loadView;
	private SharedPreferences sp;
	/**
	 * Read from the "isgurde" preference; 0 shows the hint dialog and routes the exit to
	 * SetGurderActivity, any other value routes to TodayTaskActivity.
	 */
	private int isGuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_setting);

		sp = getSharedPreferences("config", MODE_PRIVATE);
		userId = sp.getString("userid", "");
		isGuid = sp.getInt("isgurde", 0);

		loadView = (ViewStub) findViewById(R.id.vsLoad);
		idList = new ArrayList<Integer>();
		// Clears the stored selection before loading, so "is_add" only ever reflects this screen's
		// ids.
		PreUtils.setId(this, "is_add", "");
		getDataFromNet();
		initView();
		initData();
		
		showDialogs();
	}

	
	/**
	 * Shows the hint only when isGuid is 0. The daemon timer fires once after 3000 ms, dismisses
	 * the dialog and cancels itself, so the 5000 ms period never repeats.
	 */
	private void showDialogs() {
		if(isGuid == 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("添加运动").setMessage("请点击运动图标,添加日常锻炼项目!");
			final AlertDialog dialog = builder.create();
			dialog.show();
			final Timer t = new Timer(true);
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					dialog.dismiss();
					t.cancel();
				}
			};
			t.schedule(tt, 3000, 5000);
		}
		
	}

	private void getDataFromNet() {
		showLoadView();
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, "http://api.sportapp.example/sport/settings/" + userId, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("reqUrl", "数据连接失败！" + arg1);
				hideLoadView();
				Toast.makeText(TaskSettingActivity.this, "请检查网络.....", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				parseData(responseInfo.result);
				Log.e("reqUrl", responseInfo.result);
			}
		});
	}

	protected void parseData(String result) {
		Gson gson = new Gson();
		SettingSportBean ssb = gson.fromJson(result, SettingSportBean.class);
		// ndList fills four parallel arrays indexed by grid position; an item's position is the
		// same in every array.
		List<NativesData> ndList = ssb.sportOptionses;

		title = new String[ndList.size()];
		image = new String[ndList.size()];
		sportId = new Integer[ndList.size()];
		selecteds = new boolean[ndList.size()];

		for (int i = 0; i < ndList.size(); i++) {
			NativesData nd = ndList.get(i);
			Log.e("11", nd.icon + "");
			Log.e("11", nd.iconH + "");
			Log.e("11", nd.title + "");
			Log.e("11", nd.selected + "");
			Log.e("11", nd.sportId + "");
			image[i] = nd.icon;
			title[i] = nd.title;
			sportId[i] = nd.sportId;
			selecteds[i] = nd.selected;
			// For example, with items 3 (selected) and 5 (not), ids becomes "3," and idList
			// becomes [3].
			if (nd.selected) {// 计划中的运动，格子没有显示出来也要保存
				ids = ids + nd.sportId + ",";
				idList.add(nd.sportId);
			}
		}
		// Stores the initial selection so the click handler, which reads "is_add" rather than ids,
		// starts from the server's state.
		PreUtils.setId(this, "is_add", ids);
		adapter = new PictureAdapter(title, image,selecteds, this);
		gvSports.setAdapter(adapter);
		hideLoadView();
	}

	private void initData() {
		gvSports.setOnItemClickListener(new MyOnItemClicks());
		sportItems = new ArrayList<SettSportItemsBean>();
	}

	private void initView() {
		gvSports = (GridView) findViewById(R.id.gv_sportitems);
		gvSports.setSelector(new ColorDrawable(Color.TRANSPARENT));
		myLinearLayout = (LinearLayout) findViewById(R.id.ll_scroll);
		list = new ArrayList<NativesData>();

	}

	/**
	 * Posts the selection before navigating, but the request is not awaited: finish() and the next
	 * activity start right away.
	 */
	public void back(View v) {
		postDataToNet();
		finish();
		if (isGuid == 0) {
			intent = new Intent(this, SetGurderActivity.class);
			startActivity(intent);
			finish();
		} else {
			intent = new Intent(this, TodayTaskActivity.class);
			// Passes the sportItems list created in initData; nothing in this class adds to it.
			intent.putExtra("list", (Serializable)sportItems);
			startActivity(intent);
			finish();
		}
	}

	private void postDataToNet() {
		// 参数类
		RequestParams parmas = new RequestParams();

		// With no ids, a single empty sportId parameter is sent rather than none; otherwise the
		// field is repeated once per id.
		if (idList.size() == 0) {
			parmas.addBodyParameter("sportId", "");
		}
		for (int i = 0; i < idList.size(); i++) {
			parmas.addBodyParameter("sportId", "" + idList.get(i));
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://api.sportapp.example/sport/settings/" + userId, parmas,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("reqUrl", "图片上传失败!!!" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("reqUrl", "图片上传成功!!!" + arg0.result);
					}
				});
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
	
	/**
	 * Builds one Picture per option from the parallel arrays. Its constructor also assigns the
	 * activity's bitmapUtils, so the click handler only works once parseData has created the
	 * adapter.
	 */
	class PictureAdapter extends BaseAdapter {

		public List<Picture> pictures = new ArrayList<Picture>();
		public LayoutInflater inflater;// 把xml文件装在成android能识别的View对象

		public PictureAdapter(String[] title, String[] image, boolean[] selected, Context context) {
			inflater = LayoutInflater.from(context);
			bitmapUtils = new BitmapUtils(context);
			for (int i = 0; i < image.length; i++) {
				Picture picture = new Picture(title[i], image[i], 
						selected[i]);
				pictures.add(picture);
			}
		}

		@Override
		public int getCount() {
			// Returns 0 if pictures is null.
			return pictures != null ? pictures.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.picture_item, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(R.id.my_title);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				viewHolder.imageSelected = (ImageView)convertView.findViewById(R.id.image_selected);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(pictures.get(position).getTitle());
			// Selected cells show the overlay image. Because views are recycled, each branch sets
			// its visibility explicitly.
			boolean booleans = selecteds[position];
			if (!booleans) {
				bitmapUtils.display(viewHolder.image,
						pictures.get(position).getImage());
				viewHolder.imageSelected.setVisibility(View.GONE);
			} else {
				bitmapUtils.display(viewHolder.image, pictures.get(position)
						.getImage());

				viewHolder.imageSelected.setVisibility(View.VISIBLE);
				// Rendering a selected cell also records its id. The contains check stops ids
				// already added by parseData or a click from being added twice when the grid
				// redraws.
				if (!ids.equals("")) {
					if (("," + ids).contains("," + sportId[position] + ",")) {
						
					} else {
						//存全部id
						ids = ids + sportId[position] + ",";
						//存点击过的id
						idList.add(sportId[position]);
						PreUtils.setId(TaskSettingActivity.this, "is_add", ids);
						Log.e("22", idList.size() + "进来了");
					}
				} else {
					// When ids is empty the id cannot be present yet, so it is appended without a
					// check.
					ids = ids + sportId[position] + ",";
					idList.add(sportId[position]);
					PreUtils.setId(TaskSettingActivity.this, "is_add", ids);
					Log.e("22", idList.size() + "进来了");
				}
			}
			return convertView;
		}
	}
	class ViewHolder {
		public TextView title;
		public ImageView image, imageSelected;
	}
	class MyOnItemClicks implements OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			String isAdd = PreUtils.getId(TaskSettingActivity.this, "is_add","");
			ImageView iv = (ImageView) view.findViewById(R.id.image);
			ImageView ivs = (ImageView) view.findViewById(R.id.image_selected);
			
			// Reads the selection from "is_add", which every path keeps equal to ids, to decide
			// whether this tap deselects or selects.
			if (("," + isAdd).contains("," + sportId[position] + ",")) {
					bitmapUtils.display(iv, image[position]);
					ivs.setVisibility(View.GONE);
					// sportId holds Integer objects, so this calls List.remove(Object) and removes
					// the id value, not the element at that index.
					idList.remove(sportId[position]);
					// Example: ids "3,7," with id 7 gives ",3,7," then ",3," after replace, and
					// "3," after substring(1).
					ids = ("," + ids).replace("," + sportId[position] + ",", ",").substring(1);
					PreUtils.setId(TaskSettingActivity.this, "is_add", ids);
					Log.e("22", idList.size() + "点击了");
					selecteds[position] = false;
			}else{
				bitmapUtils.display(iv, image[position]);
				ivs.setVisibility(View.VISIBLE);
				idList.add(sportId[position]);
				ids = ids + sportId[position] + ",";
				PreUtils.setId(TaskSettingActivity.this, "is_add", ids);
				Log.e("22", idList.size() + "点击了");
				// Updating selecteds keeps later getView calls from drawing a stale state for this
				// cell.
				selecteds[position] = true;
				
			} 

		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports page resume and pause to the statistics service, paired across onResume and
		// onPause.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Repeats back(): posts the selection and opens the next screen. Returning true
			// consumes the back key, so the default handling does not run as well.
			postDataToNet();
		finish();
		if (isGuid == 0) {
		intent = new Intent(this, SetGurderActivity.class);
		startActivity(intent);
		finish();
		} else {
		intent = new Intent(this, TodayTaskActivity.class);
		intent.putExtra("list", (Serializable)sportItems);
		startActivity(intent);
		finish();
		}
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
