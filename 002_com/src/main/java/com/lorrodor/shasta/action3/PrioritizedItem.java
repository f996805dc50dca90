/*
 * Pairs a Page with an int priority so that items sort in ascending priority order through the raw
 * Comparable interface.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.view.Page;

class PrioritizedItem implements Comparable
{

	int priority;
	Page item;

	public PrioritizedItem(Page item, int priority)
	{
		this.item = item;
		this.priority = priority;
	}

	public int getPriority()
	{
		return priority;
	}

	public Page getItem()
	{
		return item;
	}

	@Override
	public int compareTo(Object otherPis)
	{
		PrioritizedItem pis = (PrioritizedItem) otherPis;
		// Comparing boxed values avoids the overflow that subtracting two priorities could cause.
		return new Integer(getPriority()).compareTo(new Integer(pis.getPriority()));
	}

}
