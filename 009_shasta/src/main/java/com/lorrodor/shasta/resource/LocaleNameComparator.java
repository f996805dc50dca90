/*
 * Orders Locale objects alphabetically by display name, rendered in the locale the given
 * LocaleManager reports as resolved at each comparison. LocaleManager uses it to sort its
 * supported-locale list.
 */
package com.lorrodor.shasta.resource;

import java.util.Comparator;
import java.util.Locale;

/**
 * Helps with sorting of locales by display name.
 */
class LocaleNameComparator implements Comparator
{
  final LocaleManager manager;

  LocaleNameComparator (LocaleManager manager)
  {
    this.manager = manager;
  }

  public int compare (Object o1, Object o2)
  {
    Locale l1 = (Locale) o1;
    Locale l2 = (Locale) o2;
    String s1 = l1.getDisplayName (manager.getResolvedLocale());
    String s2 = l2.getDisplayName (manager.getResolvedLocale());
    return s1.compareTo (s2);
  }
}
