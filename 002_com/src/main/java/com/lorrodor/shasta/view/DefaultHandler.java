package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public class DefaultHandler extends Document2 {

	public DefaultHandler() {
		getStyle().setSpacing(65);
		getStyle().setSnapEnabled(true);
		getStyle().setVisible(true);
		getStyle().setLocked(true);
	}

	@Override
	public DocumentType getType() {
		return ToolPalette.instance;
	}
}
