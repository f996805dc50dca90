/*
 * A fixed set of six view types, each holding a key plus a label and icon looked up by prefixing
 * the key with strings[0] and strings[1]. The static block fills an eight-entry string table and
 * then builds the six constants from entries 2 to 7, so the constructor can read both prefixes.
 * Two instances are equal when their keys match, and fromKey maps a stored key back to its
 * constant.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class ViewType {
    public static final ViewType Standard;
    public static final ViewType Wide;
    public static final ViewType Ultra;
    public static final ViewType Compact;
    public static final ViewType Custom;
    public static final ViewType Auto;

    private String key;
    private String label;
    private Icon icon;
    private static final String[] strings;

    // Decodes the string table, then creates the view types from it.
    static {
        // The state goes -1 (slot 0), then 0 to 6, which fill slots 1 to 7; state 6 publishes the
        // table and creates the constants.
        String[] iconParts = new String[8];
        String[] partsRef = iconParts;
        int index = 0;
        String encoded = "";
        int e = -1;
        while (true) {
            int a = e;
            char[] chars = encoded.toCharArray();
            int len = chars.length;
            int i = 0;
            char[] decoded = chars;
            while (true) {
                len = len;
                if (len <= i) {
                    break;
                }
                char[] chars2 = decoded;

                int n = i;
                char c = chars2[n];

                int variant;
                // For example, position 4 uses the default branch and key 99, as do positions 9,
                // 14 and so on.
                switch (i % 5) {
                    case 0:
                        variant = 119;
                        break;
                    case 1:
                        variant = 80;
                        break;
                    case 2:
                        variant = 51;
                        break;
                    case 3:
                        variant = 47;
                        break;
                    default:
                        variant = 99;
                        break;
                }

                chars2[n] = (char) (c ^ variant);
                ++i;
            }
            String str = new String(decoded).intern();
            int len2 = len;

            switch (a) {
                case 0:
                    partsRef[index] = str;
                    partsRef = iconParts;
                    index = 2;
                    encoded = "";
                    e = 1;
                    continue;
                case 1:
                    partsRef[index] = str;
                    partsRef = iconParts;
                    index = 3;
                    encoded = "";
                    e = 2;
                    continue;
                case 2:
                    partsRef[index] = str;
                    partsRef = iconParts;
                    index = 4;
                    encoded = "";
                    e = 3;
                    continue;
                case 3:
                    partsRef[index] = str;
                    partsRef = iconParts;
                    index = 5;
                    encoded = "";
                    e = 4;
                    continue;
                case 4:
                    partsRef[index] = str;
                    partsRef = iconParts;
                    index = 6;
                    encoded = "";
                    e = 5;
                    continue;
                case 5:
                    partsRef[index] = str;
                    partsRef = iconParts;
                    index = 7;
                    encoded = "";
                    e = 6;
                    continue;
                case 6:
                    partsRef[index] = str;
                    strings = iconParts;
                    // strings must be assigned before these constructors run, because each one
                    // reads strings[0] and strings[1].
                    Standard = new ViewType(strings[5]);
                    Wide = new ViewType(strings[6]);
                    Ultra = new ViewType(strings[7]);
                    Compact = new ViewType(strings[2]);
                    Custom = new ViewType(strings[4]);
                    Auto = new ViewType(strings[3]);
                    break;
                default:
                    partsRef[index] = str;
                    partsRef = iconParts;
                    index  = 1;
                    encoded = "";
                    e = 0;
                    continue;
            }
            break;
        }
    }

    private ViewType(String key) {
        this.key = key;
        // The label and icon are resolved once, when the constant is created.
        this.label = QResourceManager.getInstance().getString(strings[0] + key);
        this.icon  = QResourceManager.getInstance().getImage(strings[1] + key);
    }

    @Override
    public boolean equals(Object o) {
        // Only the key is compared; label and icon play no part.
        if (!(o instanceof ViewType)) {
            return false;
        }
        return key.equals(((ViewType) o).key);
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

    @Override
    public String toString() {
        return label;
    }

    /**
     * Checks the constants in a fixed order and returns the first match. An unknown key gives
     * null, so callers need their own fallback, and a null key throws NullPointerException from
     * key.equals.
     */
    public static ViewType fromKey(String key) {
        if (key.equals(Standard.getKey())) {
            return Standard;
        } else if (key.equals(Wide.getKey())) {
            return Wide;
        } else if (key.equals(Ultra.getKey())) {
            return Ultra;
        } else if (key.equals(Compact.getKey())) {
            return Compact;
        } else if (key.equals(Custom.getKey())) {
            return Custom;
        } else if (key.equals(Auto.getKey())) {
            return Auto;
        }
        return null;
    }
}
