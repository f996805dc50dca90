package com.lorrodor.shasta.dialog2;

/**
 * Receives the result of a dialog when the user applies or confirms it.
 */
public interface ActionTarget {
	void onDialogResult(Object dialog);
}
