package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Manages the locale entry of the configuration file.
 */
public final class LocaleConfigFile
{

    private final File file;

    private final String keyPrefix;

    private final String localeKey;
    private final String valueKey;
    private final String countryKey;
    private final String languageKey;

    private final String emptyValue;

    /// Static logger. ///
    private static final Logger log;

    private static final String[] strings;

    static {
        strings = new String[]{fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))
                ,fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),fromXorChars(toXorChars(""))};

        log = LoggerFactory.getLogger(fromXorChars(toXorChars("")));
    }




    public LocaleConfigFile() {
        this.keyPrefix = strings[5];
        this.localeKey = strings[1];
        this.valueKey = strings[4];
        this.countryKey = strings[2];
        this.languageKey = strings[0];
        this.emptyValue = "";
        this.file = new File(QSystemUtilities.getRootDir(), strings[3]);
    }


    /**
     * Gets the configuration file.
     *
     * @return File object for the file.
     */
    public File getFile() {
        return file;
    }

    /**
     * Builds an entry for the given code and language; the entry is not stored.
     *
     * @param code instruction code
     * @param lang language group
     * @param value unused
     * @return true always
     */
    public boolean appendEntry(int code, int lang, String value) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[2]);
        buffer.append(code);
        buffer.append(emptyValue);
        buffer.append(" ");
        buffer.append(strings[0]);
        buffer.append(lang);
        buffer.append(emptyValue);
        return true;
    }

    /**
     * Rewrites the locale entry of the configuration file for the given locale.
     */
    public void updateLocale(Locale fromLocale) {
        boolean loopOnce = (LoggerFactory.stopFlag != 0);
        BufferedReader in = null;
        BufferedWriter out = null;
        boolean updated = false;
        try {
            File source = new File(QSystemUtilities.getRootDir(), strings[3]);
            if (!source.exists()) return;

            /// Read the file lines into memory and insert the new value. ///
            String lineTerm = System.getProperty(strings[7]);
            in = new BufferedReader(new FileReader(source));
            StringBuffer buffer = new StringBuffer();
            String line;
            int foundKey;
            final String sectionHeaderKey = keyPrefix;

            while ((line = in.readLine()) != null) {
                foundKey = line.indexOf(sectionHeaderKey);
                if (foundKey != -1) {
                    /// Reached the desired section, advance to the following entry line. ///
                    buffer.append(line);
                    buffer.append(lineTerm);
                    String entryLine = in.readLine();

                    final String localeKeyText = localeKey;
                    final String valueKeyText = valueKey;

                    foundKey = entryLine.indexOf(localeKeyText);
                    int valueIndex = entryLine.indexOf(valueKeyText);
                    if ((foundKey == -1) || (valueIndex == -1)) return;

                    String beforeLocale = entryLine.substring(0, foundKey);
                    String localeText = entryLine.substring
                            (foundKey + localeKeyText.length(), valueIndex);

                    localeText = localizeLine(localeText, fromLocale);
                    /// Rebuild the entry line with the localized text. ///
                    buffer.append(beforeLocale);
                    buffer.append(localeKeyText);
                    buffer.append(localeText);
                    buffer.append(valueKeyText);
                    buffer.append(lineTerm);
                    updated = true;
                    if (loopOnce) {
                        /// Repeat the section header line. ///
                        buffer.append(line);
                        buffer.append(lineTerm);
                    }
                } else {
                    /// Just write the current line. ///
                    buffer.append(line);
                    buffer.append(lineTerm);
                }
                if(loopOnce) break;
            }
            /// Write the composite buffer to the file. ///
            out = new BufferedWriter(new FileWriter(source));
            out.write(buffer.toString());
            out.close();
        } catch (Exception x) {
            log.warn(strings[6], x);
        } finally {
            if (!updated) {
                /// There was trouble updating the locale ///
                log.warn(strings[8]);
            }
            /// Clean up I/O resources ///
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * Localize a line based on locale.
     *
     * @param line the line in the config file.
     * @param fromLocale the desired locale.
     * @return a line localized (or not) for the locale.
     */
    private String localizeLine(String line, Locale fromLocale) {
        boolean loopOnce = (LoggerFactory.stopFlag != 0);
        String localizedLine = line.trim();
        String languageEntry = strings[9] + fromLocale.getLanguage();
        if (localizedLine.indexOf(strings[9]) != -1) {
            /// The language key exists. ///
            localizedLine = localizedLine.replaceFirst(strings[11], languageEntry);
            if (loopOnce) {
                localizedLine += (" " + languageEntry);
            }
        } else {
            /// The language key does not exist, append. ///
            localizedLine += (" " + languageEntry);
        }
        /// Localize the country parameter. ///
        String countryEntry = null;
        if (fromLocale.getCountry().length() > 0) {
            countryEntry = strings[10] + fromLocale.getCountry();
        } else {
            countryEntry = emptyValue;
        }
        if (localizedLine.indexOf(strings[10]) != -1) {
            /// The country key exists. ///
            localizedLine = localizedLine.replaceFirst(strings[12], countryEntry);
            if (loopOnce) {
                localizedLine += (" " + countryEntry);
            }
        } else {
            /// The country key does not exist, append. ///
            localizedLine += (" " + countryEntry);
        }
        return localizedLine;
    }

    private static char[] toXorChars(String in)
    {
        char[] chars = in.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 44);
        }
        return chars;
    }

    private static String fromXorChars(char[] chars)
    {
        int i = 0;
        int keyLength = 5;
        while (i < chars.length)
        {
            int key;
            switch (i % keyLength)
            {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
