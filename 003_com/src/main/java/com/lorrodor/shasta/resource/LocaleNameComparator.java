/*
 * Orders Locale objects by their display names as rendered in the manager's resolved locale, read
 * afresh on each comparison, so the supported list sorts by name in that language.
 */
package com.lorrodor.shasta.resource;

import java.util.Comparator;
import java.util.Locale;

class LocaleNameComparator implements Comparator {
	
	final LocaleManager localeManager;

	LocaleNameComparator(LocaleManager localeManager) {
		this.localeManager = localeManager;
	}

	@Override
	public int compare(Object object1, Object object2) {
		Locale locale1 = (Locale) object1;
		Locale locale2 = (Locale) object2;
		String name1 = locale1.getDisplayName(LocaleManager.resolvedLocaleOf(localeManager));
		String name2 = locale2.getDisplayName(LocaleManager.resolvedLocaleOf(localeManager));
		// String.compareTo orders by UTF-16 code units, so English precedes French, but a
		// lowercase or accented initial sorts after every plain capital.
		return name1.compareTo(name2);
	}
	
}
