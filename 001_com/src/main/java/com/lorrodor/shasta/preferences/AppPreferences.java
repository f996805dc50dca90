package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Reads the properties from the config file in the application directory.<p>
 * 
 * The file is read lazily on first access and cached afterwards.
 */
public final class AppPreferences {

    // ---------------------------------------------------------------- Static Constants

    /**
     * Configuration key.
     */
    public static final String configKey = charsToString( stringToChars( "" ) );

    /** Static preferences object instance. */
    private static AppPreferences instance = new AppPreferences();

    /** Application is writing regular stuff to the log. */
    private static Logger logger = LogFactory.getLogger( charsToString( stringToChars( "" ) ) );

    // ---------------------------------------------------------------- Static Methods

    /**
     * Get our preferences object.
     * @return preferences object
     */
    public static AppPreferences getInstance() {
        return instance;
    }

    // ---------------------------------------------------------------- Constructors

    /** Prevent others from constructing us. */
    private AppPreferences() {
    }

    // ---------------------------------------------------------------- Public Methods

    /** Application properties. */
    private Properties properties;

    /**
     * Get the preferences.
     * @return the preferences that have been loaded from our configuration file
     */
    public Properties getProperties() {
        if ( properties == null ) {
            properties = new Properties();

            File userPropertiesFile = new File( QSystemUtilities.getApplicationDirectory(), strings[1] );
            logger.debug( strings[0] + userPropertiesFile.getAbsolutePath() );

            FileInputStream fis = null;
            try {
                fis = new FileInputStream( userPropertiesFile );
                properties.load( fis );
            }
            catch ( Exception e ) {
                // a missing or unreadable file leaves the properties empty
            }
            finally {
                StreamUtils.closeQuietly( fis );
            }
        }
        return properties;
    }

    /**
     * Get a property value.
     * @param key the key
     * @return the value, or null if not present
     */
    public String getProperty2( String key ) {
        return getProperties().getProperty( key );
    }

    /**
     * Get a property value or a specified default value.
     * @param key the key
     * @param defaultValue the default value
     * @return the value, or defaultValue if not present
     */
    public String getPropertyOrDefault( String key, String defaultValue ) {
        String val = getProperties().getProperty( key );

        return ( val == null )? defaultValue : val;
    }

    /**
     * Get a boolean property value.
     * If value exists and the value is "true" (ignoring case), then a true boolean value is returned.
     * Otherwise, false is returned.
     * @param key the key
     * @return the value: true if the property is defined as "true", ignoring case; false otherwise
     */
    public boolean getBoolean( String key ) {
        return getBooleanOrDefault( key, false );
    }

    /**
     * Get a boolean property value or a specified default value.
     * Property is searched for with the specified key.
     * If value exists and the value is "true" (ignoring case), then a true boolean value is returned.
     * Otherwise, the given default value is returned.
     * @param key the key
     * @param defaultValue the default value
     * @return the value: the default if the property does not exist;
     *   otherwise true if the property is defined as "true", ignoring case; false otherwise
     */
    public boolean getBooleanOrDefault( String key, boolean defaultValue ) {
        /** Value returned. */
        boolean val = defaultValue;

        try {
            String sval = getProperties().getProperty( key );
            if ( sval != null ) {
                val = Boolean.parseBoolean( sval );
            }
        }
        catch ( Exception allTooCommonNoOutput ) {
            // discard this exception
        }
        return val;
    }

    // --------------------------------------------------------------- Constants

    private static final String[] strings = {
    	charsToString( stringToChars( "" ) ),
    	charsToString( stringToChars( "" ) )
    };
    
    private static char[] stringToChars( String input ) {
		char[] toReturn = input.toCharArray();
		if ( toReturn.length == 1 ) {
			toReturn[0] ^= 0x3f;
		}
		return toReturn;
	}
	
	private static String charsToString( char[] input ) {
		char[] output = input;
		for ( int i = 0; i < output.length; i += 1 ) {
			output[i] ^= (new int[]{ 0x40, 0x7e, 0x50, 0xa, 0x3f })[i % 5];
		}
		return new String( output ).intern();
	}

}
