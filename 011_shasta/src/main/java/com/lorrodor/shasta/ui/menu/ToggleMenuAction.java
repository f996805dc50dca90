/*
 * Menu and toolbar action that flips the checked state of the CheckableItem returned by the
 * inherited getSelected. It appears as a check box menu item and as a tool item whose selection
 * mirrors that state.
 */
package com.lorrodor.shasta.ui.menu;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ToggleMenuAction extends SelectionAction {

    static {
        // strings must be filled before INSTANCE is constructed, because the private constructor
        // passes entries 0 to 3 to the superclass and to the icon setters.
        strings = new String[]{ decode(""), decode(""), decode(""), decode("") };
        INSTANCE = new ToggleMenuAction();
    }

    // Reverses the XOR encoding of the string table
    private static String decode(String encoded) {
        // Decodes with its own five-key cycle, where index i uses the key for i modulo 5.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private ToggleMenuAction() {
        super(strings[2], strings[0]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[3]);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // With no selected item the action does nothing; otherwise each call inverts the checked
        // flag once.
        com.lorrodor.shasta.document2.CheckableItem checkable = this.getSelected();
        if (checkable == null)
            return;
        checkable.setChecked(!checkable.isChecked());
    }

    @Override
    public boolean isSelectedByDefault() {
        // A missing selection reads as unchecked, so the check box starts cleared.
        com.lorrodor.shasta.document2.CheckableItem checkable = this.getSelected();
        return checkable == null ? false : checkable.isChecked();
    }

    @Override
    public JMenuItem createMenuItem() {
        return this.createCheckBoxMenuItem();
    }

    @Override
    public com.lorrodor.shasta.ui2.ToolbarButton createButton() {
        return this.createToolItem();
    }

    public static ToggleMenuAction INSTANCE;
    private static String[] strings;
}
