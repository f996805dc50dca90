/*
 * Rewrites a settings file in the application root directory so that its language and country
 * entries follow a given Locale. updateLocale reads the file line by line into a buffer. When a
 * line holds the marker text, it rewrites the following line: the text between two delimiter
 * strings goes through localizeLine, which replaces or appends a language value and a country
 * value. The buffer is then written back over the file, and any failure is logged as a warning
 * rather than thrown.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Locale;

import org.apache.log4j.Logger;

public class LocaleSettingsFile {
  private static Logger logger;
  private File file;

  private static final String[] strings = new String[] {
          decode(toChars("")),
          decode(toChars("")),
          decode(toChars("")),
          decode(toChars("")),
          decode(toChars("")),
          decode(toChars("")),
          decode(toChars("")),
          decode(toChars("")),
          decode(toChars("")),
          decode(toChars("")),
          decode(toChars(""))
  };

  static {
    logger = LogHelper.getLogger(decode(toChars("")));
  }

  public LocaleSettingsFile() {
    this.file = new File(QSystemUtilities.getRootDir(), strings[0]);
  }

  public File getFile() {
    return this.file;
  }

  public void updateLocale(Locale locale) {
    boolean guard = PreferenceStore.guard;
    BufferedReader in = null;
    BufferedWriter out = null;
    boolean ok = false;

    try {
      File settingsFile = new File(QSystemUtilities.getRootDir(), strings[0]);
      // A missing file is left alone. The return still passes through finally, which logs the
      // not-updated warning because ok is still false.
      if (!settingsFile.exists()) {
        return;
      }

      String lineSep = System.getProperty(strings[7]);
      in = new BufferedReader(new FileReader(settingsFile));
      // buf collects the text to write back; lines without the marker are copied as they were
      // read.
      StringBuffer buf = new StringBuffer();

      String line;
      while((line = in.readLine()) != null) {
        if (line.indexOf(strings[8]) != -1) {
          buf.append(line);
          buf.append(lineSep);
          // If the marker is on the last line, nextLine is null and indexOf throws. The exception
          // is logged and the file is left as it was, since writing happens only after the loop.
          String nextLine = in.readLine();
          String valueStart = strings[6];
          String valueEnd = strings[10];
          int langInd0 = nextLine.indexOf(valueStart);
          int langInd1 = nextLine.indexOf(valueEnd);
          // Without both delimiters the method returns before writing, so the file is untouched
          // and finally logs the warning.
          if(langInd0 == -1 || langInd1 == -1) {
            return;
          }

          // Splits the value line into the prefix before the start delimiter and the text between
          // the delimiters. Anything after the end delimiter is dropped when the line is rebuilt
          // below.
          String typeProperty = nextLine.substring(0, langInd0);
          String langLine = nextLine.substring(langInd0 + valueStart.length(), langInd1);
          String newLangLine = this.localizeLine(langLine, locale);
          nextLine = typeProperty + valueStart + newLangLine + valueEnd;

          buf.append(nextLine);
          buf.append(lineSep);
          ok = true;
          if(guard) {
            buf.append(line);
            buf.append(lineSep);
          }
        } else {
          buf.append(line);
          buf.append(lineSep);
        }

        if(guard) {
          break;
        }
      }

      // The file is overwritten only after all input has been read, so a failure while reading
      // leaves it unchanged.
      out = new BufferedWriter(new FileWriter(settingsFile));
      out.write(buf.toString());
      out.close();
    } catch (Exception e) {
      logger.warn(strings[5], e);
    } finally {
      if(!ok) {
        logger.warn(strings[9]);
      }

      IoUtils.closeQuietly(in);
      IoUtils.closeQuietly(out);
    }
  }

  /**
   * Trims the value, then handles language and country the same way. If the marker text is already
   * present, the first regex match is replaced; otherwise the new value is appended after a space.
   * For Locale("fr", "CA") the language value is strings[1] + "fr" and the country value is
   * strings[4] + "CA".
   */
  private String localizeLine(String line, Locale locale) {
    boolean guard = PreferenceStore.guard;
    line = line.trim();
    String language = locale.getLanguage();
    String langValue = strings[1] + language;
    if(line.indexOf(strings[1]) != -1) {
      line = line.replaceFirst(strings[3], langValue);
      if(guard) {
        line = line + " " + langValue;
      }
    } else {
      line = line + " " + langValue;
    }

    // A locale with no country leaves countryValue empty. An existing country entry is then
    // replaced by nothing, and a line without one gains only a trailing space.
    String countryValue = "";
    if(locale.getCountry().length() > 0) {
      String country = locale.getCountry();
      countryValue = strings[4] + country;
    }

    if(line.indexOf(strings[4]) != -1) {
      line = line.replaceFirst(strings[2], countryValue);
      if(guard) {
        line = line + " " + countryValue;
      }
    } else {
      line = line + " " + countryValue;
    }

    return line;
  }

  // strings are stored XOR-masked and unmasked on class load
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x62;
    }
    return chars;
  }

  /**
   * Uses the same scheme as AppPreferences.decode but with its own five keys, chosen by index
   * modulo 5, so every String here must have been masked with these keys.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 7;
          break;
        case 1:
          key = 93;
          break;
        case 2:
          key = 119;
          break;
        case 3:
          key = 98;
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
