/*
 * A Builder collects a title, bounds, a start date, buttons and a change callback, and each call
 * to show builds a new DatePicker and AlertDialog from them. The picker reports every change to
 * the callback at once, so the caller sees the date before any button is pressed. The buttons only
 * run their View listeners, with the picker as the view, so a listener can read the final date
 * from it.
 */
package com.pelteto.mobile.android.merchant.view.datePicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A dialog that picks one date between optional bounds. Each change of the picker is reported to
 * the callback; either button runs its listener and closes the dialog.
 */
public class DateDialog {

	public interface OnDateSetListener {
		void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String positiveButtonText, negativeButtonText;
		private View.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
		private OnDateSetListener callBack;
		/**
		 * Zero means no bound: show applies a bound only when it is positive, so a time at or
		 * before the epoch cannot be set as a limit.
		 */
		private long minTime, maxTime;
		private int year, month, day;

		public Builder(Context context) {
			this.context = context;
			Calendar today = Calendar.getInstance();
			// Starts at today, so show without setDate opens on the current day.
			setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
					today.get(Calendar.DAY_OF_MONTH));
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMinTime(long minTime) {
			this.minTime = minTime;
			return this;
		}

		public Builder setMaxTime(long maxTime) {
			this.maxTime = maxTime;
			return this;
		}

		/** The month counts from 0. */
		public Builder setDate(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
			return this;
		}

		public Builder setPositiveButton(String text, View.OnClickListener listener) {
			positiveButtonText = text;
			positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, View.OnClickListener listener) {
			negativeButtonText = text;
			negativeButtonClickListener = listener;
			return this;
		}

		public Builder setCallBack(OnDateSetListener callBack) {
			this.callBack = callBack;
			return this;
		}

		public void show() {
			final DatePicker datePicker = new DatePicker(context);
			if (minTime > 0) {
				datePicker.setMinDate(minTime);
			}
			if (maxTime > 0) {
				datePicker.setMaxDate(maxTime);
			}
			datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					if (callBack != null) {
						callBack.onDateSet(view, year, monthOfYear, dayOfMonth);
					}
				}
			});
			// AlertDialog adds a button only when its text is non-empty, so a button whose setter
			// was never called is left out.
			new AlertDialog.Builder(context).setTitle(title).setView(datePicker)
					.setPositiveButton(positiveButtonText, onClick(positiveButtonClickListener, datePicker))
					.setNegativeButton(negativeButtonText, onClick(negativeButtonClickListener, datePicker))
					.show();
		}

		/**
		 * Adapts a View listener to the dialog's listener and passes the picker as the view; with
		 * a null listener the button still closes the dialog.
		 */
		private DialogInterface.OnClickListener onClick(final View.OnClickListener listener,
				final View view) {
			return new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onClick(view);
					}
				}
			};
		}
	}
}
