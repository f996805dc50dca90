/*
 * Callback that ProgressTask and TaskManager invoke once per dispatched event.
 */
package com.lorrodor.shasta.progress;

public interface ProgressListener
{
	public void onEvent( TaskEvent evt );
}
