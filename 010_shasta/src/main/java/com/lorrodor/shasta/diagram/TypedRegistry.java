/*
 * TypedRegistry is a document with a fixed type whose removeItem does not remove anything: it
 * records each item in a map by name. The writeItem methods call removeItem on the items they
 * reference, so saving into a registry collects those items, and a later item with the same name
 * replaces an earlier one.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

import java.util.HashMap;

class TypedRegistry extends AbstractDocument2 {
	private DocumentType						type;
	private HashMap<String, DocumentItem>		entries;

	public TypedRegistry(DocumentType type) {
		this.type = type;
		entries = new HashMap<String, DocumentItem>();
	}

	@Override
	public DocumentType getType() {
		return type;
	}

	@Override
	public void removeItem(DocumentItem item) {
		// Keyed by name, so an item whose name matches an existing entry overwrites it.
		entries.put(item.getName(), item);
	}

	public HashMap<String, DocumentItem> getEntries() {
		// Returns the live map, not a copy; changes made by the caller show up in the registry.
		return entries;
	}
}
