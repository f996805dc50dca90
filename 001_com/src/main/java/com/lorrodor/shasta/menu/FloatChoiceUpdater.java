/*
 * Menu whose refreshActions ticks the check box item matching the opacity of the opacity action's
 * current target node.
 */
package com.lorrodor.shasta.menu;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.ui2.UpdatingMenu;

/**
 * Updating menu.
 */
class FloatChoiceUpdater extends UpdatingMenu {

    /**
     * Construct FloatChoiceUpdater.
     *
     * @param owner the owner of the updating menu
     * @param masterAction the master action for updating menu
     */
    FloatChoiceUpdater(OpacityAction owner, Action masterAction) {
        super(masterAction);

        this.owner = owner;
    }

    /**
     * Refresh actions in the menu.
     */
    @Override
    @SuppressWarnings({"WeakerAccess"})
    public void refreshActions() {
        JPopupMenu menu;
        JCheckBoxMenuItem item;
        MenuElement[] objects;
        float value1, value2;
        Node node;

        // With no target node, the check marks are left as they were.
        if ((node = this.owner.getTarget()) == null) {
            return;
        }

        value1 = this.owner.getOpacity(node);

        // Expects the first sub-element to be the popup, and every entry in it to be a check box
        // item carrying a Float under valueKey; a missing value fails when unboxed.
        menu = (JPopupMenu) this.getSubElements()[0];
        objects = menu.getSubElements();

        for (int i = 0; i < objects.length; i++) {
            item = (JCheckBoxMenuItem) objects[i];
            value2 = (Float) item.getClientProperty(valueKey);
            // Uses exact float equality: opacity 0.5f ticks the item storing 0.5f, while 0.49f
            // ticks none and clears them all.
            item.setSelected(value1 == value2);
        }
    }

    final OpacityAction owner;

    private final static String valueKey = "";
}
