package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public class DefaultLayoutContext extends Project {

	public DefaultLayoutContext() {
		getGrid().setSpacing(0);
		getGrid().setSnapEnabled(false);
		getGrid().setVisible(false);
		getGrid().setLocked(false);
	}

	@Override
	public DocumentType getType() {
		return MainPanel.INSTANCE;
	}

}
