/*
 * List renderer that shows each Skin by its getName2 text and default icon, while keeping the
 * standard selection and focus look.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.cache.Skin;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ItemCellRenderer4 extends DefaultListCellRenderer
{
    
    final ItemSelectDialog owner;
    
    ItemCellRenderer4(final ItemSelectDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus)
    {
        // The superclass applies the selection colours and focus border first; only the text and
        // icon are then replaced. A value that is not a Skin fails the cast below.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        Skin skin = (Skin) value;
        
        setText(skin.getName2());
        setIcon(skin.getDefaultIcon());
        
        return this;
    }
    
}
