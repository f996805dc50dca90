package com.lorrodor.shasta.editor;

import java.util.EventListener;

/**
 * Told by a tool (editor.LinkTool) when the user has finished its operation.
 */
public interface ToolCallback extends EventListener {

	/**
	 * The tool has finished.
	 *
	 * @param event what the tool changed (the linked items)
	 */
	void toolFinished(ItemChangeEvent event);
}
