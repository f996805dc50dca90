package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Which of a group's actions a footer action group runs on: all of them,
 * all but the last, or the last one only.
 */
public enum Described
{
	ALL,
	ALL_BUT_LAST,
	LAST;

	// the text shown for this choice
	public String getDescription()
	{
		return QResourceManager.getInstance().getString(name());
	}
}
