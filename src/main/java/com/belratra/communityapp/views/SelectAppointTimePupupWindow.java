/*
 * Builds a bottom-anchored appointment picker that lists today plus the next six days and a set of
 * two-hour slots, writes the chosen date and slot into the given TextView, and reports both list
 * positions through UpdateIndexListener. Clicking a date only marks it and swaps the slot list:
 * today gets a shortened list from getTodayTimeList, and later days get the full list. Clicking a
 * slot commits the date and slot, then closes the window. showPopupWindow toggles between showing
 * and dismissing and dims the host activity while open; the dismiss listener restores full opacity
 * through the saved lp.
 */
package com.belratra.communityapp.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.adapter.life.SelectAppointTimeAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择预约时间弹出窗口
 */
public class SelectAppointTimePupupWindow extends PopupWindow {

	private Activity context;

	private View conentView;
	private ListView date_list;
	private Button pick_cancle_btn;
	private SelectAppointTimeAdapter dateAdapter;
	private SelectAppointTimeAdapter timeAdapter;
	private ListView time_list;

	private WindowManager.LayoutParams lp;

	private String[] dateList;
	private String[] timeList;
	private String[] todayTimeList;
	private String[] otherTimeList;
	private TextView appointTime;
	/**
	 * Date position clicked while this window exists; -1 means no date was clicked, and a slot
	 * click then falls back to dateIndex.
	 */
	private int presetDateIndex = -1;

	/**
	 * dateIndex and timeIndex are the caller's previously committed positions. They choose the
	 * initial slot list and the highlighted rows, and nothing here changes them.
	 */
	private int dateIndex;
	private int timeIndex;

	private UpdateIndexListener updateIndex;

	public SelectAppointTimePupupWindow(Activity context, TextView appointTime, int intDate, int intTime,
			UpdateIndexListener updateIndex) {
		this.context = context;
		this.appointTime = appointTime;
		this.dateIndex = intDate;
		this.timeIndex = intTime;
		this.updateIndex = updateIndex;
		initPopupWindow();
	}

	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.select_pic_datetime_menu_window, null);

		date_list = (ListView) conentView.findViewById(R.id.date_list);
		time_list = (ListView) conentView.findViewById(R.id.time_list);
		pick_cancle_btn = (Button) conentView.findViewById(R.id.pick_cancle_btn);
		pick_cancle_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The window is showing whenever this button can be pressed, so the toggle
				// dismisses it.
				showPopupWindow();
			}
		});

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		dateList = new String[7];
		for (int i = 0; i < dateList.length; i++) {
			Calendar c = Calendar.getInstance();
			// Calendar is lenient by default, so a day past the month's end rolls into the next
			// month; for example, the 30th plus 3 in a 31-day month gives the 2nd.
			c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + i);
			dateList[i] = sdf.format(new Date(c.getTimeInMillis())) + "(" + getWeek(c.get(Calendar.DAY_OF_WEEK)) + ")";
		}
		// Computed once when the window is built, so the today slots reflect that moment, not the
		// time the window is later shown.
		todayTimeList = getTodayTimeList();

		dateAdapter = new SelectAppointTimeAdapter(context, dateList, dateIndex, todayTimeList.length);
		date_list.setAdapter(dateAdapter);
		date_list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				presetDateIndex = position;
				dateAdapter.update(dateList, position);

				// Position 0 is today and gets the trimmed list; every later day gets all six
				// slots.
				timeList = (position > 0) ? otherTimeList : todayTimeList;
				// A slot stays highlighted only when the user returns to the committed date.
				// Otherwise -1 clears the highlight, because the same index names a different slot
				// in the other list.
				timeAdapter.update(timeList, (position == dateIndex) ? timeIndex : -1);
			}
		});

		// 默认的时间列表
		otherTimeList = new String[] { "08:00-10:00", "10:00-12:00", "12:00-14:00", "14:00-16:00", "16:00-18:00",
				"18:00-20:00" };
		timeList = (dateIndex > 0) ? otherTimeList : todayTimeList;

		timeAdapter = new SelectAppointTimeAdapter(context, timeList, timeIndex);
		time_list.setAdapter(timeAdapter);
		time_list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (presetDateIndex != -1) {
					// Cutting at lastIndexOf("(") drops the weekday suffix and keeps the
					// yyyy-MM-dd part, which is joined to the slot by a full-width space. The
					// reported position indexes the current timeList, which is shorter for today,
					// so the caller must read it against the same list.
					appointTime.setText(dateList[presetDateIndex].substring(0, dateList[presetDateIndex].lastIndexOf("("))
							+ "　" + timeList[position]);
					updateIndex.OnUpdateIndex(presetDateIndex, position);
				} else {
					appointTime.setText(dateList[dateIndex].substring(0, dateList[dateIndex].lastIndexOf("(")) + "　"
							+ timeList[position]);
					updateIndex.OnUpdateIndex(dateIndex, position);
				}
				// The window is showing here, so the toggle closes it after a slot is chosen.
				showPopupWindow();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setTouchable(true);
		this.update();

		ColorDrawable dw = new ColorDrawable();
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PriceRange_AnimationPreview);

		setOutsideTouchable(true);
		// lp is assigned only in showPopupWindow, so this restore relies on the window having been
		// opened through that method.
		this.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				lp.alpha = 1;
				context.getWindow().setAttributes(lp);
			}
		});
	}

	public void showPopupWindow() {
		if (!this.isShowing()) {
			// Anchors the window at the bottom of the screen, then edits the activity's window
			// attributes to dim it to half opacity until the window is dismissed.
			showAtLocation(conentView, Gravity.BOTTOM, 0, 0);

			lp = context.getWindow().getAttributes();
			lp.alpha = 0.5f;

			context.getWindow().setAttributes(lp);
		} else {
			this.dismiss();
		}
	}

	/**
	 * Receives the date position and the position within whichever slot list was shown for that
	 * date.
	 */
	public interface UpdateIndexListener {

		public void OnUpdateIndex(int dateIndex, int timeIndex);
	}

	/**
	 * Maps a Calendar.DAY_OF_WEEK constant to its short label. Any unmatched value, including
	 * SATURDAY, falls through to the last branch.
	 */
	public static String getWeek(int intWeek) {
		if (intWeek == Calendar.SUNDAY) {
			return "周日";
		} else if (intWeek == Calendar.MONDAY) {
			return "周一";
		} else if (intWeek == Calendar.TUESDAY) {
			return "周二";
		} else if (intWeek == Calendar.WEDNESDAY) {
			return "周三";
		} else if (intWeek == Calendar.THURSDAY) {
			return "周四";
		} else if (intWeek == Calendar.FRIDAY) {
			return "周五";
		} else {
			return "周六";
		}
	}

	/**
	 * 获取今天的时间段
	 */
	public String[] getTodayTimeList() {
		int todayMin = Calendar.getInstance().get(Calendar.MINUTE);
		SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.CHINA);
		String hour = sdf.format(new Date());
		int todayHour = Integer.parseInt(hour);
		// Adds a lead time to the current hour: 4 hours if the minute is above 1, otherwise 3. For
		// example, 09:30 gives 13, so only the slots from 14:00 on remain, while 07:00 gives 10
		// and keeps 10:00-12:00.
		if (todayMin > 1) {
			todayHour += 4;
		} else {
			todayHour += 3;
		}
		// The 08:00-10:00 slot is never offered for today. From 15:02 on, todayHour exceeds 18 and
		// the list is empty, leaving nothing to pick for today.
		if (todayHour <= 10) {
			return new String[] { "10:00-12:00", "12:00-14:00", "14:00-16:00", "16:00-18:00", "18:00-20:00" };

		} else if (todayHour <= 12) {
			return new String[] { "12:00-14:00", "14:00-16:00", "16:00-18:00", "18:00-20:00" };

		} else if (todayHour <= 14) {
			return new String[] { "14:00-16:00", "16:00-18:00", "18:00-20:00" };
		} else if (todayHour <= 16) {
			return new String[] { "16:00-18:00", "18:00-20:00" };

		} else if (todayHour <= 18) {
			return new String[] { "18:00-20:00" };

		} else {
			return new String[] {};
		}
	}
}
