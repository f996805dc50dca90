/*
 * Scrolls the progress dialog's text area back to its top-left corner each time the component it
 * listens to is shown.
 */
package com.lorrodor.shasta.dialogs;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ViewScroller extends ComponentAdapter
{
    final ProgressDialog viewer;
    
    ViewScroller(ProgressDialog viewer)
    {
        this.viewer = viewer;
    }
    
    @Override
    public void componentShown(ComponentEvent e)
    {
        viewer.textArea.scrollRectToVisible(new Rectangle(0,0,1,1));
    }
}
