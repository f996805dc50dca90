/*
 * Caps the panel's offset spinner whenever the direction combo fires an action. Index 0 sets the
 * model maximum to panel.maxPrevious and any other index to panel.maxNext, reading both fields
 * directly from the panel that applyItem last filled.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

class OffsetComboListener implements ActionListener
{
	final PageOffsetPanel panel;
	
	OffsetComboListener(PageOffsetPanel panel)
	{
		this.panel = panel;
	}
	
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		SpinnerNumberModel model =
			(SpinnerNumberModel)this.panel.spinner.getModel();
		
		if (this.panel.direction.getSelectedIndex() == 0)
		{
			model.setMaximum(new Integer(this.panel.maxPrevious));						
		}
		else
		{
			model.setMaximum(new Integer(this.panel.maxNext));						
		}
	}

}
