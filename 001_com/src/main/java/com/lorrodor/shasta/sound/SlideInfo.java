/*
 * Holds one page's visibility, start offset and height. SoundManager captures these when a
 * transition starts and hands the list to SlideRunner.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.view.Page;

final class SlideInfo 
{
	private Page slide;
	private boolean visible;
	private int height;
	private int offset;


	public SlideInfo(Page view, boolean visible, int offset, int height)
	{
		super();
		this.slide = view;
		this.visible = visible;
		this.offset = offset;
		this.height = height;
	}


	public Page getSlide()
	{
		return slide;
	}


	public boolean isVisible()
	{
		return visible;
	}


	public int getHeight()
	{
		return height;
	}


	public int getOffset()
	{
		return offset;
	}


	/**
	 * This is the offset plus the height. For example, offset 120 and height 30 give 150.
	 */
	public int getEnd()
	{
		return offset + height;
	}
}
