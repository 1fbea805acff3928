/*
 * Robolectric test for the nearby people list. It places accounts at set latitudes on one
 * longitude and opens the list as one of them. It then checks the sort order, distance text, add
 * buttons and invitation messages, and pages through the list against the server's total, both
 * online and with the network off.
 */
package com.valvodor.duduyundong;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.valvodor.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearByPeopleActivtyTest {

	/**
	 * Registers an account and posts its position; every account here shares longitude -40.0, so
	 * only latitude sets the distance.
	 */
	private static int at(String name, double lat) throws Exception {
		int id = App.register(name);
		App.call("POST", "/users/" + id, "lat", lat + "", "lng", "-40.0");
		return id;
	}

	@Test
	public void listsPeopleByDistanceAddsThemAndPages() throws Exception {
		int me = at("老孙", -20.0);
		// One degree of latitude is about 111194.93 m on a 6371 km sphere, so this puts the buddy
		// 1250 m north, shown as 1.25公里; the other account sits at 2500 m, shown as 2.50公里.
		int buddy = at("近邻", -20.0 + 1250 / 111194.93);
		int other = at("远邻", -20.0 + 2500 / 111194.93);
		App.pair(me, buddy);
		for (int i = 0; i < 10; i++) {
			App.register("路人" + i);
		}
		App.login(me, "老孙");
		NearByPeopleActivty people = App.start(new Intent(App.context(), NearByPeopleActivty.class));
		ListView list = people.findViewById(R.id.lv_nearby_duyou);
		App.await(() -> list.getAdapter().getCount() > 2);

		assertEquals("近邻", App.itemText(list, 0, R.id.tv_duyou_name));
		assertEquals("1.25公里", App.itemText(list, 0, R.id.tv_duyou_distance));
		// Adapter positions here are one above the indexes App.itemText takes, so position 1 is
		// the buddy's row; being already paired, it hides the accept button.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_create_duyou).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.btn_accept_friend).getVisibility());
		assertEquals("2.50公里", App.itemText(list, 1, R.id.tv_duyou_distance));
		// Tapping add on a stranger posts an invitation message, which the server lists for that
		// account.
		list.getAdapter().getView(2, null, list).findViewById(R.id.btn_accept_friend).performClick();
		App.awaitToast("已经向此督友发送邀请消息！");
		assertEquals("老孙请求成为你的督友",
				App.call("GET", "/message/" + other).getAsJsonArray("messages").get(0).getAsJsonObject().get("content").getAsString());
		App.pair(other, me);
		list.getAdapter().getView(2, null, list).findViewById(R.id.btn_accept_friend).performClick();
		App.awaitToast("你们已经是督友了");

		int total = App.call("GET", "/users/all/" + me).get("totalNumber").getAsInt();
		App.offline(() -> {
			App.loadMore(list);
			App.awaitToast("访问失败");
		});
		// The adapter holds two rows beyond the people, so loading stops once count minus two
		// reaches the server total.
		while (list.getAdapter().getCount() - 2 < total) {
			int shown = list.getAdapter().getCount();
			App.loadMore(list);
			App.await(() -> list.getAdapter().getCount() > shown);
		}
		ShadowToast.reset();
		App.loadMore(list);
		App.awaitToast("没有更多数据进行加载!");

		// 下拉刷新回到第一页
		for (int[] move : new int[][] { { MotionEvent.ACTION_DOWN, 100 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			// Down at y 100, move to 400, up at 400: a 300 px pull.
			list.onTouchEvent(MotionEvent.obtain(0, 0, move[0], 10, move[1], 0));
		}
		// The pull reloads only the first page, which holds ten people at most, plus the two extra
		// rows.
		App.await(() -> list.getAdapter().getCount() == Math.min(total, 10) + 2);
	}
}
