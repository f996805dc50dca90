package com.lorrodor.shasta.skin;

import java.util.Comparator;

/**
 * Orders button skins by their names.
 */
class SkinComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		ButtonSkin first = (ButtonSkin) o1;
		ButtonSkin second = (ButtonSkin) o2;
		return first.getName().compareTo(second.getName());
	}
}
