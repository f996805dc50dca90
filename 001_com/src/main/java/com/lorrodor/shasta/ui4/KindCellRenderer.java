/*
 * Renders list cells holding Integer kind codes as centered icons without text, taking the icon
 * from the owner's ModeIcons (kind 0 uses TextViewlet.KIND0_ICON) and the tooltip from
 * TextViewlet.getKindKey.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ModeIcons;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

final class KindCellRenderer extends DefaultListCellRenderer {
	private Border border = new EmptyBorder(6, 6, 6, 6);
    final IconOwner owner;
	
    public KindCellRenderer(IconOwner owner) {
        this.owner = owner;
        // This icon shows only until the first cell is rendered, because every render resets the
        // icon.
        setIcon(ResourceCache.getInstance().getCachedItem().getKind6Icon());
        setBorder(border);
    }
    
	@Override
	public Component getListCellRendererComponent(JList list, Object obj,
	        int index, boolean isSelected, boolean cellHasFocus) {
	    int failed = RichTextDialog.failed;
	    
	    // The superclass call sets selection colors and the focus border, and for an Integer value
	    // sets the icon to null, so unmatched codes end up with no icon.
	    super.getListCellRendererComponent(list, obj, index, isSelected,
	            cellHasFocus);
	    setText(null);
	    setVerticalAlignment(SwingConstants.CENTER);
	    setHorizontalAlignment(SwingConstants.CENTER);
	    
	    // A non-Integer value throws ClassCastException, and a null value fails when it is
	    // unboxed.
	    Integer value = (Integer) obj;
	    ModeIcons icons = owner.getModeIcons();
	    
	    // Restores the fixed 6-pixel padding, replacing any focus border the superclass set.
	    setBorder(border);
	    setToolTipText(TextViewlet.getKindKey(value.intValue()));
	    
	    // A kind only falls through to the next icon while the failure flag is set
	    switch (value) {
            case 0:
	            setIcon(TextViewlet.KIND0_ICON);
	            if (failed == 0) return this;
            
	        case 1:
	            setIcon(icons.getKind1Icon());
	            if (failed == 0) return this;
	        
	        case 2:
	            setIcon(icons.getKind2Icon());
	            if (failed == 0) return this;
	        
	        case 3:
	            setIcon(icons.getKind3Icon());
	            if (failed == 0) return this;
	        
	        case 7:
	            setIcon(icons.getKind7Icon());
	            if (failed == 0) return this;
	        
	        case 6:
	            setIcon(icons.getKind6Icon());
	            if (failed == 0) return this;
	        
	        case 9:
	            setIcon(icons.getKind9Icon());
	            if (failed == 0) return this;
	        
	        case 8:
	            setIcon(icons.getKind8Icon());
	            if (failed == 0) return this;
	        
	        case 4:
	            setIcon(icons.getKind4Icon());
	            if (failed == 0) return this;
	        
	        case 5:
	            setIcon(icons.getKind5Icon());
	            if (failed == 0) return this;
	        
	        case 11:
	            setIcon(icons.getKind11Icon());
	            if (failed == 0) return this;
	        
	        case 10:
	            setIcon(icons.getKind10Icon());
	        
	        default:
	    }
	    return this;
	}
}
