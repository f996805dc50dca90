/*
 * Pairs a page with an int priority so that collections of these wrappers sort by priority through
 * compareTo.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.view.Page;

/**
 * Wrapper for a page that provides prioritization.
 */
final class PrioritizedAction implements Comparable
{

	Page item;
	int priority;

	public PrioritizedAction (Page page, int priority)
	{
		this.item = page;
		this.priority = priority;
	}

	public int getPriority ()
	{
		return this.priority;
	}

	public Page getItem ()
	{
		return this.item;
	}

	public int compareTo (Object object)
	{
		PrioritizedAction wrapper = (PrioritizedAction) object;
		// Integer.compareTo puts lower priority first, e.g. 2 before 5, without overflow at
		// extreme values.
		return new Integer (getPriority ()).compareTo (new Integer (wrapper.getPriority ()));
	}

}
