/*
 * Raw ThreadLocal that lazily gives each thread its own "yyyy-MM-dd HH:mm:ss" SimpleDateFormat on
 * its first get().
 */
package com.obnolio.xiaoxuntong.cq.util;

import java.text.SimpleDateFormat;

class DateTimeFormatHolder extends ThreadLocal {

    protected SimpleDateFormat createDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    protected Object initialValue() {
        return createDateTimeFormat();
    }
}
