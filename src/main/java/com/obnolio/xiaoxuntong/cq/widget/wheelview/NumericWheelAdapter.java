package com.obnolio.xiaoxuntong.cq.widget.wheelview;

/**
 * The whole numbers from min to max, both included; item 0 is min.
 */
public class NumericWheelAdapter {
	private final int min;
	private final int max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	/**
	 * Returns null for an index outside the range.
	 */
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return Integer.toString(min + index);
	}
}
