/*
 * Callback interface with one method that receives a LevelEvent.
 */
package com.lorrodor.shasta.selectionpanel;

import java.util.EventListener;

public interface WidgetListener extends EventListener {

    public void widgetChanged(LevelEvent event);
}
