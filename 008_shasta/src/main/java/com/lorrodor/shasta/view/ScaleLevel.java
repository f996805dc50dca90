/*
 * Defines named scale levels holding percentages from 20 to 100, with MEDIUM at 50 percent as
 * DEFAULT.
 */
package com.lorrodor.shasta.view;

public class ScaleLevel
{
	public static ScaleLevel LARGE        = new ScaleLevel (100);
	public static ScaleLevel MEDIUM_LARGE = new ScaleLevel (75);
	public static ScaleLevel MEDIUM       = new ScaleLevel (50);
	public static ScaleLevel SMALL        = new ScaleLevel (30);
	public static ScaleLevel TINY         = new ScaleLevel (20);

	public static ScaleLevel DEFAULT = MEDIUM;

	private int percent;

	/**
	 * Private, so instances are created only for the levels defined above.
	 */
	private ScaleLevel (int percent)
	{
		this.percent = percent;
	}

	public int getPercent()
	{
		return percent;
	}
}
