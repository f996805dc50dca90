/*
 * A fixed set of zoom levels holding a percentage value, from 100 for full size down to 20;
 * DEFAULT is the same instance as HALF.
 */
package com.lorrodor.shasta.diagram;

public class Scale {

	public static Scale FULL = new Scale(100);
	public static Scale THREE_QUARTERS = new Scale(75);
	public static Scale HALF = new Scale(50);
	public static Scale THIRTY = new Scale(30);
	public static Scale TWENTY = new Scale(20);
	
	public static Scale DEFAULT = HALF;
	
	private int value;
	
	private Scale(int value) {
		this.value = value;		
	}
	
	public int getValue() {
		return value;
	}

}
