/*
 * Maps each ConfigItem to a List in a plain HashMap; a second put for the same item replaces the
 * earlier list.
 */
package com.lorrodor.shasta.elements;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyListMap {

	private Map map;

	public KeyListMap() {
		super();
		map = new HashMap();
	}

	public Map getMap() {
		return map;
	}

	protected void put(ConfigItem item, List list) {
		map.put(item, list);
	}

}
