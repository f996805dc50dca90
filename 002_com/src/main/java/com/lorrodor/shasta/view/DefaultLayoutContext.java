/*
 * Document2 variant with opacity 0, no header or grid and an unlocked style, whose type is
 * DefaultTransition.instance.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public class DefaultLayoutContext extends Document2 {

	public DefaultLayoutContext() {
		getStyle().setOpacity(0);
		getStyle().setShowHeader(false);
		getStyle().setShowGrid(false);
		getStyle().setLocked(false);
	}

	@Override
	public DocumentType getType() {
		return DefaultTransition.instance;
	}

}
