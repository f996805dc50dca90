/*
 * Orders notebooks by name ignoring case, so "alpha" sorts before "Beta" and names differing only
 * in case compare equal.
 */
package com.lorrodor.shasta.notebook;

import java.util.Comparator;

class NotebookNameComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		Notebook n1 = (Notebook)o1;
		Notebook n2 = (Notebook)o2;

		int out = n1.getName().compareToIgnoreCase(
			n2.getName());
		return out;
	}
}
