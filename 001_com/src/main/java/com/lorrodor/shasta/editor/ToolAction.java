package com.lorrodor.shasta.editor;

/**
 * Kinds of {@link ToolEvent}: the tool was left, or an item was picked.
 */
public enum ToolAction {
	QUIT_TOOL,
	SELECT_ITEM
}
