/*
 * Raw ThreadLocal that lazily gives each thread its own "yyyy-MM-dd" SimpleDateFormat on its first
 * get().
 */
package com.obnolio.xiaoxuntong.cq.util;

import java.text.SimpleDateFormat;

class DateFormatHolder extends ThreadLocal {

    protected SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    protected Object initialValue() {
        return createDateFormat();
    }
}
