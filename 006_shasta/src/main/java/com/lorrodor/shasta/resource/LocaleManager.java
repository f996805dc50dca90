/*
 * Keeps the application's current locale, maps it to one of a fixed list of supported locales, and
 * notifies registered listeners when it changes. The constructor reads four extra locale codes, so
 * the singleton is built in the static initializer only after those codes and the logger are set.
 * setLocale stores the requested locale, recomputes the resolved one through resolveLocale, and
 * fires a LocaleEvent. The fallback locale, English unless changed, is what resolution returns
 * when nothing matches.
 */
package com.lorrodor.shasta.resource;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.Flags;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.log4j.Logger;

public class LocaleManager
{
 
 public static LocaleManager getInstance()
 {
  return INSTANCE;
 }
 
 /**
  * Builds eight built-in locales followed by four from strings, then resolves a copy of the JVM
  * default. fallbackLocale was already set to English by its field initializer, so resolution has
  * a fallback here.
  */
 private LocaleManager()
 {
  supportedLocales = new LinkedList();
  supportedLocales.add(Locale.ENGLISH);
  supportedLocales.add(Locale.FRENCH);
  supportedLocales.add(Locale.GERMAN);
  supportedLocales.add(Locale.ITALIAN);
  supportedLocales.add(Locale.JAPANESE);
  supportedLocales.add(Locale.SIMPLIFIED_CHINESE);
  supportedLocales.add(Locale.TRADITIONAL_CHINESE);
  supportedLocales.add(Locale.KOREAN);
  supportedLocales.add(new Locale(strings[2]));
  supportedLocales.add(new Locale(strings[1]));
  supportedLocales.add(new Locale(strings[0]));
  supportedLocales.add(new Locale(strings[3]));
  
  currentLocale = (Locale) Locale.getDefault().clone();
  
  resolvedLocale = resolveLocale(currentLocale);
 }
 
 public Locale getCurrentLocale()
 {
  return currentLocale;
 }
 
 /**
  * Checks the current locale, not the resolved one, and only by language, so Chinese of any region
  * counts.
  */
 public boolean isCjkLocale()
 {
  boolean result = false;
  if (currentLocale.getLanguage().equals(Locale.CHINESE.getLanguage()) ||
      currentLocale.getLanguage().equals(Locale.KOREAN.getLanguage()) ||
      currentLocale.getLanguage().equals(Locale.JAPANESE.getLanguage()))
  {
   result = true;
  }
  return result;
 }
 
 public Locale getResolvedLocale()
 {
  return resolvedLocale;
 }
 
 public Locale getFallbackLocale()
 {
  return fallbackLocale;
 }
 
 /**
  * Returns the internal list itself, so a caller's changes affect isSupported and resolveLocale.
  */
 public LinkedList getSupportedLocales()
 {
  return supportedLocales;
 }
 
 /**
  * Only later resolveLocale calls see the new fallback; resolvedLocale stays as it is until
  * setLocale runs again.
  */
 public void setFallbackLocale(Locale locale)
 {
  fallbackLocale = locale;
 }
 
 /** Makes the locale current (resolved to a supported one) and tells the listeners. */
 public void setLocale(Locale locale)
 {
  // currentLocale keeps the exact request while resolvedLocale may differ: for example,
  // Locale("fr", "CA") resolves to Locale.FRENCH.
  currentLocale = locale;
  resolvedLocale = resolveLocale(locale);
  fireLocaleChanged(new LocaleEvent(this, LocaleEvent.DEFAULT_TYPE));
 }
 
 public boolean isSupported(Locale locale)
 {
  boolean result = supportedLocales.contains(locale);
  return result;
 }
 
 /**
  * Makes two passes over the supported list in order: first an exact match on language, country
  * and variant, then the first entry with the same language, else the fallback. Locale("zh", "HK")
  * matches nothing exactly and then hits SIMPLIFIED_CHINESE, the first zh entry in the list. A
  * null locale gets through the first loop and throws in the second.
  */
 public Locale resolveLocale(Locale locale)
 {
  for(Iterator locales = supportedLocales.iterator(); locales.hasNext(); )
  {
   Locale candidate = (Locale) locales.next();
   if (candidate.equals(locale))
   {
    return candidate;
   }
  }
  
  for(Iterator locales = supportedLocales.iterator(); locales.hasNext(); )
  {
   Locale candidate = (Locale) locales.next();
   if (candidate.getLanguage().equals(locale.getLanguage()))
   {
    return candidate;
   }
  }
  
  return fallbackLocale;
 }
 
 /**
  * Strings that are null or shorter than two characters yield English without calling
  * QSystemUtilities.
  */
 public static Locale parseLocale(String strLocale)
 {
  Locale result = Locale.ENGLISH;
  if (strLocale != null && strLocale.length() >= 2)
  {
   result = QSystemUtilities.parseLocale(strLocale);
  }
  return result;
 }
 
 /**
  * Listeners are kept in registration order. Adding one twice makes it notified twice, and
  * removeListener drops only the first occurrence.
  */
 public void addListener(LocaleListener ll)
 {
  listeners.add(ll);
 }
 
 public void removeListener(LocaleListener ll)
 {
  listeners.remove(ll);
 }
 
 public void fireLocaleChanged(LocaleEvent evt)
 {
  // When LoggerFactory.stopFlag is non-zero, only the first registered listener is notified.
  boolean breakOnFirst = (LoggerFactory.stopFlag != 0);
  for (Iterator iter = listeners.iterator(); iter.hasNext();)
  {
   LocaleListener ll = (LocaleListener) iter.next();
   ll.onLocaleChanged(evt);
   if (breakOnFirst) return;
  }
 }
 /**
  * Package-level accessor that reads the field directly, for LocaleNameComparator.
  */
 static Locale peekResolvedLocale(LocaleManager m)
 {
  return m.resolvedLocale;
 }
 
 private static final LocaleManager INSTANCE;
 
 protected static Logger log;
 
 private Locale currentLocale;
 private Locale fallbackLocale = Locale.ENGLISH;
 private Locale resolvedLocale;
 
 private LinkedList supportedLocales;
 
 private LinkedList listeners = new LinkedList();
 
 private static final String[] strings = new String[4];
 
 static
 {
  strings[0] = toXorString("");
  strings[1] = toXorString("");
  strings[2] = toXorString("");
  strings[3] = toXorString("");
  log = Flags.getLogger(toXorString(""));
  INSTANCE = new LocaleManager();
 }
 // Decodes an obfuscated string constant.
 private static String toXorString(String xChars)
 {
  return toXorString(toXorChars(xChars));
 }
 private static char[] toXorChars(String cChars)
 {
  char[] xChars = cChars.toCharArray();
  // A one-character input is first XORed with 0x64; together with key 43 at position 0, that
  // character gets a net XOR of 79.
  if (xChars.length == 1)
  {
   xChars[0] = (char) (xChars[0] ^ 0x64);
  }
  return xChars;
 }
 private static String toXorString(char[] xChars)
 {
  // The same five-position key rotation as elsewhere, here with keys 43, 16, 71, 78 and 100.
  for(int i = 0; i < xChars.length; i++)
  {
   int key;
   switch (i % 5)
   {
    case 0:
     key = 43;
     break;
    case 1:
     key = 16;
     break;
    case 2:
     key = 71;
     break;
    case 3:
     key = 78;
     break;
    default:
     key = 100;
     break;
   }
   xChars[i] = (char) (xChars[i] ^ key);
  }
  return new String(xChars).intern();
 }
 
}
