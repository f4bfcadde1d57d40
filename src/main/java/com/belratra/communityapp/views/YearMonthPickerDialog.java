/*
 * A date dialog showing only the year and month spinners: the calendar view is turned off, and the
 * platform's day spinner, found by its system id, is hidden.
 */
package com.belratra.communityapp.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/** 只选年、月的日期对话框（隐藏“日”） */
public class YearMonthPickerDialog extends DatePickerDialog {

	public YearMonthPickerDialog(Context context, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		// The Holo theme gives the spinner picker, whose day field can be hidden.
		super(context, android.R.style.Theme_Holo_Light_Dialog, callBack, year, monthOfYear, dayOfMonth);
		getDatePicker().setCalendarViewShown(false);
		View day = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
		// If the layout has no view with that id, the day field stays visible.
		if (day != null) {
			day.setVisibility(View.GONE);
		}
	}
}
