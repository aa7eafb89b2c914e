/*
 * Orders apps by appPin in descending order for the loader's sort.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.setting.AppDetailInfo;

import java.util.Comparator;

class AppPinComparator implements Comparator {
	final AppListScreen screen;

	AppPinComparator(AppListScreen applistscreen) {
		screen = applistscreen;
	}

	/** 按 appPin 降序排列 */
	public int comparePin(AppDetailInfo one, AppDetailInfo theOther) {
		int order = 0;
		if (one != null && theOther != null) {
			// A larger pin returns -1, so it sorts first; for example, pins 5 and 2 give -1. Equal
			// pins, or a null item, give 0.
			if (one.appPin.compareTo(theOther.appPin) > 0) {
				order = -1;
			} else if (one.appPin.compareTo(theOther.appPin) < 0) {
				order = 1;
			}
		}
		return order;
	}

	@Override
	public int compare(Object x0, Object x1) {
		return comparePin((AppDetailInfo) x0, (AppDetailInfo) x1);
	}
}
