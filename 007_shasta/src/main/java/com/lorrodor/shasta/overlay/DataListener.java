/*
 * Callback interface that receives a DataEvent through onDataEvent.
 */
package com.lorrodor.shasta.overlay;

import java.util.EventListener;

public interface DataListener extends EventListener {

	void onDataEvent(DataEvent  event);
	
}
