// Stand-in for Android-PickerView's date picker (com.bigkoo.pickerview 3.x), which cannot be had here: a dialog
// with Android's DatePicker limited to the given range, a cancel and a submit button; submit hands the chosen
// day (at midnight) to the listener. Wheel looks (cyclic, label, content size) have no DatePicker counterpart.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public enum Type {YEAR_MONTH_DAY}

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Dialog dialog;
    private final DatePicker picker;

    private TimePickerView(Builder b) {
        dialog = new Dialog(b.context);
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);
        picker = new DatePicker(b.context);
        if (b.start != null) picker.setMinDate(b.start.getTimeInMillis());
        if (b.end != null) picker.setMaxDate(b.end.getTimeInMillis());
        TextView cancel = button(b.context, b.cancelText, b.cancelColor, b.titleSize);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView submit = button(b.context, b.submitText, b.submitColor, b.titleSize);
        submit.setOnClickListener(v -> {
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            dialog.dismiss();
            b.listener.onTimeSelect(day.getTime(), v);
        });
        LinearLayout buttons = new LinearLayout(b.context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(submit, new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(buttons);
        root.addView(picker);
        dialog.setContentView(root);
    }

    private static TextView button(Context context, String text, int color, int size) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(size);
        button.setPadding(32, 24, 32, 24);
        return button;
    }

    public void setDate(Calendar date) {
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        final Context context;
        final OnTimeSelectListener listener;
        String cancelText = "Cancel", submitText = "OK";
        int cancelColor = 0xFF057DFF, submitColor = 0xFF057DFF, titleSize = 18;
        boolean outSideCancelable = true;
        Calendar start, end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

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

        public Builder isCyclic(boolean cyclic) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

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

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
