/*
 * Rebuilds the day wheel's range on BirthdayYmdPickerScreen whenever the watched wheel changes.
 * The month's day count comes from two lists of month strings and, for February, from a leap-year
 * test. The new index is treated as an offset from MIN_YEAR, so the year is MIN_YEAR plus
 * newValue.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.widget.wheelview.NumericWheelAdapter;
import com.obnolio.xiaoxuntong.cq.widget.wheelview.OnWheelChangedListener;
import com.obnolio.xiaoxuntong.cq.widget.wheelview.WheelView;

import java.util.List;

class DayWheelChangeListener implements OnWheelChangedListener{
	final BirthdayYmdPickerScreen picker;
	private final List mons31;
	private final List mons30;
	DayWheelChangeListener(BirthdayYmdPickerScreen picker, List mounthWith31,List mounthWith30){
		this.picker = picker;
		mons31 = mounthWith31;
		mons30 = mounthWith30;
	}
	
	@Override
	public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
		/*
		 * 判断逻辑
		 * mons31 中的月份31天，mons30 中的月份30天
		 * 二月的天数根据闰年判断：闰年29天，非闰年28天
		 * */
		int year = BirthdayYmdPickerScreen.MIN_YEAR + newValue;
		// Months are matched as strings of index plus one, so the lists must hold "1" to "12"
		// without leading zeros. For example, monthWheel index 1 gives "2", which is in neither
		// list and falls through to the February branches.
		if(mons31.contains(String.valueOf(picker.monthWheel.getCurrentItem() + 1))){
			picker.dayWheel.setAdapter(new NumericWheelAdapter(1,31));
		}else if(mons30.contains(String.valueOf(picker.monthWheel.getCurrentItem() + 1))){
			picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
		}else if((year % 4 ==0 && year % 100 != 0) || (year % 400 == 0)){
			picker.dayWheel.setAdapter(new NumericWheelAdapter(1,29));
		}else{
			picker.dayWheel.setAdapter(new NumericWheelAdapter(1,28));
			// Only the 28-day branch resets a selection at index 28 or above to the first day; the
			// 29, 30 and 31 branches keep the current index.
			if (picker.dayWheel.getCurrentItem() >= 28) {
				picker.dayWheel.setCurrentItem(0);
			}
		}									
	}
}
