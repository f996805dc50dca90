package com.lorrodor.shasta.ui3;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class DoubleClickInvoker extends java.awt.event.MouseAdapter {
    final SkinSelectionDialog owner;


    DoubleClickInvoker( SkinSelectionDialog owner ) {
        super();
        this.owner = owner;
    }


    public void mouseClicked( MouseEvent event ) {
        // if this was a double click (or multiple-click)
        if( event.getClickCount() > 1 ) {
           // approve later on the event dispatch thread
           SwingUtilities.invokeLater( new DeferredCloseTask( this ) );
        }
    }


}
