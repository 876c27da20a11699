// Stand-in for Android-PickerView 3.2.x (com.bigkoo.pickerview), which no registry serves: a dialog with a
// title bar (cancel and submit) over Android's date picker, limited to the given years. Submitting hands the
// picked day to the listener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Dialog dialog;
    private final DatePicker picker;

    private TimePickerView(Builder b) {
        dialog = new Dialog(b.context);
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);
        picker = new DatePicker(b.context);
        Calendar min = Calendar.getInstance();
        min.set(b.startYear, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(b.endYear, Calendar.DECEMBER, 31, 23, 59, 59);
        picker.setMinDate((b.start != null ? b.start : min).getTimeInMillis());
        picker.setMaxDate((b.end != null ? b.end : max).getTimeInMillis());

        LinearLayout bar = new LinearLayout(b.context);
        TextView cancel = button(b, b.cancelText, b.cancelColor);
        TextView submit = button(b, b.submitText, b.submitColor);
        View gap = new View(b.context);
        bar.addView(cancel);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            dialog.dismiss();
            b.listener.onTimeSelect(day.getTime(), v);
        });

        LinearLayout content = new LinearLayout(b.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(bar);
        content.addView(picker);
        dialog.setContentView(content);
        if (dialog.getWindow() != null) dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    private static TextView button(Builder b, String text, int color) {
        TextView view = new TextView(b.context);
        int padding = (int) (12 * b.context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setTextColor(color);
        // The title size sets the text of the cancel and submit buttons here, whereas in
        // Android-PickerView it sizes the title text in the bar, which this stub does not have.
        view.setTextSize(b.titleSize);
        return view;
    }

    /** The day the picker opens on. */
    public void setDate(Calendar date) {
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String cancelText = "取消";
        private String submitText = "确定";
        private int cancelColor = 0xFF057DFF;
        private int submitColor = 0xFF057DFF;
        private int titleSize = 18;
        private boolean outSideCancelable = true;
        private int startYear = 1900;
        private int endYear = 2100;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Only the year, month and day are picked. */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        /** The picker's own text size is Android's. */
        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setTitleSize(int size) {
            titleSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        /** Android's picker wraps its wheels by itself. */
        public Builder isCyclic(boolean cyclic) {
            return this;
        }

        /** Android's picker colours its selected row by itself. */
        public Builder setTextColorCenter(int color) {
            return this;
        }

        /** The bar has no title text. */
        public Builder setTitleColor(int color) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        /** The first and last day that can be picked. */
        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /** Android's picker labels its wheels by itself. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
