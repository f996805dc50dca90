package com.lorrodor.shasta.util;

public class NameFilter {

    // names that always match
    public static final String[] exactNames = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
    };

    // names that only match on windows
    public static final String[] platformExactNames = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
    };

    // names that match anywhere inside a name on windows
    public static final String nameAlpha = xorToString(toXorChars(""));
    public static final String nameBeta = xorToString(toXorChars(""));
    public static final String nameGamma = xorToString(toXorChars(""));
    public static final String nameDelta = xorToString(toXorChars(""));
    public static final String nameEpsilon = xorToString(toXorChars(""));
    public static final String nameZeta = xorToString(toXorChars(""));
    public static final String nameEta = xorToString(toXorChars(""));
    public static final String nameTheta = xorToString(toXorChars(""));
    public static final String nameIota = xorToString(toXorChars(""));

    public static final String[] substringNames = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            nameAlpha,
            nameBeta,
            nameGamma,
            nameDelta,
            nameEpsilon,
            nameZeta,
            nameEta,
            nameTheta,
            nameIota,
    };

		public static final Integer[] fontSizes = { new Integer(8), new Integer(9), new Integer(10),
                                                            new Integer(11), new Integer(12), new Integer(14),
                                                            new Integer(16), new Integer(18), new Integer(20),
                                                            new Integer(22), new Integer(24), new Integer(26),
                                                            new Integer(28), new Integer(36), new Integer(48),
                                                            new Integer(72), };

    /*
     * Checks a name against the exact, platform and substring name lists.
     *
     * @param name string to check
     * @param skipExtra true to skip the windows-only checks
     * @return true if the name matches an exact name, if the extra checks are
     * skipped, if not on windows, or if it matches a windows-only name or substring
     */
    public static boolean isAllowedName(String name, boolean skipExtra) {
        // always look for specific names first
        for (int i = 0; i < exactNames.length; i++) {
            if (name.equalsIgnoreCase(exactNames[i])) {
                return true;
            }
        }
        // include extra checks if not overidden
        if (!skipExtra) {
            // currently these checks only occur in windows
            if (Platform.isWindows()) {
                for (int i = 0; i < platformExactNames.length; i++) {
                    if (name.equalsIgnoreCase(platformExactNames[i])) {
                        return true;
                    }
                }
                for (int i = 0; i < substringNames.length; i++) {
                    if (name.toLowerCase().indexOf(substringNames[i].toLowerCase()) >= 0) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    // returns the xor encoded string as chars
    private static char[] toXorChars(String xorString) {
        char[] characters = xorString.toCharArray();

        // single character strings get an extra xor
        if (characters.length == 1) {
            characters[0] ^= '!';
        }
        return characters;
    }

    // return the fully xor decoded string
    private static String xorToString(char[] characters) {
        for (int i = 0, length = characters.length; i < length; i++) {
            char c;
            switch (i % 5) {
            case 0:
                c = 'D';
                break;
            case 1:
                c = 'F';
                break;
            case 2:
                c = 'p';
                break;
            case 3:
                c = 'D';
                break;
            default:
                c = '!';
                break;
            }
            characters[i] = (char) (characters[i] ^ c);
        }
        return new String(characters).intern();
    }
}
