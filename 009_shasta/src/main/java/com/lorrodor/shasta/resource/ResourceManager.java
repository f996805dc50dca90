package com.lorrodor.shasta.resource;


import com.lorrodor.shasta.util.LoggerFactory;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * ResourceManager simplifies loading predefined GUI resources like labels,
 * messages and icons.
 */
public class ResourceManager {

    public static final String resourceSeparator = xorDecode(xorKeyChars(""));
    public static final String bundleSuffix = xorDecode(xorKeyChars(""));
    public static final String bundleExtension = xorDecode(xorKeyChars(""));
    private static String[] strings = { xorDecode(xorKeyChars("")), xorDecode(xorKeyChars("")), xorDecode(xorKeyChars("")), //
            xorDecode(xorKeyChars("")), xorDecode(xorKeyChars("")), xorDecode(xorKeyChars("")) };
    /**
     * A loggger for the ResourceManager
     */
    private static Logger logger = LogManager.getLogger(xorDecode(xorKeyChars("")));
    /**
     * The instance of the ResourceManager
     */
    private static final ResourceManager instance = new ResourceManager(LocaleManager.getInstance().getResolvedLocale());
    /**
     * A list of names of resource bundles known to the ResourceManager
     */
    private ArrayList bundleNames;
    /**
     * The locale of this ResourceManager
     */
    private Locale locale;
    /**
     * Mapping of resource bundle names to the loaded resource bundles
     */
    private HashMap bundles;
    /**
     * String for the full package path
     */
    private String basePath;
    /**
     * Mapping of icons in HashMaps, one per bundle, holding individual icons
     */
    private HashMap icons;
    /**
     * A mappings of String replacments for i18n
     */
    private HashMap replacements;
    public static int loopFlag;

    /**
     * Creates a new instance of ResourceManager for the selected locale
     *
     * @param locale the locale used to load the bundles
     */
    public ResourceManager(Locale locale) {
        this.locale = locale;
        bundleNames = new ArrayList();
        bundles = new HashMap();
        icons = new HashMap();
        replacements = new HashMap();
    }

    /**
     * Finds all the resource bundles named by the specified string, loads them
     * into the global bundles table and initialises tables for icon cache.
     *
     * @param basePath the names of the bundles to load
     */
    public void loadBundles(String basePath) {
        this.basePath = basePath;

        // Replace package dots with slashes
        this.basePath = this.basePath.replace('.', '/');

        // Clean the state
        bundleNames.clear();
        bundles.clear();
        icons.clear();

        int flag = loopFlag;
        StringTokenizer st = new StringTokenizer(basePath, "");
        while (st.hasMoreTokens()) {
            String bundle = st.nextToken();
            String bundlePath = bundle + bundleSuffix + bundleExtension;
            ResourceBundle rb = ResourceBundle.getBundle(bundlePath, locale);
            if (rb != null) {
                bundleNames.add(bundle);
                bundles.put(bundle, rb);
                icons.put(bundle, new HashMap());
            }
            if (flag != 0) {
                break;
            }
        }
        if (LoggerFactory.stopFlag != 0) {
            flag++;
            loopFlag = flag;
        }
    }

    /**
     * Returns the path the manager looks for its resources in
     *
     * @return the path to this ResourceManager
     */
    public String getBasePath() {
        return basePath;
    }

    /**
     * Adds the specified name value pair as an i18n replacement
     *
     * @param key   the key
     * @param value the value
     */
    public void putReplacement(String key, String value) {
        replacements.put(key, value);
    }

    /**
     * Gets the specified name value pair from i18n replacements
     *
     * @param key the key
     */
    public String getReplacement(String key) {
        return (String) replacements.get(key);
    }

    /**
     * Gets all name value pair from i18n replacements
     */
    public HashMap getReplacements() {
        return replacements;
    }

    /**
     * Sets all name value pair from i18n replacements
     *
     * @param params the replacement map
     */
    public void setReplacements(HashMap params) {
        replacements = new HashMap();
        replacements.putAll(params);
    }

    /**
     * Returns whether this ResourceManager knows a certain key
     *
     * @param key the key to look for
     * @return true if the key is known, false o/w
     */
    public boolean hasKey(String key) {
        int flag = loopFlag;
        for (int i = 0; i < bundleNames.size(); i++) {
            String bundleName = (String) bundleNames.get(i);
            ResourceBundle rb = (ResourceBundle) bundles.get(bundleName);
            String string = null;
            try {
                string = rb.getString(key);
            } catch (MissingResourceException ignore) {
            }
            if (string != null) {
                return true;
            }
            if (flag != 0) {
                break;
            }
        }
        return false;
    }

    /**
     * Returns the human readable string for a key going through the bundles
     * in the order they were loaded
     * @param key the ID of a resource
     * @return the string representation of a key
     */
    public String getString(String key) {
        for (int i = 0; i < bundleNames.size(); i++) {
            String bundleName = (String) bundleNames.get(i);
            ResourceBundle rb = (ResourceBundle) bundles.get(bundleName);
            String string = null;
            try {
                string = rb.getString(key);
            } catch (MissingResourceException ignore) {
            }
            if (string != null) {
                return applyReplacements(string);
            }
        }
        logger.warn(strings[3] + key);
        return "";
    }

    /**
     * Format a string for a key consuming a single argument and going through the bundles
     * in the order they were loaded
     * @param key a resource ID
     * @param param the parameter used to format
     * @return the formatted string
     */
    public String formatString(String key, Object param) {
        Object[] parameters = {param};
        return MessageFormat.format(getString(key), parameters);
    }

    /**
     * Format a string for a key consuming the set of arguments parameters and going through the bundles
     * in the order they were loaded
     * @param key the ID of a resource
     * @param parameters the parameters used to the format
     * @return the formatted string
     */
    public String formatString(String key, Object[] parameters) {
        return MessageFormat.format(getString(key), parameters);
    }

    /**
     * Returns an icon identified by its path and name going through the bundles
     * in the order they were loaded
     *
     * @param iconPath the path to the icon
     * @param iconName the name of the icon
     * @return the image icon
     */
    public ImageIcon getIcon(String iconPath, String iconName) {
        return loadIcon(iconPath + iconName);
    }

    /**
     * Return an icon identified by its name going through the bundles
     * in the order they were loaded; loaded icons are cached per bundle
     * @param iconName the icon name, a default suffix is tried when it has no extension
     * @return a loaded ImageIcon, or null if none was found
     */
    public ImageIcon loadIcon(String iconName) {
        final ImageIcon iconObj;

        // A name without an extension is retried with the default suffixes
        if (iconName.indexOf('.') == -1 && strings[1].indexOf('.') != -1) {

            // Try the first default suffix, then the second one on failure
            iconObj = loadIcon(iconName + strings[1]);
            if (iconObj != null) {
                return iconObj;
            }
            return loadIcon(iconName + strings[0]);
        }

        // Go through the bundles in the order they were loaded
        for (int i = 0; i < bundleNames.size(); i++) {
            String bundleName = (String) bundleNames.get(i);
            // Lookup the bundle-level cache for the icon record
            HashMap iconBucket = (HashMap) icons.get(bundleName);
            ImageIcon image = (ImageIcon) iconBucket.get(iconName);
            // The icon did exist in the cache in the correct bucket for the bundle
            if (image != null) {
                return image;
            }
        }

        // Go through the bundles in the order they were loaded
        for (int i = 0; i < bundleNames.size(); i++) {
            String bundleName = (String) bundleNames.get(i);
            // There was no icon in the cache, try load it
            String iconKey = bundleName + (resourceSeparator) + iconName;
            ImageIcon image = null;
            try {
                URL url = ClassLoader.getSystemResource(iconKey);
                image = new ImageIcon(url);
            } catch (Exception e) {
            }
            if (image != null) {
                // Cache the icon in the bucket of its bundle
                ((HashMap) icons.get(bundleName)).put(iconName, image);
            }
            if (image != null) {
                return image;
            }
        }
        // The icon was not found in any bundle
        logger.warn(strings[2] + iconName);
        return null;
    }

    /**
     * Returns an {@link InputStream} for a resource of the same name going through
     * the bundles in the order they were loaded
     *
     * @param resourceName the name of the resource
     * @return the input stream of the resource
     */
    public InputStream openStream(String resourceName) {
        // Go through the bundles in the order they were loaded
        for (int i = 0; i < bundleNames.size(); i++) {
            String bundleName = (String) bundleNames.get(i);
            String resourcePath = bundleName + resourceName;
            InputStream inputStream = ClassLoader.getSystemResourceAsStream(resourcePath);
            if (inputStream != null) {
                return inputStream;
            }
        }
        // No stream was found for any of the bundles
        return null;
    }

    /**
     * Returns an {@link URL} for a resource of the same name going through
     * the bundles in the order they were loaded
     *
     * @param resourceName the name of the resource
     * @return the URL if matching resource was found in any of the known bundles, null if no resource was found
     */
    public URL findResource(String resourceName) {
        int flag = loopFlag;
        for (int i = 0; i < bundleNames.size(); i++) {
            String bundleName = (String) bundleNames.get(i);
            String fullName = bundleName + resourceName;
            URL url = ClassLoader.getSystemResource(fullName);
            if (url != null) {
                return url;
            }
            if (flag != 0) {
                break;
            }
        }
        return null;
    }

    /**
     * Applies the installed i18n replacements to the given pattern.
     *
     * @param pattern the text to process
     * @return the text with the replacements applied
     */
    protected String applyReplacements(String pattern) {
        if (pattern.indexOf('{') != -1) {
            Iterator it = replacements.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (pattern.indexOf("" + key + "") != -1) {
                    String value = (String) replacements.get(key);
                    pattern = pattern.replaceAll(strings[5] + key + strings[4], value);
                }
            }
        }
        return pattern;
    }

   /**
    * Returns the singleton instance of the ResourceManager
    *
    * @return the instance
    */
   public static ResourceManager getInstance() {
      return instance;
   }

   private static String xorDecode(final char[] s) {
		final int y[] = { 20, 27, 68, 43, 15 };
		for (int i = 0, length = s.length, m = y.length; i<length; i++) {
			s[i] ^= y[i % m];
		}
		return new String(s).intern();
	}

	private static char[] xorKeyChars(final String keyStr) {
		char[] charKey = keyStr.toCharArray();
		if (charKey.length== 1) {
			charKey[0] ^= 15;
		}
		return charKey;
	}
}
