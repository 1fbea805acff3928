/*
 * Robolectric tests for the today screen, which shows a progress ring and percent for today's
 * plan, medals, a strip of planned sports, a grid of duyous, a message badge, a side menu and an
 * update offer. Each test builds server state through the App helper (plans, recorded sessions,
 * pairs, comments), logs in, opens the screen with open and reads its views. Data loads in the
 * background, so most checks are awaited. account sets up the common case of a plan with sports 1
 * and 5 and one duyou.
 */
package com.valvodor.duduyundong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvodor.App;
import com.valvodor.domain.GetDuyouBean;
import com.valvodor.horizontallistview.HorizontalListView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TodayTaskActivityTest {

	private static TodayTaskActivity open() throws Exception {
		TodayTaskActivity today = App.start(new Intent(App.context(), TodayTaskActivity.class));
		// Both adapters are set only after loading, so earlier checks would see empty views.
		App.await(() -> today.findViewById(R.id.gv_dunlian) != null
				&& ((GridView) today.findViewById(R.id.gv_dunlian)).getAdapter() != null
				&& ((HorizontalListView) today.findViewById(R.id.hl)).getAdapter() != null);
		return today;
	}

	private static boolean visible(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void opensWithPlanRingMedalsDuyouBadgeMenuAndLocation() throws Exception {
		int me = App.register("阿强");
		int buddy = App.register("阿珍");
		// Repeating the sportId key sends both sports as one plan.
		App.call("POST", "/sport/settings/" + me, "sportId", "1", "sportId", "5");
		// 2400 s is the 40 minutes asserted below; the expected 133% equals 2400 over 1800 s.
		App.record(me, 1, 2400);
		App.pair(me, buddy);
		App.record(buddy, 5, 600);
		App.call("POST", "/comment/" + buddy, "content", "加油", "topicId", me + "", "otherid", me + "");
		App.login(me, "阿强");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) App.context().getSystemService(App.context().LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		TodayTaskActivity today = open();
		// The ring's progress field is read by reflection and is expected to be 100 while the text
		// shows 133%.
		App.await(() -> (Integer) ReflectionHelpers.getField(today.findViewById(R.id.roundProgressBar2), "progress") == 100
				&& visible(today.getWindow().getDecorView(), R.id.tv_message_count));

		assertEquals("133%", App.text(today, R.id.tv_precent_sport));
		// At 133% the bronze medal shows.
		assertTrue(visible(today.getWindow().getDecorView(), R.id.iv_bronze));
		assertEquals("200", App.text(today, R.id.tv_sport_cal));
		assertEquals("40", App.text(today, R.id.tv_sport_times));
		HorizontalListView strip = today.findViewById(R.id.hl);
		// Two planned sports plus one extra tile.
		assertEquals(3, strip.getChildCount());
		assertEquals("1", ((TextView) strip.getChildAt(0).findViewById(R.id.tv_sport_count)).getText().toString());
		assertTrue(visible(strip.getChildAt(0), R.id.tv_sport_count));
		// Sport 5 has no session today for this account, so its count is invisible but keeps its
		// space.
		assertEquals(View.INVISIBLE, strip.getChildAt(1).findViewById(R.id.tv_sport_count).getVisibility());
		GridView grid = today.findViewById(R.id.gv_dunlian);
		// One duyou plus the add cell.
		assertEquals(2, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("阿珍", ((TextView) first.findViewById(R.id.tv_dulian_name)).getText().toString());
		// The buddy recorded a session, so the playing mark shows on its cell.
		assertTrue(visible(first, R.id.iv_dulian_playing));
		// The buddy's one comment makes the badge read 1.
		assertEquals("1", App.text(today, R.id.tv_message_count));
		assertEquals("阿强", App.text(today, R.id.tv_username));
		assertEquals("UID: " + me, App.text(today, R.id.tv_userid));
		// The location set on the shadow LocationManager is sent to the server after the screen
		// opens.
		App.awaitServer(() -> App.call("GET", "/users/" + me).has("lat"));
		JsonObject user = App.call("GET", "/users/" + me);
		assertEquals(31.23, user.get("lat").getAsDouble(), 1e-9);
		assertEquals(121.47, user.get("lng").getAsDouble(), 1e-9);
	}

	/** 登录一个有计划、有一位督友的账号 */
	private static int[] account(int planSeconds) throws Exception {
		int me = App.register("阿强");
		int buddy = App.register("阿珍");
		App.call("POST", "/sport/settings/" + me, "sportId", "1", "sportId", "5");
		if (planSeconds > 0) {
			App.record(me, 1, planSeconds);
		}
		App.pair(me, buddy);
		App.login(me, "阿强");
		return new int[] { me, buddy };
	}

	/**
	 * Joins the names of the visible medals, so an empty string means no medal.
	 */
	private static String medals(TodayTaskActivity today) {
		View root = today.getWindow().getDecorView();
		return (visible(root, R.id.iv_bronze) ? "bronze" : "") + (visible(root, R.id.iv_silver) ? "silver" : "")
				+ (visible(root, R.id.iv_gold) ? "gold" : "");
	}

	@Test
	public void medalsFollowThePercentAndMinutesUnderOneShowLessThanOne() throws Exception {
		// 30 s of an 1800 s day is 1.67%, shown cut down to 1%, and under one minute shows as <1.
		int me = account(30)[0];
		TodayTaskActivity today = open();
		assertEquals("1%", App.text(today, R.id.tv_precent_sport));
		assertEquals("<1", App.text(today, R.id.tv_sport_times));
		assertEquals("", medals(today));
		// The time row is not clickable here; it is once gold shows.
		assertEquals(false, today.findViewById(R.id.rl_time).isClickable());
		assertEquals(View.GONE, today.findViewById(R.id.tv_message_count).getVisibility());

		// 30 + 3570 = 3600 s gives 200% and silver alone; another 1800 s gives 300% and gold
		// alone.
		App.record(me, 5, 3570);
		today = open();
		assertEquals("200%", App.text(today, R.id.tv_precent_sport));
		assertEquals("silver", medals(today));
		App.record(me, 5, 1800);
		today = open();
		assertEquals("gold", medals(today));
		assertTrue(today.findViewById(R.id.rl_time).isClickable());
	}

	@Test
	public void tilesAndMenuOpenTheirScreens() throws Exception {
		account(1800);
		TodayTaskActivity today = open();
		HorizontalListView strip = today.findViewById(R.id.hl);
		// Tapping tile 1 passes its position and the whole list of two sports to the details
		// screen.
		strip.getChildAt(1).performClick();
		Intent details = shadowOf(today).getNextStartedActivity();
		assertEquals(TaskDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1, details.getIntExtra("position", -1));
		assertEquals(2, ((List<?>) details.getSerializableExtra("list")).size());
		strip.getChildAt(2).performClick();
		assertEquals("TaskSettingActivity", App.nextName(today));
		// Takes the checked intent off the queue so the next check sees only the following start.
		shadowOf(today).getNextStartedActivity();

		GridView grid = today.findViewById(R.id.gv_dunlian);
		// Grid position 0 is the buddy, whose data travels in the intent as duyoudata.
		grid.performItemClick(null, 0, 0);
		Intent duyou = shadowOf(today).getNextStartedActivity();
		assertEquals(DuYouCompleteness.class.getName(), duyou.getComponent().getClassName());
		assertEquals("阿珍", ((GetDuyouBean.DuYouData) duyou.getSerializableExtra("duyoudata")).nickname);
		// Position 1 is the add cell, which opens the nearby screen.
		grid.performItemClick(null, 1, 0);
		assertEquals("NearByActivity", App.nextName(today));
		shadowOf(today).getNextStartedActivity();
		// Each pair holds a view id and the simple class name its tap should start.
		String[][] opens = { { R.id.iv_infors + "", "AcceptPeopleActivty" }, { R.id.rl_time + "", "ShareListActivity" },
				{ R.id.ll_userhome + "", "PersonalPageActivity" }, { R.id.ll_userstyem + "", "SystemSettingActivity" },
				{ R.id.ll_usemode + "", "UseModeActivity" } };
		for (String[] open : opens) {
			App.click(today, Integer.parseInt(open[0]));
			assertEquals(open[1], App.nextName(today));
			shadowOf(today).getNextStartedActivity();
		}

		// The second child of dl_content is the main view; opening the menu shifts it right.
		View main = ((ViewGroup) today.findViewById(R.id.dl_content)).getChildAt(1);
		App.click(today, R.id.menu2);
		assertTrue(main.getLeft() > 0);
		// Exit asks for confirmation first, then opens the login screen.
		App.click(today, R.id.rl_exit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.await(() -> App.nextName(today) != null);
		assertEquals("LoginActivity", App.nextName(today));
	}

	@Test
	public void backKeyAsksBeforeClosing() throws Exception {
		account(0);
		TodayTaskActivity today = open();
		// The first back press only shows a dialog; confirming it finishes the activity.
		today.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(false, today.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.await(() -> today.isFinishing());
	}

	/**
	 * Presses the positive button of the latest dialog, then awaits once.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.await(() -> true);
	}

	@Test
	public void longPressDeletesASportAndADuyou() throws Exception {
		int[] ids = account(0);
		TodayTaskActivity today = open();
		HorizontalListView strip = today.findViewById(R.id.hl);
		// Long-pressing sport 1 and confirming removes it, leaving sport 5 and the extra tile.
		strip.getChildAt(0).performLongClick();
		confirm();
		assertEquals(2, strip.getChildCount());
		GridView grid = today.findViewById(R.id.gv_dunlian);
		// The long press on the add cell is not confirmed; the buddy cell must still open its
		// details afterwards.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 0);
		grid.performItemClick(null, 0, 0);
		assertEquals("DuYouCompleteness", App.nextName(today));
		shadowOf(today).getNextStartedActivity();
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		confirm();
		assertEquals(1, grid.getAdapter().getCount());
		// Deletions reach the server in the background, so it is polled until one sport and no
		// duyous remain, and the sport left is 5.
		App.awaitServer(() -> App.call("GET", "/plan/" + ids[0]).getAsJsonArray("sportStatuses").size() == 1
				&& App.call("GET", "/relations/duyou/" + ids[0]).getAsJsonArray("duyouStatuses").size() == 0);
		assertEquals(5, App.call("GET", "/plan/" + ids[0]).getAsJsonArray("sportStatuses").get(0).getAsJsonObject()
				.get("sportId").getAsInt());
	}

	@Test
	public void pushMessageReloadsTheDuyouGridAndBadge() throws Exception {
		int me = account(0)[0];
		TodayTaskActivity today = open();
		int other = App.register("阿飞");
		App.pair(other, me);
		App.call("POST", "/comment/" + other, "content", "一起跑步", "topicId", me + "", "otherid", me + "");
		// A JPush message whose extra sets duyou makes the screen reload its grid and badge.
		today.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(today.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, "阿飞").putExtra(JPushInterface.EXTRA_EXTRA, "{\"duyou\":true}"));
		// Three cells: the old buddy, the new one and the add cell.
		App.await(() -> ((GridView) today.findViewById(R.id.gv_dunlian)).getAdapter().getCount() == 3
				&& visible(today.getWindow().getDecorView(), R.id.tv_message_count));
		assertEquals("1", App.text(today, R.id.tv_message_count));
	}

	@Test
	public void photoFromTheGalleryIsUploadedAndSmallOnesAreRefused() throws Exception {
		int me = account(0)[0];
		TodayTaskActivity today = open();
		// This screen needs 600 px a side, twice the personal page's minimum.
		App.choosePhoto(today, R.id.ri_user_photo, 100);
		App.awaitToast("格式不正确，不得小于600*600分辨率");

		App.choosePhoto(today, R.id.ri_user_photo, 640);
		App.awaitToast("头像上传成功......");
		String url = App.pref("headUrl");
		assertEquals(url, App.pref("useravatars"));
		assertEquals(url, App.call("GET", "/users/" + me).get("avatars").getAsString());
		// The uploaded image can be fetched back from its URL.
		assertTrue(App.fetch(url).length() > 0);
	}

	@Test
	public void newVersionIsOfferedUntilDeclinedAndAForeignPackageIsDeleted() throws Exception {
		account(0);
		SharedPreferences sp = App.context().getSharedPreferences("config", 0);
		// Removing isUpDataShowDialog lets the update offer show again.
		sp.edit().remove("isUpDataShowDialog").commit();
		open();
		App.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(App.call("GET", "/system/update/").get("description").getAsString(),
				shadowOf(offer).getMessage().toString());
		// Declining stores isUpDataShowDialog as false, so the next open shows no offer.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.await(() -> !sp.getBoolean("isUpDataShowDialog", true));

		ShadowAlertDialog.reset();
		open();
		// A fixed pause gives any offer time to appear before checking that none did.
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		sp.edit().remove("isUpDataShowDialog").commit();
		open();
		App.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting starts a download that fails; the progress dialog keeps its last message.
		App.awaitToast("下载失败");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("正在更新下载数据100%", shadowOf((ProgressDialog) progress).getMessage().toString());
		File[] left = Environment.getExternalStorageDirectory().listFiles();
		// After the failure, no file named after the downloaded package may be left in external
		// storage.
		for (File file : left) {
			assertTrue(file.getName(), !file.getName().startsWith("健身助手.apk"));
		}
	}

	private static void touch(View view, int action, float x) {
		// Builds one event at y 100 with the given x and recycles it after dispatch.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, 100, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void draggingTheMainViewOpensTheMenuAndATapClosesIt() throws Exception {
		account(0);
		TodayTaskActivity today = open();
		ViewGroup drag = today.findViewById(R.id.dl_content);
		View main = drag.getChildAt(1);
		// A drag from x 10 to 250 opens the menu, and the main view settles at 60% of the width.
		touch(drag, MotionEvent.ACTION_DOWN, 10);
		touch(drag, MotionEvent.ACTION_MOVE, 60);
		touch(drag, MotionEvent.ACTION_MOVE, 250);
		touch(drag, MotionEvent.ACTION_UP, 250);
		assertEquals((int) (drag.getWidth() * 0.6f), main.getLeft());
		// A tap at x 300, on the shifted main view, closes the menu again.
		touch(drag, MotionEvent.ACTION_DOWN, 300);
		touch(drag, MotionEvent.ACTION_UP, 300);
		assertEquals(0, main.getLeft());
	}
}
