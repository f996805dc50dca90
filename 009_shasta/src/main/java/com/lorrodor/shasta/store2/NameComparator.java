/*
 * Orders ButtonSkin items by getName using String.compareTo, which is case-sensitive; FileStore
 * creates one through the package constructor, passing null.
 */
package com.lorrodor.shasta.store2;

import com.lorrodor.shasta.skin.ButtonSkin;

import java.util.Comparator;

class NameComparator implements Comparator
{
	private NameComparator()
	{
	}

	public int compare(Object a, Object b)
	{
		ButtonSkin ea = (ButtonSkin) a;
		ButtonSkin eb = (ButtonSkin) b;
		return ea.getName().compareTo(eb.getName());
	}

	NameComparator(AccessMarker marker)
	{
		this();
	}
}
