/*
 * A drawing document whose grid is made transparent, unprintable, uneditable and unexpandable for
 * every instance, and whose descriptor is the shared ToolPalette instance.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentTypeBase;

/**
 * A default page.
 */
public class DefaultPage extends DrawingDocument
{
	{
		getGrid().setAlpha(0);
		getGrid().setPrintable(false);
		getGrid().setEditable(false);
		getGrid().setExpandable(false);
	}

	/**
	 * Constructor.
	 */
	public DefaultPage()
	{
	}

	@Override
	public DocumentTypeBase getDescriptor()
	{
		return ToolPalette.INSTANCE;
	}
}
