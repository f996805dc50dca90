/*
 * Orders QResolution values by width, then height, then color depth, then refresh rate. Each key
 * is compared in descending order, and a later key is checked only when the earlier keys tie.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.util.QResolution;

import java.util.Comparator;

class ResolutionComparator implements Comparator<Object> {
	
	final ResolutionPanel owner;

	ResolutionComparator(ResolutionPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public int compare(Object a, Object b) {
		// A non-QResolution argument fails here with a ClassCastException. For example, 1920x1080
		// against 1280x1024 returns -1 on width alone, so 1920x1080 sorts first.
		QResolution modeA = (QResolution)a;
		QResolution modeB = (QResolution)b;

		int temp = compareInts(modeA.getSize().width, modeB.getSize().width);
		if(temp != 0)
			return temp;
		
		temp = compareInts(modeA.getSize().height, modeB.getSize().height);
		if(temp != 0)
			return temp;
		
		temp = compareInts(modeA.getColorDepth(), modeB.getColorDepth());
		if(temp != 0)
			return temp;
		
		temp = compareInts(modeA.getRefreshRate(), modeB.getRefreshRate());
		return temp;
	}
	
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	
	// descending order: larger values sort first
	private int compareInts(int a, int b) {
		if(a < b)
			return 1;
		if(a > b)
			return -1;
		return 0;
	}
}
