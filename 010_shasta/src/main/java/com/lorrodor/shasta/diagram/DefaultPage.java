package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentType;

public class DefaultPage extends PageDocument {
	public DefaultPage() {
		getGuides().setSpacing(0);
		getGuides().setVisible(false);
		getGuides().setSnapEnabled(false);
		getGuides().setLocked(false);
	}

	@Override
	public DocumentType getType() {
		return PlaceholderSlide.instance;
	}
}
