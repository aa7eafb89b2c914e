/*
 * Replaces characters not allowed in XML with a string the caller supplies. hasInvalidChar scans
 * first, so clean strings return unchanged; stripInvalidChars then rebuilds the text. Both test
 * each UTF-16 char with isValidXmlChar.
 */
package com.obnolio.xiaoxuntong.cq.util;

public class XmlCharFilter {
    public static String stripInvalidChars(String in, String replaceStr) {
        // null and empty input count as clean and come back as given.
        if (!hasInvalidChar(in)) {
            return in;
        }

        char current; // Used to reference the current character.

        StringBuilder out = null; // Used to hold the output.
        int length = in.length();
        if (out == null) {
            out = new StringBuilder(in.length()); // Use the length of the input string as a baseline
        }

        for (int i = 0; i < length; i++) {
            // Chars are tested one at a time, so each half of a surrogate pair falls outside the
            // allowed ranges.
            current = in.charAt(i);
            // NOTE: No IndexOutOfBoundsException caught here;
            //正常的字符
            if (isValidXmlChar(current)) {
                out.append(current);
            } else {
                // Replace the invalid char; the char after it is kept only if it is valid,
                // so a surrogate pair ends up as a single replacement.
                out.append(replaceStr);
                // Example: "a" + U+D83D + U+DE00 + "b" with "?" becomes "a?b". The index skips the
                // char after an invalid one, whether that char is kept or dropped.
                if (length > i + 1) {
                    current = in.charAt(++i);
                    if (isValidXmlChar(current)) {
                        out.append(current);
                    }
                }
            }
        }

        // Process incomming and contains invalid chars.
        if (out.length() != length) {
            // Only changed if out was initiated or if an invalid character was found.

            in = out.toString();
        }
        return in;

    }

    /**
     * Takes a UTF-16 char widened to int, so this class never reaches the range from 0x10000 up;
     * the Log.debug call here does nothing.
     */
    private static boolean isValidXmlChar(int codePoint) {
        Log.debug("peng", "codePoint: " + codePoint);
        return (codePoint == 0x0 || codePoint == 0x9
                || codePoint == 0xA
                || codePoint == 0xD
                || (codePoint >= 0x20 && codePoint <= 0xD7FF)
                || (codePoint >= 0xE000 && codePoint <= 0xFFFD)
                || (codePoint >= 0x10000 && codePoint <= 0x10FFFF));
    }

    public static boolean hasInvalidChar(String in) {
        if (in == null || in.equalsIgnoreCase("")) {
            return false;
        }

        char current; // Used to reference the current character.

        int length = in.length();

        for (int i = 0; i < length; i++) {
            current = in.charAt(i); // Get current character
            if (!isValidXmlChar(current)) {
                return true;
            }
        }
        return false;
    }
}
