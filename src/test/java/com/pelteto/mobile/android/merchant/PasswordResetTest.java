package com.pelteto.mobile.android.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PasswordResetTest extends AppTest {

	private Activity openReset(Activity login) throws Exception {
		return openResetController(login).get();
	}

	private ActivityController<? extends Activity> openResetController(Activity login)
			throws Exception {
		login.findViewById(R.id.forget_button).performClick();
		return nextController(login);
	}

	private void type(Activity activity, int field, String text, int button) {
		((EditText) activity.findViewById(field)).setText(text);
		activity.findViewById(button).performClick();
		drain();
	}

	private int step(Activity reset) {
		return ((RadioGroup) reset.findViewById(R.id.steps)).getCheckedRadioButtonId();
	}

	@Test
	public void resetsThePasswordWithTheTextedCode() throws Exception {
		Activity login = launch();
		Activity reset = openReset(login);
		type(reset, R.id.phone, PHONE, R.id.get_code);
		type(reset, R.id.verify_code, server.smsSentTo(PHONE), R.id.verify);
		((EditText) reset.findViewById(R.id.password)).setText("fresh22");
		type(reset, R.id.password_repeat, "fresh22", R.id.submit);
		assertTrue(reset.isFinishing());

		logIn(login, PHONE, PASSWORD);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		logIn(login, PHONE, "fresh22");
		assertTrue(next(login) instanceof MainActivity);
	}

	@Test
	public void refusesBadPhonesWrongCodesAndUnequalPasswords() throws Exception {
		Activity reset = openReset(launch());
		type(reset, R.id.phone, "12345678901", R.id.get_code);
		assertEquals("输入电话号码不正确！",
				((EditText) reset.findViewById(R.id.phone)).getError().toString());
		assertNull(server.smsSentTo("12345678901"));
		type(reset, R.id.phone, "13700000000", R.id.get_code);
		assertEquals("该手机号未注册", ((TextView) reset.findViewById(R.id.error)).getText());
		assertEquals(R.id.step1, step(reset));

		type(reset, R.id.phone, PHONE, R.id.get_code);
		assertEquals(R.id.step2, step(reset));
		String code = server.smsSentTo(PHONE);
		type(reset, R.id.verify_code, code.equals("000000") ? "111111" : "000000", R.id.verify);
		assertEquals("验证码错误", ((TextView) reset.findViewById(R.id.error)).getText());
		assertEquals(R.id.step2, step(reset));
		reset.findViewById(R.id.obtain_code).performClick();
		drain();
		assertEquals(R.id.step1, step(reset));

		type(reset, R.id.phone, PHONE, R.id.get_code);
		type(reset, R.id.verify_code, server.smsSentTo(PHONE), R.id.verify);
		assertEquals(R.id.step3, step(reset));
		((EditText) reset.findViewById(R.id.password)).setText("fresh22");
		type(reset, R.id.password_repeat, "fresh23", R.id.submit);
		assertEquals("两次输入的密码不一致!",
				((EditText) reset.findViewById(R.id.password_repeat)).getError().toString());
		assertFalse(reset.isFinishing());
		assertEquals(PASSWORD, server.table("merchants").get(0).getString("password"));
	}

	@Test
	public void keepsItsStepWhenRecreated() throws Exception {
		ActivityController<? extends Activity> reset = openResetController(launch());
		type(reset.get(), R.id.phone, PHONE, R.id.get_code);
		reset.recreate();
		drain();
		assertEquals(R.id.step2, step(reset.get()));
		type(reset.get(), R.id.verify_code, server.smsSentTo(PHONE), R.id.verify);
		assertEquals(R.id.step3, step(reset.get()));
	}

	@Test
	public void dropsTheRepliesThatComeAfterTheUserLeft() throws Exception {
		Activity login = launch();
		final ActivityController<? extends Activity> answered = openResetController(login);
		((EditText) answered.get().findViewById(R.id.phone)).setText(PHONE);
		answerAfter(() -> {
			answered.get().findViewById(R.id.get_code).performClick();
			leave(answered);
		});
		assertTrue(server.smsSentTo(PHONE) != null);
		final ActivityController<? extends Activity> failed = openResetController(login);
		((EditText) failed.get().findViewById(R.id.phone)).setText(PHONE);
		failAfter(() -> {
			failed.get().findViewById(R.id.get_code).performClick();
			leave(failed);
		});
	}
}
