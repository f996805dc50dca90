/*
 * Event carrying its source and an ItemSpec, passed to SpecListener.specChanged.
 */
package com.lorrodor.shasta.timeline;

import java.util.EventObject;

public class SpecEvent extends EventObject
{
	private ItemSpec spec;

	public SpecEvent(Object source, ItemSpec spec)
	{
		super(source);
		this.spec = spec;
	}
	
	public ItemSpec getSpec()
	{
		return spec;
	}
}
