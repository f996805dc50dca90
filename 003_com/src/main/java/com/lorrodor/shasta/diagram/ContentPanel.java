package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.DocumentItem;

/**
 * DocumentItem type whose descriptor is the document it creates.
 */
public abstract class ContentPanel extends DocumentType 
{	
	public abstract DrawingDocument createContent();

	@Override
	public DocumentItem getDescriptor() 
	{
		return createContent();
	}
}
