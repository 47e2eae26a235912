package com.pelteto.mobile.android.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.pelteto.mobile.android.merchant.fragment.MessageFragment;
import com.pelteto.mobile.android.merchant.fragment.PersonalInfoFragment;
import com.pelteto.mobile.android.merchant.fragment.StatisticsFragment;
import com.pelteto.mobile.android.merchant.fragment.VerifyCodeFragment;
import com.pelteto.mobile.android.merchant.utils.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	@Test
	public void logsInAndOpensTheVerifyTab() throws Exception {
		MainActivity main = logIn();
		assertEquals("老街餐饮", UserInfo.getMerchantName());
		assertEquals("m1", UserInfo.getMerchantId());
		assertTrue(main.mFragments.get(0) instanceof VerifyCodeFragment);
		assertTrue(main.mFragments.get(0).isVisible());
	}

	@Test
	public void indexExtraAndRadioButtonsPickTheTab() throws Exception {
		MainActivity main = logIn();
		main.findViewById(R.id.statistics).performClick();
		assertTrue(main.mFragments.get(1).isVisible());
		assertFalse(main.mFragments.get(0).isVisible());

		Class<?>[] tabs = {VerifyCodeFragment.class, StatisticsFragment.class,
				MessageFragment.class, PersonalInfoFragment.class};
		for (int index = 1; index < 4; index++) {
			MainActivity opened = (MainActivity) start(new Intent(main, MainActivity.class)
					.putExtra("index", index));
			for (int tab = 0; tab < 4; tab++) {
				Fragment fragment = opened.mFragments.get(tab);
				assertTrue(tabs[tab].isInstance(fragment));
				assertEquals(tab == index, fragment.isVisible());
			}
		}
	}

	@Test
	public void groupsThePhoneAndRefusesBadInput() throws Exception {
		Activity login = launch();
		EditText phone = (EditText) login.findViewById(R.id.phone_edit);
		phone.append("1381");
		assertEquals("138 1", phone.getText().toString());
		phone.append("2345");
		assertEquals("138 1234 5", phone.getText().toString());

		String[][] refused = {{"1381234567", "secret1", "电话号码必须为11位！"},
				{"12345678901", "secret1", "输入电话号码不正确！"},
				{PHONE, "", "密码不能为空!"}};
		for (String[] input : refused) {
			logIn(login, input[0], input[1]);
			EditText field = (EditText) login.findViewById(
					input[1].isEmpty() ? R.id.password_edit : R.id.phone_edit);
			assertEquals(input[2], field.getError().toString());
			assertNull(ShadowToast.getLatestToast());
			assertNull(shadowOf(login).getNextStartedActivity());
		}

		logIn(login, PHONE, "wrong");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}
