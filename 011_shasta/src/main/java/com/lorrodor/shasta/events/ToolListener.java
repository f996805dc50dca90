package com.lorrodor.shasta.events;

import java.util.EventListener;

public interface ToolListener extends EventListener
{
	/**
	 * An important tool event occurred.
	 *
	 * @param event
	 *            Tool event.
	 */
	void onToolEvent(ToolEvent event);

}
