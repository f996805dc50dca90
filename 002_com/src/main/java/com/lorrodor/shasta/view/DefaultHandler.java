/*
 * Document2 variant styled at opacity 65 with header and grid shown and locked, whose type is
 * ToolPalette.instance.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public class DefaultHandler extends Document2 {

	public DefaultHandler() {
		getStyle().setOpacity(65);
		getStyle().setShowHeader(true);
		getStyle().setShowGrid(true);
		getStyle().setLocked(true);
	}

	@Override
	public DocumentType getType() {
		return ToolPalette.instance;
	}
}
