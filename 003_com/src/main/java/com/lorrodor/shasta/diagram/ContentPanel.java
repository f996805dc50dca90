package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.Document;
import com.lorrodor.shasta.document.DocumentTypeBase;

/**
 * Document type whose descriptor is the document it creates.
 */
public abstract class ContentPanel extends DocumentTypeBase 
{	
	public abstract DrawingDocument createContent();

	@Override
	public Document getDescriptor() 
	{
		return createContent();
	}
}
