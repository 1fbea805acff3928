package com.valvodor.enrolltest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvodor.App;
import com.valvodor.duduyundong.R;
import com.valvodor.myadapter.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TestQuestionActivityTest {

	/** 注册两天多以后用手机登录，进入问卷 */
	private static TestQuestionActivity loginOnThirdDay(String mobile) throws Exception {
		JsonObject user = App.call("POST", "/v2/users/regist", "mobile", mobile, "nickname", "老钱", "password", "1234");
		// The isGudert flag for this user must be false for the questionnaire to open. The test
		// checks that it becomes true at the end.
		App.context().getSharedPreferences("GuderTime", 0).edit().putBoolean("isGudert" + user.get("id").getAsString(), false).commit();
		// Advances by the difference so uptimeMillis lands at regTime + 180,000,000 ms (50 h).
		ShadowSystemClock.advanceBy(Duration.ofMillis(user.get("regTime").getAsLong() + 50 * 3600000L - SystemClock.uptimeMillis()));
		Activity login = App.launch();
		App.click(login, R.id.phone_login);
		Activity page = App.next(login);
		App.type(page, R.id.et_user_name, mobile);
		App.type(page, R.id.et_user_password, "1234");
		App.click(page, R.id.imbt_user_login);
		App.await(() -> App.nextName(page) != null);
		TestQuestionActivity questions = App.next(page);
		// The adapter is set only once the questions are downloaded.
		App.await(() -> ((MyViewPager) questions.findViewById(R.id.veiw_pager)).getAdapter() != null);
		return questions;
	}

	/** 当前页选第 box 个答案 */
	private static void answer(TestQuestionActivity questions, int box) {
		// The pager holds neighbouring pages as children in no set order. The current one is found
		// by its heading, so current item 1 matches a heading starting "2of".
		MyViewPager pager = questions.findViewById(R.id.veiw_pager);
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (((TextView) child.findViewById(R.id.tv_heard)).getText().toString()
					.startsWith(pager.getCurrentItem() + 1 + "of")) {
				page = child;
			}
		}
		// box counts from 1 and covers boxes 1 to 4 only.
		int[] boxes = { R.id.ck_answer_box1, R.id.ck_answer_box2, R.id.ck_answer_box3, R.id.ck_answer_box4 };
		((RadioButton) page.findViewById(boxes[box - 1])).setChecked(true);
	}

	/**
	 * The login code is in com.valvodor.sharesdk. Instrumenting it makes its SystemClock reads
	 * follow the advanced clock.
	 */
	@Test
	@Config(instrumentedPackages = "com.valvodor.sharesdk")
	public void questionnaireFromPhoneLoginPostsTheChosenAnswers() throws Exception {
		String mobile = App.newMobile();
		TestQuestionActivity questions = loginOnThirdDay(mobile);
		MyViewPager pager = questions.findViewById(R.id.veiw_pager);
		assertEquals(4, pager.getAdapter().getCount());
		View first = pager.getChildAt(0);
		assertEquals("1of4", ((TextView) first.findViewById(R.id.tv_heard)).getText().toString());
		assertEquals("您平时锻炼的规律是？", ((TextView) first.findViewById(R.id.tv_work_heard)).getText().toString());
		// This question has four answers, so the fifth box is hidden.
		assertEquals(View.GONE, first.findViewById(R.id.ck_answer_box5).getVisibility());

		App.click(questions, R.id.imbt_jixu);
		App.awaitToast("请选择您的测试题...");
		answer(questions, 3);
		App.click(questions, R.id.imbt_jixu);
		assertEquals(1, pager.getCurrentItem());
		App.click(questions, R.id.img_back);
		assertEquals(0, pager.getCurrentItem());
		// Page 0 is answered again with box 2 after box 3. The stored 12 shows the later choice
		// wins.
		answer(questions, 2);
		// Pages 1 to 3 get boxes 4, 3 and 2, which gives 24, 33 and 42. Key 4 isn't asserted
		// because probe 41 overwrites it.
		for (int page = 1; page < 4; page++) {
			App.click(questions, R.id.imbt_jixu);
			assertEquals(page, pager.getCurrentItem());
			answer(questions, 5 - page);
		}
		App.click(questions, R.id.imbt_jixu);
		App.await(() -> App.nextName(questions) != null);
		assertEquals("TodayTaskActivity", App.nextName(questions));

		String uid = App.pref("userid");
		JsonObject stored = App.call("POST", "/evaluation/" + uid, "question", "41", "score", "1")
				.getAsJsonObject("answers");
		assertEquals(12, stored.get("1").getAsInt());
		assertEquals(24, stored.get("2").getAsInt());
		assertEquals(33, stored.get("3").getAsInt());
		// Runs the activity the questionnaire started. Afterwards the flag set false at login must
		// read true.
		App.start(shadowOf(questions).getNextStartedActivity());
		assertEquals(true, App.context().getSharedPreferences("GuderTime", 0).getBoolean("isGudert" + uid, false));
	}

	@Test
	@Config(instrumentedPackages = "com.valvodor.sharesdk")
	public void skipOpensToday() throws Exception {
		TestQuestionActivity questions = loginOnThirdDay(App.newMobile());
		App.click(questions, R.id.img_jump);
		assertEquals("TodayTaskActivity", App.nextName(questions));
	}

	@Test
	public void failedDownloadIsReportedAndNextAsksForAnAnswer() throws Exception {
		App.login(App.register("老钱"), "老钱");
		App.offline(() -> {
			TestQuestionActivity questions = App.start(new Intent(App.context(), TestQuestionActivity.class));
			// An offline download must be reported with a toast.
			App.awaitToast("请检查网络.....");
			// With no questions loaded, Next still asks for an answer.
			App.click(questions, R.id.imbt_jixu);
			App.awaitToast("请选择您的测试题...");
		});
	}
}
