/*
 * Toggles the italic flag of the selected rich text viewlet. The action appears as a check-box
 * menu item and as a selectable toolbar button, whose default selected state mirrors that flag.
 * The static instance, built after the strings are filled, is the only instance, since the
 * constructor is private.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ToggleCheckAction extends ShastaAction {

    public static ToggleCheckAction instance;

    private static final String[] strings;

    static {
        strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
        instance = new ToggleCheckAction();
    }

    private ToggleCheckAction() {
        // Indexes 3 and 2 go to the superclass constructor, and indexes 1 and 0 are the enabled
        // and disabled icon paths.
        super(strings[3], strings[2]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        RichTextViewlet rt = getSelected();
        if (rt == null) {
            return;
        }

        // Flips the flag in a single call; with no selection the method returns above and nothing
        // changes.
        rt.setItalic(!rt.isItalic());
    }

    @Override
    public boolean isSelectedByDefault() {
        // With nothing selected, the controls start unchecked.
        RichTextViewlet rt = getSelected();
        if (rt == null) {
            return false;
        }

        return rt.isItalic();
    }

    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    @Override
    public ToolbarButton createToolItem() {
        return createSelectableItem();
    }

    // resource strings are stored XOR-masked
    private static String decode(String s) {
        // Each character is XORed with a key picked by its index mod 5, and the result is
        // interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 58; break;
                case 1: key = 31; break;
                case 2: key = 11; break;
                case 3: key = 2; break;
                default: key = 94; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
