package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public class DefaultLayoutContext extends Document2 {

	public DefaultLayoutContext() {
		getStyle().setSpacing(0);
		getStyle().setSnapEnabled(false);
		getStyle().setVisible(false);
		getStyle().setLocked(false);
	}

	@Override
	public DocumentType getType() {
		return DefaultTransition.instance;
	}

}
