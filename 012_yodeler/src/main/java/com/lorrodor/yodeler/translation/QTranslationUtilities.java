/*
 * Maps a Locale to a translation file name and moves Properties tables between the class path,
 * files and sorted output files. getResourceFileName builds names such as
 * QResources_pt_PT.properties from getLocaleCode. loadFromResources and loadFromFile read tables.
 * storeToFile writes one key=value line per entry, ordered by KeyComparator, with each value
 * passed through encodeValue.
 */
package com.lorrodor.yodeler.translation;

import com.lorrodor.yodeler.util.QStreamUtilities;
import com.lorrodor.yodeler.util.QStringUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public final class QTranslationUtilities
{
  public static final String RESOURCE_FILE_PREFIX = "QResources";
  public static final String PROPERTIES_FILE_EXT = ".properties";
  public static final String LINE_SEPARATOR = System
      .getProperty("line.separator");

  /**
   * The name is looked up through the system class loader, so resourcePath must be a
   * slash-separated class path location; a missing resource yields an empty table rather than an
   * error.
   */
  public static Properties loadFromResources(String resourcePath, Locale locale)
      throws Exception
  {
    Properties properties = new Properties();
    String name = resourcePath + "/" + getResourceFileName(locale);
    InputStream in = null;
    try
    {
      in = ClassLoader.getSystemResourceAsStream(name);
      if(in != null)
      {
        properties.load(in);
      }
    }
    finally
    {
      QStreamUtilities.closeInputStream(in);
    }
    return properties;
  }

  public static Properties loadFromFile(File file) throws Exception
  {
    Properties properties = new Properties();
    InputStream in = null;
    try
    {
      in = new BufferedInputStream(new FileInputStream(file));
      properties.load(in);
    }
    finally
    {
      QStreamUtilities.closeInputStream(in);
    }
    return properties;
  }

  public static void storeToFile(Properties properties, File file)
      throws Exception
  {
    // Properties iteration order follows hashing, so the keys are copied out and sorted to keep
    // the written order stable across runs.
    Vector<Object> keys = new Vector<Object>(properties.size());
    Enumeration<Object> e = properties.keys();
    while(e.hasMoreElements())
    {
      keys.add(e.nextElement());
    }

    Collections.sort(keys, new KeyComparator());

    Writer out = null;
    try
    {
      // Output passes through QN2AFilter before reaching the file, and only values are encoded,
      // while keys are written as they are.
      out = new BufferedWriter(new QN2AFilter(new FileWriter(file)));
      for(int i = 0; i < keys.size(); ++i)
      {
        String key = (String) keys.get(i);
        String value = properties.getProperty(key);
        
        // Backslashes, newlines and carriage returns are escaped, and a leading blank is escaped
        // so that leading and trailing spaces in a value are kept.
        out.write(key + "=" + encodeValue(value) + LINE_SEPARATOR);
      }
    }
    finally
    {
      if(out != null)
      {
        out.close();
      }
    }
  }

  /**
   * Keys without a dot sort before keys with one, and each group sorts case-insensitively; for
   * example "app.name", "Title" and "about" sort to "about", "Title", "app.name".
   */
  private static class KeyComparator implements Comparator<Object>
  {
    public int compare(Object o1, Object o2)
    {
      String s1 = (String) o1;
      String s2 = (String) o2;

      boolean s1dot = s1.indexOf('.') != -1;
      boolean s2dot = s2.indexOf('.') != -1;

      if(s1dot && !s2dot)
      {
        return 1;
      }
      else if (!s1dot && s2dot)
      {
        return -1;
      }

      return s1.compareToIgnoreCase(s2);
    }
    
    public boolean equals(Object obj) {return false;}
  }
  
  private static String encodeValue(String value)
  {
    String s = value.replace("\\", "\\\\");
    s = s.replace("\n", "\\n").replace("\r", "\\r");
    // A leading space, tab or form feed would be dropped when the file is loaded again, so a
    // backslash is put in front of it; for example " OK" is written as "\ OK".
    if(s.length() > 0 && (s.charAt(0) == ' ' || s.charAt(0) == '\t' || s.charAt(0) == '\f'))
    {
      s = "\\" + s;
    }
    return s;
  }

  public static String encodeLine(String string)
  {
    // With replaceAll the replacement "\\\\n" produces a literal backslash followed by n, and trim
    // then strips outer whitespace from the whole result.
    string = string.replaceAll("\n", "\\\\n");
    string = string.replaceAll("\r", "\\\\r");
    return string.trim();
  }

  /**
   * The suffix is built from whichever parts are present: Locale("pt","PT") gives "_pt_PT",
   * Locale("da") gives "_da", and a locale with neither part gives the bare name
   * QResources.properties.
   */
  public static String getLocaleCode(Locale locale)
  {
    StringBuffer buf = new StringBuffer();
    String language = locale.getLanguage();
    if (QStringUtilities.isBlank(language) == false)
    {
      buf.append("_");
      buf.append(language);
    }
    String country =  locale.getCountry();
    if (QStringUtilities.isBlank(country) == false)
    {
      buf.append("_");
      buf.append(country);
    }
    return buf.toString();
  }

  public static String getResourceFileName(Locale locale)
  {
    return RESOURCE_FILE_PREFIX + getLocaleCode(locale) + PROPERTIES_FILE_EXT;
  }
}
