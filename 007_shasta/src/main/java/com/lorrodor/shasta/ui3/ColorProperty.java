/*
 * Exposes a Flags2 object's foreground as a ColorOption, so reading or writing the color goes
 * straight to the owner and this object keeps no color of its own.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.actions2.ColorOption;

import java.awt.Color;

final class ColorProperty extends ColorOption {

    private static final long serialVersionUID = 7876162251408278362L;

    @Override
    public Color getColor() {
        return this.owner.getForeground();
    }

    @Override
    public void setColor(Color color) {
        this.owner.setForeground(color);
    }

    private ColorProperty(Flags2 flags) {
        this.owner = flags;
    }

    /**
     * The marker is not used; this constructor only opens the private one to the package.
     */
    ColorProperty(Flags2 flags, ColorAccessMarker marker) {
        this(flags);
    }

    final Flags2 owner;

}
