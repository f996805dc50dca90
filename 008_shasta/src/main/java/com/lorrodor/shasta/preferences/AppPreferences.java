/*
 * Holds one shared set of key/value settings read from a properties file under the application
 * root directory and answers typed lookups from it. The static block unmasks the text constants
 * through toChars and decode, then builds the single instance that getInstance returns. Every
 * getter goes through loadProperties. That method reads the file on first use and caches the
 * Properties object, so later edits to the file are not seen through this instance.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class AppPreferences {
  private static AppPreferences instance;
  private static Logger logger;
  public static final String configFileName;
  private Properties properties;
  private static final String[] strings;

  static {
    configFileName = decode(toChars(""));
    strings = new String[] {
            decode(toChars("")),
            decode(toChars(""))
    };
    instance = new AppPreferences();
    logger = LogHelper.getLogger(decode(toChars("")));
  }

  public static AppPreferences getInstance() {
    return instance;
  }

  private AppPreferences() {
  }

  /**
   * The file is read only while the cache is null. A missing or unreadable file still leaves an
   * empty Properties cached, so lookups return null or their defaults and the file is not read
   * again.
   */
  public Properties loadProperties() {
    if(this.properties == null) {
      this.properties = new Properties();
      File configFile = new File(QSystemUtilities.getRootDir(), strings[1]);
      logger.debug(strings[0] + configFile.getAbsolutePath());
      FileInputStream config = null;

      try {
        config = new FileInputStream(configFile);
        this.properties.load(config);
      } catch (Exception ignored) {
        // an unreadable file leaves the properties empty
      } finally {
        IoUtils.closeQuietly(config);
      }
    }

    return this.properties;
  }

  public String getString(String propertyName) {
    return this.loadProperties().getProperty(propertyName);
  }

  public String getStringOrDefault(String propertyName, String defaultValue) {
    String value = this.loadProperties().getProperty(propertyName);
    return value == null?defaultValue:value;
  }

  public boolean getBoolean(String propertyName) {
    return this.getBooleanOrDefault(propertyName, false);
  }

  public boolean getBooleanOrDefault(String propertyName, boolean defaultValue) {
    try {
      String value = this.loadProperties().getProperty(propertyName);
      // Boolean.parseBoolean yields true only for "true" in any letter case, so a value such as
      // "yes" or "1" reads as false rather than as the default. Only an absent key gives the
      // default.
      return value == null?defaultValue:Boolean.parseBoolean(value);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  // strings are stored XOR-masked and unmasked on class load
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    // Only a one-char input has its char XORed with 0x62 before decode; longer or empty input
    // passes through unchanged.
    if (chars.length == 1) {
      chars[0] ^= 0x62;
    }
    return chars;
  }

  /**
   * Each char is XORed in place with a key picked by its index modulo 5, so indexes 0 and 5 share
   * key 99. Interning makes equal results the same String object.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 99;
          break;
        case 1:
          key = 69;
          break;
        case 2:
          key = 114;
          break;
        case 3:
          key = 31;
          break;
        default:
          key = 98;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
