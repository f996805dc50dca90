/*
 * Base of one recorded layout step, which apply() writes back onto its target.
 */
package com.lorrodor.shasta.action4;

abstract class LayoutChange
{
	private LayoutChange()
	{
		super();
	}

	public abstract void apply();

	LayoutChange(DeferredStartTask task)
	{
		this();
	}
}
