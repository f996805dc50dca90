/*
 * Callback interface through which listeners receive each Envelope event.
 */
package com.lorrodor.shasta.schedule;

import java.util.EventListener;

/**
 * UpdateListener receives Envelope events.
 */
public interface UpdateListener extends EventListener {

	public void handleEvent(Envelope aEvent);

}
