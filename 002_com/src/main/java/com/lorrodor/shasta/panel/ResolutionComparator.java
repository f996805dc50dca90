/*
 * Orders QResolution objects from largest to smallest by width, then height, then colour depth,
 * then refresh rate, moving to the next field only on a tie. compareValues reverses the natural
 * order: widths 1920 and 1280 give -1, so 1920 sorts first.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.util.QResolution;

import java.util.Comparator;

import javax.swing.JPanel;

class ResolutionComparator implements Comparator {
	
	final JPanel owner;
	
	ResolutionComparator (JPanel owner) {
		this.owner = owner;
	}

	@Override
	public int compare (Object arg0, Object arg1) {
		// Both arguments must be QResolution; any other type throws ClassCastException.
		QResolution r0 = (QResolution) arg0;
		QResolution r1 = (QResolution) arg1;
		int result = compareValues (r0.getSize().width, r1.getSize().width);
		if (result != 0) return result;
		result = compareValues (r0.getSize().height, r1.getSize().height);
		if (result != 0) return result;
		result = compareValues (r0.getColorDepth(), r1.getColorDepth());
		if (result != 0) return result;
		result = compareValues (r0.getRefreshRate(), r1.getRefreshRate());
		return result;
	}
	
	private int compareValues (int a, int b) {
		if (a < b) return 1;
		if (a > b) return -1;
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals (obj);
	}
	
}
