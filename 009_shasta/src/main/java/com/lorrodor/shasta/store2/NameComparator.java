package com.lorrodor.shasta.store2;

import java.util.Comparator;

class NameComparator implements Comparator
{
	private NameComparator()
	{
	}

	public int compare(Object a, Object b)
	{
		LabeledItem ea = (LabeledItem) a;
		LabeledItem eb = (LabeledItem) b;
		return ea.getName().compareTo(eb.getName());
	}

	NameComparator(AccessMarker marker)
	{
		this();
	}
}
