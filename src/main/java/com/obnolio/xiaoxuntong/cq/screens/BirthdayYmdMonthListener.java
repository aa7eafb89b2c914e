/*
 * Listens to the month wheel on the year-month-day birthday screen. It resizes the shared day
 * wheel to the chosen month's length, reading the year wheel for February, and moves a day the new
 * month lacks back to day 1.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.wheelview.NumericWheelAdapter;
import com.obnolio.xiaoxuntong.cq.widget.wheelview.OnWheelChangedListener;
import com.obnolio.xiaoxuntong.cq.widget.wheelview.WheelView;

import java.util.List;

class BirthdayYmdMonthListener implements OnWheelChangedListener {
	final BirthdayYmdPickerScreen screen;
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
	BirthdayYmdMonthListener(BirthdayYmdPickerScreen screen1,
			final List longMonths1, final List shortMonths1) {
		this.screen = screen1;
		this.longMonths = longMonths1;
		this.shortMonths = shortMonths1;
	}

	@Override
	public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
		// Index 0 is January, so newValue 1 gives month 2, which is in neither list and takes the
		// February branch.
		int month_num = newValue + 1;
		Log.notice("dcc", "month_num=" + month_num
				+ ",wv_day.getCurrentItem()=" + screen.dayWheel.getCurrentItem());
		if (longMonths.contains(String.valueOf(month_num))) {
			screen.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (shortMonths.contains(String.valueOf(month_num))) {
			screen.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
			// Index 30 is day 31, which 30-day months lack.
			if (screen.dayWheel.getCurrentItem() == 30) {

				screen.dayWheel.setCurrentItem(0);
			}
		} else {
			// Year is the year-wheel index plus MIN_YEAR under the Gregorian leap rule: index 100
			// gives 2000 (29 days), and index 0 gives 1900, divisible by 100 but not 400 (28
			// days).
			if (((screen.yearWheel.getCurrentItem() + BirthdayYmdPickerScreen.MIN_YEAR)
					% 4 == 0 && (screen.yearWheel.getCurrentItem() + BirthdayYmdPickerScreen.MIN_YEAR)
					% 100 != 0)
					|| (screen.yearWheel.getCurrentItem() + BirthdayYmdPickerScreen.MIN_YEAR)
							% 400 == 0) {
				screen.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));

			} else {
				screen.dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
				// Index 28 is day 29, which a non-leap February lacks, so the selection goes back to day 1.
				if (screen.dayWheel.getCurrentItem() >= 28) {
					screen.dayWheel.setCurrentItem(0);
				}
			}
			// In either February range, index 29 or more (day 30 or 31) goes back to day 1.
			if (screen.dayWheel.getCurrentItem() >= 29) {

				screen.dayWheel.setCurrentItem(0);
			}
		}
	}
}
