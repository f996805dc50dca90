/*
 * Indexes each attached XmlContext by its id for its owning DocumentType; getElements returns the
 * live map.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.BaseDocument;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.XmlContext;

import java.util.HashMap;

final class ElementIndex extends BaseDocument {
	
	private DocumentType owner;
	private HashMap<String, XmlContext> elements;

	public ElementIndex(DocumentType owner){
		this.owner = owner;
		this.elements = new HashMap<String, XmlContext>();
	}

	public DocumentType getOwner() {
		return owner;
	}

	@Override
	public void onAttach(XmlContext attachedElement) {
		String id = attachedElement.getId();
		// A second context with the same id replaces the earlier entry.
		elements.put(id, attachedElement);
	}

	public HashMap<String, XmlContext> getElements() {
		return elements;
	}
}
