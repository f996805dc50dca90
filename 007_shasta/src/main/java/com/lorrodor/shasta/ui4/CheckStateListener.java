package com.lorrodor.shasta.ui4;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Handle check status changes in the resolution list. The
 * Default resolution is the one that controls the full-list
 * filter state.
 */

class CheckStateListener implements ItemListener
{
    final ResolutionPanel panel;

    CheckStateListener( ResolutionPanel panel)
    {
        this.panel = panel;
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    // Implementing ItemListener
    //
    /**
     * Toggles the show-all state and refreshes the list when the
     * default resolution is selected.
     */
    public void itemStateChanged( ItemEvent ev)
    {
        if (ev.getStateChange() == ItemEvent.SELECTED &&
             ev.getItem() == ResolutionPanel.getDefaultResolution())
        {
            ResolutionPanel.setShowAll
                ( this.panel, !ResolutionPanel.isShowAll( this.panel));
            ResolutionPanel.refreshResolutions( this.panel);
        }
    } // end itemStateChanged



}
