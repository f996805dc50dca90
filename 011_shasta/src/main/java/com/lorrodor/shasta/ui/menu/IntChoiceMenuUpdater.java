/*
 * Ticks the popup check-box items whose stored Integer equals the stroke width of the shape
 * returned by the owning panel, and clears the rest. The client-property key is built in the
 * static initializer, and it must match the key used when the items are made.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.document2.ShapeViewlet;
import com.lorrodor.shasta.ui2.UpdatingMenu;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

class IntChoiceMenuUpdater extends UpdatingMenu {

    /**
     * Source of the shape whose stroke width drives the check marks.
     */
    final ViewSettingsPanel owner;

    private static String clientKey;

    static {
        // unmask the stored string
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five keys chosen by its index modulo 5.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        clientKey = new String(chars).intern();
    }

    IntChoiceMenuUpdater(ViewSettingsPanel p, Action wrapped) {
        super(wrapped);
        owner = p;
    }

    @Override
    public void refreshActions() {

        ShapeViewlet view = owner.currentTarget();
        // With no shape, the items keep their previous check state.
        if (view == null) {
            return;
        }
        int value = view.getStrokeWidth();

        // Assumes the first sub-element is the popup holding the choices; any other layout fails
        // the cast.
        MenuElement[] menuPathElements = getSubElements();
        JPopupMenu popup = (JPopupMenu)
            menuPathElements[0];

        menuPathElements = popup.getSubElements();
        for (int i = 0; i < menuPathElements.length; i++) {
            JCheckBoxMenuItem sub = (JCheckBoxMenuItem)
                menuPathElements[i];
            // Every item needs an Integer under this key; a missing one gives null and throws when
            // unboxed.
            Integer f = (Integer)
                sub.getClientProperty(clientKey);
            // A width of 3 ticks only the item storing 3 and unticks every other item.
            boolean selected =
                value == f.intValue();
            sub.setSelected(selected);
            if (SelectionAction.busy != 0) {
                break;
            }
        }

    }

}
