/*
 * Tests the merchant's code verification screen by driving its on-screen keypad and checking the
 * views and the stub server's codes table. The helpers turn a digit string into key clicks, read
 * the code and info fields, and find a code record by its value. Every test starts from a
 * logged-in MainActivity. The history test consumes 123456789012 before it opens the history
 * screen, so that a range covering today lists that order.
 */
package com.pelteto.mobile.android.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class VerifyTest extends AppTest {
	/**
	 * Indexed by digit value, so KEYS[3] is R.id.key_3; key() picks a key by subtracting '0'.
	 */
	private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3,
			R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

	/**
	 * Clicks one key per character and returns the field as shown after drain(). digits must hold
	 * only 0-9, or the index falls outside KEYS. An empty string clicks nothing and only reads the
	 * field, which the delete checks rely on.
	 */
	private String key(Activity main, String digits) {
		for (char digit : digits.toCharArray()) {
			main.findViewById(KEYS[digit - '0']).performClick();
		}
		drain();
		return ((TextView) main.findViewById(R.id.consume_code)).getText().toString();
	}

	private String info(Activity main) {
		return ((TextView) main.findViewById(R.id.code_info)).getText().toString();
	}

	private JSONObject code(String code) throws Exception {
		// Scans the server's codes table in order and returns null when no record matches.
		for (JSONObject record : server.table("codes")) {
			if (record.getString("code").equals(code)) {
				return record;
			}
		}
		return null;
	}

	@Test
	public void keysAndConsumesACode() throws Exception {
		MainActivity main = logIn();
		// The code is shown in groups of four, so twelve digits read "1234 5678 9012".
		assertEquals("1234 5678 9012", key(main, "123456789012"));
		assertEquals("商品：双人套餐", info(main));
		main.findViewById(R.id.key_valid).performClick();
		drain();
		assertTrue(info(main).contains("验证成功!"));
		assertTrue(code("123456789012").has("verifyTime"));
	}

	@Test
	public void deletesClearsAndRefusesBadCodes() throws Exception {
		MainActivity main = logIn();
		assertEquals("1234 5", key(main, "12345"));
		main.findViewById(R.id.key_delete).performClick();
		// One delete from "1234 5" leaves the group space, giving "1234 ". The next delete takes
		// the space and the 4 together, giving "123".
		assertEquals("1234 ", key(main, ""));
		main.findViewById(R.id.key_delete).performClick();
		assertEquals("123", key(main, ""));
		// A long click empties the whole field.
		main.findViewById(R.id.key_delete).performLongClick();
		assertEquals("", key(main, ""));

		// Eleven digits, one short of twelve. The field's error is read without drain().
		key(main, "12345678901");
		main.findViewById(R.id.key_valid).performClick();
		assertEquals("验证码长度必须为12位!",
				((TextView) main.findViewById(R.id.consume_code)).getError().toString());
		main.findViewById(R.id.key_delete).performLongClick();
		key(main, "111122223333");
		// The lookup already reports this code as used, and consuming it below leaves that message
		// unchanged.
		assertEquals("验证码已使用", info(main));
		main.findViewById(R.id.key_valid).performClick();
		drain();
		assertEquals("验证码已使用", info(main));
		main.findViewById(R.id.key_delete).performLongClick();
		key(main, "999988887777");
		assertEquals("验证码不存在", info(main));
	}

	private void pickDate(Dialog range, int field, int year, int month, int day) {
		range.findViewById(field).performClick();
		// The newest dialog is the date picker that the field click opened. Months are zero-based
		// as in Calendar, so 0 means January.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		drain();
	}

	@Test
	public void listsTheOrdersVerifiedInTheChosenRange() throws Exception {
		MainActivity main = logIn();
		key(main, "123456789012");
		main.findViewById(R.id.key_valid).performClick();
		drain();
		main.findViewById(R.id.more_choice).performClick();
		VerifyHistoryActivity history = (VerifyHistoryActivity) next(main);
		drain();
		assertEquals(1, history.mAdapter.getCount());

		history.findViewById(R.id.more_choice).performClick();
		Dialog range = ShadowDialog.getLatestDialog();
		pickDate(range, R.id.start_time, 2020, 0, 1);
		pickDate(range, R.id.end_time, 2020, 0, 2);
		assertEquals("2020-01-02", ((TextView) range.findViewById(R.id.end_time)).getText());
		// A range of 1 to 2 January 2020 leaves out the code consumed today, so the list is empty.
		assertEquals(0, history.mAdapter.getCount());

		Calendar today = Calendar.getInstance();
		// With both ends on today the code consumed above falls in range again, and its order is
		// serial 201612010001.
		for (int field : new int[] {R.id.end_time, R.id.start_time}) {
			pickDate(range, field, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
					today.get(Calendar.DAY_OF_MONTH));
		}
		assertEquals(1, history.mAdapter.getCount());
		assertEquals(201612010001L, history.mAdapter.getItem(0).getSerialNumber());
	}

	@Test
	public void dropsALookupThatComesAfterTheUserLeft() throws Exception {
		Activity login = launch();
		logIn(login, PHONE, PASSWORD);
		// The controller is kept so that leave() can end MainActivity from inside the delayed
		// block.
		final ActivityController<? extends Activity> main = nextController(login);
		drain();
		TextView info = (TextView) main.get().findViewById(R.id.code_info);
		answerAfter(() -> {
			for (char digit : "123456789012".toCharArray()) {
				main.get().findViewById(KEYS[digit - '0']).performClick();
			}
			leave(main);
		});
		// The twelfth digit starts a lookup, and the block leaves before the answer comes. The
		// info field staying empty shows that the late reply was dropped.
		assertEquals("", info.getText().toString());
	}
}
