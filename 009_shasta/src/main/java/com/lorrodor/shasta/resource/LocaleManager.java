/*
 * Holds the application's locale state in one shared instance: the supported locales, the locale
 * the VM reported at start, a fallback, and the active locale. A locale change is first mapped
 * onto a supported entry by findSupported. It is then written into a platform-dependent
 * configuration file by persistLocale, which uses resolveLocaleText to splice the active language
 * and country into the matching line. Finally it is announced to every registered
 * LocaleChangeListener. File names, property keys, markers and log messages come from the strings
 * table, which is filled before the static initializer constructs the instance.
 */
package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.util.BrowseAction;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.PlatformUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Keeps track of the supported, system and active locales and notifies listeners
 * when the active locale changes.
 */
public class LocaleManager
{
  protected static Logger logger;

  private static final LocaleManager instance;

  public static LocaleManager getInstance()
  {
    return instance;
  }

  private Locale systemLocale;
  private Locale fallbackLocale = Locale.ENGLISH;
  private Locale activeLocale;
  /**
   * Raw list of Locale objects, sorted by display name once at construction. getSupportedLocales
   * hands out this same list, so changes callers make to it affect findSupported and isSupported.
   */
  private LinkedList supportedLocales;
  /**
   * LocaleChangeListener objects in registration order. Duplicates are kept, so a listener added
   * twice is called twice, and removeListener drops only its first occurrence.
   */
  private LinkedList listeners = new LinkedList();

  private LocaleManager()
  {
    // add all supported locales
    supportedLocales = new LinkedList();
    supportedLocales.add (Locale.ENGLISH);
    supportedLocales.add (Locale.FRENCH);
    supportedLocales.add (Locale.GERMAN);
    supportedLocales.add (Locale.ITALIAN);
    supportedLocales.add (Locale.JAPANESE);
    supportedLocales.add (Locale.SIMPLIFIED_CHINESE);
    supportedLocales.add (Locale.TRADITIONAL_CHINESE);
    supportedLocales.add (Locale.KOREAN);
    // These three locales are built from language strings in the table, which must therefore be
    // filled before the instance exists.
    supportedLocales.add (new Locale (strings[16]));
    supportedLocales.add (new Locale (strings[15]));
    supportedLocales.add (new Locale (strings[14]));

    // store the Java VM's default locale as our system locale
    systemLocale = (Locale) Locale.getDefault().clone();
    // The active locale starts as the closest supported match for the VM default. When no
    // supported entry shares its language, it starts as the fallback, which is English at this
    // point.
    activeLocale = findSupported (systemLocale);

    Collections.sort (supportedLocales, new LocaleNameComparator (this));
  }

  public Locale getSystemLocale()
  {
    return systemLocale;
  }

  /**
   * Checks the system locale captured at start, not the active one. The language code of
   * Locale.CHINESE covers both the simplified and traditional Chinese entries.
   */
  public boolean isCjkOrKoreanOrJapanese()
  {
    if (systemLocale.getLanguage().equals (Locale.CHINESE.getLanguage())
            || systemLocale.getLanguage().equals (Locale.KOREAN.getLanguage())
            || systemLocale.getLanguage().equals (Locale.JAPANESE.getLanguage()))
      return true;
    else
      return false;
  }

  public Locale getActiveLocale()
  {
    return activeLocale;
  }

  public void setLocale (Locale newLocale)
  {
    // newLocale must be non-null, since findSupported reads its language. This check only matters
    // if the fallback was set to null, because findSupported otherwise always returns a locale.
    Locale supported = findSupported (newLocale);

    if (supported == null)
      return;

    activeLocale = supported;

    // The file is updated before listeners hear of the change. Any failure is logged inside
    // persistLocale and does not stop the notification.
    persistLocale();
    notifyListeners (new ResourceEvent (this, 0));
  }

  public Locale getFallbackLocale()
  {
    return fallbackLocale;
  }

  public void setFallbackLocale (Locale newFallbackLocale)
  {
    fallbackLocale = newFallbackLocale;
  }

  public boolean isSupported (Locale locale)
  {
    // Exact equals only: Locale.FRENCH is supported but Locale.CANADA_FRENCH (fr_CA) is not,
    // although findSupported maps fr_CA to French.
    return supportedLocales.contains (locale);
  }

  /**
   * For fr_CA there is no exact match, so the language pass returns Locale.FRENCH; a language
   * absent from the list yields the fallback. Because the language pass returns the first hit in
   * list order, which entry a locale such as zh_HK gets depends on the sorted order.
   */
  public Locale findSupported (Locale newLocale)
  {
    // first preference are those that match exactly
    for (Locale locale : (LinkedList <Locale>) supportedLocales)
      if (locale.equals (newLocale))
        return locale;

    // fall back to those that match only language
    for (Locale locale : (LinkedList <Locale>) supportedLocales)
      if (locale.getLanguage().equals (newLocale.getLanguage()))
        return locale;

    // fall back to the fallback locale
    return fallbackLocale;
  }

  public LinkedList getSupportedLocales()
  {
    return supportedLocales;
  }

  public static Locale localeFromTag (String languageCountryTag)
  {
    // Null and strings shorter than two characters give English without parsing, so both "" and
    // "e" map to Locale.ENGLISH.
    if (languageCountryTag == null || languageCountryTag.length() < 2)
      return Locale.ENGLISH;
    else
      return PlatformUtils.parseLocale (languageCountryTag);
  }

  public void addListener (LocaleChangeListener listener)
  {
    listeners.add (listener);
  }

  public void removeListener (LocaleChangeListener listener)
  {
    listeners.remove (listener);
  }

  /**
   * Notifies all interested listeners of the resource event.
   */
  public void notifyListeners (ResourceEvent evt)
  {
    // Listeners run on the caller's thread in registration order. A listener that adds or removes
    // a listener during its callback makes the LinkedList iterator throw
    // ConcurrentModificationException.
    Iterator iter = listeners.iterator();

    while (iter.hasNext())
    {
      ((LocaleChangeListener) iter.next()).onLocaleChanged (evt);
    }
  }

  /**
   * Writes the active locale's language and country into a platform-specific file.
   */
  private void persistLocale()
  {
    // Set once a matching line has been rewritten. The finally block warns while it is false, and
    // that includes every early return, such as a missing file or an unrecognised platform.
    boolean localeFound = false;
    String str;
    String localeTag = null;
    BufferedReader reader = null;
    BufferedWriter writer = null;

    try
    {
      File file = null;

      // On Windows and Linux, the file and the tag that begins the line to rewrite come from one
      // of two system-property pairs, checked in order. The first pair also forces the file
      // extension strings[2].
      if (PlatformUtils.isWindows() || PlatformUtils.isLinux())
      {
        if (System.getProperty (strings[4]) != null)
        {
          String parentDir = System.getProperty (strings[4]);
          String childName = System.getProperty (strings[3]);
          file = new File (parentDir, childName);
          file = FileUtil.withExtension (file, strings[2]);
          localeTag = strings[5];
        }
        else if (System.getProperty (strings[7]) != null)
        {
          String fileName = System.getProperty (strings[7]);
          file = new File (System.getProperty (strings[10]), fileName);
          localeTag = strings[0];
        }
      }
      else if (PlatformUtils.isMac())
      {
        // On macOS the file sits in the application data directory; if it does not exist, nothing
        // is written.
        file = new File (PlatformUtils.getAppDataDir(), strings[12]);

        if (!file.exists())
          return;

        String lineSep = System.getProperty (strings[11]);
        reader = new BufferedReader (new FileReader (file));
        StringBuffer toks = new StringBuffer();
        String search = strings[9];
        String localeString = null;

        // Every line is copied to toks. When a line contains the search text, the next line is
        // read and the text between the strings[13] and strings[8] markers is replaced with
        // resolved locale text. If either marker is missing, the method returns before writing,
        // leaving the file unchanged.
        while ((str = reader.readLine()) != null)
        {
          if (str.indexOf (search) != -1)
          {
            toks.append (str);
            toks.append (lineSep);

            str = reader.readLine();

            int startIndex = str.indexOf (strings[13]);
            int endIndex = str.indexOf (strings[8]);

            if (startIndex != -1 && endIndex != -1)
            {
              String prefix = str.substring (0, startIndex);
              String suffix = str.substring (startIndex + strings[13].length(), endIndex);
              localeString = resolveLocaleText (suffix);
              str = prefix + strings[13] + localeString + strings[8];
            }
            else
              return;

            toks.append (str);
            toks.append (lineSep);
            localeFound = true;
          }
          else
          {
            toks.append (str);
            toks.append (lineSep);
          }
        }

        // The whole file is rewritten from toks, with each line ended by the separator taken from
        // the strings[11] property.
        writer = new BufferedWriter (new FileWriter (file));
        writer.write (toks.toString());
        writer.close();
        return;
      }
      else
        return;

      if (!file.exists())
        return;

      String lineSep = System.getProperty (strings[11]);
      reader = new BufferedReader (new FileReader (file));
      StringBuffer toks = new StringBuffer();
      String search = localeTag + "";

      while ((str = reader.readLine()) != null)
      {
        int index = str.indexOf (search);

        // Only lines that begin with the tag are rewritten: the tag is kept and the rest of the
        // line goes through resolveLocaleText.
        if (index == 0)
        {
          String extendedLanguageTag = resolveLocaleText (str.substring (search.length()));
          str = search + extendedLanguageTag;
          localeFound = true;
        }

        toks.append (str);
        toks.append (lineSep);
      }

      // The reader is closed before the FileWriter truncates the same file.
      reader.close();
      writer = new BufferedWriter (new FileWriter (file));
      writer.write (toks.toString());
      writer.close();
    }
    catch (Exception ex)
    {
      // Any exception is logged and swallowed, so setLocale still notifies listeners.
      logger.warn (strings[1], ex);
    }
    finally
    {
      if (!localeFound)
      {
        // locale details were not written to the file
        logger.warn (strings[6]);
      }

      // These closes cover early returns and exceptions that skip the explicit close calls above.
      BrowseAction.closeQuietly (reader);
      BrowseAction.closeQuietly (writer);
    }
  }

  /**
   * Insert details from the active locale (country, language, etc.) into a copy of the supplied String.
   */
  private String resolveLocaleText (String text)
  {
    // Trimming first drops leading and trailing blanks from the file line.
    String original = text.trim();
    String replacements;

    // set language
    replacements = strings[19] + activeLocale.getLanguage();

    // If the language key strings[19] appears, the first match of the regular expression
    // strings[20] becomes the key plus the active language code. Otherwise the key and code are
    // appended after a space.
    if (original.indexOf (strings[19]) != -1)
      original = original.replaceFirst (strings[20], replacements);
    else
      original += " " + replacements;

    // set region
    if (activeLocale.getCountry().length() > 0)
      replacements = strings[17] + activeLocale.getCountry();
    else
      replacements = "";

    // For Locale.TRADITIONAL_CHINESE (zh_TW) the region entry becomes strings[17] followed by
    // "TW". For a country-less locale such as Locale.FRENCH the replacement is empty, so an
    // existing region entry is removed, or, if there is none, only a trailing space is appended.
    if (original.indexOf (strings[17]) != -1)
      original = original.replaceFirst (strings[18], replacements);
    else
      original += " " + replacements;

    return original;
  }

  /**
   * Only single-character input is altered, by XOR with 0x6a. decodeString then applies 0x61 at
   * index 0, a net XOR of 0x0B.
   */
  private static char [] prepareChars (String str)
  {
    char [] chars = str.toCharArray();
    final int mask = 0x6a;

    if (chars.length == 1)
      chars [0] = (char) (chars [0] ^ mask);

    return chars;
  }

  /**
   * Changes the array in place, picking the mask by index modulo 5, so index 8 uses the index-3
   * mask 0x18. Results are interned.
   */
  private static String decodeString (char [] chars)
  {
    // simple XOR obfuscation of the string constants

    for (int i = 0; i < chars.length; i++)
    {
      int mask = 0;

      switch (i % 5)
      {
        case 0:
          mask = 0x61;
          break;

        case 1:
          mask = 0x35;
          break;

        case 2:
          mask = 0x4A;
          break;

        case 3:
          mask = 0x18;
          break;

        default:
          mask = 0x6A;
          break;
      }

      chars [i] = (char) (chars [i] ^ mask);
    }

    return new String (chars).intern();
  }

  /**
   * Declared above the static block, so it is filled before the constructor reads entries 14 to
   * 16.
   */
  private static String [] strings = new String []
  {
  /*  0 */    decodeString (prepareChars ("")),
  /*  1 */    decodeString (prepareChars ("")),
  /*  2 */    decodeString (prepareChars ("")),
  /*  3 */    decodeString (prepareChars ("")),
  /*  4 */    decodeString (prepareChars ("")),
  /*  5 */    decodeString (prepareChars ("")),
  /*  6 */    decodeString (prepareChars ("")),
  /*  7 */    decodeString (prepareChars ("")),
  /*  8 */    decodeString (prepareChars ("")),
  /*  9 */    decodeString (prepareChars ("")),
  /* 10 */    decodeString (prepareChars ("")),
  /* 11 */    decodeString (prepareChars ("")),
  /* 12 */    decodeString (prepareChars ("")),
  /* 13 */    decodeString (prepareChars ("")),
  /* 14 */    decodeString (prepareChars ("")),
  /* 15 */    decodeString (prepareChars ("")),
  /* 16 */    decodeString (prepareChars ("")),
  /* 17 */    decodeString (prepareChars ("")),
  /* 18 */    decodeString (prepareChars ("")),
  /* 19 */    decodeString (prepareChars ("")),
  /* 20 */    decodeString (prepareChars ("")),
  };

  static
  {
    logger = LogManager.getLogger (decodeString (prepareChars ("")));
    // The shared instance is created last, once the logger and the strings table are ready.
    instance = new LocaleManager();
  }
}
