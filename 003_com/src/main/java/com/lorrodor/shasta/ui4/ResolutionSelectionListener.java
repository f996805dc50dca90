package com.lorrodor.shasta.ui4;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * An item listener that listens for default resolution
 * selection and toggles its filtering flag.
 */
final class ResolutionSelectionListener implements ItemListener
{
    final ResolutionComboPanel panel;

    /**
     * Constructs a new listener for the given panel.
     *
     * @param panel the containing panel
     */
    ResolutionSelectionListener(ResolutionComboPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        if(e.getStateChange() == ItemEvent.SELECTED &&
          e.getItem() == ResolutionComboPanel.getDefaultResolution())
        {
            ResolutionComboPanel.setFilterByCurrent(
                    this.panel,
                    !ResolutionComboPanel.isFilterByCurrent(this.panel));
            ResolutionComboPanel.repopulateResolutions(this.panel);
        }
    }
}
