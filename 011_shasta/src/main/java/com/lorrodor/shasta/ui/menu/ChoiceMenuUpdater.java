/*
 * Keeps a popup of check-box menu items in step with a float property of the current target. On
 * refresh it asks the owning PropertyAction for the target and its value, then ticks each item
 * whose stored client-property number equals that value. The client-property key is built once in
 * the static initializer, and it must match the key used where the items are created, because each
 * item's value is read back through it.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.ui2.UpdatingMenu;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

class ChoiceMenuUpdater extends UpdatingMenu {

    /**
     * Supplies both the element being edited and the float read from it.
     */
    final PropertyAction owner;

    private static String clientKey;

    static {
        // unmask the stored string
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five keys chosen by its index modulo 5, so index 6
        // uses the second key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so that the same String instance serves every client-property lookup.
        clientKey = new String(chars).intern();
    }

    ChoiceMenuUpdater(PropertyAction a, Action wrapped) {
        super(wrapped);
        owner = a;
    }

    @Override
    public void refreshActions() {

        // With no target there is nothing to compare, so the items keep their previous check
        // state.
        Element2 target = owner.currentTarget();
        if (target == null) {
            return;
        }

        float value = owner.getValue(target);

        // Assumes the first sub-element is the popup holding the choices; any other layout fails
        // the cast.
        MenuElement[] menuPathElements = getSubElements();
        JPopupMenu popup = (JPopupMenu)
            menuPathElements[0];

        menuPathElements = popup.getSubElements();
        for (int i = 0; i < menuPathElements.length; i++) {
            JCheckBoxMenuItem sub = (JCheckBoxMenuItem)
                menuPathElements[i];
            // Every item must carry a Float under this key; a missing one gives null and throws
            // when unboxed.
            Float f = (Float)
                sub.getClientProperty(clientKey);
            // Uses exact float equality, so a value of 0.5f ticks only the item storing 0.5f, and
            // a value produced by arithmetic may match no item.
            boolean selected =
                value == f.floatValue();
            sub.setSelected(selected);
            if (SelectionAction.busy != 0) {
                return;
            }
        }

    }

}
