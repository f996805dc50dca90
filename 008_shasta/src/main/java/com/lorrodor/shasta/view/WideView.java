/*
 * A Document2 that, on construction, shows the header, grid and margin at opacity 65, and reports
 * DefaultToolbar.INSTANCE as its type.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public class WideView extends Document2
{
	public WideView()
	{
		getStyle().setOpacity(65);
		getStyle().setShowHeader(true);
		getStyle().setShowGrid(true);
		getStyle().setShowMargin(true);
	}

	@Override
	public DocumentType getType()
	{
		return DefaultToolbar.INSTANCE;
	}
}
