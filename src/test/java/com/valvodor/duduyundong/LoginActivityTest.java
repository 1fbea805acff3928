package com.valvodor.duduyundong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valvodor.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void launcherButtonsOpenPhoneLoginAndRegistration() throws Exception {
		Activity login = App.launch();
		assertTrue(login instanceof LoginActivity);

		App.click(login, R.id.phone_login);
		Intent phone = shadowOf(login).getNextStartedActivity();
		assertEquals("com.valvodor.sharesdk.SignupPageActivity", phone.getComponent().getClassName());
		assertFalse(phone.getBooleanExtra("phoneLogin", true));

		login = App.launch();
		App.click(login, R.id.btn_login_regist);
		Intent regist = shadowOf(login).getNextStartedActivity();
		assertEquals("com.valvodor.sharesdk.SignupPageActivity", regist.getComponent().getClassName());
		assertFalse(regist.hasExtra("phoneLogin"));
	}
}
