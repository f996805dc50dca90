/*
 * A page document whose constructor sets its guides to size zero with snapping, labels and locking
 * off, and which reports PlaceholderSlide as its document type.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentType;

public class DefaultPage extends PageDocument {
	public DefaultPage() {
		getGuides().setSize(0);
		getGuides().setSnap(false);
		getGuides().setLabels(false);
		getGuides().setLocked(false);
	}

	@Override
	public DocumentType getType() {
		return PlaceholderSlide.instance;
	}
}
