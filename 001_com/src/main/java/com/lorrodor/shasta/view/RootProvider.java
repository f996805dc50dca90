/*
 * A document type whose createDocument delegates to the abstract createRoot, so each subclass
 * supplies the root document.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;

public abstract class RootProvider extends DocumentType
{
	// document creation methods
	
	
	public abstract Document2 createRoot();
	
	@Override
	public DocumentItem createDocument()
	{
		return createRoot();
	}
}
