/*
 * Logging facade whose methods all ignore their arguments, so no call made through it produces any
 * output.
 */
package com.obnolio.xiaoxuntong.cq.util;

public class Log {
    public static void log(String debug) {
    }

    public static void verbose(String tag, String info) {
    }

    public static void info(String tag, String info) {
    }

    public static void notice(String tag, String info) {
    }

    public static void debug(String tag, String info) {
    }

    public static void error(String tag, String info) {
    }

}
