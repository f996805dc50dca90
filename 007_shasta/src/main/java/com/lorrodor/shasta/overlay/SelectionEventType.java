package com.lorrodor.shasta.overlay;

/**
 * What a tool reports with a {@link SelectionEvent}: the pointer moved, the
 * selection is being dragged, or the selection is complete.
 */
public enum SelectionEventType {
	MOVE,
	DRAG,
	COMPLETE
}
