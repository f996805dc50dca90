package com.lorrodor.shasta.settings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ListRegistry
{
	private Map<Setting, List<?>> entries = new HashMap();


	public Map<Setting, List<?>> getEntries() {
		return this.entries;
	}


	protected void putEntry(Setting item, List<?> entries) {
		this.entries.put(item, entries);
	}
}
