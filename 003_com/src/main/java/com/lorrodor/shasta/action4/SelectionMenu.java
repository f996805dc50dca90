/*
 * Ticks the check-box item whose Integer client property equals the stroke width of the shape
 * returned by the owning ScaleSelectorAction, and clears the rest. It expects its first
 * sub-element to be the popup menu, and every popup entry to be a JCheckBoxMenuItem holding an
 * Integer under clientPropertyKey. A null shape leaves the current ticks unchanged.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.LoggerFactory;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import com.lorrodor.shasta.diagram.ConnectorViewlet;
import com.lorrodor.shasta.ui2.RefreshingMenu;

final class SelectionMenu extends RefreshingMenu {
    final ScaleSelectorAction owner;
    /**
     * Key of the Integer each menu item carries, set once in the static block.
     */
    private static final String clientPropertyKey;
    
    SelectionMenu(ScaleSelectorAction scaleAction, Action action) {
        super(action);
        owner = scaleAction;
    }

    @Override
    public void refreshActions() {
        boolean halt = (LoggerFactory.stopFlag != 0);
        ConnectorViewlet shape = owner.selectedShape();
        if (null == shape)
            return;
        
        int strokeWidth = shape.getStrokeWidth();
        // Casts the first sub-element, expecting the popup that holds the items.
        JPopupMenu menu = (JPopupMenu)this.getSubElements()[0];
        MenuElement[] sub = menu.getSubElements();
        for (int i = 0 ; i < sub.length ; i++) {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem)sub[i];
            // With a stroke width of 2, the item holding 2 is ticked and items holding 1 or 3 are
            // cleared.
            item.setSelected(strokeWidth
                == ((Integer)item.getClientProperty(clientPropertyKey)).intValue());
            if (halt)
                break;
        }
    }

    // XOR-decodes an embedded string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0 ; i < chars.length ; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        clientPropertyKey = decode("");
    }
}
