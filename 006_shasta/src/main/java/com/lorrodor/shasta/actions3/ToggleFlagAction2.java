/*
 * A singleton action that right-aligns the text viewlet returned by getTextTarget and reports
 * whether that viewlet is already right-aligned. Its menu entry is a check box and its toolbar
 * entry a selectable button, both showing that state. actionPerformed logs, sets the alignment and
 * notifies DocumentManager; with no text target it does nothing.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ToggleFlagAction2 extends TextItemAction {

    public static ToggleFlagAction2 instance;
    private static final String[] strings;

    static {
        // The table is filled before the instance is built, because the constructor reads entries
        // 0 to 2 for its name and icons.
        strings = new String[] {decode(""), decode(""), decode("")};
        instance = new ToggleFlagAction2();
    }

    private ToggleFlagAction2() {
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

        // Alignment is set, not toggled, so choosing the action again on a right-aligned item
        // leaves it right-aligned.
        item.setRightAligned();

        DocumentManager.getInstance().notifyUpdated(item);
    }

    @Override
    public boolean isSelectedByDefault() {
        TextViewlet viewlet = getTextTarget();

        // With no text target the entry shows as cleared.
        if (viewlet == null) {
            return false;
        }

        return viewlet.isRightAligned();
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
            // Keys repeat every five characters, so index 7 uses the same key as index 2.
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
