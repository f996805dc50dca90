/*
 * Orders pages by their getName values using String.compareTo, which is case-sensitive and
 * lexicographic.
 */
package com.lorrodor.shasta.view;

import java.util.Comparator;

class NameComparator implements Comparator<Page> {
	final ProjectManager owner;

	NameComparator(ProjectManager owner) {
		this.owner = owner;
	}

	public int compare(Page p1, Page p2) {
		return p1.getName().compareTo(p2.getName());
	}
}
