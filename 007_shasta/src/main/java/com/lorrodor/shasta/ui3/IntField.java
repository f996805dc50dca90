/*
 * Adapts the ToolbarSettings int value to the owning Flags2's font size: setValue calls
 * setFontSize and getValue returns getFontSize.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.actions2.ToolbarSettings;

final class IntField extends ToolbarSettings {
    private static final long serialVersionUID = 4808216311450432006L;

    final Flags2 owner;

    public IntField(Flags2 o) {
        super();
        this.owner = o;
    }

    public IntField(Flags2 o, Integer n) {
        super(n);
        this.owner = o;
    }

    @Override
    public void setValue(int n) {
        owner.setFontSize(n);
    }

    @Override
    public int getValue() {
        return owner.getFontSize();
    }
}
