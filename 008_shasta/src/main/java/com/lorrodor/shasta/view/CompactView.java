/*
 * A Document2 that, on construction, hides the header, grid and margin at zero opacity, and
 * reports DefaultTransition.instance as its type.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public class CompactView extends Document2
{
	public CompactView()
	{
		getStyle().setOpacity(0);
		getStyle().setShowHeader(false);
		getStyle().setShowGrid(false);
		getStyle().setShowMargin(false);
	}

	@Override
	public DocumentType getType()
	{
		return DefaultTransition.instance;
	}
}
