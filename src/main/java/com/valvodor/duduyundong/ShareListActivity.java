/*
 * Shows the current user's daily report in a WebView and shares it through ShareSDK's one-key
 * share dialog. initData builds the report addresses from the stored user id and today's date in
 * yyyyMMdd form. initView then loads the non-sharing variant and wires the page's JavaScript
 * bridge and title callback into the shareContents and shareTitle fields. Those fields are read
 * only when the share button is pressed, so a share before the page reports them uses the fallback
 * report address and a null title. The back key and the back button both open TodayTaskActivity
 * and finish this screen.
 */
package com.valvodor.duduyundong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.baidu.mobstat.StatService;
import com.valvodor.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 分享页面
 */
public class ShareListActivity extends BaseActivity implements OnClickListener {

	private Button share;
	private WebView webView;
	private SharedPreferences sp;
	private String userId;
	private String imgUrl;
	private String imgUrls;
	private String shareContents;
	private String shareTitle;
	private String url;
	private String times;
	private String shareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shared_list);
		initData();
		initView();
	}

	/**
	 * 初始化控件.获取数据
	 */
	private void initData() {
		share = (Button) findViewById(R.id.btn_addmore_friend);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		userId = sp.getString("userid", "");
		imgUrl = "http://img.sportapp.example/images/logo120.png";
		// times is computed once per screen creation, and both addresses and every share text
		// reuse it. A page left open across midnight therefore keeps the earlier day.
		times = formatDatas(System.currentTimeMillis());
		// The viewed address and the shared address differ only in the share flag. The WebView
		// shows share=no, while links sent out carry share=yes.
		url = "http://m.sportapp.example/report/" + userId + "?time=" + times
				+ "&share=no";
		shareUrl = "http://m.sportapp.example/report/" + userId + "?time="
				+ times + "&share=yes";
		shareContents = "http://m.sportapp.example/report/" + userId;// 页面还没有传入分享内容时分享报告地址
		share.setOnClickListener(this);
		Log.e("reqUrl", url);
	}

	/**
	 * initView:初始化控件，设置 webview
	 */
	private void initView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setSupportZoom(true);

		webView.getSettings().setBuiltInZoomControls(true);

		webView.getSettings().setUseWideViewPort(true);

		// History and cache are cleared before loading so the report is fetched fresh rather than
		// shown from an earlier copy.
		webView.clearHistory();
		webView.clearCache(true); 

		webView.loadUrl(url);
		webView.setSaveEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 页面通过 control.shareContent 传入分享内容
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void shareContent(String message) {
				// The page calls this through JavaScript as control.shareContent(...). WebView
				// runs such calls on a background thread, not the UI thread. The message replaces
				// the fallback address for the next share.
				shareContents = message;
			}
		}, "control");

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Every title the page reports overwrites shareTitle, so the last one received
				// before sharing wins.
				shareTitle = title;
			}

		};
		webView.setWebChromeClient(wvcc);

	}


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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_addmore_friend:
			onekeyShare();
			break;
		}
	}

	/**
	 * onekeyShare:一键分享
	 */
	private void onekeyShare() {
		imgUrls = "http://img.sportapp.example/images/logo120.png";

		OnekeyShare oks = new OnekeyShare();

		oks.setTitle(shareTitle);
		oks.setTitleUrl(shareUrl);
		// The share text is whatever shareContents holds plus the same time and share=yes query as
		// shareUrl. With the fallback it becomes the report address followed by
		// ?time=<yyyyMMdd>&share=yes.
		oks.setText(shareContents + "?time=" + times + "&share=yes");

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform,
					ShareParams paramsToShare) {

				// Both Weibo platforms get the same text as the default. SMS also blanks the image
				// URL so the message carries text only.
				if (TencentWeibo.NAME.equals(platform.getName())	//腾讯微博
						|| SinaWeibo.NAME.equals(platform.getName())) {	//新浪微博
					paramsToShare.setText(shareContents + "?time=" + times
							+ "&share=yes");
				} else if (ShortMessage.NAME.equals(platform.getName())) {	//短信
					paramsToShare.setImageUrl("");
					paramsToShare.setText(shareContents + "?time=" + times
							+ "&share=yes");
				}

			}
		});

		oks.setImageUrl(imgUrl);
		oks.setUrl(shareUrl);
		oks.setSite("示例运动");
		oks.setSiteUrl(shareUrl);
		// setSilent(true) is set before show(this), so the dialog is configured with every field
		// above when it opens.
		oks.setSilent(true);
		oks.show(this);
	}

	/**
	 * This is public and takes a View so it can act as an XML click handler. It starts a new
	 * TodayTaskActivity rather than returning to an earlier one.
	 */
	public void backs(View v) {
		startActivity(new Intent(ShareListActivity.this,
				TodayTaskActivity.class));
		finish();
	}

	
	/**
	 * 
	 * @param createTime 创建的时间
	 * @return 格式化的时间 yyyyMMdd
	 */
	public String formatDatas(long createTime) {
		Date nowData = new Date(createTime);
		// A new formatter is built per call, using the default time zone, so the digits are the
		// device's local day.
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
		return s.format(nowData);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (returns true) and replaced by the same navigation as backs.
		// All other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ShareListActivity.this,
					TodayTaskActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}

	}
}
