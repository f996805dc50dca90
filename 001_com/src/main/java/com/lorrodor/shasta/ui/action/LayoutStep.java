/*
 * An abstract replayable layout change. A nonzero skipFlag stops ComponentLayout's walk.
 */
package com.lorrodor.shasta.ui.action;

public abstract class LayoutStep
{
	public static int skipFlag;

	public abstract void execute();
}
