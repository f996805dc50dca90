/*
 * Holds a fixed set of zoom percentages as shared instances; the constructor is private, so only
 * these exist, and DEFAULT_LEVEL is the LEVEL_50 instance itself.
 */
package com.lorrodor.shasta.diagram;

public class ZoomLevel2
{
	public static ZoomLevel2 LEVEL_100 = new ZoomLevel2(100);
	public static ZoomLevel2 LEVEL_75 = new ZoomLevel2(75);
	public static ZoomLevel2 LEVEL_50 = new ZoomLevel2(50);
	public static ZoomLevel2 LEVEL_30 = new ZoomLevel2(30);
	public static ZoomLevel2 LEVEL_20 = new ZoomLevel2(20);
	public static ZoomLevel2 DEFAULT_LEVEL = LEVEL_50;

	private int percent;

	private ZoomLevel2(int percent)
	{
		this.percent = percent;
	}

	public int getPercent()
	{
		return percent;
	}
}
