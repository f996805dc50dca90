package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.BaseDocument;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;

import java.util.HashMap;

final class ElementIndex extends BaseDocument {
	
	private DocumentType owner;
	private HashMap<String, DocumentItem> elements;

	public ElementIndex(DocumentType owner){
		this.owner = owner;
		this.elements = new HashMap<String, DocumentItem>();
	}

	public DocumentType getOwner() {
		return owner;
	}

	@Override
	public void onAttach(DocumentItem attachedElement) {
		String id = attachedElement.getId();
		elements.put(id, attachedElement);
	}

	public HashMap<String, DocumentItem> getElements() {
		return elements;
	}
}
