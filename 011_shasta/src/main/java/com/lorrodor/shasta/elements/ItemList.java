package com.lorrodor.shasta.elements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The config items that FilterCollector gathers from a document (the trace
 * items of its holders), in document order, each with the identifier under
 * which the movie builder names it: its position in the list.
 */
public class ItemList {

	private List filters;

	private HashMap indexMap;

	public ItemList() {
		super();
		filters = new ArrayList();
		indexMap = new HashMap();
	}

	public void add(ConfigItem item) {
		if (!indexMap.containsKey(item)) {
			indexMap.put(item, Integer.valueOf(filters.size()));
			filters.add(item);
		}
	}

	public List getFilters() {
		return filters;
	}

	public HashMap getIndexMap() {
		return indexMap;
	}

}
