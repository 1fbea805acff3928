/*
 * Walks the three enrolment questionnaire pages under Robolectric. Each test logs in a newly
 * registered user, starts a page from an Intent, picks answers by checking radio buttons and
 * clicks through, following each started activity with App.next or App.nextName. A refusal shows
 * as a toast with no next activity, and the answers the server stored are read back with
 * answers().
 */
package com.valvodor.enrolltest;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valvodor.App;
import com.valvodor.domain.SetCervixBean;
import com.valvodor.duduyundong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnrollTestActivityTest {

	private static void check(Activity activity, int id) {
		((RadioButton) activity.findViewById(id)).setChecked(true);
	}

	/** 后台存下的答案（另答一道 probe 题取回） */
	private static JsonObject answers(int uid, String probe) throws Exception {
		// Posts the probe as the only answer, with score 1, and returns the whole answers object
		// from the reply, keyed by question number as a string. Callers therefore pick a probe on
		// a question they do not assert on.
		return App.call("POST", "/evaluation/" + uid, "question", probe, "score", "1").getAsJsonObject("answers");
	}

	@Test
	public void enrolPagesCarryTheAnswersAndSubmitThem() throws Exception {
		int me = App.register("老郑");
		App.login(me, "老郑");
		EnrollTestOneActivity one = App.start(new Intent(App.context(), EnrollTestOneActivity.class));
		// The option labels are filled in after the page starts, so this waits for the third one
		// before any text is read.
		App.await(() -> App.text(one, R.id.tv_routine3).length() > 0);
		assertEquals("您平时锻炼的规律是？", App.text(one, R.id.tv_law_heard));
		assertEquals("每周1-2次", App.text(one, R.id.tv_routine2));
		// Box 2 of question 1 is read back below as answer 12: the question number comes first,
		// then the box number.
		check(one, R.id.ck_guilv_box2);
		App.click(one, R.id.imbt_next);
		EnrollTestTwoActivity two = App.next(one);
		assertEquals("您的工作状态是？", App.text(two, R.id.tv_work_heard));
		// Pressing next with nothing checked on the work question may only show a toast.
		App.click(two, R.id.imbt_next2);
		App.awaitToast("请选择您的测试题...");
		check(two, R.id.ck_work_box3);
		App.click(two, R.id.imbt_next2);
		// The same activity switches to its third question instead of starting a new page.
		assertEquals(View.VISIBLE, two.findViewById(R.id.tpl_title03).getVisibility());
		assertEquals("您每次锻炼多长时间？", App.text(two, R.id.tv_sorpt_time_heard));
		// Clears Robolectric's recorded toasts, so the identical message shown for page two is not
		// still on record when the next wait runs.
		ShadowToast.reset();
		App.click(two, R.id.imbt_next3);
		App.awaitToast("请选择您的测试题...");
		// The refused click must not have started any activity.
		assertEquals(null, App.nextName(two));
		check(two, R.id.rb_spor_time1);
		App.click(two, R.id.imbt_next3);
		App.await(() -> App.nextName(two) != null);
		assertEquals("TodayTaskActivity", App.nextName(two));
		// Probe 41 answers question 4, which is not checked here, leaving 12, 23 and 31 to be read
		// for questions 1 to 3.
		JsonObject stored = answers(me, "41");
		assertEquals(12, stored.get("1").getAsInt());
		assertEquals(23, stored.get("2").getAsInt());
		assertEquals(31, stored.get("3").getAsInt());
	}

	@Test
	public void enrolBackAndSkip() throws Exception {
		App.login(App.register("老郑"), "老郑");
		EnrollTestOneActivity one = App.start(new Intent(App.context(), EnrollTestOneActivity.class));
		App.await(() -> App.text(one, R.id.tv_routine3).length() > 0);
		App.click(one, R.id.imbt_next);
		App.awaitToast("请选择您的测试题...");
		check(one, R.id.ck_guilv_box1);
		App.click(one, R.id.imbt_next);
		EnrollTestTwoActivity two = App.next(one);
		App.click(two, R.id.img_back2);
		assertEquals("EnrollTestOneActivity", App.nextName(two));
		App.click(one, R.id.img_jump1);
		assertEquals("TodayTaskActivity", App.nextName(one));
	}

	@Test
	public void thirdPageRefusesNoAnswerSubmitsOneAndGoesBack() throws Exception {
		int me = App.register("老冯");
		App.login(me, "老冯");
		List<SetCervixBean> questions = new Gson().fromJson(
				App.fetch("http://api.fitness.example/evaluation/question"), new TypeToken<List<SetCervixBean>>() {
				}.getType());
		// question03 is the fourth fetched question and question04 the second; title 11 with score
		// 1 carries an answer already given on page one.
		Intent intent = new Intent(App.context(), EnrollTestThreeActivity.class)
				.putExtra("question03", questions.get(3)).putExtra("question04", questions.get(1))
				.putIntegerArrayListExtra("title", new ArrayList<Integer>(Arrays.asList(11)))
				.putIntegerArrayListExtra("score", new ArrayList<Integer>(Arrays.asList(1)));
		EnrollTestThreeActivity three = App.start(intent);
		assertEquals("您锻炼的主要目的是？", App.text(three, R.id.tv_sorpt_time_heard));
		App.click(three, R.id.imbt_next3);
		App.awaitToast("请选择您的测试题...");
		// Going back opens page two, which shows both the work question and the purpose question
		// passed in the Intent.
		App.click(three, R.id.img_back3);
		EnrollTestTwoActivity two = App.next(three);
		assertEquals("您的工作状态是？", App.text(two, R.id.tv_work_heard));
		assertEquals("您锻炼的主要目的是？", App.text(two, R.id.tv_sorpt_time_heard));

		EnrollTestThreeActivity submitted = App.start(intent);
		check(submitted, R.id.rb_spor_time4);
		// The first submit is made offline and must show the network toast; the retry after it
		// goes through.
		App.offline(() -> {
			App.click(submitted, R.id.imbt_next3);
			App.awaitToast("体测失败，请检查网络...");
		});
		App.click(submitted, R.id.imbt_next3);
		App.await(() -> App.nextName(submitted) != null);
		assertEquals("TodayTaskActivity", App.nextName(submitted));
		// Box 4 on the fourth question is stored as 44, and probe 21 only answers question 2.
		assertEquals(44, answers(me, "21").get("4").getAsInt());
	}
}
