/*
 * Reuses StatisticsListActivity's order list and changes only the query: getOrderParams sends
 * startTime and endTime instead of poiId. The range fields are set to today before super.onCreate,
 * because the parent's onCreate ends in reload and load reads getOrderParams at once. The date
 * dialog writes a new range into the fields and calls reload, which resets the page to 0 and
 * empties the list.
 */
package com.pelteto.mobile.android.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelteto.mobile.android.merchant.utils.DateUtils;
import com.pelteto.mobile.android.merchant.view.datePicker.ChooseDateDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The orders that have a code verified within a date range, today's at first. The range is chosen
 * in a ChooseDateDialog, and each change reloads the list from its first page.
 */
public class VerifyHistoryActivity extends StatisticsListActivity {
	protected long mStartTime;
	protected long mEndTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		int month = today.get(Calendar.MONTH);
		int day = today.get(Calendar.DAY_OF_MONTH);
		// For the local date of today, the start is 00:00:00.000 and the end 23:59:59.999, both in
		// milliseconds since the epoch.
		mStartTime = DateUtils.getFirstMilSeconds(year, month, day);
		mEndTime = DateUtils.getLastMilSeconds(year, month, day);
		super.onCreate(savedInstanceState);

		((TextView) findViewById(R.id.toolbar_title)).setText(R.string.verify_history);
		View choose = findViewById(R.id.more_choice);
		choose.setVisibility(View.VISIBLE);
		choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ChooseDateDialog.Builder(VerifyHistoryActivity.this).setTitle("选择日期")
						.setTime(mStartTime, mEndTime)
						.setTimeChangeListener(new ChooseDateDialog.TimeChangeListener() {
							@Override
							public void timeChanged(long startTime, long endTime) {
								// The fields are set before reload, so the first request of the
								// new range already carries them.
								mStartTime = startTime;
								mEndTime = endTime;
								reload();
							}
						}).setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							}
						}).show();
			}
		});
	}

	/**
	 * Starts from a new map instead of the parent's, so no poiId is sent.
	 */
	@Override
	protected Map<String, Object> getOrderParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("startTime", mStartTime);
		params.put("endTime", mEndTime);
		return params;
	}
}
