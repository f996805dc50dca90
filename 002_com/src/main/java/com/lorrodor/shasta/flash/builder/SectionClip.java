package com.lorrodor.shasta.flash.builder;

import com.lorrodor.shasta.ui.ScriptBuilder;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Page;

/**
 * Builds the Flash timeline clip of an element whose settings come from its
 * {@link com.lorrodor.shasta.view.ErrorDialogTask} child (a tool group) as
 * {@link PlayerTimeline} does; the element is laid out before its frames are
 * counted.
 */
public class SectionClip extends PlayerTimeline
{
	public SectionClip( final Page page, final int row, final int child, final MovieHolder flash, final ScriptBuilder write, final Document2 element )
	{
		super( page, row, child, flash, write, element );
	}

	@Override
	public int getEstimatedFrames()
	{
		this.element.layoutTree();
		return super.getEstimatedFrames();
	}
}
