/*
 * Rewrites one setting inside a text file in the user's home directory so that it carries a given
 * locale's language and country. localizeFile copies the file line by line into a buffer. When a
 * line contains the marker text, it rewrites the tagged value on the following line through
 * localizeValue, then writes the whole buffer back over the file. A missing file or missing value
 * tags end the call without writing. All literal text comes from the strings table, which the
 * static block fills before any instance exists.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Locale;

import org.apache.log4j.Logger;

public class LocaleFileUpdater {

	private static Logger logger;
	/**
	 * Instance fields are set only after static initialisation has finished, so strings[1] is
	 * already filled in here; this is the same home-directory path that localizeFile builds again
	 * on each call.
	 */
	private File settingsFile = new File(QSystemUtilities.getHomeDir(),
			strings[1]);
	private static final String[] strings;
	
	static {
		// The table is filled before logger because every log message and file name below reads
		// from it; each entry passes through toChars and then decode.
		strings = new String[11];
		
		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		strings[2] = decode(toChars(""));
		strings[3] = decode(toChars(""));
		strings[4] = decode(toChars(""));
		strings[5] = decode(toChars(""));
		strings[6] = decode(toChars(""));
		strings[7] = decode(toChars(""));
		strings[8] = decode(toChars(""));
		strings[9] = decode(toChars(""));
		strings[10] = decode(toChars(""));
		
		logger =
			LogConfig.getLogger(decode(toChars("")));
	}

	
	public File getFile() {
		return settingsFile;
	}

	/**
	 * Preferences.flag changes the pass: when it is set, the marker line is written a second time
	 * after the value line, and the loop stops after the first line it reads. Only the lines read
	 * up to that point are then written back over the file.
	 */
	public void localizeFile(Locale locale) {

		boolean use2CharCountry = Preferences.flag; 
		boolean found = false;

		BufferedReader reader = null;
		BufferedWriter writer = null;

		try {
			File localizableFile = new File(QSystemUtilities.getHomeDir(), 
					strings[1]);

			// With no file there is nothing to localize; the finally block still runs, so the
			// not-found warning is logged.
			if (!localizableFile.exists()) {
				return;
			}

			// The system line separator is used for every line written back, so a file read with
			// other line endings is rewritten with the platform's endings.
			String lineSeparator = System.getProperty(strings[2]);
			reader = new BufferedReader(new FileReader(localizableFile));
			StringBuffer buffer = new StringBuffer();

			String line;
			String localizableBundleStartString = strings[6];

			 
			while ((line = reader.readLine()) != null) {

				
				if (line.indexOf(localizableBundleStartString) != -1) {

					buffer.append(line);
					buffer.append(lineSeparator);

					// The value is expected on the line directly after the marker. If the marker
					// is on the last line, readLine returns null, and the exception from indexOf
					// goes to the catch block, so the file is left unchanged.
					String valueLine = reader.readLine();					
					String valueStartTag = strings[5];
					String valueEndTag = strings[0];
					int valueStartIndex = valueLine.indexOf(valueStartTag);
					int valueEndIndex = valueLine.indexOf(valueEndTag);					

					// Without both tags the value cannot be cut out. Returning here skips the
					// write, so the file on disk keeps its original content.
					if (valueStartIndex == -1 || valueEndIndex == -1) {
						return;
					}

					// Text before the start tag, such as indentation, is kept. Anything after the
					// end tag is not copied back.
					String prefix = valueLine.substring(0, valueStartIndex);
					
					String valueString = valueLine.substring(
							valueStartIndex + valueStartTag.length(),
							valueEndIndex);

					
					valueString = localizeValue(valueString, locale);
					buffer.append(prefix + valueStartTag + valueString
							+ valueEndTag);
					buffer.append(lineSeparator);
					found = true;
					
					
					if (use2CharCountry) {
						buffer.append(line);
						buffer.append(lineSeparator);
					}
				} else {
					buffer.append(line);
					buffer.append(lineSeparator);
				}

				if (use2CharCountry) {
					break;
				}
			}

			// The write happens only after the whole file has been buffered, so the reader and the
			// writer never use the file at the same time.
			writer = new BufferedWriter(new FileWriter(localizableFile));
			writer.write(buffer.toString());
			writer.close();
		}
		catch (Exception e) {
			logger.warn(strings[3], e);
		}
		finally {
			
			if (!found) {
				logger.warn(strings[4]);
			}

			StreamUtils.close(reader);
			StreamUtils.close(writer);
		}
	}

	/**
	 * Adds or replaces two tokens in the trimmed value: a language token (strings[9] followed by
	 * the language) and a country token (strings[7] followed by the country). For a
	 * French-Canadian locale, the language token ends in "fr" and the country token in "CA". An
	 * existing token is replaced through replaceFirst, which reads strings[10] or strings[8] as a
	 * regular expression. A missing token is appended after one space.
	 */
	private String localizeValue(String valueString, Locale locale) {

		valueString = valueString.trim();

		String localeString = strings[9] +
		locale.getLanguage();

		if (valueString.indexOf(strings[9]) != -1) {
			valueString = valueString.replaceFirst(
					strings[10], localeString);
		} else {
			valueString = valueString + " " + localeString;
		}

		localeString = "";
		
		// A locale with no country gives an empty token. Replacing with it removes a country token
		// that is already there, and appending it adds only a trailing space.
		if (locale.getCountry().length() > 0) {
			localeString = strings[7] +
				locale.getCountry();
		}

		if (valueString.indexOf(strings[7]) != -1) {
			valueString = valueString.replaceFirst(
					strings[8],
					localeString);
		} else {
			valueString = valueString + " " + localeString;
		}

		return valueString;
	}


	// Turns an encoded string table entry into its characters.
	private static char[] toChars(String s){
		char[] cs = s.toCharArray();
        if (cs.length== 1)
            cs[0] ^= 0x66;
        return cs;
	}

	// Decodes the characters of a string table entry with a repeating key.
	private static String decode(char[] cs){
		// Character i is XORed with the (i % 5)th key, so indices 0, 5 and 10 share the key 105.
		// Interning makes equal results share one String instance.
		int sl = cs.length;
        for (int i=0;i<sl;i++){
            switch (i%5) {
            case 0:
                cs[i]=(char)(cs[i]^105);
                break;
            case 1:
                cs[i]=(char)(cs[i]^54);
                break;
            case 2:
                cs[i]=(char)(cs[i]^2);
                break;
            case 3:
                cs[i]=(char)(cs[i]^123);
                break;
            default:
                cs[i]=(char)(cs[i]^102);
            }
        }
        return (new String(cs)).intern();
	}

}
