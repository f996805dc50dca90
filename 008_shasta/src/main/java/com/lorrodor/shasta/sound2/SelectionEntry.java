package com.lorrodor.shasta.sound2;

import com.lorrodor.shasta.view.Page;

/**
 * Holds a page together with its visibility and timing information,
 * captured by the SoundManager when playback is started and handed to
 * the SoundTrackPlayer.
 */
class SelectionEntry
{
	private Page selection;
	private boolean visible;
	private int start;
	private int length;

	public SelectionEntry(Page page, boolean v, int offset, int aperature)
	{
		selection = page;
		visible = v;
		start = offset;
		length = aperature;
	}

	public Page getSelection()
	{
		return selection;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public int getLength()
	{
		return length;
	}

	public int getStart()
	{
		return start;
	}

	public int getEnd()
	{
		return start + length;
	}
}
