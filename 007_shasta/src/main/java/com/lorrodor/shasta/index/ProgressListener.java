package com.lorrodor.shasta.index;

import java.util.EventListener;

/**
 * A <code>ProgressListener</code> is an object which can handle
 * "progress-events".
 * @see ProgressEvent
 */

public interface ProgressListener
	extends EventListener
{
	/** Notifies the bound listener that a change in the progress has occured.
	* @param event The progress event.
	*/
	public void onEvent(ProgressEvent event);
}
