/*
 * Listens to the month wheel on the month-and-day birthday screen. It resizes the screen's shared
 * day wheel to the chosen month's length, and moves a selected day that the new month lacks back
 * to day 1.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.wheelview.NumericWheelAdapter;
import com.obnolio.xiaoxuntong.cq.widget.wheelview.OnWheelChangedListener;
import com.obnolio.xiaoxuntong.cq.widget.wheelview.WheelView;

import java.util.List;

class BirthdayMonthListener implements OnWheelChangedListener {

		final BirthdayPickerScreen screen;
	/**
	 * 每月31天的月份
	 */
		private final List longMonths;
	/**
	 * 每月30天的月份
	 */
		private final List shortMonths;
/**
	 * 监听月份卷轴
	 * 
	 * @param longMonths1
	 *            每月31天的月份
	 * @param shortMonths1
	 *            每月30天的月份
	 */
		BirthdayMonthListener(BirthdayPickerScreen screen1, final List longMonths1, final List shortMonths1) {
			screen = screen1;
			this.longMonths = longMonths1;
			this.shortMonths = shortMonths1;
		}
		
		@Override
		public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
			// Wheel indexes start at 0, so newValue 3 means month 4, and String.valueOf gives "4"
			// to match the string lists.
			int month_num = newValue + 1;
			Log.notice("dcc", "month_num="+month_num + ",wv_day.getCurrentItem()="+screen.dayWheel.getCurrentItem() );
			if (longMonths.contains(String.valueOf(month_num))) {
				screen.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (shortMonths.contains(String.valueOf(month_num))) {
				screen.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
				// Index 30 is day 31, which a 30-day month lacks, so the selection goes back to
				// index 0, day 1.
				if (screen.dayWheel.getCurrentItem() == 30) {
					screen.dayWheel.setCurrentItem(0);
				}
			} else {
				// A month in neither list is February, given 29 days with no year check; index 29
				// or 30 (day 30 or 31) resets to day 1.
				screen.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
				if (screen.dayWheel.getCurrentItem() >= 29) {
					
					screen.dayWheel.setCurrentItem(0);
				}
			}
		}
	}
