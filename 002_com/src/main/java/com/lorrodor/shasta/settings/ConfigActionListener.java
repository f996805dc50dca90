/*
 * Turns any action event into a ConfigDialog.refreshItems call for the dialog fixed at
 * construction.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards action events to the dialog

class ConfigActionListener implements ActionListener
	{
	final ConfigDialog
		owner;

	ConfigActionListener ( ConfigDialog owner_ )
		{
		owner = owner_;
	    }

    @Override
    public void actionPerformed ( ActionEvent actionEvent )
    	{
        // The event's details are discarded, so only the owner reaches the dialog.
        ConfigDialog.refreshItems ( owner );
    	}
	}
