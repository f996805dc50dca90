/*
 * Fixed set of six display modes, each a preference key paired with a label and an icon that the
 * resource manager returns for that key joined to a prefix. fromKey turns a stored key back into
 * one of the shared instances, and equals compares keys only, so a mode can be saved as text and
 * restored later.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class DisplayMode {

    /**
     * Must stay above the mode constants, because static initialisers run top to bottom and every
     * constant reads this table.
     */
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    public static final DisplayMode modeOne = new DisplayMode(strings[4]);
    public static final DisplayMode modeTwo = new DisplayMode(strings[3]);
    public static final DisplayMode modeThree = new DisplayMode(strings[2]);
    public static final DisplayMode modeFour = new DisplayMode(strings[6]);
    public static final DisplayMode modeFive = new DisplayMode(strings[5]);
    public static final DisplayMode modeSix = new DisplayMode(strings[7]);

    private String key;
    private String label;
    private Icon icon;

    /**
     * Private, so the six constants are the only instances; label and icon are fetched once, here,
     * using two different table prefixes.
     */
    private DisplayMode(String prefKey) {
        key = prefKey;
        label = QResourceManager.getInstance().getString(strings[1] + prefKey);
        icon = QResourceManager.getInstance().getImage(strings[0] + prefKey);
    }

    public boolean equals(Object object) {
        if (!(object instanceof DisplayMode))
            return false;
        return key.equals(((DisplayMode) object).key);
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public Icon getIcon() {
        return icon;
    }

    public String toString() {
        return label;
    }

    /**
     * Checks the six keys in turn and returns null for an unknown key; a null argument throws
     * NullPointerException. SettingsPage.load falls back to modeOne when this returns null.
     */
    public static DisplayMode fromKey(String some) {
        if (some.equals(modeOne.getKey())) return modeOne;
        if (some.equals(modeTwo.getKey())) return modeTwo;
        if (some.equals(modeThree.getKey())) return modeThree;
        if (some.equals(modeFour.getKey())) return modeFour;
        if (some.equals(modeFive.getKey())) return modeFive;
        if (some.equals(modeSix.getKey())) return modeSix;
        return null;
    }

    // Strings are stored XOR-masked and unmasked here.
    private static String decode(String text) {
        // Each char is XORed with one of five masks chosen by its index modulo 5; for example,
        // index 7 gives 2 and so uses the third mask. The result is interned.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 23;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
