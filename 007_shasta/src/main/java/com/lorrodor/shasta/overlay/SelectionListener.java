/*
 * Callback interface that receives overlay SelectionEvents through onSelection.
 */
package com.lorrodor.shasta.overlay;

import java.util.EventListener;

public interface SelectionListener extends EventListener {

	void onSelection(SelectionEvent event);

}
