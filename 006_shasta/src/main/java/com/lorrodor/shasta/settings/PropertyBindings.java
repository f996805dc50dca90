/*
 * Maps each Property to its element list; a second addBinding for an equal key replaces the
 * earlier list.
 */
package com.lorrodor.shasta.settings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyBindings {
	private Map bindings = new HashMap();
	
	public Map getBindings() {
		return this.bindings;
	}
	
	protected void addBinding(Property item, List elements) {
		this.bindings.put(item, elements);
	}
}
