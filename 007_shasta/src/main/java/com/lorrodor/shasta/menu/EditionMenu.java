/*
 * Fills a singleton popup menu whose middle group depends on the application's vendor string and
 * edition mode. The vendor string is compared against two entries of a key table that is decoded
 * when the class loads, and the last group is added in every case. The vendor and mode are read
 * again from the application singleton for each check.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action4.ToolOptionsAction;
import com.lorrodor.shasta.actions2.EntryMenuAction;
import com.lorrodor.shasta.actions2.ExtraMenuItem;
import com.lorrodor.shasta.actions2.SoundPickerAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.session.Edition;

public class EditionMenu extends AbstractPopupMenu {

    private static final EditionMenu instance = new EditionMenu();

    /**
     * Both entries are computed once at class load through decode; populate compares the vendor
     * against index 0 and index 1.
     */
    private static final String[] editionKeys = new String[]{
        decode(""),
        decode("")
    };

    private EditionMenu() {
    }

    public static EditionMenu getInstance() {
        return instance;
    }

    // Restores an encoded string by XOR-ing each character with a rotating key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key index repeats every five characters, so characters 0 and 5 share a key.
            // Because XOR is its own inverse, running the result through decode again restores the
            // input.
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled copy, so equal decoded strings share one instance.
        return new String(chars).intern();
    }

    @Override
    public void populate() {
        super.populate();
        addSeparator();
        {
            // The entry menu is added for the second key's vendor in any mode, or for the first
            // key's vendor only in ENTERPRISE mode.
            if (BaseApplication.getInstance().getVendor().equals(editionKeys[1]) || (BaseApplication.getInstance().getVendor().equals(editionKeys[0]) && BaseApplication.getInstance().getMode() == Edition.ENTERPRISE)) {
                add(EntryMenuAction.instance.createMenu());
            }
            // The list-edit item is added only for the first key's vendor in PROFESSIONAL mode.
            if (BaseApplication.getInstance().getVendor().equals(editionKeys[0]) && BaseApplication.getInstance().getMode() == Edition.PROFESSIONAL) {
                add(ListEditAction.instance.createMenuItem());
            }
            // This item is added unconditionally, so every vendor and mode gets at least this item
            // in the middle group.
            add(ExtraMenuItem.instance.createMenuItem());
        }
        addSeparator();
        {
            add(SoundPickerAction.instance.createMenuItem());
            add(ToolOptionsAction.instance.createMenuItem());
        }
    }

}
