/*
 * Decides whether a name passes a platform-dependent check, using lists of names and keywords
 * built once in the static initializer. When LoggerFactory.stopFlag is 0, matchesPlatform returns
 * true at once if requireMac is set. Otherwise it tries case-insensitive exact matches in
 * exactNames, then asks QSystemUtilities.isWindows and returns true on any non-Windows result. On
 * Windows it tries exact matches in exactAltNames, then a case-insensitive substring search for
 * each entry of substringKeywords. It returns false only when none of these matched.
 */
package com.lorrodor.shasta.util;

public class PlatformStrings {
    public static final String keyword1;

    public static final String keyword2;

    public static final String keyword3;

    public static final String keyword4;

    public static final String keyword5;

    public static final String keyword6;

    public static final String keyword7;

    public static final String keyword8;

    public static final String keyword9;

    public static final String[] exactAltNames;

    public static final String[] exactNames;

    public static final String[] substringKeywords;

    /**
     * Sixteen Integer values rising from 8 to 72.
     */
    public static final Integer[] sizes;

    static {
        // The keyword fields are assigned first because substringKeywords reads them.
        keyword9 = xorToString(xorToChars(""));
        keyword4 = xorToString(xorToChars(""));
        keyword3 = xorToString(xorToChars(""));
        keyword8 = xorToString(xorToChars(""));
        keyword2 = xorToString(xorToChars(""));
        keyword5 = xorToString(xorToChars(""));
        keyword1 = xorToString(xorToChars(""));
        keyword7 = xorToString(xorToChars(""));
        keyword6 = xorToString(xorToChars(""));
        exactNames = new String[] {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))
        };
        exactAltNames = new String[] {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))
        };
        // Twelve entries: three strings of its own followed by keyword1 through keyword9.
        substringKeywords = new String[] {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            keyword1,
            keyword2,
            keyword3,
            keyword4,
            keyword5,
            keyword6,
            keyword7,
            keyword8,
            keyword9
        };
        sizes = new Integer[] {
            new Integer(8),
            new Integer(9),
            new Integer(10),
            new Integer(11),
            new Integer(12),
            new Integer(14),
            new Integer(16),
            new Integer(18),
            new Integer(20),
            new Integer(22),
            new Integer(24),
            new Integer(26),
            new Integer(28),
            new Integer(36),
            new Integer(48),
            new Integer(72)
        };
    }

    public static boolean matchesPlatform(String name, boolean requireMac) {
        // Read once so every loop below tests the same value.
        int stopFlag = LoggerFactory.stopFlag;
        if (requireMac) {
            return true;
        }
        boolean matched;
        int i = 0;
        while (true) {
            if (i < exactNames.length) {
                matched = name.equalsIgnoreCase(exactNames[i]);
                if (stopFlag != 0) {
                    break;
                }
                if (matched) {
                    return true;
                }
                i++;
                if (stopFlag == 0) {
                    continue;
                }
            }
            // Reached only after no exact name matched; a non-Windows result makes the next test
            // return true.
            matched = QSystemUtilities.isWindows();
            break;
        }
        if (!matched) {
            return true;
        }

        int altMatch;
        int altIndex = 0;
        while (true) {
            if (altIndex < exactAltNames.length) {
                altMatch = name.equalsIgnoreCase(exactAltNames[altIndex]) ? 1 : 0;
                if (stopFlag != 0) {
                    break;
                }
                if (altMatch != 0) {
                    return true;
                }
                altIndex++;
                if (stopFlag == 0) {
                    continue;
                }
            }
            altMatch = 0;
            break;
        }

        // altMatch is 0 when no alternate name matched, so the substring search starts with the
        // first keyword.
        int keywordIndex = altMatch;
        while (keywordIndex < substringKeywords.length) {
            // Both sides are lowercased, so name "ABcd" with keyword "bc" gives index 1 and a
            // match.
            int index = name.toLowerCase().indexOf(substringKeywords[keywordIndex].toLowerCase());
            if (stopFlag != 0) {
                return (index & 1) != 0;
            }
            if (index >= 0) {
                return true;
            }
            keywordIndex++;
            if (stopFlag != 0) {
                break;
            }
        }
        return false;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static char[] xorToChars(String s) {
        // Only a one-character string has its char XORed with 0x30 here; longer strings pass
        // through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x30;
        return chars;
    }

    private static String xorToString(char[] chars) {
        // Each char is XORed with one of five keys chosen by its position mod 5, so position 7
        // uses the key for position 2. Interning makes equal results share one instance.
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            int k;
            switch (i % 5) {
                case 0:
                    k = 45;
                    break;
                case 1:
                    k = 84;
                    break;
                case 2:
                    k = 1;
                    break;
                case 3:
                    k = 121;
                    break;
                default:
                    k = 48;
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
