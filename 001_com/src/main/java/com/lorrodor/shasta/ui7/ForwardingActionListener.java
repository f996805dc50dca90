/*
 * Handles an action by first cancelling the owning InfoPanel's wizard, then passing the same event
 * on to the toolbar's default action.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.action.toolbar.ToolbarActions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener
	implements ActionListener
{
	final InfoPanel owner;

	ForwardingActionListener(InfoPanel infoPanel)
	{
		this.owner = infoPanel;
	}

	public void actionPerformed(ActionEvent e)
	{
		InfoPanel.getWizard(owner).cancel();
		ToolbarActions.defaultAction.actionPerformed(e);
	}
}
