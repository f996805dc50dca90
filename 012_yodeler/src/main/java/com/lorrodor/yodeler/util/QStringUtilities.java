package com.lorrodor.yodeler.util;

/**
 * String utility
 *
 */
public final class QStringUtilities {

    /**
     * @param string string to test
     * @return true if the string is null or empty
     */
    public static boolean isBlank(String string) {
        return string == null || string.length() == 0;
    }
}
