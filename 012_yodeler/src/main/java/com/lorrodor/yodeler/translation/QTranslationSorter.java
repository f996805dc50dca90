/*
 * Rebuilds the translation property files under a folder named on the command line so that every
 * listed locale has exactly the English key set. main fills the static locale list and then calls
 * sortTranslations. That method loads the English table from the class path and writes it back
 * sorted. Then, for each other locale, it loads the locale's table, adds the keys it lacks with
 * their English values, drops the keys English lacks, and writes the table out. All loading, file
 * naming and writing go through QTranslationUtilities.
 */
package com.lorrodor.yodeler.translation;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public final class QTranslationSorter
{
  private static Logger logger_                 = LogManager
      .getLogger(QTranslationSorter.class);
  /**
   * sortTranslations iterates this list, so main must fill it before that call.
   */
  private static LinkedList<Locale> locales_;

  public static void main(String[] args) throws Exception
  {
    locales_ = new LinkedList<Locale>();
    
    locales_.add(new Locale("da"));
    locales_.add(new Locale("de"));
    locales_.add(new Locale("en"));
    locales_.add(new Locale("es"));
    locales_.add(new Locale("fi"));
    locales_.add(new Locale("fr"));
    locales_.add(new Locale("hi"));
    locales_.add(new Locale("it"));
    locales_.add(new Locale("iw"));
    locales_.add(new Locale("ja"));
    locales_.add(new Locale("ko"));
    locales_.add(new Locale("nl"));
    locales_.add(new Locale("no"));
    locales_.add(new Locale("pt", "PT"));
    locales_.add(new Locale("pt"));
    locales_.add(new Locale("sv"));
    locales_.add(new Locale("zh", "CN"));
    locales_.add(new Locale("zh", "TW"));


    // args[0] is the root folder that the resource path is resolved against, so the output lands
    // in args[0]/com/lorrodor/yodeler/resource/languages.
    File resourceFolder = new File(args[0]);
    sortTranslations(resourceFolder, "com/lorrodor/yodeler/resource/languages");
  }

  protected static void sortTranslations(File resourceFolder, String resourcePath)
      throws Exception
  {
    File languageFolder = new File(resourceFolder, resourcePath);
    if(languageFolder.exists() == false)
    {
      languageFolder.mkdirs();
    }
    logger_.info("Loading English");
    Properties englishProperties = QTranslationUtilities.loadFromResources(
        resourcePath, Locale.ENGLISH);
    // English is the reference key set, and with no English entries every other locale would lose
    // all its keys, so the run stops instead.
    if(englishProperties.isEmpty())
    {
      throw new IllegalStateException("No English resources found for " + resourcePath);
    }

    File englishFile = new File(languageFolder, QTranslationUtilities
        .getResourceFileName(Locale.ENGLISH));

    logger_.info("Storing English To: " + englishFile);
    QTranslationUtilities.storeToFile(englishProperties, englishFile);

    Iterator<Locale> i = locales_.iterator();
    while(i.hasNext())
    {
      Locale locale = i.next();
      // English was already written above, and new Locale("en") equals Locale.ENGLISH, so it is
      // skipped here rather than written twice.
      if(locale.equals(Locale.ENGLISH))
      {
        continue;
      }

      logger_.info("Loading " + locale.getDisplayName());
      // A locale with no resource on the class path loads as an empty table, so its file ends up
      // as a full copy of the English entries.
      Properties localeProperties = QTranslationUtilities.loadFromResources(
          resourcePath, locale);

      logger_.info("Adding Missing Keys To " + locale.getDisplayName());
      // After both steps the locale has the English keys only, keeping its own values where it had
      // them and using English values for new keys.
      addMissingKeys(englishProperties, localeProperties);

      logger_.info("Removing Unused Keys From  " + locale.getDisplayName());
      removeExtraKeys(englishProperties, localeProperties);

      File localeFile = new File(languageFolder, QTranslationUtilities
          .getResourceFileName(locale));

      logger_.info("Storing To: " + localeFile);
      QTranslationUtilities.storeToFile(localeProperties, localeFile);
    }
  }

  /**
   * Existing destination values are never overwritten; for example, source {a=1,b=2} and
   * destination {a=x} leave the destination as {a=x,b=2}.
   */
  protected static void addMissingKeys(Properties propsSource, Properties propsDest)
  {
    int count = 0;
    Enumeration<Object> k = propsSource.keys();
    while(k.hasMoreElements())
    {
      String key = (String) k.nextElement();
      if(propsDest.getProperty(key, null) == null)
      {
        String value = propsSource.getProperty(key);
        propsDest.put(key, value);
        count = count + 1;
      }
    }
    logger_.info(count + " Keys Added");
  }

  /**
   * Keys absent from the source are first gathered into a list and removed afterwards, so the
   * table is not changed while its keys are being enumerated.
   */
  protected static void removeExtraKeys(Properties propsSource, Properties propsDest)
  {
    int count = 0;
    Vector<String> keysToRemove = new Vector<String>();
    Enumeration<Object> k = propsDest.keys();
    while(k.hasMoreElements())
    {
      String key = (String) k.nextElement();
      if(propsSource.getProperty(key, null) == null)
      {
        keysToRemove.add(key);
        count = count + 1;
      }
    }
    
    for(int x = 0; x < keysToRemove.size(); ++x)
    {
      propsDest.remove(keysToRemove.get(x));
    }
    logger_.info(count + " Keys Removed");
  }
}
