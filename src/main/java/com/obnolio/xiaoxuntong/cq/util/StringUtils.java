package com.obnolio.xiaoxuntong.cq.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Two string helpers that accept null. One returns only the first character in upper case and
 * drops the rest. The other strips every whitespace character and returns an empty string for
 * null.
 */
public class StringUtils {

    /**
     * 取首字母并大写
     */
    public static String capitalizeFirst(String str) {
        if (str != null && str != "" &&
                str.length() > 0) {
            String tmp = str.substring(0, 1);
            str = tmp.toUpperCase();
        }
        return str;
    }
    
    public static String removeWhitespace(String str) {
    	if (str != null && str != "") {
    		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
    		Matcher m = p.matcher(str);
    		return m.replaceAll("");
    	}
    	return "";
    }
}
