package com.valvodor.duduyundong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.valvodor.App;
import com.valvodor.fragment.FindFragment;
import com.valvodor.fragment.LeftMenuFragment;
import com.valvodor.girdview.GridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	/** 登录后从今日任务点 id 打开的界面 */
	private static <T extends Activity> T fromToday(int id) throws Exception {
		TodayTaskActivity today = App.start(new Intent(App.context(), TodayTaskActivity.class));
		App.await(() -> ((GridView) today.findViewById(R.id.gv_dunlian)).getAdapter() != null);
		App.click(today, id);
		return App.next(today);
	}

	/**
	 * Reads the account's reminder setting from the server as a string; the tests compare it with
	 * "1" (on) and "0" (off).
	 */
	private static String remind(int me) throws Exception {
		return App.call("GET", "/users/" + me + "/settings").get("remind").getAsString();
	}

	@Test
	public void reminderToggleStopsAndResumesPushAndHidesTheBadge() throws Exception {
		int me = App.register("阿东");
		App.login(me, "阿东");
		SystemSettingActivity settings = fromToday(R.id.ll_userstyem);
		assertEquals("V1.0", App.text(settings, R.id.tv_version_number));
		ToggleButton toggle = settings.findViewById(R.id.tb_sport_remind);
		assertTrue(toggle.isChecked());
		// Switching the reminder off must do three things: stop push, write isPush=false to the
		// config prefs, and store remind "0" on the server.
		toggle.performClick();
		assertEquals(true, JPushInterface.isPushStopped(settings));
		assertEquals(false, App.context().getSharedPreferences("config", 0).getBoolean("isPush", true));
		App.awaitServer(() -> remind(me).equals("0"));

		// A new account pairs itself with this user. With reminders off, that pairing must not
		// turn on the message badge.
		App.call("POST", "/relations/" + App.register("阿西"), "connectUid", me + "");
		TodayTaskActivity today = App.start(new Intent(App.context(), TodayTaskActivity.class));
		App.await(() -> ((GridView) today.findViewById(R.id.gv_dunlian)).getAdapter() != null);
		// The sleep and the empty await give the screen's background loads time to finish. Without
		// them, the GONE check below could pass only because nothing had loaded yet.
		Thread.sleep(300);
		App.await(() -> true);
		assertEquals(View.GONE, today.findViewById(R.id.tv_message_count).getVisibility());

		// Reopening the screen must show the saved off state. Switching it back on resumes push
		// and stores remind "1".
		settings = App.start(new Intent(App.context(), SystemSettingActivity.class));
		toggle = settings.findViewById(R.id.tb_sport_remind);
		assertEquals(false, toggle.isChecked());
		toggle.performClick();
		assertEquals(false, JPushInterface.isPushStopped(settings));
		App.awaitServer(() -> remind(me).equals("1"));
		settings.back(null);
		assertEquals("TodayTaskActivity", App.nextName(settings));
	}

	@Test
	public void useModeShowsTheTwoGuidePictures() throws Exception {
		App.login(App.register("阿南"), "阿南");
		UseModeActivity mode = fromToday(R.id.ll_usemode);
		ViewPager pager = mode.findViewById(R.id.vp_images_use);
		// There are exactly two guide pages, and the first one shows guderone.
		assertEquals(2, pager.getAdapter().getCount());
		ImageView first = (ImageView) pager.getChildAt(0);
		assertEquals(R.drawable.guderone, shadowOf(first.getDrawable()).getCreatedFromResId());
		mode.backs(null);
		assertEquals("TodayTaskActivity", App.nextName(mode));
	}

	@Test
	public void shareReportLoadsTodaysPageAndSharesWhatItGives() throws Exception {
		int me = App.register("阿北");
		// Plans sport 5 and records 1800 s for it. That is 30 minutes, which the shared text
		// reports as "运动了30分钟".
		App.call("POST", "/sport/settings/" + me, "sportId", "5");
		App.record(me, 5, 1800);
		App.login(me, "阿北");
		ShareListActivity share = fromToday(R.id.rl_time);
		WebView web = share.findViewById(R.id.webView);
		// The page is loaded for today's date as yyyyMMdd, with share=no.
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://m.sportapp.example/report/" + me + "?time=" + day + "&share=no", url);

		// Fetches the report page the WebView would load and pulls out its title and the argument
		// it passes to control.shareContent.
		String html = App.fetch(url);
		Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
		Matcher text = Pattern.compile("control.shareContent\\(\"(.*)\"\\)").matcher(html);
		assertTrue(title.find() && text.find());
		// Passes the title and the share text to the WebView's chrome client and to its "control"
		// JavaScript object, as the page itself would.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, title.group(1));
		Object control = shadowOf(web).getJavascriptInterface("control");
		control.getClass().getMethod("shareContent", String.class).invoke(control, text.group(1));
		App.click(share, R.id.btn_addmore_friend);
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(title.group(1), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(text.group(1).contains("运动了30分钟"));
		// The shared text is the page's text with "?time=<day>&share=yes" appended, then a
		// newline, then the loaded URL with share=no switched to share=yes.
		assertEquals(text.group(1) + "?time=" + day + "&share=yes\n" + url.replace("share=no", "share=yes"),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Adds the fragment to a bare FragmentActivity and runs the pending transaction at once, so
	 * getView() is non-null as soon as this returns.
	 */
	private static <T extends Fragment> FragmentActivity host(T fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	@Test
	public void hostedFragmentsAndGridAdapterWork() throws Exception {
		FindFragment find = new FindFragment();
		FragmentActivity host = host(find);
		find.getView().findViewById(R.id.rl_dyRecommend).performClick();
		assertEquals("NearByPeopleActivty", App.nextName(host));

		// LeftMenuFragment reads the avatar URL and the nickname from the config prefs, so both
		// are written before the fragment is created.
		App.context().getSharedPreferences("config", 0).edit().putString("useravatars",
				App.call("GET", "/users/" + App.register("阿中")).get("avatars").getAsString()).putString("userkname", "阿中").commit();
		LeftMenuFragment menu = new LeftMenuFragment();
		host = host(menu);
		View view = menu.getView();
		assertEquals("阿中", ((TextView) view.findViewById(R.id.tv_username)).getText().toString());
		App.await(() -> ((ImageView) view.findViewById(R.id.ri_user_photo)).getDrawable() != null);
		view.findViewById(R.id.ibtn_exit).performClick();
		assertEquals("LoginActivity", App.nextName(host));

		GridView grid = new GridView(host);
		GridAdapter adapter = new GridAdapter(host, Arrays.asList("阿一", "阿二", "添加"));
		View first = adapter.getView(0, null, grid);
		assertEquals("阿一", ((TextView) first.findViewById(R.id.TextView)).getText().toString());
		assertTrue(((ImageView) first.findViewById(R.id.imageView)).getDrawable() != null);
		View last = adapter.getView(2, null, grid);
		// The last item ("添加") shows the add drawable instead of a photo.
		assertEquals(R.drawable.add, shadowOf(((ImageView) last.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
		GridAdapter many = new GridAdapter(host, Arrays.asList("阿一", "阿二", "阿三", "阿四", "阿五", "添加"));
		// Reuses the row view from position 0 for position 4. The image from the first row must
		// not carry over to the reused row.
		View recycled = many.getView(4, many.getView(0, null, grid), grid);
		assertEquals(null, ((ImageView) recycled.findViewById(R.id.imageView)).getDrawable());
	}
}
