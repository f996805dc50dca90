/*
 * Provides a single shared PerSectionAction whose hook lowers a section's zoom-out level by one
 * each time it is applied. STRINGS[1] and [0] are passed to the base constructor and are built
 * before the instance is created.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.view.Node;

public class ZoomOutAction extends PerSectionAction {
     public static final ZoomOutAction INSTANCE;

     private static final String[] STRINGS;
     static {
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        STRINGS = strings;
        INSTANCE = new ZoomOutAction();
    }

    private ZoomOutAction() {
        super(STRINGS[1], STRINGS[0]);
   }

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        // Each char is XORed with a key cycling by index mod 5 (108, 4, 122, 47, 14). The result
        // is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected void applyToSection(Node section) {
        // No limit is applied here, so a level of 2 becomes 1, and 0 becomes -1 on the next call.
        section.setZoomOutLevel(section.getZoomOutLevel() - 1);
    }
}
