/*
 * Orders Locale objects by their display names in the manager's resolved locale, using
 * String.compareTo, so the order is by character code and case-sensitive. Whenever
 * TitleCellRenderer.counter is non-zero, each comparison also flips the shared
 * QResourceManager.breakOnFirst flag.
 */
package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.model.TitleCellRenderer;

import java.util.Comparator;
import java.util.Locale;

class LocaleNameComparator
implements Comparator
{
 
 private LocaleNameComparator(LocaleManager m)
 {
  this.m = m;
 }
 
 @Override
 public int compare(Object a, Object b)
 {
  boolean breakOnFirst = QResourceManager.breakOnFirst;
  Locale localeA = (Locale) a;
  Locale localeB = (Locale) b;
  int comparison = 
   localeA.getDisplayName(LocaleManager.peekResolvedLocale(m)).
   compareTo(localeB.getDisplayName(LocaleManager.peekResolvedLocale(m)));
  if (TitleCellRenderer.counter != 0) QResourceManager.breakOnFirst = !breakOnFirst;
  return comparison;
 }
 
 final LocaleManager m;
}
