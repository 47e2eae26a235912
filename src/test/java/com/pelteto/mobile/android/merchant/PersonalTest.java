package com.pelteto.mobile.android.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelteto.mobile.android.merchant.utils.APIUtils;
import com.pelteto.mobile.android.merchant.utils.UserInfo;
import com.umeng.message.PushAgent;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

public class PersonalTest extends AppTest {

	private MainActivity mine(MainActivity main) {
		main.findViewById(R.id.mine).performClick();
		drain();
		drain();
		return main;
	}

	private CompoundButton pushSwitch(MainActivity main) {
		return (CompoundButton) main.findViewById(R.id.switch_push_button);
	}

	@Test
	public void showsTheMerchantSwitchesPushOffAndLogsOut() throws Exception {
		MainActivity main = mine(logIn());
		assertEquals("老街餐饮", ((TextView) main.findViewById(R.id.username)).getText());
		ImageView avatar = (ImageView) main.findViewById(R.id.avatar);
		assertEquals(64, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

		assertTrue(pushSwitch(main).isChecked());
		pushSwitch(main).performClick();
		assertFalse(UserInfo.getPushState());
		assertFalse(PushAgent.getInstance(main).isEnabled());

		main.findViewById(R.id.logout).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		drain();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("merchantId", UserInfo.getMerchantId());
		try (InputStream in = new URL(APIUtils.getMerchantInfo(params)).openStream()) {
			JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertEquals(1, reply.getInt("status"));
		}
	}

	@Test
	public void keepsPushOffAcrossARestart() throws Exception {
		MainActivity main = mine(logIn());
		pushSwitch(main).performClick();
		PushAgent.getInstance(main).enable();
		MainActivity again = mine((MainActivity) start(new Intent(main, MainActivity.class)));
		assertFalse(PushAgent.getInstance(main).isEnabled());
		assertFalse(pushSwitch(again).isChecked());
	}
}
