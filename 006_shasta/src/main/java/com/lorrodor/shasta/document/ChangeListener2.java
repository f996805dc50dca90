package com.lorrodor.shasta.document;

import java.util.EventListener;

public interface ChangeListener2 extends EventListener { 

	/**
	 * Notifies when a change event occurs.
	 * 
	 * @param event The event that triggers the call for this method
	 */
	void onChange(ProjectEvent event);
}
