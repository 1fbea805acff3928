package com.valvodor.duduyundong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvodor.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobilephoneActivityTest {

	@Test
	public void listsRegisteredContactsAddsThemAndInvites() throws Exception {
		int me = App.register("小陈");
		String buddyMobile = App.newMobile();
		String friendMobile = App.newMobile();
		// Registers two phone numbers. Only the first one is paired with this user, so its row
		// shows the already-added marker and the second row offers the add button.
		JsonObject buddy = App.call("POST", "/v2/users/regist", "mobile", buddyMobile, "nickname", "老同学", "password", "1234");
		JsonObject friend = App.call("POST", "/v2/users/regist", "mobile", friendMobile, "nickname", "同事", "password", "1234");
		App.pair(me, buddy.get("id").getAsInt());
		// Three contacts: one with the paired number as registered, one with the second number
		// written with a "+86 " prefix and a dash, and one with a number nobody registered.
		App.provide(ContactsContract.AUTHORITY, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID },
				new Object[] { "老同学", buddyMobile, 0, 1 },
				new Object[] { "同事", "+86 " + friendMobile.substring(0, 3) + "-" + friendMobile.substring(3), 0, 2 },
				new Object[] { "邻居", "13000000000", 0, 3 });
		App.login(me, "小陈");

		MobilephoneActivity contacts = App.start(new Intent(App.context(), MobilephoneActivity.class));
		ListView list = contacts.findViewById(R.id.ll_listview);
		App.await(() -> list.getAdapter().getCount() == 4);
		assertEquals("老同学", App.itemText(list, 0, R.id.tv_pname));
		View buddyRow = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, buddyRow.findViewById(R.id.img_add_phone_friend01).getVisibility());
		View friendRow = list.getAdapter().getView(2, null, list);
		assertEquals(View.VISIBLE, friendRow.findViewById(R.id.img_add_phone_friend).getVisibility());
		// Inviting a contact shows a toast and leaves exactly one message for that contact's
		// account on the server.
		friendRow.findViewById(R.id.img_add_phone_friend).performClick();
		App.awaitToast("已经向此督友发送邀请消息！");
		App.awaitServer(() -> App.call("GET", "/message/" + friend.get("id").getAsInt())
				.getAsJsonArray("messages").size() == 1);

		// The "more friends" button starts a chooser that wraps a send intent whose text starts
		// with the invite wording.
		App.click(contacts, R.id.btn_addmore_friend);
		Intent chooser = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我正在嘟嘟锻炼"));
	}

	/**
	 * Reads the hint text of the list's last row, which is the load-more footer.
	 */
	private static String footer(ListView list) {
		return ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
	}

	@Test
	public void morePagesThroughTheContactsAndAFailedLoadCanBeTriedAgain() throws Exception {
		int me = App.register("小韩");
		// Eleven registered contacts, so one is still left to load after the first page.
		Object[][] rows = new Object[11][];
		for (int i = 0; i < rows.length; i++) {
			String mobile = App.newMobile();
			App.call("POST", "/v2/users/regist", "mobile", mobile, "nickname", "同学" + i, "password", "1234");
			rows[i] = new Object[] { "同学" + i, mobile, 0, i + 1 };
		}
		App.provide(ContactsContract.AUTHORITY, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID }, rows);
		App.login(me, "小韩");

		MobilephoneActivity contacts = App.start(new Intent(App.context(), MobilephoneActivity.class));
		ListView list = contacts.findViewById(R.id.ll_listview);
		App.await(() -> list.getAdapter().getCount() == 12);
		// A load-more that fails offline must put the footer back to its normal hint so it can be
		// tried again. The online retry then adds one row, holding the eleventh contact.
		App.offline(() -> {
			App.loadMore(list);
			App.await(() -> footer(list).equals(contacts.getString(R.string.xlistview_footer_hint_normal)));
		});
		App.loadMore(list);
		App.await(() -> list.getAdapter().getCount() == 13);
		assertEquals("同学10", App.itemText(list, 10, R.id.tv_pname));
	}
}
