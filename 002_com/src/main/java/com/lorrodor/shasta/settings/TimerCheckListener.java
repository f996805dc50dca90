package com.lorrodor.shasta.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Enables the value spinner while the enable box is selected

class TimerCheckListener implements ActionListener
	{
	final TimerPanel
		owner;

	TimerCheckListener ( TimerPanel owner_ )
		{
		owner = owner_;
	    }

    @Override
    public void actionPerformed ( ActionEvent actionEvent )
    	{
    	TimerPanel.getValueSpinner ( owner ).setEnabled ( TimerPanel.getEnableBox ( owner ).isSelected () );
    	}
	}
