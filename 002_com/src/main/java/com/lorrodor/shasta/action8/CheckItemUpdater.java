/*
 * Keeps the check marks of a submenu in step with the stroke width of the shape targeted by its
 * owning action: updateState checks each item whose stored value equals that width and unchecks
 * the rest.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.ui2.ActionMenu;
import com.lorrodor.shasta.view.PortedShape;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

class CheckItemUpdater extends ActionMenu {

    //------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------

    CheckItemUpdater(LineWidthAction owner, Action action) {
        super(action);
        this.owner = owner;
    }

    //------------------------------------------------------------------
    // Init implementation
    //------------------------------------------------------------------

    static {
        valueKey = "".intern();
    }

    /**
     * Key under which each check item holds its Integer width; the code that builds the items must
     * use the same key.
     */
    private static final String valueKey;

    //------------------------------------------------------------------
    // ActionMenu overrides
    //------------------------------------------------------------------

    @Override
    public void updateState() {
        PortedShape shape = owner.getTarget();
        if (shape == null) {
            return;
        }

        int width = shape.getStrokeWidth();

        // The first sub-element must be the popup and each of its children a JCheckBoxMenuItem
        // holding an Integer under valueKey, or the casts and unboxing throw. With width 3 and
        // items 1, 2, 3, 4, only the third is checked.
        JPopupMenu menu = (JPopupMenu) getSubElements()[0];
        MenuElement[] elements = menu.getSubElements();
        for (int i = 0; i < elements.length; i++) {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem) elements[i];
            int value = (Integer) item.getClientProperty(valueKey);
            item.setSelected(width == value);
        }
    }

    //------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------

    final LineWidthAction owner;

}
