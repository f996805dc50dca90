/*
 * Change listener that hands every event, unchanged, to the onSpinnerChanged method of the
 * PageSetupDialog it was built with.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ForwardingChangeListener implements ChangeListener
{
	// fields

	final PageSetupDialog owner;

	// creation and destruction

	ForwardingChangeListener(PageSetupDialog owner)
	{
		super();
		this.owner = owner;
	}

	// ChangeListener methods

	@Override
	public void stateChanged(ChangeEvent e)
	{
		owner.onSpinnerChanged(e);
	}
}
