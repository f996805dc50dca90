/*
 * Keeps the upper bound of a SignedSpinnerPanel's value spinner in line with the chosen sign. When
 * the sign combo fires, index 0 applies the panel's positive limit and the other choice applies
 * its negative limit. It reads the panel's private state only through that panel's static
 * accessors.
 */
package com.lorrodor.shasta.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

class MaxLimitListener
	implements ActionListener
{

	MaxLimitListener( SignedSpinnerPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		SpinnerNumberModel model = (SpinnerNumberModel) SignedSpinnerPanel.getValueSpinner( owner ).getModel();
		if( SignedSpinnerPanel.getSignCombo( owner ).getSelectedIndex() == 0 )
		{
			model.setMaximum( new Integer( SignedSpinnerPanel.getPositiveMax( owner ) ) );
			if( Attribute2.flag == 0 )
				return;
		}
		model.setMaximum( new Integer( SignedSpinnerPanel.getNegativeMax( owner ) ) );
	}

	final SignedSpinnerPanel owner;
}
