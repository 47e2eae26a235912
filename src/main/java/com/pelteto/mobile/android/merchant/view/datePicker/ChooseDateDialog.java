/*
 * Builds a themed dialog with a start-date field, an end-date field, an optional title and
 * optional confirm and cancel buttons, from values collected on a chained Builder. Tapping either
 * date field opens a nested DateDialog that is preloaded with that field's current value and given
 * the other field as a bound. The nested picker's callback only stages a date in
 * mYear/mMonth/mDay. The staged date is written into startTime or endTime, and TimeChangeListener
 * is told the new range, only when that picker's confirm button fires. Builder setters must be
 * called before show(), because createDialog reads them when it builds.
 */
package com.pelteto.mobile.android.merchant.view.datePicker;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pelteto.mobile.android.merchant.R;
import com.pelteto.mobile.android.merchant.utils.DateUtils;

import java.lang.reflect.Field;
import java.util.Calendar;

public class ChooseDateDialog extends Dialog {
    public ChooseDateDialog(Context context, int theme) {
        super(context, theme);
    }
    public ChooseDateDialog(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        /**
         * Used to inflate the layout, resolve string resources and construct each nested
         * DateDialog.Builder.
         */
        private Context context;
        private String title, positiveButtonText,
                negativeButtonText;
        private View.OnClickListener positiveButtonClickListener,
                negativeButtonClickListener;
        private View layout;
        private boolean isDayVisible=true;
        /**
         * Range ends in epoch milliseconds, where zero or less means unset. An unset end is not
         * displayed and is not passed as a bound to the other picker.
         */
        private long startTime=0;
        private long endTime=0;
        /**
         * A date staged by the nested picker, with a zero-based month as in Calendar. mYear of 0
         * means nothing is staged, and both nested buttons reset all three fields to 0.
         */
        private int mYear;
        private int mMonth;
        private int mDay;
        /**
         * Receives (startTime, endTime) once while the dialog is built and again after each
         * confirmed pick.
         */
        private TimeChangeListener timeChangeListener;
        public Builder(Context context) {
            this.context = context;

        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }
        public Builder setDayVisible(boolean isDayVisible){
            this.isDayVisible=isDayVisible;
            return this;
        }
        public Builder setTimeChangeListener(TimeChangeListener listener){
            this.timeChangeListener=listener;
            return this;
        }
        /**
         * Both values are epoch milliseconds. Pass 0 for either one to leave it unset.
         */
        public Builder setTime(long startTime,long endTime){
            this.startTime=startTime;
            this.endTime=endTime;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         android.view.View.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         android.view.View.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         android.view.View.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         android.view.View.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Looks for a field named mDaySpinner among the fields declared directly on the picker's
         * runtime class, then hides that view. If no such field exists the loop matches nothing
         * and the picker is left unchanged.
         */
        private  void hidDay( DatePicker datePicker) {
            Field[] datePickerFields = datePicker.getClass()
                    .getDeclaredFields();
            for (Field datePickerField : datePickerFields) {
                if ("mDaySpinner".equals(datePickerField.getName())) {
                    datePickerField.setAccessible(true);
                    Object dayPicker = new Object();
                    try {
                        dayPicker = datePickerField.get(datePicker);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }
                    ((View) dayPicker).setVisibility(View.GONE);
                }
            }
        }

        /**
         * Create the custom dialog
         */
        private ChooseDateDialog createDialog() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ChooseDateDialog dialog = new ChooseDateDialog(context,
                    R.style.defaultDialogStyle);
            // Lets a tap outside the dialog dismiss it.
            dialog.setCanceledOnTouchOutside(true);
            layout = inflater.inflate(R.layout.date_picker_dialog2,
                    null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // One listener serves both date fields and branches on the tapped view's id. A fresh
            // DateDialog.Builder is made on every tap, so bounds from an earlier tap do not carry
            // over.
            View.OnClickListener listener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateDialog.Builder builder=new  DateDialog.Builder(context);
                    switch (v.getId()) {
                        case R.id.start_time:
                            if(endTime>0){
                                builder.setMaxTime(endTime);
                                // Pulls a start that lies after the end back to the end. For
                                // example, a start on the 20th with an end on the 15th opens the
                                // picker on the 15th.
                                startTime=startTime>endTime?endTime:startTime;
                            }
                            if(startTime>0){
                                // Splits the current start into year, zero-based month and day to
                                // preload the picker. This also stages the date, so confirming
                                // without moving the picker commits the date shown.
                                Calendar c= Calendar.getInstance();
                                c.setTimeInMillis(startTime);
                                mYear=c.get(Calendar.YEAR);
                                mMonth=c.get(Calendar.MONTH);
                                mDay=c.get(Calendar.DAY_OF_MONTH);
                                builder.setDate(mYear,mMonth,mDay);
                            }
                            builder.setTitle("选择时间").setPositiveButton("确定", new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The check rejects a pick when nothing is staged. The start
                                    // is converted with DateUtils.getFirstMilSeconds and then
                                    // written into the tapped field v, which is a TextView.
                                    if(mYear>0&&mMonth>=0&&mDay>0) {
                                        startTime=DateUtils.getFirstMilSeconds(mYear,mMonth,mDay);
                                        ((TextView)v).setText(DateUtils.getFormatDate(startTime));
                                        if(timeChangeListener!=null){
                                            timeChangeListener.timeChanged(startTime,endTime);
                                        }
                                        // Clears the staged date so that a later picker does not
                                        // reuse it.
                                        mYear=mMonth=mDay=0;
                                        Log.v("AAA","choose startTime->startTime="+startTime+"|endTime="+endTime);
                                    }
                                }
                            }).setNegativeButton("取消", new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Cancel discards the staged date and leaves startTime and
                                    // endTime as they were.
                                    mYear=mMonth=mDay=0;
                                }
                            }).setCallBack(new DateDialog.OnDateSetListener(){
                                @Override
                                public void onDateSet(DatePicker startDatePicker, int year, int monthOfYear, int dayOfMonth) {
                                    // Only stages the date. Nothing is committed until the confirm
                                    // button runs.
                                    mYear=year;
                                    mMonth=monthOfYear;
                                    mDay=dayOfMonth;
                                }
                            }).show();
                            break;
                        case R.id.end_time:
                            // Mirrors the start branch: the start becomes the picker's minimum,
                            // and an end earlier than the start is raised to the start.
                            if(startTime>0){
                                builder.setMinTime(startTime);
                                endTime=endTime>startTime?endTime:startTime;
                            }
                            if(endTime>0){
                                Calendar c= Calendar.getInstance();
                                c.setTimeInMillis(endTime);
                                mYear=c.get(Calendar.YEAR);
                                mMonth=c.get(Calendar.MONTH);
                                mDay=c.get(Calendar.DAY_OF_MONTH);
                                builder.setDate(mYear,mMonth,mDay);
                            }
                            builder.setTitle("选择时间").setPositiveButton("确定", new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(mYear>0&&mMonth>=0&&mDay>0) {
                                        // The end is converted with getLastMilSeconds, while the
                                        // start uses getFirstMilSeconds, so the two ends go
                                        // through different DateUtils conversions.
                                        endTime=DateUtils.getLastMilSeconds(mYear,mMonth,mDay);
                                        ((TextView)v).setText(DateUtils.getFormatDate(endTime));
                                        if(timeChangeListener!=null){
                                            timeChangeListener.timeChanged(startTime,endTime);
                                        }
                                        mYear=mMonth=mDay=0;
                                        Log.v("AAA","choose endTime->startTime="+startTime+"|endTime="+endTime);
                                    }
                                }
                            }).setNegativeButton("取消", new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mYear=mMonth=mDay=0;
                                }
                            }).setCallBack(new DateDialog.OnDateSetListener(){
                                @Override
                                public void onDateSet(DatePicker endDatePicker, int year, int monthOfYear, int dayOfMonth) {
                                    mYear=year;
                                    mMonth=monthOfYear;
                                    mDay=dayOfMonth;
                                }
                            }).show();
                            break;
                    }
                }
            };
            // Both fields share the listener above, which tells them apart by view id.
            layout.findViewById(R.id.start_time).setOnClickListener(listener);
            layout.findViewById(R.id.end_time).setOnClickListener(listener);
            // set the title
            if (title!=null) {
                ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
            } else {
                layout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
            }
            // Only set ends are displayed. An unset end keeps the text that the layout gives it.
            if(startTime>0){
                ((TextView) layout.findViewById(R.id.start_time)).setText(DateUtils.getFormatDate(startTime));
            }
            if(endTime>0){
                ((TextView) layout.findViewById(R.id.end_time)).setText(DateUtils.getFormatDate(endTime));
            }
            // Fires once during the build with the initial range, which may still hold 0 for an
            // unset end.
            if(timeChangeListener!=null){
                timeChangeListener.timeChanged(startTime,endTime);
            }
            // set the confirm button
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(R.id.positive_text)).setText(positiveButtonText);
                // With button text but no listener, the button is shown but a tap neither runs
                // anything nor dismisses the dialog.
                if (positiveButtonClickListener != null) {
                    layout.findViewById(R.id.positive_button)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The caller's listener runs before the dialog is dismissed.
                                    positiveButtonClickListener.onClick(v);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positive_button).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(R.id.negative_text)).setText(negativeButtonText);
                // Same rule as the confirm button: without a listener, the cancel button is
                // visible but does nothing.
                if (negativeButtonClickListener != null) {
                    layout.findViewById(R.id.negative_button)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(v);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negative_button).setVisibility(
                        View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Each call builds a new dialog from the current builder state. startTime and endTime
         * persist in the builder, so a second show() reopens with the dates picked earlier.
         */
        public void show(){
            createDialog().show();
        }
    }

    /**
     * Called with the current start and end in epoch milliseconds, where either one may be 0 when
     * unset.
     */
    public interface TimeChangeListener{
        void timeChanged(long startTime,long endTime);
    }
}
