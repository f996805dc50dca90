/*
 * A singleton action that left-aligns the text viewlet returned by getTextTarget and reports
 * whether that viewlet is already left-aligned. The menu entry is a check box and the toolbar
 * entry is a selectable button, both showing that state. actionPerformed logs, sets the alignment
 * and notifies DocumentManager so the item is redrawn; with no text target it does nothing.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ActivateItemAction extends TextItemAction {

    public static ActivateItemAction instance;
    private static final String[] strings;

    static {
        // The table must be filled before the constructor on the next line runs, because the
        // constructor reads entries 0 to 2 for its name and icons.
        strings = new String[] {decode(""), decode(""), decode("")};
        instance = new ActivateItemAction();
    }

    private ActivateItemAction() {
        super(strings[1], null);
        setSmallIconFromPath(strings[0]);
        setDisabledIconFromPath(strings[2]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        TextViewlet item = getTextTarget();

        if (item == null) {
            return;
        }

        // Alignment is set, not toggled, so choosing the action again on a left-aligned item
        // leaves it left-aligned.
        item.setLeftAligned();

        DocumentManager.getInstance().notifyUpdated(item);
    }

    @Override
    public boolean isSelectedByDefault() {
        TextViewlet viewlet = getTextTarget();

        // With no text target the entry shows as cleared rather than failing.
        if (viewlet == null) {
            return false;
        }

        return viewlet.isLeftAligned();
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
            // The key repeats every five characters, so index 5 uses index 0's key; applying the
            // same XOR twice gives back the input.
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
