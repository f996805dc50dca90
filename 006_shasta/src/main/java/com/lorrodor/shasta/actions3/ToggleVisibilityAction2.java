/*
 * A singleton check-box action that flips the bold state of the text viewlet from getTextTarget
 * and reports that state as its selected state. The menu entry is a check-box item and the toolbar
 * entry a selectable button. actionPerformed logs, inverts bold and notifies DocumentManager; with
 * no text target it does nothing. Unlike the alignment actions, it passes a second table entry to
 * TextItemAction's constructor.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

@SuppressWarnings("unused")
public class ToggleVisibilityAction2 extends TextItemAction {

    public static ToggleVisibilityAction2 instance;
    private static final String[] strings;

    static {
        // Four entries are built before the instance is constructed: 0 and 2 go to the superclass
        // constructor, and 1 and 3 give the icons.
        strings = new String[] {decode(""), decode(""), decode(""), decode("")};
        instance = new ToggleVisibilityAction2();
    }

    private ToggleVisibilityAction2() {
        super(strings[0], strings[2]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[3]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        TextViewlet item = getTextTarget();

        if (item == null) {
            return;
        }

        // Bold is inverted from its current value, so two activations return the item to its
        // starting state.
        item.setBold(!item.isBold());

        DocumentManager.getInstance().notifyUpdated(item);
    }

    @Override
    public boolean isSelectedByDefault() {
        TextViewlet viewlet = getTextTarget();

        // With no text target the check box shows as cleared.
        if (viewlet == null) {
            return false;
        }

        return viewlet.isBold();
    }

    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    @Override
    public ToolbarButton createToolItem() {
        return createSelectableItem();
    }

    /** Reverses the XOR masking of the string table. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character's key comes from its index modulo 5; XOR with the same key undoes the
            // masking.
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
