/*
 * When the viewer is shown, this listener scrolls its text area to the 1-by-1 rectangle at the
 * origin, so the text opens at its top-left corner.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ScrollOnShowListener extends ComponentAdapter {
    final TextViewerDialog owner;
    
            
    ScrollOnShowListener(final TextViewerDialog forOwner) { 
        super();
        
        owner = forOwner;
    }
    
    		
    @Override
    public void componentShown(ComponentEvent e) {
        Rectangle r = new Rectangle(0, 0, 1, 1);
        TextViewerDialog.getTextArea(owner).scrollRectToVisible(r);
    }
    
}
