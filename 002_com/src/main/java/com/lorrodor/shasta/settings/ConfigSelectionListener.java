/*
 * Turns each list selection change into a ConfigDialog.showSelectedDetail call for the dialog
 * fixed at construction.
 */
package com.lorrodor.shasta.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// Forwards list selection changes to the dialog

class ConfigSelectionListener implements ListSelectionListener
	{
	final ConfigDialog
		owner;

	ConfigSelectionListener ( ConfigDialog owner_ )
		{
		owner = owner_;
	    }

	@Override
	public void valueChanged ( ListSelectionEvent event )
		{
		// The event is not inspected, so events fired while the selection is still adjusting are
		// forwarded too.
		ConfigDialog.showSelectedDetail ( owner );
		}
	}
