package com.lorrodor.shasta.config.xml;

import java.util.Comparator;

/**
 * Utility class used to sort elements by priority.
 * 
 */
class ByPriorityComparator implements Comparator<Widget> {

	/**
	 * Returns -1, 0, 1 based upon the relative priority order of two cards.
	 * 
	 * @param card1
	 *            the 1st card
	 * @param card2
	 *            the 2nd card
	 * @return -1 if priority1 < priority2, 0 if priority1 == priority2, 1 if
	 *         priority1 > priority2
	 */
	public int compare(Widget card1, Widget card2) {
		// Card priority
		if (card1.getPriority() == card2.getPriority()) {
			return 0;
		}
		return card1.getPriority() < card2.getPriority() ? -1 : 1;
	}

}
