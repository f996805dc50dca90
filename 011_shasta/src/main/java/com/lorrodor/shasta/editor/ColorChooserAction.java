/*
 * Binds a ColorSetting to the LabeledColorAction menu action. getColor and setColor pass straight
 * through to the owner setting, and every setColor also marks the owner's view settings as loaded.
 * Clicks reach the inherited handler only while PageManager reports the current page as dirty.
 * Whenever the first property name fires, the second one fires as well, carrying the setting's
 * color as uppercase hex, so the label can follow the color.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.markup.GeometryAttributes;
import com.lorrodor.shasta.markup.StyleAttributes;
import com.lorrodor.shasta.ui.menu.LabeledColorAction;

import java.awt.Color;
import java.awt.event.ActionEvent;

class ColorChooserAction extends LabeledColorAction {
    /**
     * Index 0 is the property whose change triggers the hex update, and index 1 is the property
     * fired with the hex text.
     */
    private static String[] propertyNames = new String[]{
            decode(""),
            decode(""),
    };
    final ColorSetting owner;

    ColorChooserAction(ColorSetting owner) {
        this.owner = owner;
    }

    @Override
    protected void beginEdit() {

    }

    @Override
    protected void endEdit() {
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (PageManager.getInstance().isDirty())
            super.actionPerformed(event);
    }

    @Override
    public Color getColor() {
        return owner.getColor();
    }

    @Override
    public void setColor(Color color) {
        owner.setColor(color);
        owner.getOwner().getViewSettings().setLoaded(true);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    protected void firePropertyChange(String name, Object old, Object value) {
        super.firePropertyChange(name, old, value);
        if (name.equals(propertyNames[0])) {
            String displayName = StyleAttributes.colorToHex(owner.getColor()).toUpperCase();
            firePropertyChange(propertyNames[1], null, displayName);
        }
    }

    /**
     * XORs each character with a key chosen by its position mod 5 from 25, 87, 31, 94 and 10, so
     * position 6 uses 87, and then interns the result.
     */
    private static String decode(String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
