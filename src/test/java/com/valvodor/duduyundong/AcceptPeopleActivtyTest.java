package com.valvodor.duduyundong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valvodor.App;
import com.valvodor.domain.GetDuyouBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AcceptPeopleActivtyTest {

	@Test
	public void opensMessagesMarksThemReadAcceptsARequestAndOpensACommentingDuyou() throws Exception {
		int me = App.register("小何");
		int buddy = App.register("老友");
		int asker = App.register("新朋友");
		App.pair(me, buddy);
		App.call("POST", "/comment/" + buddy, "content", "今天练了吗", "topicId", me + "", "otherid", me + "");
		App.call("POST", "/relations/" + asker, "connectUid", me + "");
		App.login(me, "小何");
		App.context().getSharedPreferences("config", 0).edit().putBoolean("isOneKey", false).commit();

		AcceptPeopleActivty messages = App.start(new Intent(App.context(), AcceptPeopleActivty.class));
		ListView list = messages.findViewById(R.id.lv_accept_duyou);
		App.await(() -> list.getAdapter().getCount() == 4);
		App.awaitServer(() -> App.call("GET", "/message/unread/" + me).get("message").getAsString().equals("0"));
		assertEquals("新朋友", App.itemText(list, 0, R.id.tv_accept_name));
		assertEquals("新朋友请求成为你的督友", App.itemText(list, 0, R.id.tv_accept_message));
		assertEquals("今天练了吗", App.itemText(list, 1, R.id.tv_accept_message));
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), App.itemText(list, 1, R.id.tv_isAccept));

		View request = list.getAdapter().getView(1, null, list);
		request.findViewById(R.id.btn_accept_friend).performClick();
		App.awaitToast("已成为督友");
		assertEquals(View.GONE, request.findViewById(R.id.btn_accept_friend).getVisibility());
		messages.onRefresh();
		App.await(() -> App.itemText(list, 0, R.id.tv_isAccept).equals("已接受邀请"));
		App.awaitServer(() -> App.call("GET", "/relations/duyou/" + asker).toString().contains("\"uid\":" + me + ","));

		list.performItemClick(null, 2, 2);
		Intent duyou = shadowOf(messages).getNextStartedActivity();
		assertEquals(buddy, ((GetDuyouBean.DuYouData) duyou.getSerializableExtra("duyoudata")).uid);
	}
}
