/*
 * Builds fixed name tables at class load and tests a candidate name against them, picking the
 * platform tables by the running system. Every table entry is a literal passed through
 * scrambleChars and then unscrambleToString. Reserved names are compared whole and
 * case-insensitively on every platform, the Windows or Mac list is compared after them, and on
 * Windows any match fragment found inside the name also counts. fontSizes is a separate ascending
 * list of sixteen point sizes, from 8 to 72.
 */
package com.lorrodor.shasta.util;


import com.lorrodor.yodeler.util.QSystemUtilities;
public final class PlatformNames {

    /**
     * Nine fragments are assigned in the static block and also placed at the end of
     * matchFragments.
     */
    public static final String fragmentOne;
    public static final String fragmentTwo;
    public static final String fragmentThree;
    public static final String fragmentFour;
    public static final String fragmentFive;
    public static final String fragmentSix;
    public static final String fragmentSeven;
    public static final String fragmentEight;
    public static final String fragmentNine;

    /**
     * The static block fixes the sizes: six reserved names, fourteen Windows-only names, forty
     * Mac-only names and twelve match fragments.
     */
    public static final String[] reservedNames;
    public static final String[] windowsOnlyNames;
    public static final String[] macOnlyNames;
    public static final String[] matchFragments;

    public static final Integer[] fontSizes;

    static {

        // The fragments must be assigned before matchFragments is built, because a blank final
        // field cannot be read before it is definitely assigned.
        fragmentSix = unscrambleToString(scrambleChars(""));
        fragmentThree = unscrambleToString(scrambleChars(""));
        fragmentFive = unscrambleToString(scrambleChars(""));
        fragmentNine = unscrambleToString(scrambleChars(""));
        fragmentEight = unscrambleToString(scrambleChars(""));
        fragmentTwo = unscrambleToString(scrambleChars(""));
        fragmentFour = unscrambleToString(scrambleChars(""));
        fragmentOne = unscrambleToString(scrambleChars(""));
        fragmentSeven = unscrambleToString(scrambleChars(""));

        reservedNames = new String[] {
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")) };

        windowsOnlyNames = new String[] {
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")) };

        macOnlyNames = new String[] {
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars(""))
        };

        // Three entries of its own, followed by the nine fragment fields; all are matched as
        // substrings rather than whole names.
        matchFragments = new String[] {
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            unscrambleToString(scrambleChars("")),
            fragmentOne,
            fragmentTwo,
            fragmentThree,
            fragmentFour,
            fragmentFive,
            fragmentSix,
            fragmentSeven,
            fragmentEight,
            fragmentNine
        };

        fontSizes = new Integer[] {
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

    // Checks the name against the common list, then against the list of the current platform.
    public static boolean matchesPlatformName(final String target, final boolean disabled) {

        // When disabled, every target is reported as a match without being examined; this is the
        // only path where a null target does not throw.
        if (disabled) {
            return true;
        } else {

            boolean exclusionFound = false;

            // Whole-name, case-insensitive comparison. A null target throws NullPointerException
            // here, since the list is not empty.
            for (int zi = 0; zi < reservedNames.length; zi++) {
                if (target.equalsIgnoreCase(reservedNames[zi])) {
                    return true;
                }
            }

            // exclusionFound first holds the platform test, then is reset and reused as the match
            // flag.
            exclusionFound = (QSystemUtilities.isWindowsSystem());

            if (exclusionFound) {

                exclusionFound = false;

                for (int wi = 0; wi < windowsOnlyNames.length; wi++) {
                    if (target.equalsIgnoreCase(windowsOnlyNames[wi])) {
                        return true;
                    }
                }

                // Both sides are lowercased, so a fragment anywhere in the name matches;
                // target.toLowerCase() is recomputed for each fragment.
                for (int fragmentIndex = 0; fragmentIndex < matchFragments.length; fragmentIndex++) {
                    exclusionFound = (target.toLowerCase().indexOf(
                        matchFragments[fragmentIndex].toLowerCase()) >= 0);
                    if (exclusionFound) {
                        return true;
                    }
                }

            } else if (QSystemUtilities.isMacSystem()) {

                for (int mi = 0; mi < macOnlyNames.length; mi++) {
                    exclusionFound = target.equalsIgnoreCase(macOnlyNames[mi]);
                    if (exclusionFound) {
                        return true;
                    }
                }
            } else {
                // On a system that is neither Windows nor Mac, every name is reported as a match.
                return true;
            }

            // Reached only when no list matched, so exclusionFound is false here.
            return exclusionFound;
        }
    }

    /**
     * Copies the literal into a fresh array, which unscrambleToString then overwrites in place.
     * Only a one-character literal is changed, by an XOR with a constant; longer ones pass through
     * unchanged.
     */
    private static char[] scrambleChars(final String value) {
        final char[] scrambled = value.toCharArray();
        if (scrambled.length == 1) {
            scrambled[0] ^= 13;
        }
        return scrambled;
    }

    // XORs each char with a repeating five-value key and interns the result.
    private static String unscrambleToString(final char[] value) {

        // The key value is picked by index modulo 5, so positions 0 and 5 share one value. XOR is
        // its own inverse, so applying the same key twice restores the input.
        for (int iii = 0, len = value.length; len > iii; iii++) {

            int valInt = 0;

            switch (iii % 5) {
                case 0: { valInt = 37; break; }
                case 1: { valInt = 46; break; }
                case 2: { valInt = 116; break; }
                case 3: { valInt = 40; break; }
                default: { valInt = 13; break; }
            }

            value[iii] ^= valInt;
        }

        return new String(value).intern();
    }
}
