package com.lorrodor.shasta.resource;

import java.util.Comparator;
import java.util.Locale;

class LocaleNameComparator implements Comparator {
	/**
	 * Compares two locales by their display names in the matched locale of
	 * the owning LocaleManager.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		Locale loc1 = (Locale) o1;
		Locale loc2 = (Locale) o2;

		String locale1Name = loc1.getDisplayName(LocaleManager.matchedLocaleOf(owner));
		String locale2Name = loc2.getDisplayName(LocaleManager.matchedLocaleOf(owner));

		return locale1Name.compareTo(locale2Name);
	}

	final LocaleManager owner;

	private LocaleNameComparator(LocaleManager owner) {
		this.owner = owner;
    }
}
