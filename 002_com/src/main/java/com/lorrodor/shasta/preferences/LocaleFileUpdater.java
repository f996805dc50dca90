/*
 * Rewrites a locale file under the application root in place, replacing the locale part of each
 * entry that follows a line containing the header string. updateLocale reads the whole file into a
 * buffer and hands the text between a start and an end marker on the line after each header to
 * localizeLine. localizeLine replaces or appends the language and country settings, and the buffer
 * is then written back over the file. If the file is missing, nothing happens. If an entry lacks
 * either marker, the method returns before writing, so the file keeps its old contents.
 */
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

public class LocaleFileUpdater {
	private File localeFile = new File(QSystemUtilities.getRootDir(),
			strings[4]);
	private static Logger log;

	public File getLocaleFile() {
		return localeFile;
	}

	public void updateLocale(Locale newLocale) {
		// when set, stops after the first rewritten entry
		boolean abort_immediately = false;
		// Stays true unless at least one header entry is rewritten. In that case the finally block
		// logs a warning, which also happens when the file does not exist.
		boolean localeFileIsWeird = true;
		BufferedReader reader = null;
		BufferedWriter writer = null;
		try {
			File file = new File(QSystemUtilities.getRootDir(), strings[4]);
			if (!file.exists()) {
				return;
			}
			// Every buffered line is followed by this ending, so the file's original line endings
			// are not preserved.
			String lineEnding = System.getProperty(strings[0]);
			reader = new BufferedReader(new FileReader(file));
			StringBuffer writeBuffer = new StringBuffer();
			String line;
			String start = strings[1];
			String end = strings[6];
			String header = strings[2];
			while ((line = reader.readLine()) != null) {
				if (line.indexOf(header) != -1) {
					writeBuffer.append(line);
					writeBuffer.append(lineEnding);
					// If the header is on the last line, nextLine is null. The resulting exception
					// is logged by the catch block and nothing is written.
					String nextLine = reader.readLine();
					int startIndex = nextLine.indexOf(start);
					int endIndex = nextLine.indexOf(end);
					if (startIndex == -1 || endIndex == -1) {
						return; // malformed entry, the file is left untouched
					}
					String lineStart = nextLine.substring(0, startIndex);
					// Only the text between the first start marker and the first end marker is
					// localized. The text before the start marker is kept, and anything after the
					// end marker is dropped from the rewritten line.
					String loc = nextLine.substring(startIndex + start.length(), endIndex);
					loc = localizeLine(loc, newLocale);
					writeBuffer.append(lineStart + start + loc + end);
					writeBuffer.append(lineEnding);
					localeFileIsWeird = false;		
					if(abort_immediately){
						writeBuffer.append(line);
						writeBuffer.append(lineEnding);
						break;
					}
				} 
				else{
					writeBuffer.append(line);
					writeBuffer.append(lineEnding);
				}
				if(abort_immediately)
					break;
			}
			// The file is truncated and rewritten only after the whole input has been read, so an
			// early return or a reading error leaves it unchanged.
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(writeBuffer.toString());
			writer.close();
		} 
		catch (Exception e) {
			log.warn(strings[5], e);
		}
		finally {
			if(localeFileIsWeird)
				log.warn(strings[3]);
			StreamUtils.closeQuietly(reader);
			StreamUtils.closeQuietly(writer);
		}
	}
	
	/**
	 * Trims the entry, then handles the language. If the language prefix is present, the first
	 * regex match is replaced with the prefix plus the new language; otherwise that setting is
	 * appended after a space. The country works the same way, except that an empty country yields
	 * an empty replacement, which removes an existing country setting or appends only a trailing
	 * space.
	 */
	private String localizeLine(String line, Locale newLocale) {
		line = line.trim();
		String start = strings[9];
		/*
		 * LANGUAGE	
		 */
		String lang = newLocale.getLanguage();
		lang = start + lang;
		if (line.indexOf(start) != -1) {
			line = line.replaceFirst(strings[10], lang);
		} 
		else {
			line = line + " " + lang;
		}
		/*
		 * COUNTRY
		 */
		lang = "";
		start = strings[8];
		if(newLocale.getCountry().length() > 0){
			lang = start + newLocale.getCountry();
		}
		if(line.indexOf(start) != -1){
			line = line.replaceFirst(strings[7], lang);
		} 
		else {
			line = line + " " + lang;
		}
		
		return line;
	}
	
	// String Obfuscation
	private static final String[] strings;
	static {
		strings = new String[]{
			/* 0*/	toXorString(toXorChars("")),
			/* 1*/	toXorString(toXorChars("")),
			/* 2*/	toXorString(toXorChars("")),
			/* 3*/	toXorString(toXorChars("")),
			/* 4*/	toXorString(toXorChars("")),
			/* 5*/	toXorString(toXorChars("")),
			/* 6*/	toXorString(toXorChars("")),
			/* 7*/	toXorString(toXorChars("")),
			/* 8*/	toXorString(toXorChars("")),
			/* 9*/	toXorString(toXorChars("")),
			/* 10*/	toXorString(toXorChars(""))
		};
		log = LoggerFactory.getLogger(toXorString(toXorChars("")));
	}	

	private static char[] toXorChars(String s){
		char[] stringChars = s.toCharArray();
		if(stringChars.length == 1)
			stringChars[0] ^= 0x13;
		return stringChars;
	}

	private static String toXorString(char[] stringChars){
		int arraySize = stringChars.length;
		for(int runs = 0; runs < arraySize; runs++){
			char ch = stringChars[runs];
			int key;
			switch(runs % 5){
			case 0:		key = 106; break;
			case 1:		key = 126; break;
			case 2:		key = 91; break;
			case 3:    	key = 122; break;				
			default:	key = 19; break;
			}
			ch ^= key;
			stringChars[runs] = ch;
		}
		return new String(stringChars).intern();
	}
}
