package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentTypeBase;

/**
 * DocumentItem type whose descriptor is the document it creates.
 */
public abstract class ContentPanel extends DocumentTypeBase 
{	
	public abstract DrawingDocument createContent();

	@Override
	public DocumentItem getDescriptor() 
	{
		return createContent();
	}
}
