/*
 * DefaultNode is a page document whose guides start at size 65 with snapping, labels and shadows
 * turned on, and whose type is DefaultShapeFactory.INSTANCE.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentType;

public class DefaultNode extends PageDocument {

	public DefaultNode() {
		getGuides().setSize(65);
		getGuides().setSnap(true);
		getGuides().setLabels(true);
		getGuides().setShadows(true);
	}

	@Override
	public DocumentType getType() {
		return DefaultShapeFactory.INSTANCE;
	}
}
