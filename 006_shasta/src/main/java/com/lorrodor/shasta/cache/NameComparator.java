package com.lorrodor.shasta.cache;

import java.util.Comparator;

/**
 * This comparator is used to compare entries by name.
 */

class NameComparator implements Comparator {

	private NameComparator () {

	}

	/**
	 * Compare two entries.
	 *
	 * @param   object1 First object being compared.
	 * @param   object2 Second object being compared.
	 *
	 * @return  Negative, 0, or positive depending upon whether the
	 *          first entry's name is less than, equal to, or greater
	 *          than the second entry's name.
	 */

	@Override
	public int compare (Object object1, Object object2) {

		CacheEntry skin1 = (CacheEntry) object1;
		CacheEntry skin2 = (CacheEntry) object2;
		return (skin1.getName ().compareTo (skin2.getName ()));

		}

	/**
	 * Create a comparator from within the package.
	 *
	 * @param   key Unused marker.
	 */

	NameComparator (ComparatorKey key) {
		this ();
	}
}
