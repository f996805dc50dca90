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

	/**
	 * The collected text, one item a line: the text of the text items, the
	 * path of the window items.
	 */
	public String getText() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < filters.size(); i++) {
			Object item = filters.get(i);
			String line = null;
			if (item instanceof CdataValue) {
				line = ((CdataValue) item).getText();
			} else if (item instanceof LabeledText) {
				line = ((LabeledText) item).getText();
			} else if (item instanceof WindowSettings) {
				line = ((WindowSettings) item).getPath();
			}
			if (line == null) {
				continue;
			}
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(line);
		}
		return text.toString();
	}

}
