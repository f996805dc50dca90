package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public class DefaultHandler extends Project {

	public DefaultHandler() {
		getGrid().setSpacing(65);
		getGrid().setSnapEnabled(true);
		getGrid().setVisible(true);
		getGrid().setLocked(true);
	}

	@Override
	public DocumentType getType() {
		return DefaultTool.INSTANCE;
	}
}
