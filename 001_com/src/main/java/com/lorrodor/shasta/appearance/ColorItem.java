/*
 * Edit action for a ColorSetting's colour, created by that setting as its component. It reads and
 * writes the colour directly through ColorSetting's package-level accessors and marks the owning
 * document as loaded after each change. When the property named by the first stored string
 * changes, it also fires a second property that carries the colour as an upper-cased
 * XmlValueConverter string.
 */
package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.action8.IconPanelAction;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.event.ActionEvent;

public final class ColorItem extends IconPanelAction
{
    private static final String[] strings;

    static {
        final String[] array = {decodeString("".toCharArray()), decodeString("".toCharArray())};
        strings = array;
    }

    final ColorSetting setting;

    ColorItem(final ColorSetting setting) {
        this.setting = setting;
    }

    protected void beginEdit() {
    }

    protected void endEdit() {
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // The inherited action runs only when the registry's confirmSave returns true.
        if (DocumentRegistry.getInstance().confirmSave()) {
            super.actionPerformed(event);
        }
    }

    public Color getColor() {
        return ColorSetting.getColorOf(this.setting);
    }

    public void setColor(final Color value) {
        ColorSetting.setColorOf(this.setting, value);
        // The setting must already have an owner with a document, or this call fails.
        this.setting.getOwner().getDocument().setLoaded(true);
    }

    public boolean isApplicable() {
        return true;
    }

    protected void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
        // The nested call passes through this override again, this time with the second name.
        if (propertyName.equals(ColorItem.strings[0])) {
            this.firePropertyChange(ColorItem.strings[1], null, XmlValueConverter.colorToString(ColorSetting.getColorOf(this.setting)).toUpperCase());
        }
    }

    // Decodes a string stored with a repeating five-value XOR key.
    private static String decodeString(final char[] arr) {
        for (int i = 0; i < arr.length; ++i) {
            arr[i] ^= switch (i % 5) {
                case 0 -> 50;
                case 1 -> 118;
                case 2 -> 94;
                case 3 -> 83;
                default -> 2;
            };
        }
        return new String(arr).intern();
    }
}
