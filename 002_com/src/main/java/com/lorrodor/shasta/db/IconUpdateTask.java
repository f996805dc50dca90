/*
 * Runnable that sets a prepared icon on the owner's icon label unless cancel was called first.
 */
package com.lorrodor.shasta.db;

import javax.swing.Icon;

class IconUpdateTask
	implements Runnable
{
	IconUpdateTask(
			final StartPage o)
	{
		owner = o;

		// The flag is checked when run executes, not when the task is created. If setIcon was
		// never called, run passes null.
		cancelled = false;
	}


	public void run()
	{
		if (!cancelled) {
			StartPage.getIconLabel(owner).setIcon(icon);
		}
	}


	public void cancel()
	{
		cancelled = true;
	}


	public void setIcon(
			Icon icon)
	{
		this.icon = icon;
	}

	
	private final StartPage owner;											
	private Icon icon;
	private boolean cancelled;
}
