/*
 * Gives each thread its own SimpleDateFormat for yyyy-MM-dd HH:mm:ss, created on that thread's
 * first get.
 */
package com.obnolio.protocol;

import java.text.SimpleDateFormat;

class DateFormatThreadLocal extends ThreadLocal {
	protected SimpleDateFormat createFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	protected Object initialValue() {
		return createFormat();
	}
}
