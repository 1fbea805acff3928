/*
 * Shows and edits the signed-in user's profile, and uploads a new avatar. On creation it reads the
 * user id from the "config" preferences and fetches the profile as JSON, which fills the text
 * views. Edits made through the dialogs change only those text views, except the nickname, which
 * is also saved to preferences. When the user leaves through back() or the back key, the text
 * views are read back, units and sex labels are turned back into raw values, and the profile is
 * posted. Avatar changes go through the gallery or camera result, a size check, a downscale and a
 * multipart upload whose reply stores the new avatar URL.
 */
package com.valvodor.duduyundong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.valvodor.domain.PersonDataBean;
import com.valvodor.domain.UserNameBean;
import com.valvodor.roundimage.RoundImageView;
import com.valvodor.sharesdk.UserInfo;
import com.valvodor.utils.ImageUilts;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;

/**
 * The views double as the only in-memory copy of the profile: parseData writes into them and
 * postPersonalData reads from them, so their text formats must stay in step.
 */
public class PersonalPageActivity extends BaseActivity implements OnClickListener {
private RoundImageView personalPhoto;
private TextView personalNickname,personalID,personalPhone,personalDeclaration,personalSex,personalAge,personalHeight,personalWeight,work;
private RelativeLayout rlNickname,rlDeclaration,rlSex,rlAge,rlHeight,rlWeight,rlWork,rlPhone;
	private static final int INTENT_ACTION_PICTURE = 0; // 相册
	private static final int INTENT_ACTION_CAREMA = 1; // 拍照
	private static final int INTENT_ACTION_CROP = 2; // 裁剪
	private static final String PICTURE_NAME = "userIcon.jpg"; // 照片文件名
	private static final int LOAD_USER_ICON = 2; // 加载新的图像
	private static final int MSG_SHOW_TOAST = 3; // 显示toast
	private String picturePath; //头像保存路径
	private ImageLoaderConfiguration config;
	private DisplayImageOptions options;
	private Context ctx;
	private ViewStub loadView;
	private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private UserInfo userInfo;
    private String userId;
    /**
     * code, userPic and headUrl hold the last avatar-upload reply and are overwritten on every
     * reply from parsePhotoData.
     */
    private int code;
    private UserNameBean userPic;
    private String headUrl;
	/**
	 * Sets up preferences and image-loader settings, then wires views and starts the profile
	 * fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_page);
		ctx = this;
		userInfo = new UserInfo();
		sp = getSharedPreferences("config",Context.MODE_PRIVATE);
        edit = sp.edit();
        // If no id was saved, userId is "" and every request path ends at the bare users segment.
        userId = sp.getString("userid", "");
		// The memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes.
		config = new ImageLoaderConfiguration.Builder(ctx)
		.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
		.memoryCacheSize(2 * 1024 * 1024)
		.build();
		// RGB_565 takes 2 bytes per pixel, against 4 for ARGB_8888, which halves the memory used
		// by the cached avatar.
		options = new DisplayImageOptions.Builder()
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.delayBeforeLoading(0)
		.displayer(new SimpleBitmapDisplayer()) 
		.build();
		// initView must run first because initData and intiOnClick set listeners on the views it
		// finds. intiOnClick also resolves picturePath before any camera request can use it.
		initView();
		initData();
		intiOnClick();
		getPersonalData();
	}

	private void initData() {
		rlSex.setOnClickListener(new SexClickListener());
		rlWork.setOnClickListener(new WorkClickListener());
		rlNickname.setOnClickListener(this);
		rlDeclaration.setOnClickListener(this);
		rlAge.setOnClickListener(this);
		rlHeight.setOnClickListener(this);
		rlWeight.setOnClickListener(this);
		personalPhoto.setOnClickListener(this);
	}

	private void initView() {
		loadView = (ViewStub) findViewById(R.id.vsLoad);
		personalPhoto = (RoundImageView) findViewById(R.id.ri_person_photo);
		
		personalNickname = (TextView) findViewById(R.id.tv_personal_nickname);
		personalID = (TextView) findViewById(R.id.tv_personal_id);
		personalPhone = (TextView) findViewById(R.id.tv_photo_register);
		personalDeclaration = (TextView) findViewById(R.id.tv_personal_declaration);
		personalSex = (TextView) findViewById(R.id.tv_personal_sex);
		personalAge = (TextView) findViewById(R.id.tv_personal_age);
		personalHeight = (TextView) findViewById(R.id.tv_personal_height);
		personalWeight = (TextView) findViewById(R.id.tv_personal_weight);
		work= (TextView) findViewById(R.id.tv_personal_industry);
		rlWork = (RelativeLayout) findViewById(R.id.rl_works);
		rlSex = (RelativeLayout) findViewById(R.id.rl_sex);
		rlNickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rlDeclaration = (RelativeLayout) findViewById(R.id.rl_declaration);
		rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
		rlAge = (RelativeLayout) findViewById(R.id.rl_age);
		rlHeight = (RelativeLayout) findViewById(R.id.rl_height);
		rlWeight = (RelativeLayout) findViewById(R.id.rl_weight);
	}


	/**
	 * Shows the loading stub and GETs the profile asynchronously. On success parseData fills the
	 * views and hides the stub. On failure the stub is hidden and a network toast is shown.
	 */
	private void getPersonalData() {
		showLoadView();
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET,"http://api.sportsapp.example/users/"+userId
				,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("reqUrl",responseInfo.result);
						parseData(responseInfo.result);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadView();
						Toast.makeText(ctx, "请检查网络.....", Toast.LENGTH_SHORT).show();
					}
		});
	}
	/**
	 * Maps the JSON onto PersonDataBean. Numbers are turned into strings before setText, because
	 * setText(int) would look up a string resource instead of showing the number.
	 */
	protected void parseData(String result) {
		Gson gson = new Gson();
		PersonDataBean pdb = gson.fromJson(result, PersonDataBean.class);

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		imageLoader.displayImage(pdb.avatars, personalPhoto, options);
		
		personalNickname.setText(pdb.nickname);
		personalID.setText(pdb.id+"");
		personalPhone.setText(pdb.mobile);
		personalDeclaration.setText(pdb.declaration);
		// Sex codes map 0 to 保密 and 1 to 男. Every other value, not just 2, shows 女.
		if(pdb.sex == 0) {
			personalSex.setText("保密");
		} else if(pdb.sex == 1) {
			personalSex.setText("男");
		} else {
			personalSex.setText("女");
		}
		personalAge.setText(pdb.age+"");
		// The cm and kg suffixes added here are stripped again in postPersonalData, so the two
		// formats must match.
		personalHeight.setText(pdb.height+"cm");
		personalWeight.setText(pdb.weight+"kg");
		work.setText(pdb.work);
		hideLoadView();
	}

	
	/**
	 * Called from the layout. TodayTaskActivity is started and this activity finished before the
	 * post, but the post still works because it only reads text already held by the views.
	 */
	public void back(View v) {
		startActivity(new Intent(ctx, TodayTaskActivity.class));
		finish();
		postPersonalData();
		
		
	}
	
	private void postPersonalData() {
		if ("".equals(personalID.getText().toString())) {// 资料没有取到时不提交，免得把空白存回去
			return;
		}
		RequestParams parmas = new RequestParams();
		parmas.addBodyParameter("nickname",personalNickname.getText().toString());
		String sexIndex;
		// This reverses the mapping in parseData. Any label other than 保密 or 男 is sent as "2".
		if(personalSex.getText().toString().equals("保密")) {
			sexIndex = "0";
		} else if(personalSex.getText().toString().equals("男")) {
			sexIndex = "1";
		} else {
			sexIndex = "2";
		}
		parmas.addBodyParameter("sex",sexIndex);
		parmas.addBodyParameter("age",personalAge.getText().toString());
		// Strips the display units, so for example "175cm" is sent as "175".
		String height = personalHeight.getText().toString().replace("cm", "");
		String weight = personalWeight.getText().toString().replace("kg", "");
		parmas.addBodyParameter("height",height);
		parmas.addBodyParameter("weight",weight);
		parmas.addBodyParameter("work",work.getText().toString());
		parmas.addBodyParameter("declaration",personalDeclaration.getText().toString());
		parmas.addBodyParameter("mobile",personalPhone.getText().toString());
		
		// The reply is only logged, so a failed save shows nothing to the user.
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST,"http://api.sportsapp.example/users/"+userId
				,parmas,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("reqUrl","数据访问成功!!!"+ responseInfo.result);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("reqUrl","数据访问失败!!!"+ msg);
			}
		});
	}
	
	private void hideLoadView() {
		if(loadView != null) {
			loadView.setVisibility(View.GONE);
		}
	}
	
	private void showLoadView() {
		if(loadView != null) {
			loadView.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	/**
	 * Opens a list dialog of the sexes array. The tapped index picks the label that is written
	 * into personalSex.
	 */
	class SexClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(ctx).setTitle("选择性别").setItems(sexes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					personalSex.setText(sexes[which]);
					dialog.dismiss();
				}
			}).show();
		}
	}
	
	/**
	 * The order must stay 保密, 男, 女, because postPersonalData turns these labels into the codes 0,
	 * 1 and 2.
	 */
	private String[] sexes = {"保密","男","女"};
	
	
	class WorkClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(ctx).setTitle("选择行业").setItems(works, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					work.setText(works[which]);
					dialog.dismiss();
				}
			}).show();
		}
	}
	/**
	 * The tapped entry is stored as plain text in work and posted as-is, so any label added here
	 * reaches the server unchanged.
	 */
	private String[] works = {"金融","贸易","制造","房地产","医疗","IT","服务","制造","传媒","物流","能源","政府","影视","退休","其他"};
	@Override
	public void onClick(View v) {
		// Sex and industry rows have their own listeners, so only the photo and the free-text rows
		// are routed here. The label passed in chooses which view the dialog updates.
		switch(v.getId()) {
		case R.id.ri_person_photo: // 头像
			showChangeIconDialog();
			break;
		case R.id.rl_nickname:
			showInputDialog("昵称");
			break;
		case R.id.rl_declaration: // 更改签名
			showInputDialog("宣言");
			break;
		case R.id.rl_age:
			showInputDialog("年龄");
			break;
		case R.id.rl_height:
			showInputDialog("身高");
			break;
		case R.id.rl_weight:
			showInputDialog("体重");
			break;
		}
	}

	/**
	 * Builds a one-field dialog titled after the label. The label itself decides both the keyboard
	 * type and the target view.
	 */
	private void showInputDialog(final String strs) {
		final EditText inputServer = new EditText(ctx);
		if("手机".equals(strs)) {
			inputServer.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if("手机年龄身高体重".contains(strs)) {
			inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("请输入"+strs).setIcon(
				android.R.drawable.ic_dialog_info).setView(inputServer)
				.setNegativeButton("取消", null);
		// Input is trimmed and written to the view, with the unit added for height and weight.
		// Only the nickname is also saved to preferences under "userkname". The other fields reach
		// the server only when the page is left.
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								if("昵称".equals(strs)) {
									personalNickname.setText(inputServer.getText().toString().trim());
									edit.putString("userkname", inputServer.getText().toString().trim()).commit();
								} else if("宣言".equals(strs)) {
									personalDeclaration.setText(inputServer.getText().toString().trim());
								} else if("年龄".equals(strs)) {
									personalAge.setText(inputServer.getText().toString().trim());
								} else if("身高".equals(strs)) {
									personalHeight.setText(inputServer.getText().toString().trim() + "cm");
								} else if("体重".equals(strs)) {
									personalWeight.setText(inputServer.getText().toString().trim() + "kg");
								}
							}
						});
		builder.show();
	}
	
	
	// 更换头像
		private void showChangeIconDialog() {
			// Shows a two-choice dialog. Each button dismisses the dialog before starting its
			// picker, so the dialog is not left on screen behind the launched activity.
			final Dialog dialog = new Dialog(this, R.style.WhiteDialog);
			dialog.setContentView(R.layout.tpl_icon_select_dialog);
			// 拍照
			dialog.findViewById(R.id.dialog_camera).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					openCamera();
				}
			});
			// 从图片库选择
			dialog.findViewById(R.id.dialog_picture).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					getPicture();
				}
			});
			dialog.show();
		}
		// 从图库中选择照片
		private void getPicture() {
			// Asks for an image from the external media store. The result arrives in
			// onActivityResult under INTENT_ACTION_PICTURE.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, INTENT_ACTION_PICTURE);
		}
		
		// 打开系统的摄像头
		@SuppressWarnings("deprecation")
		private void openCamera() {
			if (picturePath == null) {// 没有SD卡，照片无处保存
				Toast.makeText(this, "没有SD卡，无法拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			// With EXTRA_OUTPUT set, the camera writes the full image to picturePath and may
			// return no data Intent, which is why the camera branch below does not check data.
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picturePath)));
			// 设置拍摄质量
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, INTENT_ACTION_CAREMA);
		}
		/**
		 * Gallery picks are turned into a file path through the content resolver. Camera shots are
		 * already at picturePath. Both are shown at once and passed to postDataToHead.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (requestCode == INTENT_ACTION_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
				Uri uri = data.getData(); 
				  // The DATA column of the first cursor row holds the file-system path of the
				  // picked image.
				  Cursor cursor = getContentResolver().query(uri,null,null,null,null); 
				  cursor.moveToNext(); 
				  String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); 
				  cursor.close(); 
				 
				  File file = new File(path); 
				  // The image is shown and uploaded only when the resolved file exists. Otherwise
				  // the pick is dropped silently.
				  if(file.exists()) { 
				  
					  userInfo.setUserIcon(path);
					  personalPhoto.setImageBitmap(compressImageFromFile(path));
					  postDataToHead(path);
					  
				  Log.e("picturePath==", path);
					  
				  } 
				
				
			} else if (requestCode == INTENT_ACTION_CAREMA && resultCode == Activity.RESULT_OK) {
				userInfo.setUserIcon(picturePath);
				personalPhoto.setImageDrawable(Drawable.createFromPath(picturePath));
				postDataToHead(picturePath);
				Log.e("picturePath", picturePath);
			} else if (requestCode == INTENT_ACTION_CROP && resultCode == Activity.RESULT_OK && data != null) {
				personalPhoto.setImageDrawable(Drawable.createFromPath(picturePath));
			}
		}
	   /**
	    * Decodes the file twice: first for its size only, then downsampled so that the longer side
	    * lands near 480 wide or 800 high.
	    */
	   private  Bitmap compressImageFromFile(String srcPath) {  
		     BitmapFactory.Options newOpts = new BitmapFactory.Options();  
		     //开始读入图片，此时把options.inJustDecodeBounds 设回true了  
		     newOpts.inJustDecodeBounds = true;  
		     // With inJustDecodeBounds set, this call fills only outWidth and outHeight and
		     // returns no bitmap.
		     Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);//此时返回bm为空  
		       
		     newOpts.inJustDecodeBounds = false;  
		     int w = newOpts.outWidth;  
		     int h = newOpts.outHeight;  
		     //现在主流手机比较多是800*480分辨率，所以高和宽我们设置为  
		     float hh = 800f;//这里设置高度为800f  
		     float ww = 480f;//这里设置宽度为480f  
		     //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可  
		     int be = 1;//be=1表示不缩放  
		     // Example: a photo 3000 wide and 4000 high has w < h and 4000 > 800, so be = (int)
		     // (4000 / 800) = 5. A photo 640 wide and 480 high gives be = (int) (640 / 480) = 1,
		     // so no scaling.
		     if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放  
		         be = (int) (newOpts.outWidth / ww);  
		     } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放   
		         be = (int) (newOpts.outHeight / hh);  
		     }  
		     // This guard keeps inSampleSize at 1 or more whatever the division gives.
		     if (be <= 0) {  
		         be = 1;  
		     }  
		     newOpts.inSampleSize = be;//设置缩放比例  	     
		     newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;  
		     newOpts.inPurgeable = true;//同时设置才会有效  
		     newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收  
		     bitmap = BitmapFactory.decodeFile(srcPath, newOpts);  
		     return bitmap;  
		} 
	   /**
	    * Decodes at full size only to run ImageUilts.isShouldZoom. When that fails, the user is
	    * shown the 300*300 message and nothing is uploaded. Otherwise the image is decoded at a
	    * quarter of its size, zoomed to 600 by 600, saved, and that saved file is posted as
	    * "file".
	    */
	   private void postDataToHead(final String path) {
		   Bitmap b = BitmapFactory.decodeFile(path);
		   if (null != b) {
			if (!ImageUilts.isShouldZoom(b)) {
				Toast.makeText(this,"格式不正确，不得小于300*300分辨率",
						Toast.LENGTH_LONG).show();
			} else {
			
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
				newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
				// An inSampleSize of 4 reads every fourth pixel in each direction, so a 2400 by
				// 2400 source becomes 600 by 600 before zoomImg.
				newOpts.inSampleSize = 4;
				newOpts.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(path,
						newOpts);
				String uploadFilePath = ImageUilts.savePhotoBitmap(ImageUilts.zoomImg(bitmap, 600, 600));
				RequestParams parmas = new RequestParams();
				parmas.addBodyParameter("file",new File(uploadFilePath));
				HttpUtils http = new HttpUtils();
				http.configDefaultHttpCacheExpiry(100000);
				http.send(HttpMethod.POST,"http://api.sportsapp.example/users/"+userId+"/upload",
						parmas, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("reqUrl","资料上传成功!!!"+ responseInfo.result);
						// Only a successful reply is parsed. A failed upload is just logged, while
						// the new picture stays on screen.
						parsePhotoData(responseInfo.result);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("reqUrl","资料上传失败!!!"+ msg);
					}
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
			}
		}
	}

	/**
	 * Only reply code 20010 means success. Then message is the avatar URL, which is saved under
	 * both "useravatars" and "headUrl". Other codes change no preferences and show nothing.
	 */
	protected void parsePhotoData(String result) {
		Gson gson = new Gson();
		userPic = gson.fromJson(result, UserNameBean.class);
		code = userPic.code;
		headUrl = userPic.message;
		if(code == 20010) {// 成功时 message 才是头像地址
			edit.putString("useravatars", headUrl).commit();
			edit.putString("headUrl", headUrl).commit();
			Toast.makeText(this,"头像上传成功......", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Resolves the camera target file, <external storage>/<package>/download/userIcon.jpg, and
	 * creates its folder and an empty file. When storage is not mounted, picturePath stays null,
	 * and openCamera checks for that.
	 */
	private void intiOnClick() {
		personalPhoto.setOnClickListener(this);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			
			String thumPicture = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + getPackageName() + "/download";
			File pictureParent = new File(thumPicture);
			File pictureFile = new File(pictureParent, PICTURE_NAME);
			if (!pictureParent.exists()) {
				pictureParent.mkdirs();
			}
			// A failure to create the file is only printed, and picturePath is set anyway.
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

	
	/**
	 * Each StatService.onResume here is paired with StatService.onPause in onPause.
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
	 * The back key does the same as back(): open TodayTaskActivity, finish and post the profile.
	 * It returns true so that the default back handling does not also run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this,TodayTaskActivity.class));
			finish();
			postPersonalData();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	
	
}
