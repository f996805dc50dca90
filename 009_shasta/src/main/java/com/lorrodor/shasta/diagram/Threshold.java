/*
 * A fixed set of named size levels, each holding one integer read through getSize. The private
 * constructor stops other classes from making new levels, and DEFAULT_LEVEL starts as the MEDIUM
 * object.
 */
package com.lorrodor.shasta.diagram;

public class Threshold {
	
	public static Threshold LARGE = new Threshold(3000);
	public static Threshold MEDIUM_LARGE = new Threshold(2000);
	public static Threshold MEDIUM = new Threshold(1000);
	public static Threshold SMALL = new Threshold(500);
	public static Threshold TINY = new Threshold(100);
	public static Threshold DEFAULT_LEVEL = MEDIUM;
	private int size;
	
	private Threshold(int size) {
		this.size = size;
	}
	
	public int getSize() {
		return size;
	}
}
