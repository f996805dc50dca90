package com.lorrodor.shasta.selection;

import java.util.EventListener;

/**
 * Listens to the events {@link ToolManager} fires for its tools.
 */
public interface ToolListener extends EventListener {

	void handleToolEvent(ToolEvent event);
}
