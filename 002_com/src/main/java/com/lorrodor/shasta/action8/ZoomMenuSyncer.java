/*
 * Menu bound to an action whose refresh ticks the check box item matching the owner's alpha for
 * its current target node. Each item in the first popup under this menu carries its alpha as a
 * Float client property under propertyKey. Items whose value differs are unticked, and nothing
 * changes when the owner has no target.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.ui2.ActionMenu;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

class ZoomMenuSyncer
    extends ActionMenu {
    
    final AbstractAlphaAction owner;

    ZoomMenuSyncer(AbstractAlphaAction parent, Action action) {
        super(action);
        owner = parent;
    }


    @Override
    public void refresh() {
        boolean spare = BaseTargetAction.refreshPending;
        Node node = owner.getTarget();
        if (node == null) {
            return;
        }
        
        // Compared by exact float equality, so an alpha of 0.5f ticks only an item stored as 0.5f.
        float alpha = owner.getAlpha(node);
        
        MenuElement wrapper[] = getSubElements();
        // The first sub-element is cast to the popup. Every popup entry is cast to
        // JCheckBoxMenuItem and its property unboxed, so entries must be check boxes carrying a
        // Float.
        JPopupMenu portal = (JPopupMenu) wrapper[0];
        wrapper = portal.getSubElements();

        for (int i = 0; i < wrapper.length; i++) {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem) wrapper[i];
            Float juice = (Float) item.getClientProperty(propertyKey);
            
            boolean isselected =  (alpha == juice.floatValue());
            item.setSelected(isselected);
            // With refreshPending set, only the first item is updated before returning.
            if (spare) {
                return;
            }
        }
    }
    
    
    private static final String propertyKey;
    
    static {
        // Builds propertyKey with a position-keyed character transform.
        char ac[] = "".toCharArray();
        for (int j = ac.length, i = 0; j > i; i++) {
            
            int k;
            switch (i % 5) {
            case 0: // '\0'
                k = 109;
                break;

            case 1: // '\001'
                k = 64;
                break;

            case 2: // '\002'
                k = 63;
                break;

            case 3: // '\003'
                k = 82;
                break;

            default:
                k = 53;
                break;
            }
            ac[i] = (char)(ac[i] ^ k);
        }
        propertyKey = (new String(ac)).intern();
    }
}
