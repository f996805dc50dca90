package com.lorrodor.shasta.translation;

import java.util.Comparator;

/**
 * Orders property keys: keys without a dot come first, then keys are compared
 * ignoring case.
 */
class KeyOrderComparator implements Comparator {

	private KeyOrderComparator() {
	};

	/**
	 * Lets other classes of this package create the comparator.
	 * 
	 * @param tag
	 *            is not used
	 */
	KeyOrderComparator(AccessTag tag) {

		this();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object o) {

		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public int compare(Object arg0, Object arg1) {

		String s0 = (String) arg0;
		String s1 = (String) arg1;

		boolean s0Dotted = s0.indexOf('.') != -1;
		boolean s1Dotted = s1.indexOf('.') != -1;

		if (s0Dotted && !s1Dotted) {

			return 1;
		}

		if (!s0Dotted && s1Dotted) {

			return -1;
		}

		return s0.compareToIgnoreCase(s1);
	}
}
