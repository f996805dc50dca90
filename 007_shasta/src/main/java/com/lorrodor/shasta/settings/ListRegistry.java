package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.ElementType;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one list per ElementType in a HashMap. putEntry replaces any earlier list stored under an
 * equal key. getEntries hands out the live map, so changes a caller makes to it reach the
 * registry.
 */
public final class ListRegistry
{
	private Map<ElementType, List<?>> entries = new HashMap();


	public Map<ElementType, List<?>> getEntries() {
		return this.entries;
	}


	protected void putEntry(ElementType item, List<?> entries) {
		this.entries.put(item, entries);
	}
}
