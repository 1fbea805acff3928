package com.valvodor.duduyundong;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvodor.App;
import com.valvodor.horizontallistview.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DuYouCompletenessTest {

	@Test
	public void showsTheDuyouPlanAndCommentsAndTakesANewComment() throws Exception {
		int me = App.register("大张");
		int buddy = App.register("小芳");
		App.pair(me, buddy);
		App.call("POST", "/sport/settings/" + buddy, "sportId", "4", "sportId", "6");
		App.record(buddy, 4, 900);
		App.call("POST", "/comment/" + me, "content", "我的留言", "topicId", buddy + "", "otherid", buddy + "");
		for (int i = 1; i <= 10; i++) {
			App.call("POST", "/comment/" + buddy, "content", "第" + i + "天", "topicId", buddy + "", "otherid", buddy + "");
		}
		App.login(me, "大张");
		TodayTaskActivity today = App.start(new Intent(App.context(), TodayTaskActivity.class));
		App.await(() -> ((GridView) today.findViewById(R.id.gv_dunlian)) != null
				&& ((GridView) today.findViewById(R.id.gv_dunlian)).getAdapter() != null);
		((GridView) today.findViewById(R.id.gv_dunlian)).performItemClick(null, 0, 0);
		DuYouCompleteness page = App.next(today);
		HorizontalListView sports = page.findViewById(R.id.hlv_complete_dy);
		ListView list = page.findViewById(R.id.lv_myduyou);
		App.await(() -> sports.getChildCount() == 2 && list.getAdapter().getCount() == 12
				&& ((ImageView) page.findViewById(R.id.ri_complete_dyphoto)).getDrawable() != null);

		assertEquals("小芳", App.text(page, R.id.tv_complete_dyname));
		assertEquals(50, (int) (Integer) ReflectionHelpers.getField(page.findViewById(R.id.roundProgressBar2), "progress"));
		assertEquals("1", ((TextView) sports.getChildAt(0).findViewById(R.id.tv_sport_count)).getText().toString());
		assertEquals(View.VISIBLE, sports.getChildAt(0).findViewById(R.id.tv_sport_count).getVisibility());
		assertEquals(View.INVISIBLE, sports.getChildAt(1).findViewById(R.id.tv_sport_count).getVisibility());
		assertEquals("第10天", App.itemText(list, 0, R.id.tv_contents));

		page.send(null);
		App.awaitToast("不能发表空评论！");
		App.type(page, R.id.et_comment_duyou, "明天一起");
		page.send(null);
		App.awaitToast("评论提交成功!");
		assertEquals("明天一起", App.itemText(list, 0, R.id.tv_contents));
		assertEquals(12, App.call("GET", "/comment/" + buddy).get("totalNumber").getAsInt());

		App.loadMore(list);
		App.await(() -> list.getAdapter().getCount() == 15);
		assertEquals("我的留言", App.itemText(list, 12, R.id.tv_contents));
		list.performItemClick(null, 13, 13);
		App.type(page, R.id.et_comment_duyou, "回复自己");
		page.send(null);
		App.awaitToast("不能给自已进行回复！");
		App.loadMore(list);
		App.awaitToast("没有更多数据进行加载!");
	}
}
