/*
 * Callback interface with one method that receives an ItemEvent2 wrapping a TrackEvent.
 */
package com.lorrodor.shasta.selectionpanel;

import java.util.EventListener;

public interface ItemChangeListener extends EventListener {

    public void itemChanged(ItemEvent2 event);

}
