/*
 * Exposes one shared placeholder property: a background frame property built with 0.
 */
package com.lorrodor.shasta.view;

public final class Defaults {
	
	public final static ViewletProperty placeholder = new BackgroundFrameProperty(0);
}
