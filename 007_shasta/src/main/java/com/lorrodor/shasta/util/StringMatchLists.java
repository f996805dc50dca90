/*
 * Holds three lists of names and a table of font point sizes, all public constants. matchesFilter
 * checks a UI name against the name lists, and its result depends on whether the platform is
 * Windows.
 */
package com.lorrodor.shasta.util;

public final class StringMatchLists {
    public static final String tokenE = deobfuscate(deobfuscateChars(""));

    public static final String tokenI = deobfuscate(deobfuscateChars(""));

    public static final String tokenC = deobfuscate(deobfuscateChars(""));

    public static final String tokenH = deobfuscate(deobfuscateChars(""));

    public static final String tokenD = deobfuscate(deobfuscateChars(""));

    public static final String tokenA = deobfuscate(deobfuscateChars(""));

    public static final String tokenF = deobfuscate(deobfuscateChars(""));

    public static final String tokenB = deobfuscate(deobfuscateChars(""));

    public static final String tokenG = deobfuscate(deobfuscateChars(""));

    /**
     * Six names; an exact match against any of them, ignoring case, accepts a name on every
     * platform.
     */
    public static final String[] primaryNames = new String[]{
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars(""))};

    /**
     * Fourteen names matched exactly and ignoring case, consulted only on Windows.
     */
    public static final String[] secondaryNames = new String[]{
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars(""))};

    /**
     * Twelve fragments, nine of them the token constants above; on Windows, a name that contains
     * any of them anywhere, ignoring case, passes.
     */
    public static final String[] substringNames = new String[]{
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            deobfuscate(deobfuscateChars("")),
            tokenA,
            tokenB,
            tokenC,
            tokenD,
            tokenE,
            tokenF,
            tokenG,
            tokenH,
            tokenI};

    /**
     * Sixteen point sizes in ascending order, from 8 to 72.
     */
    public static final Integer[] FONT_SIZES = {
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
            new Integer(72)};

    /**
     * Returns true when noFilter is set, when the name matches a primary entry, or when the
     * platform is not Windows. On Windows, a name outside the primary list must equal a secondary
     * name or contain a substring fragment, otherwise the result is false. A null uiName throws
     * NullPointerException unless noFilter is true.
     */
    public static boolean matchesFilter(String uiName, boolean noFilter) {
        boolean debugging = (LoggerFactory.stopFlag != 0);
        if (noFilter) {
            return true;
        }

        boolean initialMatch = false;
        for (int i = 0; i < primaryNames.length; i++) {
            initialMatch = uiName.equalsIgnoreCase(primaryNames[i]);
            if (debugging) {
                break;
            }
            if (initialMatch) {
                return true;
            }
        }
        if (!debugging) {
            // The variable is reused here, and from this point it means running on Windows rather
            // than a primary match.
            initialMatch = QSystemUtilities.isWindows();
        }
        // Off Windows the method falls through to the final return true, so only Windows applies
        // the secondary and substring lists.
        if (initialMatch) {
            int start = 0;
            for (int i = 0; i < secondaryNames.length; i++) {
                boolean secondaryMatch = uiName.equalsIgnoreCase(secondaryNames[i]);
                if (debugging) {
                    start = secondaryMatch ? 1 : 0;
                    break;
                }
                if (secondaryMatch) {
                    return true;
                }
            }
            // Both sides are lowercased, so a fragment matches anywhere in the name whatever its
            // case.
            for (int i = start; i < substringNames.length; i++) {
                int index = uiName.toLowerCase().indexOf(substringNames[i].toLowerCase());
                if (debugging) {
                    return (index & 1) != 0;
                }
                if (index >= 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    // Decodes a string constant hidden by XOR.
    private static char[] deobfuscateChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    /**
     * XORs each char with a key chosen by its position modulo 5, changing the array in place, then
     * interns the result so equal constants share one instance.
     */
    private static String deobfuscate(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
