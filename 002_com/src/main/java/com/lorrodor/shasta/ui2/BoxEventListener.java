package com.lorrodor.shasta.ui2;

import java.util.EventListener;

/**
 * A class to handle box events from a resizable box control.
 */
public interface BoxEventListener extends EventListener
{
	/**
	 * Handler method for box events.
	 *
	 * @param be The event proper.
	 */
	void onBoxEvent(BoundsEvent be);
}
