/*
 * Single-callback interface through which BaseApplication hands CodeEvents, such as the quit
 * event, to registered listeners.
 */
package com.lorrodor.shasta.session;

import java.util.EventListener;

/**
 * Receives application events.
 */
public interface AppListener extends EventListener {
	public void onAppEvent(CodeEvent e);
}
