/*
 * Wraps a ConfigEntry as a tree node. The title and both icons come from the entry, and the
 * description is one localized string shared by every instance. getItem exposes the entry through
 * ItemHolder.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.dialog4.ConfigEntry;
import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class ItemNode extends BaseNode implements ItemHolder {

    private static final String title;

    /**
     * This field is protected, so subclasses can read or replace it. Every getter reads it on each
     * call.
     */
    protected ConfigEntry item;

    static {
        QResourceManager resMgr = QResourceManager.getInstance();
        // The resource key is rebuilt by fromXorChars and looked up once when the class loads.
        title = resMgr.getString(fromXorChars("".toCharArray()));
    }

    public ItemNode(ConfigEntry item) {
        this.item = item;
    }


    // ----------------------------------------------------------------BaseNode
    /** Return the "name" of this item. */
    @Override
    public String getTitle() {
        return item.getName();
    }

    @Override
    public String getDescription() {
        return title;
    }

    /** Return the open icon representing this node. */
    @Override
    public Icon getSmallIcon() {
        return item.getIcon();
    }

    /** Return the closed_state icon representing this node. */
    @Override
    public Icon getLargeIcon() {
        // The large-icon slot is filled with the entry's disabled icon.
        return item.getDisabledIcon();
    }

    @Override
    public SettingItem getItem() {
        return item;
    }

    /**
     * XORs each character in place with one of five keys chosen by index mod 5, using keys of its
     * own, and then interns the result.
     */
    private static String fromXorChars(char[] chars) {
        for (int i=0; i<chars.length; i++) {
            switch (i % 5) {
                case 0 : chars[i] ^= 0x34; break;
                case 1 : chars[i] ^= 0x3f; break;
                case 2 : chars[i] ^= 0x64; break;
                case 3 : chars[i] ^= 0x2a; break;
                default: chars[i] ^= 0x4c; break;
            }
        }
        return new String(chars).intern();
    }

}
