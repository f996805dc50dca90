/*
 * Gives one shared Properties view of a preferences file kept in the user's home directory.
 * getProperties loads the file the first time it is asked and then keeps the loaded set for every
 * later call. The getProperty and getBoolean helpers add default values on top of that set. The
 * singleton is built in the static block and its constructor does no work, so nothing is read
 * until the first lookup.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PreferenceStore {

	public static final String FILE_NAME;

	private static PreferenceStore instance;
	private static Logger logger;
	/**
	 * Stays null until the first getProperties call and is never replaced after that, so edits
	 * made to the file later are not picked up.
	 */
	private Properties properties;
	private static final String[] strings; 
	
	static {
		FILE_NAME = decode(toChars(""));
		strings = new String[2];
		
		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		
		// The private constructor touches neither logger nor strings, so creating the instance
		// before logger is assigned is harmless.
		instance = new PreferenceStore();
		logger =
			LogConfig.getLogger(decode(toChars("")));
	}
	
	public static PreferenceStore getInstance() {
		return instance;
	}

	private PreferenceStore() {
	}

	public Properties getProperties() {

		// The cache check is what stops the file from being read on every lookup.
		if (this.properties == null) {

			this.properties = new Properties();
			File prefsFile = new File(QSystemUtilities.getHomeDir(),
					strings[1]);
			logger.debug(strings[0] + prefsFile.getAbsolutePath());
			FileInputStream fis = null;

			// A missing or unreadable file is ignored. Properties then stays empty or partly
			// loaded, and every lookup falls back to null or its default.
			try {
				fis = new FileInputStream(prefsFile);
				this.properties.load(fis);
			}
			catch (Exception e) {
				
			}
			finally {
				StreamUtils.closeInput(fis);
			}
		}

		return this.properties;
	}

	public String getProperty(String name) {
		return getProperties().getProperty(name);
	}

	public String getProperty(String name, String defaultValue) {
		String value = getProperties().getProperty(name);

		if (value == null) {
			return defaultValue;
		}

		return value;
	}

	public boolean getBoolean(String name) {
		return getBoolean(name, false);
	}

	public boolean getBoolean(String name, boolean defaultValue) {

		try {
			String value = getProperties().getProperty(name);

			if (value == null) {
				return defaultValue;
			}
			else {
				// parseBoolean never throws; it gives true only for "true" in any letter case. For
				// example, "yes" and "1" both give false, even when defaultValue is true.
				return Boolean.parseBoolean(value);
			}
		}
		catch (Exception e) {
			return defaultValue;
		}
	}


	// Turns an encoded string table entry into its characters.
	private static char[] toChars(String s){
		char[] cs = s.toCharArray();
        if (cs.length== 1)
            cs[0] ^= 0x20;
        return cs;
	}

	// Decodes the characters of a string table entry with a repeating key.
	private static String decode(char[] cs){
		int sl = cs.length;
        for (int i=0;i<sl;i++){
            switch (i%5) {
            case 0:
                cs[i]=(char)(cs[i]^109);
                break;
            case 1:
                cs[i]=(char)(cs[i]^51);
                break;
            case 2:
                cs[i]=(char)(cs[i]^111);
                break;
            case 3:
                cs[i]=(char)(cs[i]^64);
                break;
            default:
                cs[i]=(char)(cs[i]^32);
            }
        }
        return (new String(cs)).intern();
	}
}
