package com.tencent.qcloud.uikit.common.component.datepicker.builder;

import android.content.Context;

import com.tencent.qcloud.uikit.common.component.datepicker.listener.OnTimeSelectListener;
import com.tencent.qcloud.uikit.common.component.datepicker.view.TimePickerView;

import java.util.Calendar;

/**
 * Stand-in for TUIKit's date picker builder (com.tencent.qcloud.uikit.common.component.datepicker), on the platform's
 * DatePicker/TimePicker. Members spelt as the app calls them (setOnTimeSelectLisenter, setRangDate); the colours are
 * colour resource ids.
 */
public class TimePickerBuilder {
    public final Context context;
    public OnTimeSelectListener listener;
    /** 年、月、日、时、分、秒 */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public boolean isDialog;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public int cancelColorRes;
    public int submitColorRes;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder setOnTimeSelectLisenter(OnTimeSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setCancelColor(int colorRes) {
        this.cancelColorRes = colorRes;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int colorRes) {
        this.submitColorRes = colorRes;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
