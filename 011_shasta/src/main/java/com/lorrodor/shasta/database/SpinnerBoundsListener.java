/*
 * Keeps the first spinner of a PageRangeDialog2 from exceeding the second. On each change it sets
 * the first spinner's maximum to the second's value.
 */
package com.lorrodor.shasta.database;

import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerBoundsListener
implements ChangeListener
{
	SpinnerBoundsListener(PageRangeDialog2 paramPageRangeDialog2)
	{
		this.spinner = paramPageRangeDialog2;
	}

	public void stateChanged(ChangeEvent paramChangeEvent)
	{
		SpinnerModel localSpinnerModel = PageRangeDialog2.getFirstSpinner(spinner).getModel();
		SpinnerNumberModel localSpinnerNumberModel = (SpinnerNumberModel)localSpinnerModel;
		Integer localInteger = (Integer)PageRangeDialog2.getSecondSpinner(spinner).getValue();
		localSpinnerNumberModel.setMaximum(localInteger);
		// Setting the maximum leaves the current value alone, so the value is checked again. With
		// first 8 and second 5, the maximum becomes 5 and the first value is pulled down to 5.
		localInteger = (Integer)PageRangeDialog2.getFirstSpinner(spinner).getValue();
		if (localInteger.intValue() > ((Integer)PageRangeDialog2.getSecondSpinner(spinner).getValue()).intValue())
		{
			PageRangeDialog2.getFirstSpinner(spinner).setValue((Integer)PageRangeDialog2.getSecondSpinner(spinner).getValue());
		}
	}

	final PageRangeDialog2 spinner;
}
