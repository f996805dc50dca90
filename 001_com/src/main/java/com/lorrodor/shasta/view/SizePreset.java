/*
 * A fixed set of size presets, each wrapping one integer returned by getSize; DEFAULT refers to
 * the MEDIUM instance, and the private constructor allows no other values.
 */
package com.lorrodor.shasta.view;

public final class SizePreset
{	
	public static SizePreset LARGEST = new SizePreset(3000);
	public static SizePreset LARGE = new SizePreset(2000);
	public static SizePreset MEDIUM = new SizePreset(1000);
	public static SizePreset SMALL = new SizePreset(500);
	public static SizePreset TINY = new SizePreset(100);
	public static SizePreset DEFAULT = MEDIUM;
	
	private int size;
	
	private SizePreset(int size)
	{
		this.size = size;		
	}
	
	public int getSize()
	{
		return size;
	}
}
