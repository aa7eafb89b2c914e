package com.obnolio.xiaoxuntong.cq.util;

public class PinyinUtil {

    /**
     * The pinyin of text (as CqUtils.toPinyin stores it in the *_pinyin_name columns) with
     * separator between every two letters, so that with "%" a LIKE pattern built from "张s" or
     * "zs" matches "zhangsan".
     */
    public static String toPinyinPattern(String text, String separator) {
        String pinyin = CqUtils.toPinyin(text);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pinyin.length(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(pinyin.charAt(i));
        }
        return sb.toString();
    }
}
