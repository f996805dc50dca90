/*
 * Pairs a Page with an integer so that pages can be sorted. compareTo ranks entries by ascending
 * order, so 2 sorts before 5 and equal orders compare as 0.
 */
package com.lorrodor.shasta.decor;

import com.lorrodor.shasta.view.Page;

class SortEntry implements java.lang.Comparable
{
	Page component;
	int order;

	public SortEntry(Page component, int order)
	{
		this.component = component;
		this.order = order;
	}

	public int getOrder()
	{
		return order;
	}

	public Page getComponent()
	{
		return component;
	}

	@Override
	public int compareTo(Object object)
	{
		// Passing anything other than a SortEntry throws ClassCastException.
		SortEntry target = (SortEntry) object;
		return new Integer(getOrder()).compareTo(new Integer(target.getOrder()));
	}
}
