package com.tencent.qcloud.uikit.common.component.datepicker.listener;

import android.view.View;

import java.util.Date;

/** Stand-in for TUIKit's date picker (com.tencent.qcloud.uikit.common.component.datepicker): the date confirmed. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
