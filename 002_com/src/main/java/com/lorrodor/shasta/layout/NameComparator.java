/*
 * Sorts skin descriptors alphabetically by name, casting both arguments, so anything else throws
 * ClassCastException.
 */
package com.lorrodor.shasta.layout;

import java.util.Comparator;

class NameComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
        SkinDescriptor first = (SkinDescriptor)o1;
        SkinDescriptor second = (SkinDescriptor)o2;
		return first.getName().compareTo(second.getName());
	}
}
