package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class AppConfig {
	private static AppConfig instance;
	private static Logger log;
	public static final String configName;
	private Properties properties;
	private static final String[] strings;
	static {
		configName = toXorString(toXorChars(""));
		strings = new String[]{
				toXorString(toXorChars("")),
				toXorString(toXorChars(""))
		};
		instance = new AppConfig();
		log = LoggerFactory.getLogger(toXorString(toXorChars("")));
	}

	public static AppConfig getInstance(){
		return instance;
	}

	private AppConfig(){}
	
	public Properties getProperties(){
		if (properties == null) {
			properties = new Properties();
			File config = new File(QSystemUtilities.getRootDir(), strings[0]);
			log.debug(strings[1] + config.getAbsolutePath());
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(config);
				properties.load(fis);
			} 
			catch (Exception e) {} 
			finally {
				StreamUtils.closeQuietly(fis);
			}
		}
		return properties;
	}
	
	/**
	 * 
	 * @param key		The config key you want to get the (string) value for.
	 * @return			Returns null if the property can't be found. 
	 * 					See <b>getStringOr</b> for a variant with a fallback value.
	 */
	public String getString(String key){
		return getProperties().getProperty(key);
	}
	
	/**
	 * 
	 * @param key				The config key you want to get the (string) value for.
	 * @param ifNotFound		Returned instead of null if the key has no value.
	 * @return					The value of the key, or ifNotFound if there is none.
	 */
	public String getStringOr(String key, String ifNotFound){
		String value = getProperties().getProperty(key); // Returns null if key isn't found
		if(value == null)
			return ifNotFound;
		return value;
	}
	
	/**
	 * More or less a teeny wrapper for Boolean.parseBoolean(AppConfig.getString(String key)).
	 * @param key				The config key you are trying to get a value for
	 * @return					True only if the value is "true", ignoring case; false otherwise
	 * 							or if the key isn't found. See <i>getBooleanOr</i>.
	 */
	public boolean getBoolean(String key){
		return getBooleanOr(key, false);
	}
	
	/**
	 * More or less a teeny wrapper for Boolean.parseBoolean(AppConfig.getString(String key)). If the
	 * key isn't found in the properties file, ifNotFound is returned instead of false.
	 * @param key				The config key you are trying to get a value for
	 * @param ifNotFound		The value returned if the key can't be found or reading fails
	 * @return					True only if the value is "true", ignoring case; ifNotFound if
	 * 							the key isn't found.
	 */
	public boolean getBooleanOr(String key, boolean ifNotFound){
		try{
			String value = getProperties().getProperty(key);
			if(value == null)
				return ifNotFound;
			return Boolean.parseBoolean(value);
		}
		catch(Exception e){
			return ifNotFound;
		}
	}
	
	// String Obfuscation
	private static char[] toXorChars(String s){
		char[] stringChars = s.toCharArray();
		if(stringChars.length == 1)
			stringChars[0] ^= 0x4a;
		return stringChars;
	}

	private static String toXorString(char[] stringChars){
		int arraySize = stringChars.length;
		for(int runs = 0; runs < arraySize; runs++){
			char ch = stringChars[runs];
			int key;
			switch(runs % 5){
			case 0:		key = 32; break;
			case 1:		key = 31; break;
			case 2:		key = 103; break;
			case 3:    	key = 14; break;				
			default:	key = 74; break;
			}
			ch ^= key;
			stringChars[runs] = ch;
		}
		return new String(stringChars).intern();
	}
}
