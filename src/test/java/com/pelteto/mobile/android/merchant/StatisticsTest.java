package com.pelteto.mobile.android.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class StatisticsTest extends AppTest {

	/** The shop list of the statistics tab, once its first page has come. */
	private ListView shops() throws Exception {
		MainActivity main = logIn();
		main.findViewById(R.id.statistics).performClick();
		drain();
		return (ListView) main.mFragments.get(1).getView().findViewById(R.id.content_list);
	}

	static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Shows the list's end, which asks for the next page while more may come. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls back to the top and pulls the list down from there. */
	static void pullDown(ListView list) {
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 50, i == 0 ? 5 : 300, 0));
		}
	}

	/** The text of the list's footer, its last position. */
	static TextView footer(ListView list) {
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		return (TextView) ((ViewGroup) footer).getChildAt(0);
	}

	static boolean footerShows(ListView list) {
		return footer(list).getVisibility() == View.VISIBLE;
	}

	@Test
	public void showsShopsWithTheirCountsAndPagesOn() throws Exception {
		ListView list = shops();
		assertEquals(10, rows(list).getCount());
		View first = rows(list).getView(0, null, list);
		assertEquals("老街面馆", text(first, R.id.list_title));
		assertEquals("3", text(first, R.id.sell_count));
		assertEquals("2", text(first, R.id.consume_count));
		scrollToEnd(list);
		drain();
		assertEquals(12, rows(list).getCount());
	}

	@Test
	public void endsPagingOnAnEmptyPageRefreshesAndStopsWhenTheServerIsDown() throws Exception {
		ListView list = shops();
		assertEquals(true, footerShows(list));
		scrollToEnd(list);
		drain();
		scrollToEnd(list);
		drain();
		assertEquals(12, rows(list).getCount());
		assertEquals(false, footerShows(list));

		pullDown(list);
		drain();
		assertEquals(10, rows(list).getCount());
		assertEquals(0, list.getPaddingTop());

		server.stop();
		pullDown(list);
		assertEquals(48, list.getPaddingTop());
		drain();
		assertEquals(0, list.getPaddingTop());
		assertEquals(false, footerShows(list));
	}

	/** The orders of the first shop. */
	private StatisticsListActivity orders() throws Exception {
		ListView list = shops();
		list.performItemClick(null, 0, 0);
		StatisticsListActivity orders = (StatisticsListActivity) next((Activity) list.getContext());
		drain();
		return orders;
	}

	@Test
	public void showsAShopsOrdersAndDialsTheBuyer() throws Exception {
		StatisticsListActivity orders = orders();
		assertEquals(2, orders.mAdapter.getCount());
		View first = orders.mAdapter.getView(0, null, orders.mContent);
		assertEquals("双人套餐", text(first, R.id.productName));
		assertEquals("待消费", text(first, R.id.status));
		assertEquals("2016 1201 0001", text(first, R.id.serial_number));
		assertEquals("258.00", text(first, R.id.money));
		assertEquals("2", text(first, R.id.count));
		assertEquals("1", text(first, R.id.verified_count));
		assertEquals("已消费", text(orders.mAdapter.getView(1, null, orders.mContent), R.id.status));

		first.findViewById(R.id.contactUser).performClick();
		Intent dial = shadowOf(orders).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());
	}

	@Test
	public void showsAProductsCodes() throws Exception {
		StatisticsListActivity orders = orders();
		orders.mContent.performItemClick(null, 0, 0);
		Activity codes = next(orders);
		drain();
		ListView list = (ListView) codes.findViewById(R.id.content);
		assertEquals(4, list.getAdapter().getCount());
		View header = list.getAdapter().getView(0, null, list);
		assertEquals("序号", text(header, R.id.seq));
		String[][] expected = {{"1", "123456789012", "--", "--", "--"},
				{"2", "123456789013", "2025-12-01", "2025-12-05", "98.00"},
				{"3", "111122223333", "2025-12-01", "--", "--"}};
		int[] columns = {R.id.seq, R.id.code, R.id.consumeTime, R.id.settleTime, R.id.settlePrice};
		for (int row = 0; row < 3; row++) {
			View view = list.getAdapter().getView(row + 1, null, list);
			for (int column = 0; column < 5; column++) {
				assertEquals(expected[row][column], text(view, columns[column]));
			}
		}
	}
}
