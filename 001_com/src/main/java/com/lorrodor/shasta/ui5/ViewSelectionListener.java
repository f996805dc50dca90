package com.lorrodor.shasta.ui5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for user changes in view mode.
 */
class ViewSelectionListener
    implements ActionListener
{
    final CaptureSizePanel owner;

    /**
     * Create event listener.
     * 
     * @param owner panel holding the mode combo box and the card panels
     */
    ViewSelectionListener( CaptureSizePanel owner )
    {
        this.owner = owner;
    }

    public void actionPerformed( ActionEvent evt )
    {
        ViewMode mode = (ViewMode)CaptureSizePanel.getModeCombo( this.owner ).getSelectedItem();

        // Show the card registered under the selected mode's key
        if( mode != null )
        {
            CaptureSizePanel.getCardLayout( this.owner ).show( CaptureSizePanel.getCardPanel( this.owner ), mode.getKey() );
        }
    }
}
