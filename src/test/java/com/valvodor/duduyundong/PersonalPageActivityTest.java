/*
 * Robolectric tests for the personal page. Each test logs in a new account and reaches the page
 * from the today screen, then checks the fields against the server account. It edits fields
 * through the row dialogs and checks that leaving saves the edits to the server and to
 * preferences. The input and choose helpers drive the dialogs, and open waits until the UID field
 * shows the account, so every check runs on a loaded page.
 */
package com.valvodor.duduyundong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valvodor.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalPageActivityTest {

	/**
	 * Starting from TodayTaskActivity and tapping the user row reaches the page the way the app
	 * does.
	 */
	private static PersonalPageActivity open(int me) throws Exception {
		TodayTaskActivity today = App.start(new Intent(App.context(), TodayTaskActivity.class));
		App.click(today, R.id.ll_userhome);
		PersonalPageActivity page = App.next(today);
		// Waits on the UID text because the fields fill in only after the account loads.
		App.await(() -> App.text(page, R.id.tv_personal_id).equals(me + ""));
		return page;
	}

	/** 点一行，在输入框里填 value 并确定，返回输入框 */
	private static EditText input(PersonalPageActivity page, int row, String value) {
		App.click(page, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is the EditText itself.
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.await(() -> true);
		return input;
	}

	private static void choose(PersonalPageActivity page, int row, int item) {
		App.click(page, row);
		// Picks an item by index from the list dialog the row opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void showsTheAccountEditsItAndSavesOnBack() throws Exception {
		int me = App.register("阿兰");
		// A sex value of "2" is shown as 女, as asserted below.
		App.call("POST", "/users/" + me, "sex", "2", "age", "28", "height", "165", "weight", "50", "work", "医疗",
				"declaration", "每天一小时");
		App.login(me, "阿兰");
		PersonalPageActivity page = open(me);
		JsonObject user = App.call("GET", "/users/" + me);
		assertEquals("阿兰", App.text(page, R.id.tv_personal_nickname));
		assertEquals(user.get("mobile").getAsString(), App.text(page, R.id.tv_photo_register));
		assertEquals("女", App.text(page, R.id.tv_personal_sex));
		assertEquals("28", App.text(page, R.id.tv_personal_age));
		assertEquals("165cm", App.text(page, R.id.tv_personal_height));
		assertEquals("50kg", App.text(page, R.id.tv_personal_weight));
		assertEquals("医疗", App.text(page, R.id.tv_personal_industry));
		assertEquals("每天一小时", App.text(page, R.id.tv_personal_declaration));

		input(page, R.id.rl_nickname, "兰兰");
		// A nickname edit is written to the userkname preference at once, before leaving the page.
		assertEquals("兰兰", App.pref("userkname"));
		input(page, R.id.rl_declaration, "周末爬山");
		// The age and height dialogs use a numeric input type.
		assertEquals(InputType.TYPE_CLASS_NUMBER, input(page, R.id.rl_age, "29").getInputType());
		assertEquals(InputType.TYPE_CLASS_NUMBER, input(page, R.id.rl_height, "166").getInputType());
		input(page, R.id.rl_weight, "49");
		// Item 1 of the sex list shows as 男, and item 5 of the work list is saved as IT, which the
		// server check below waits for.
		choose(page, R.id.rl_sex, 1);
		choose(page, R.id.rl_works, 5);
		// The height text updates in place from the dialog value, with its cm suffix.
		assertEquals("166cm", App.text(page, R.id.tv_personal_height));
		page.back(null);
		TodayTaskActivity today = App.next(page);
		assertEquals("兰兰", App.text(today, R.id.tv_username));

		// Saving happens after leaving, so the server is polled until work reads IT before the
		// page is reopened.
		App.awaitServer(() -> App.call("GET", "/users/" + me).get("work").getAsString().equals("IT"));
		page = open(me);
		assertEquals("兰兰", App.text(page, R.id.tv_personal_nickname));
		assertEquals("男", App.text(page, R.id.tv_personal_sex));
		assertEquals("29", App.text(page, R.id.tv_personal_age));
		assertEquals("166cm", App.text(page, R.id.tv_personal_height));
		assertEquals("49kg", App.text(page, R.id.tv_personal_weight));
		assertEquals("周末爬山", App.text(page, R.id.tv_personal_declaration));
	}

	@Test
	public void backKeySavesTheEditsToo() throws Exception {
		int me = App.register("阿梅");
		App.login(me, "阿梅");
		PersonalPageActivity page = open(me);
		input(page, R.id.rl_declaration, "周末游泳");
		page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("TodayTaskActivity", App.nextName(page));
		App.awaitServer(() -> App.call("GET", "/users/" + me).get("declaration").getAsString().equals("周末游泳"));

		// 没有取到资料时返回，不把空白存回去
		PersonalPageActivity[] offline = new PersonalPageActivity[1];
		App.offline(() -> {
			offline[0] = App.start(new Intent(App.context(), PersonalPageActivity.class));
			App.awaitToast("请检查网络.....");
		});
		offline[0].onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// A fixed pause gives any save time to reach the server before the nickname is read.
		Thread.sleep(1000);
		assertEquals("阿梅", App.call("GET", "/users/" + me).get("nickname").getAsString());
	}

	@Test
	public void photoIsUploadedAndSmallOnesAreRefused() throws Exception {
		int me = App.register("阿兰");
		App.login(me, "阿兰");
		PersonalPageActivity page = open(me);
		// Images under 300 px a side are refused; the second pick is exactly 300, the smallest
		// size accepted.
		App.choosePhoto(page, R.id.ri_person_photo, 200);
		App.awaitToast("格式不正确，不得小于300*300分辨率");
		App.choosePhoto(page, R.id.ri_person_photo, 300);
		App.awaitToast("头像上传成功......");
		assertEquals(App.pref("headUrl"), App.call("GET", "/users/" + me).get("avatars").getAsString());
	}
}
