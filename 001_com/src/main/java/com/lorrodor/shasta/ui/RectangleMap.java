/*
 * Maps each ElementType to its list of rectangles in a HashMap. getEntries returns the live map
 * rather than a copy, and putEntry replaces any earlier list for the same key.
 */
package com.lorrodor.shasta.ui;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RectangleMap {
	private Map<ElementType, List<Rectangle>> entries;
	
	public RectangleMap() {
		this.entries = new HashMap<ElementType, List<Rectangle>>();
	}
	
	public Map<ElementType, List<Rectangle>> getEntries() {
		return this.entries;
	}
	
	protected void putEntry(ElementType element, List<Rectangle> rects) {
		this.entries.put(element, rects);
	}
}
