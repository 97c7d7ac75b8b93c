package com.norvomex.main.widgit.picker;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 日期选择对话框
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    public interface OnDateSelectedListener {
        /** date: {年, 月(1-12), 日} */
        void onDateSelected(int[] date);

        void onCancel();
    }

    private DatePickerDialog(Context context, final OnDateSelectedListener listener, int year, int month, int day) {
        super(context, new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    listener.onDateSelected(new int[]{year, month + 1, dayOfMonth});
                }
            }
        }, year, month, day);
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        // 选中项的下标, 从0开始: 年-1, 月-1, 日-1
        private int selectYear;
        private int selectMonth;
        private int selectDay;
        // 可选的最大日期: 年, 月(1-12), 日
        private int maxYear;
        private int maxMonth;
        private int maxDay;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSelectYear(int selectYear) {
            this.selectYear = selectYear;
            return this;
        }

        public Builder setSelectMonth(int selectMonth) {
            this.selectMonth = selectMonth;
            return this;
        }

        public Builder setSelectDay(int selectDay) {
            this.selectDay = selectDay;
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder setMaxMonth(int maxMonth) {
            this.maxMonth = maxMonth;
            return this;
        }

        public Builder setMaxDay(int maxDay) {
            this.maxDay = maxDay;
            return this;
        }

        public DatePickerDialog create() {
            DatePickerDialog dialog = new DatePickerDialog(context, listener, selectYear + 1, selectMonth, selectDay + 1);
            Calendar max = Calendar.getInstance();
            max.set(maxYear, maxMonth - 1, maxDay, 23, 59, 59);
            dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            return dialog;
        }
    }
}
