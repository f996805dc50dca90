package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener implements the action performed when the reset button is clicked.
 */

class ResetButtonListener implements ActionListener
{
    final GeneralSettingsPanel panel;
    ResetButtonListener(GeneralSettingsPanel panel)
    {
	this.panel = panel;
    }

    public void actionPerformed(ActionEvent event)
    {
	panel.confirmReset();
    }
}
