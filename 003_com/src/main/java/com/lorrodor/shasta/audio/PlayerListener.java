/*
 * Callbacks for a player's loaded, finished and error events, each given the event it concerns.
 */
package com.lorrodor.shasta.audio;

import java.util.EventListener;

public interface PlayerListener extends EventListener {
	public void onLoaded(ConversionEvent event);

	public void onFinished(SourceEvent event);

	public void onError(SourceEvent event, Exception cause);
}
