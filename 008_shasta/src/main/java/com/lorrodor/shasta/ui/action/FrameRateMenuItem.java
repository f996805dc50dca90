/*
 * Keeps the check marks of a submenu in step with a float that the master action reads from its
 * current target. On refresh it selects each check box item whose Float client property under
 * propertyKey equals that value, and deselects the rest. The code expects the first sub-element to
 * be a JPopupMenu and every entry of that popup to be a JCheckBoxMenuItem carrying such a Float.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.ui.RefreshingMenu;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import com.lorrodor.shasta.view.Node;

/**
 * An auto-refreshing menu whose check box items are selected according to
 * the value the master action reads from its target.
 */
class FrameRateMenuItem extends RefreshingMenu
{
    /**
     * Supplies both the target node and the way its value is read.
     */
    final TransparencyMenuAction master;
    private static final String propertyKey = decode("");

    FrameRateMenuItem(TransparencyMenuAction master, Action action)
    {
        super(action);
        this.master = master;
    }

    @Override
    public void refresh()
    {
        Node comp = this.master.getTarget();
        // With no target the check marks are left as they were.
        if(comp == null)
            return;
        float frameAlpha = this.master.readValue(comp);
        MenuElement[] children = getSubElements();
        // Replaces the menu's own elements with the entries of its popup.
        children = ((JPopupMenu)children[0]).getSubElements();
        for(int j = 0; j < children.length; j++)
        {
            final JCheckBoxMenuItem mi = (JCheckBoxMenuItem)children[j];
            Float value = (Float)mi.getClientProperty(propertyKey);
            // The comparison is exact: a stored 0.5f matches a read 0.5f, but a read 0.50001f
            // selects no item.
            boolean b = (frameAlpha == value.floatValue());
            mi.setSelected(b);
        }
    }

    /**
     * Decodes an XOR-masked string constant.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles every five characters by index.
            switch(i % 5)
            {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
