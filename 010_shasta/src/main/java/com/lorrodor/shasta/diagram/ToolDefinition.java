package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

/**
 * Document type whose new documents come from <code>createDefinition()</code>.
 */
public abstract class ToolDefinition extends DocumentType {
	/**
	 * "hook" method to be implemented when need to create a new document item.
	 * @return the new document item
	 */
	public abstract PageDocument createDefinition();
	/**
	 * "hook" method call when need to create a new document item.
	 * @return the new document item
	 */
	@Override
	public DocumentItem createDocument() {
		return createDefinition();
	}
}
