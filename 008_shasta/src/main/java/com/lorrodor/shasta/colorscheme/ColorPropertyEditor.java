/*
 * Lets the user pick the color of one ColorSetting through the inherited color item. getColor
 * reads the setting's color. setColor writes the new color back and marks the owning scheme dirty,
 * so the change is saved with the scheme. The editor opens only when the script manager's unsaved
 * check passes. Each messages[1] property change is followed by a messages[0] change carrying the
 * color as upper-case text.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.ui.action.AbstractColorItem;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;

/**
 * ColorPropertyEditor is color property editor. Updates the color settings
 * on-the-fly.
 */
class ColorPropertyEditor extends AbstractColorItem {

    /**
     * The setting being edited. Its section must have an owning scheme, because setColor walks
     * owner.getSection().getOwner() to flag the change.
     */
    final ColorSetting owner;

    private static final String[] messages = new String[] {
        decode(""),
        decode(""),
    };

    private ColorPropertyEditor(ColorSetting owner) {
        this.owner = owner;
    }

    @Override
    protected void createUndoEdit() {
    }

    @Override
    protected void discardUndoEdit() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Opens the color item only when checkUnsaved returns true. Otherwise the click does
        // nothing.
        if (ScriptManager.getInstance().checkUnsaved()) {
            super.actionPerformed(e);
        }
    }

    @Override
    public Color getColor() {
        return ColorSetting.colorOf(this.owner);
    }

    @Override
    public void setColor(Color color) {
        ColorSetting.setColorOf(this.owner, color);
        this.owner.getSection().getOwner().setDirty(true);
    }

    @Override
    public boolean canEnable() {
        return true;
    }

    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
        // The nested call re-enters this method with messages[0]. It fires the follow-up only for
        // the messages[1] name, and its new value is the current color in XmlUtils text form.
        if (propertyName.equals(messages[1])) {
            final String text = XmlUtils.colorToString(ColorSetting.colorOf(this.owner)).toUpperCase();
            firePropertyChange(messages[0], null, text);
        }
    }

    /**
     * XORs each character with one of five keys chosen by its index mod 5, then interns the
     * result. Applying the same keys twice restores the input.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
