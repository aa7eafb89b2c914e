package com.obnolio.xiaoxuntong.cq.widget.wheelview;

/**
 * Told when a wheel's current item changes; the values are item indexes.
 */
public interface OnWheelChangedListener {
	void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
