/*
 * Robolectric tests for the NearByActivity screen. Each test registers and logs in fresh accounts
 * through the App helper, opens the screen with open, taps a row, then checks the next started
 * screen, the toast and the server's relation list. The one-key add test reads its expected count
 * back from the server after the tap instead of using a fixed number.
 */
package com.valvodor.duduyundong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.valvodor.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearByActivityTest {

	/**
	 * Logs the account in before starting the activity, since the screen is built for whoever is
	 * logged in.
	 */
	private static NearByActivity open(int me) throws Exception {
		App.login(me, "老赵");
		return App.start(new Intent(App.context(), NearByActivity.class));
	}

	@Test
	public void rowsOpenContactsAndNearbyPeople() throws Exception {
		NearByActivity find = open(App.register("老赵"));
		App.click(find, R.id.rl_newFriends);
		assertEquals("MobilephoneActivity", App.nextName(find));
		App.next(find);
		find = open(App.register("老赵"));
		App.click(find, R.id.rl_nearby_people);
		assertEquals("NearByPeopleActivty", App.nextName(find));
	}

	@Test
	public void oneKeyAddPairsRecommendedAccountsShownOnToday() throws Exception {
		// This extra account gives the one-key add at least one candidate to pair with.
		App.register("路人甲");
		int me = App.register("老赵");
		NearByActivity find = open(me);
		assertEquals(View.VISIBLE, find.findViewById(R.id.rl_onekeyfriend).getVisibility());
		App.click(find, R.id.rl_onekeyfriend);
		App.await(() -> App.nextName(find) != null);
		int count = App.call("GET", "/relations/duyou/" + me).getAsJsonArray("duyouStatuses").size();
		assertTrue(count > 0);
		assertEquals("已为您添加" + count + "位督友", ShadowToast.getTextOfLatestToast());
		TodayTaskActivity today = App.next(find);
		App.await(() -> ((GridView) today.findViewById(R.id.gv_dunlian)).getAdapter() != null);
		// The today grid holds one cell per duyou plus one more cell, so the expected count is
		// count plus one.
		assertEquals(count + 1, ((GridView) today.findViewById(R.id.gv_dunlian)).getAdapter().getCount());
	}

	@Test
	public void oneKeyAddWhenFullSaysSoAndStays() throws Exception {
		int me = App.register("老赵");
		// Eleven pairs fill the account, so the one-key add is refused and no screen is started.
		for (int i = 0; i < 11; i++) {
			App.pair(me, App.register("督友" + i));
		}
		NearByActivity find = open(me);
		App.click(find, R.id.rl_onekeyfriend);
		App.awaitToast("督练人数已达上限，不可添加更多督练");
		assertEquals(null, App.nextName(find));
		// With isOneKey set in the config preferences, a freshly opened screen hides the one-key
		// row.
		App.context().getSharedPreferences("config", 0).edit().putBoolean("isOneKey", true).commit();
		assertEquals(View.GONE, open(me).findViewById(R.id.rl_onekeyfriend).getVisibility());
	}
}
