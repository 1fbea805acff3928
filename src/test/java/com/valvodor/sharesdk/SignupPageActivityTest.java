/*
 * Exercises the registration and phone-login screens opened from the launch page, under
 * Robolectric. Helpers open a page, type into fields and click, then wait on App.nextName for the
 * asynchronous result before following it with App.next. Accounts that must already exist are made
 * straight through the server with account(), bypassing the screens. Each test then checks the
 * toast shown, the next activity and the values kept in preferences.
 */
package com.valvodor.sharesdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.valvodor.App;
import com.valvodor.duduyundong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SignupPageActivityTest {

	/** 从启动界面点“手机登录”或“注册” */
	private static Activity open(boolean phoneLogin) throws Exception {
		Activity login = App.launch();
		App.click(login, phoneLogin ? R.id.phone_login : R.id.btn_login_regist);
		return App.next(login);
	}

	/**
	 * Page one starts page two only after a delay, so this waits for the start before following
	 * it.
	 */
	private static Activity pageTwo(String mobile, String nickname) throws Exception {
		Activity page = open(false);
		App.type(page, R.id.et_user_phone, mobile);
		App.type(page, R.id.et_user_name, nickname);
		App.click(page, R.id.imbt_user_nextO);
		App.await(() -> App.nextName(page) != null);
		return App.next(page);
	}

	/**
	 * Creates the account through the server API, always with nickname 老王, which the phone-login
	 * test expects to find in preferences.
	 */
	private static JsonObject account(String mobile, String password) throws Exception {
		return App.call("POST", "/v2/users/regist", "mobile", mobile, "nickname", "老王", "password", password);
	}

	private static Activity phoneLogin(String mobile, String password) throws Exception {
		Activity page = open(true);
		App.type(page, R.id.et_user_name, mobile);
		App.type(page, R.id.et_user_password, password);
		App.click(page, R.id.imbt_user_login);
		return page;
	}

	@Test
	public void registrationCreatesTheAccountAndOpensTaskSettings() throws Exception {
		String mobile = App.newMobile();
		Activity two = pageTwo(mobile, "小明");
		assertEquals("SignupPageTwoActivity", two.getClass().getSimpleName());
		App.type(two, R.id.et_user_password, "abcd");
		App.click(two, R.id.imbt_user_nextT);
		App.await(() -> App.nextName(two) != null);

		assertEquals("TaskSettingActivity", App.nextName(two));
		// A separate login with the new password proves the account exists; its id and avatar must
		// match what the app saved.
		JsonObject login = App.call("POST", "/users/login-by-phone", "mobile", mobile, "password", "abcd");
		assertEquals(0, login.get("code").getAsInt());
		assertEquals(login.get("id").getAsString(), App.pref("userid"));
		assertEquals("小明", App.pref("userkname"));
		assertEquals(login.get("avatars").getAsString(), App.pref("useravatars"));
	}

	@Test
	public void registrationRefusesIncompleteOrTakenDetails() throws Exception {
		Activity page = open(false);
		App.click(page, R.id.imbt_user_nextO);
		App.awaitToast("请补充信息");
		// Fields are fixed one at a time so that a single check fails per click: everything empty,
		// then a seven-digit number, then an empty nickname.
		App.type(page, R.id.et_user_phone, "1380000");
		App.type(page, R.id.et_user_name, "小明");
		App.click(page, R.id.imbt_user_nextO);
		App.awaitToast("请输入正确手机号");
		App.type(page, R.id.et_user_phone, App.newMobile());
		App.type(page, R.id.et_user_name, "");
		App.click(page, R.id.imbt_user_nextO);
		App.awaitToast("昵称不能为空");

		String taken = App.newMobile();
		// Registers the number directly, so the page finds it already taken.
		account(taken, "1234");
		App.type(page, R.id.et_user_phone, taken);
		App.type(page, R.id.et_user_name, "小明");
		App.click(page, R.id.imbt_user_nextO);
		App.awaitToast("手机号重复，请重新输入一个手机号...");
		assertEquals(null, App.nextName(page));
	}

	@Test
	public void pageTwoRefusesShortPasswordAndGoesBackWithTheDetails() throws Exception {
		String mobile = App.newMobile();
		Activity two = pageTwo(mobile, "小红");
		// Three characters is one too few; four, as in the registration test, are accepted.
		App.type(two, R.id.et_user_password, "abc");
		App.click(two, R.id.imbt_user_nextT);
		App.awaitToast("密码必须4位以上");
		assertEquals(null, App.nextName(two));

		// Going back must refill page one with the details typed earlier.
		App.click(two, R.id.ll_back02);
		Activity one = App.next(two);
		assertEquals(mobile, App.text(one, R.id.et_user_phone));
		assertEquals("小红", App.text(one, R.id.et_user_name));
	}

	@Test
	public void phoneLoginStoresTheAccountAndOpensToday() throws Exception {
		String mobile = App.newMobile();
		JsonObject user = account(mobile, "5678");
		Activity page = phoneLogin(mobile, "5678");
		App.await(() -> App.nextName(page) != null);

		assertEquals("TodayTaskActivity", App.nextName(page));
		assertEquals(user.get("id").getAsString(), App.pref("userid"));
		assertEquals("老王", App.pref("userkname"));
		// The password must not be kept in preferences, while reopening phone login shows the last
		// mobile number.
		assertEquals(null, App.pref("password"));
		assertEquals(mobile, App.text(open(true), R.id.et_user_name));
	}

	@Test
	public void phoneLoginRefusesUnknownPhoneAndWrongPassword() throws Exception {
		Activity page = phoneLogin(App.newMobile(), "5678");
		App.awaitToast("该手机号未进行注册...");
		String mobile = App.newMobile();
		account(mobile, "5678");
		page = phoneLogin(mobile, "8765");
		App.awaitToast("手机号所对应的密码错误...");
		assertEquals(null, App.nextName(page));
	}

	/** 设备时间拨到注册后 hours 小时，再用该账号登录 */
	private static String loginAfter(int hours, String flag) throws Exception {
		String mobile = App.newMobile();
		JsonObject user = account(mobile, "1234");
		// Stores this account's flag as false before logging in; the key is the flag name followed
		// by the user id.
		App.context().getSharedPreferences("GuderTime", 0).edit()
				.putBoolean(flag + user.get("id").getAsString(), false).commit();
		long regTime = user.get("regTime").getAsLong();
		// Moves uptime forward to regTime plus the given hours: with 30 that is regTime +
		// 108,000,000 ms, inside the second 24-hour day; with 50 it is regTime + 180,000,000 ms,
		// inside the third.
		ShadowSystemClock.advanceBy(Duration.ofMillis(regTime + hours * 3600000L - SystemClock.uptimeMillis()));
		Activity page = phoneLogin(mobile, "1234");
		App.await(() -> App.nextName(page) != null);
		return App.nextName(page);
	}

	// 设备时间取自 SystemClock，才能拨动
	@Test
	@Config(instrumentedPackages = "com.valvodor.sharesdk")
	public void secondDayShowsTheSecondGuide() throws Exception {
		assertEquals("SetGurderTwoActivity", loginAfter(30, "isGuder"));
	}

	@Test
	@Config(instrumentedPackages = "com.valvodor.sharesdk")
	public void thirdDayShowsTheQuestionnaire() throws Exception {
		assertEquals("TestQuestionActivity", loginAfter(50, "isGudert"));
	}
}
