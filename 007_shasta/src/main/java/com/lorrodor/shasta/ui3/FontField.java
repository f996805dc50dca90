/*
 * Adapts the ProfileSettings string value to the owning Flags2's font family: setValue writes
 * through setFontFamily and getValue reads getFontFamily, so both go straight to the owner.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Font;

import com.lorrodor.shasta.actions2.ProfileSettings;

final class FontField extends ProfileSettings {
    private static final long serialVersionUID = -4475591594848156268L;

    final Flags2 owner;

    public FontField(Flags2 o) {
        super();
        this.owner = o;
    }

    public FontField(Flags2 o, Font f) {
        super(f);
        this.owner = o;
    }

    @Override
    public void setValue(String text) {
        owner.setFontFamily(text);
    }

    @Override
    public String getValue() {
        return owner.getFontFamily();
    }
}
