/*
 * Decides whether a name is accepted, using string lists built once in the static initializer.
 * Every record passes through toXorChars and then fromXorChars. isAllowedName checks exactNames on
 * every platform; on Windows, as reported by PlatformUtils.isWindows, it also checks a second
 * exact list and a substring list, all case-insensitively. fontSizes is a fixed list of point
 * sizes kept alongside.
 */
package com.lorrodor.shasta.util;

public class NameFilter {
    /**
     * These nine constants are also appended to windowsSubstrings, so each acts as a substring
     * match on Windows.
     */
    public static final String nameBeta, nameIota, nameEpsilon, nameGamma, nameTheta, nameZeta, nameDelta, nameEta, nameAlpha;
    public static final String[] exactNames, windowsExactNames, windowsSubstrings;
    public static final Integer[] fontSizes;

    static {
        // Decode the string constants
        nameBeta             = fromXorChars(toXorChars(""));
        nameIota             = fromXorChars(toXorChars(""));
        nameEpsilon          = fromXorChars(toXorChars(""));
        nameGamma            = fromXorChars(toXorChars(""));
        nameTheta            = fromXorChars(toXorChars(""));
        nameZeta             = fromXorChars(toXorChars(""));
        nameDelta            = fromXorChars(toXorChars(""));
        nameEta              = fromXorChars(toXorChars(""));
        nameAlpha            = fromXorChars(toXorChars(""));

        exactNames           = new String[]{
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))
        };
        windowsExactNames    = new String[]{
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))
        };
        // Three records of its own followed by the nine named constants; the nine are already
        // assigned above, so this array sees their decoded values.
        windowsSubstrings    = new String[]{
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                nameAlpha, nameBeta, nameGamma, nameDelta, nameEpsilon, nameZeta, nameEta, nameTheta, nameIota
        };
        // Sixteen sizes in ascending order, 8 through 72.
        fontSizes            = new Integer[]{
                new Integer(8), new Integer(9), new Integer(10), new Integer(11),
                new Integer(12), new Integer(14), new Integer(16), new Integer(18), new Integer(20),
                new Integer(22), new Integer(24), new Integer(26), new Integer(28), new Integer(36),
                new Integer(48), new Integer(72)
        };
    }

    /**
     * The checks run in this order: a case-insensitive exact match in exactNames accepts;
     * otherwise allowMore accepts anything; otherwise only Windows consults the further lists, and
     * every other platform accepts. A null name throws NullPointerException at the first
     * comparison when exactNames is non-empty.
     */
    public static boolean isAllowedName(String name, boolean allowMore) {
        for (int i = 0; i < exactNames.length; i++) {
            if (name.equalsIgnoreCase(exactNames[i]))
                return true;
        }

        if (allowMore) 
            return true;
        
        if (PlatformUtils.isWindows()) {
            for (int i = 0; i < windowsExactNames.length; i++) {
                if (name.equalsIgnoreCase(windowsExactNames[i])) {
                    return true;
                }
            }
            for (int i = 0; i < windowsSubstrings.length; i++) { 
                // Both sides are lowercased on every pass, so this is a case-insensitive
                // "contains" test.
                if (name.toLowerCase().indexOf(windowsSubstrings[i].toLowerCase()) >= 0) 
                    return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Only a single-character record is changed, XORed with the same value fromXorChars uses as
     * its default key; longer records come back as an unchanged char array.
     */
    private static char[] toXorChars(String record) {
        char[] chars = record.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '\u0010';
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        final int CKEY = 0, CRANGE = 5;
        for (int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % (CRANGE + CKEY)) {
                case 0:
                    key = '@';
                    break;
                case 1:
                    key = '-';
                    break;
                case 2:
                    key = 'e';
                    break;
                case 3:
                    key = 'L';
                    break;
                default:
                    key = '\u0010';
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
