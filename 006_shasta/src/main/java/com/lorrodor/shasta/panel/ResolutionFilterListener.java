package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.util.QResolution;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ResolutionFilterListener
    implements ItemListener
{
    final ResolutionPanel owner;

    ResolutionFilterListener (ResolutionPanel panel) { owner = panel; }

    public void itemStateChanged (ItemEvent e)
    {
        if (e.getStateChange () == ItemEvent.SELECTED)
        {
            Object item = e.getItem ();
            QResolution defaultResolution = ResolutionPanel.getDefaultResolution ();
            // Selecting the extra entry toggles the filter and rebuilds the list.
            if (item == defaultResolution)
            {
                ResolutionPanel.setFilterActive (owner, !ResolutionPanel.isFilterActive (owner));
                ResolutionPanel.refreshResolutions (owner);
            }
        }
    }
}
