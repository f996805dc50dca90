/*
 * Toolbar and menu toggle for the italic flag of the targeted text viewlet. isChecked reads the
 * flag, setChecked writes it and notifies the document manager, and actionPerformed flips the
 * current value. The menu item is a check box and the toolbar item a selectable button, and their
 * default state comes from isChecked. The label, short description, second constructor argument
 * and icon path come from a static table that is built before the singleton.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.actions3.TextItemAction;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ToggleAction extends TextItemAction {
    public static ToggleAction instance;
    /**
     * Index 2 is the label, 0 the second super argument, 1 the short description and 3 the icon
     * path, as the constructor reads them.
     */
    private static final String[] STRINGS;

    // Decodes the action's texts.
    static {
        String[] strings = new String[4];
        char[] chars = "".toCharArray();
        // Each character is XORed with a key that cycles through five values by index % 5; index 5
        // wraps back to key 119.
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings[2] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings[3] = new String(chars).intern();
        // STRINGS must be set before instance is constructed because the constructor reads it.
        STRINGS = strings;
        instance = new ToggleAction();
    }

    protected ToggleAction() {
        super(STRINGS[2], STRINGS[0]);
        setShortDescription(STRINGS[1]);
        setSmallIconFromPath(STRINGS[3]);
    }

    public void actionPerformed(ActionEvent event) {
        logExecution();
        // With no text target, isChecked gives false and setChecked then returns without effect.
        setChecked(!isChecked());
    }

    protected boolean isChecked() {
        TextViewlet viewlet = getTextTarget();
        if (viewlet == null) {
            // No target reads as unchecked.
            return false;
        }
        boolean isItalic = viewlet.isItalic();
        return isItalic;
    }

    protected void setChecked(boolean z) {
        TextViewlet viewlet = getTextTarget();
        if (viewlet == null) {
            return;
        }
        // Unlike the color setters, this change is not bracketed by beginEdit and endEdit.
        viewlet.setItalic(z);
        DocumentManager.getInstance().notifyUpdated(viewlet);
    }

    @Override
    public boolean isSelectedByDefault() {
        // The default selected state follows the live italic flag at the moment it is queried.
        return isChecked();
    }

    @Override
    public JMenuItem createMenuItem() {
        // A check-box item is returned in place of a plain menu item.
        return createCheckBoxMenuItem();
    }

    @Override
    public ToolbarButton createToolItem() {
        // The toolbar uses a selectable button, the counterpart of the check-box menu item.
        return createSelectableItem();
    }
}
