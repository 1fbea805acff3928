/*
 * Robolectric tests for sport plan setup. A grid of 13 sports marks the plan's sports, taps toggle
 * the marks, and leaving saves the plan to the server and shows it on the today screen. The guide
 * tests check that a first visit shows a hint dialog and leads to the guide pages, which keep
 * their state in the GuderTime preferences keyed by account id.
 */
package com.valvodor.duduyundong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.valvodor.App;
import com.valvodor.horizontallistview.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskSettingActivityTest {

	private static TaskSettingActivity open() throws Exception {
		TaskSettingActivity settings = App.start(new Intent(App.context(), TaskSettingActivity.class));
		GridView grid = settings.findViewById(R.id.gv_sportitems);
		// More than four children means the grid has been laid out, so marked can read its child
		// views.
		App.await(() -> grid.getAdapter() != null && grid.getChildCount() > 4);
		assertEquals(13, grid.getAdapter().getCount());
		return settings;
	}

	/**
	 * A sport counts as chosen when its cell's image_selected overlay is visible.
	 */
	private static boolean marked(GridView grid, int position) {
		return grid.getChildAt(position).findViewById(R.id.image_selected).getVisibility() == View.VISIBLE;
	}

	/**
	 * Returns the plan's sportStatuses as JSON text for substring checks.
	 */
	private static String plan(int uid) throws Exception {
		return App.call("GET", "/plan/" + uid).getAsJsonArray("sportStatuses").toString();
	}

	@Test
	public void tapsMarkSportsAndBackSavesThePlanShownOnToday() throws Exception {
		int me = App.register("小李");
		App.call("POST", "/sport/settings/" + me, "sportId", "1");
		App.login(me, "小李");
		// Setting isgurde to 1 in config skips the first-visit guide dialog.
		App.context().getSharedPreferences("config", 0).edit().putInt("isgurde", 1).commit();
		TaskSettingActivity settings = open();
		GridView grid = settings.findViewById(R.id.gv_sportitems);
		assertEquals(true, marked(grid, 0));
		assertEquals(false, marked(grid, 4));
		// A tap marks an unmarked sport and unmarks a marked one: sport 5 goes in, sport 1 goes
		// out.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(true, marked(grid, 4));
		assertEquals(false, marked(grid, 0));

		settings.back(null);
		// The comma after 1 keeps the check from matching sportId 13.
		App.awaitServer(() -> plan(me).contains("\"sportId\":5") && !plan(me).contains("\"sportId\":1,"));
		TodayTaskActivity today = App.next(settings);
		// The today strip shows the one chosen sport plus its extra tile.
		App.await(() -> ((HorizontalListView) today.findViewById(R.id.hl)).getChildCount() == 2);
	}

	@Test
	public void idsAreComparedWholeSoOneIsChosenBesideThirteen() throws Exception {
		int me = App.register("小钱");
		App.call("POST", "/sport/settings/" + me, "sportId", "13");
		App.login(me, "小钱");
		App.context().getSharedPreferences("config", 0).edit().putInt("isgurde", 1).commit();
		// Tapping position 0 on each pass toggles sport 1 on, then off, while sport 13 stays in
		// the plan both times.
		for (boolean withOne : new boolean[] { true, false }) {
			TaskSettingActivity settings = open();
			GridView grid = settings.findViewById(R.id.gv_sportitems);
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			settings.back(null);
			App.awaitServer(() -> plan(me).contains("\"sportId\":1,") == withOne && plan(me).contains("\"sportId\":13,"));
		}
	}

	@Test
	public void firstTimeShowsTheGuideAndBackLeadsToTheGuidePage() throws Exception {
		int me = App.register("小周");
		App.login(me, "小周");
		TaskSettingActivity settings = open();
		assertEquals("请点击运动图标,添加日常锻炼项目!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Back on a first visit opens the first guide page and stores isGuder false and a
		// Gudertime entry for this account.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		SetGurderActivity guide = App.next(settings);
		SharedPreferences times = App.context().getSharedPreferences("GuderTime", 0);
		assertEquals(false, times.getBoolean("isGuder" + me, true));
		assertEquals(true, times.contains("Gudertime" + me));
		App.click(guide, R.id.ll_guder);
		assertEquals("TodayTaskActivity", App.nextName(guide));
	}

	@Test
	public void secondGuideMarksTheQuestionnaireAndTodayClearsTheFirstGuide() throws Exception {
		int me = App.register("小吴");
		App.login(me, "小吴");
		// The Gudertime extra of 36 is stored under Gudertimes plus the account id.
		SetGurderTwoActivity guide = App.start(new Intent(App.context(), SetGurderTwoActivity.class).putExtra("Gudertime", 36));
		SharedPreferences times = App.context().getSharedPreferences("GuderTime", 0);
		assertEquals(36, times.getInt("Gudertimes" + me, 0));
		assertEquals(false, times.getBoolean("isGudert" + me, true));
		// isGuder is cleared by hand so the check below shows that the second guide sets it back
		// to true.
		times.edit().putBoolean("isGuder" + me, false).commit();
		App.click(guide, R.id.ll_guder);
		App.next(guide);
		assertEquals(true, times.getBoolean("isGuder" + me, false));
	}
}
