/*
 * Robolectric tests for the task details screen, reached by tapping the first sport on the today
 * screen. They cover the session timer, finishing and recording a session, the comment list with
 * replies and paging, and the empty state that offers to add a duyou. Each test makes an account
 * with sport 1 in its plan through planAccount. It then opens details through open, which waits
 * until either comments or the empty message are shown.
 */
package com.valvodor.duduyundong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvodor.App;
import com.valvodor.horizontallistview.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailsActivityTest {

	/** 从今日任务点第一个运动 */
	private static Intent details(int me) throws Exception {
		App.login(me, "大刘");
		TodayTaskActivity today = App.start(new Intent(App.context(), TodayTaskActivity.class));
		HorizontalListView strip = today.findViewById(R.id.hl);
		// The strip holds the plan's sports plus one extra tile, so more than one child means the
		// plan has loaded.
		App.await(() -> strip.getChildCount() > 1);
		strip.getChildAt(0).performClick();
		return shadowOf(today).getNextStartedActivity();
	}

	private static TaskDetailsActivity open(int me) throws Exception {
		TaskDetailsActivity details = App.start(details(me));
		ListView list = details.findViewById(R.id.lv_comment);
		// Either the empty message or more rows than the header and footer means loading has
		// finished.
		App.await(() -> details.findViewById(R.id.no_duyou_message).getVisibility() == View.VISIBLE
				|| list.getAdapter().getCount() > 2);
		return details;
	}

	private static int planAccount() throws Exception {
		int me = App.register("大刘");
		// Sport 1 is shown as 体操 on the details screen.
		App.call("POST", "/sport/settings/" + me, "sportId", "1");
		return me;
	}

	@Test
	public void timerRunsPausesAndRecordsTheSessionShownOnToday() throws Exception {
		int me = planAccount();
		TaskDetailsActivity details = open(me);
		assertEquals("体操", App.text(details, R.id.tv_sportName));
		App.await(() -> ((ImageView) details.findViewById(R.id.iv_sport_iconh)).getDrawable() != null);
		// Digits 5,5 then 9,9 set the timer to 59:59, so one tick rolls it over to one hour and 00
		// minutes.
		for (int id : new int[] { R.id.minute1, R.id.second1 }) {
			App.type(details, id, "5");
		}
		for (int id : new int[] { R.id.minute2, R.id.second2 }) {
			App.type(details, id, "9");
		}
		App.click(details, R.id.ib_play);
		App.await(() -> App.text(details, R.id.hours2).equals("1"));
		assertEquals("00", App.text(details, R.id.minute1) + App.text(details, R.id.minute2));
		// Finish is refused while the timer runs; it needs a pause first.
		App.click(details, R.id.ib_over);
		App.awaitToast("需要先暂停计时才可以点击完成操作");
		App.click(details, R.id.ib_pasue);
		App.click(details, R.id.ib_over);
		assertEquals("TodayTaskActivity", App.nextName(details));

		// The recorded hour of 3600 s reads as 200 percent on the server, matching the 20 prefix
		// awaited on the today screen.
		App.awaitServer(() -> App.call("GET", "/plan/" + me).get("percent").getAsInt() >= 200);
		TodayTaskActivity today = App.next(details);
		HorizontalListView strip = today.findViewById(R.id.hl);
		// One sport tile plus the extra tile makes two children, and the sport's count now reads
		// 1.
		App.await(() -> strip.getChildCount() == 2);
		assertEquals("1", ((TextView) strip.getChildAt(0).findViewById(R.id.tv_sport_count)).getText().toString());
		assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.tv_sport_count).getVisibility());
		App.await(() -> App.text(today, R.id.tv_precent_sport).startsWith("20"));
	}

	@Test
	public void noCommentsOffersToAddDuyou() throws Exception {
		TaskDetailsActivity details = open(planAccount());
		assertEquals(View.VISIBLE, details.findViewById(R.id.ib_add_dys).getVisibility());
		App.click(details, R.id.ib_add_dys);
		assertEquals("NearByActivity", App.nextName(details));
		// cancle leaves for the today screen.
		details.cancle(null);
		assertEquals("TodayTaskActivity", App.nextName(details));
	}

	@Test
	public void repliesToCommentsAndPagesThroughThem() throws Exception {
		int me = planAccount();
		int buddy = App.register("小美");
		// The owner's own comment is posted first, then eleven from the buddy; with the reply
		// below, the server holds thirteen.
		App.call("POST", "/comment/" + me, "content", "我自己的话", "topicId", me + "", "otherid", me + "");
		for (int i = 1; i <= 11; i++) {
			App.call("POST", "/comment/" + buddy, "content", "加油" + i, "topicId", me + "", "otherid", me + "");
		}
		TaskDetailsActivity details = open(me);
		ListView list = details.findViewById(R.id.lv_comment);
		// The first page shows ten of the twelve comments.
		assertEquals(12, list.getAdapter().getCount());// 头部 + 10 条 + 底部
		// Tapping a comment opens the reply box; sending it empty is refused.
		list.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, details.findViewById(R.id.rl_detail_comment).getVisibility());
		details.send(null);
		App.awaitToast("不能发表空评论！");
		list.performItemClick(null, 1, 1);
		App.type(details, R.id.et_detail_comment_duyou, "谢谢你");
		details.send(null);
		App.awaitToast("评论提交成功!");
		// The new reply is inserted at the top of the list.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("谢谢你", ((TextView) first.findViewById(R.id.tv_contents)).getText().toString());

		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		// Loading more adds the three comments left off the first page: 13 rows after the reply
		// plus 3 gives 16.
		App.await(() -> list.getAdapter().getCount() == 16);
		// Position 14, just above the footer, is the oldest comment, the owner's own, and replying
		// to it is refused.
		View mine = list.getAdapter().getView(14, null, list);
		assertEquals("我自己的话", ((TextView) mine.findViewById(R.id.tv_contents)).getText().toString());
		list.performItemClick(null, 14, 14);
		App.type(details, R.id.et_detail_comment_duyou, "自言自语");
		details.send(null);
		App.awaitToast("不能给自已进行回复！");
		footer.performClick();
		App.awaitToast("没有更多数据进行加载!");
		// The server holds eleven buddy comments, the owner's first one and the reply: 13.
		assertEquals(13, App.call("GET", "/comment/" + me + "?page=1&pagesize=20").get("totalNumber").getAsInt());
	}

	@Test
	public void leavingWhileTimingStopsTheTimerAndAFailedRecordIsReported() throws Exception {
		int me = planAccount();
		ActivityController<TaskDetailsActivity> controller = Robolectric.buildActivity(TaskDetailsActivity.class, details(me)).setup();
		TaskDetailsActivity details = controller.get();
		App.click(details, R.id.ib_play);
		// The timer is running once second2 shows 1.
		App.await(() -> App.text(details, R.id.second2).equals("1"));
		details.cancle(null);
		// The activity is destroyed while timing; the seconds read after idling must stay the same
		// 1.5 s later, so the timer has stopped.
		controller.pause().stop().destroy();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		String shown = App.text(details, R.id.second2);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, App.text(details, R.id.second2));

		// A paused session that is finished with the network off shows the upload failure toast.
		TaskDetailsActivity again = App.start(details(me));
		App.click(again, R.id.ib_play);
		App.click(again, R.id.ib_pasue);
		App.offline(() -> {
			App.click(again, R.id.ib_over);
			App.awaitToast("运动记录上传失败，请检查网络.....");
		});
	}
}
