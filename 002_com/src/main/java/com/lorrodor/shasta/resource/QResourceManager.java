package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.util.LogUtil;

import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * A locale sensitive resource manager class which locates and retrieves
 * messages, images, and resource file data for an application based on the
 * requesting package name.
 */
public class QResourceManager {

	/** A static instance of a QResourceManager */
	private static final QResourceManager instance;

	private static Logger logger;

	/** Constant for the path to images in a bundle */
	public final static String imagePath;

	/** Constant for the base names of the resource bundles */
	public final static String bundleBaseName;

	/** Constant for the suffix portion of resource bundle names */
	public final static String bundleSuffix;

	/**
	 * Returns the single instance of QResourceManager
	 * 
	 * @return the QResourceManager
	 */
	public static QResourceManager getInstance() {
		return instance;
    }

	/** A list of package names */
	private ArrayList bundleNames;

	/** The locale for which resource bundles will be used */
	private Locale locale;

	/** A map of currently loaded resource bundles */
	private HashMap bundles;

	/** A map of currently loaded images */
	private HashMap imageCache;

	/** A map of key/value pairs used in message text replacement */
	private HashMap variables;

	/** The path containing all locale-specific resource folders */
	private String resourcePath;

	/**
	 * Creates a new QResourceManager for the given locale
	 * 
	 * @param locale
	 *            a locale
	 */
	public QResourceManager(Locale locale) {
		this.locale = locale;

		bundleNames = new ArrayList();
		bundles = new HashMap();
		imageCache = new HashMap();
		variables = new HashMap();
	}

	/**
	 * Gets a boolean flag indicating whether resources for the given key exist
	 * in the resource bundles
	 * 
	 * @param key
	 *            the key of the resource to look for
	 * @return the flag
	 */
	public boolean getExists(String key) {
		for (int i = 0; i < bundleNames.size(); i++) {
			String pkgName = (String) bundleNames.get(i);
			ResourceBundle b = (ResourceBundle) bundles.get(pkgName);
			String s = null;
			try {
				s = b.getString(key);
			} catch (MissingResourceException ignore) {
			}

			if (s != null) { return true; }
		}

		return false;
	}

	/**
	 * Gets the path containing all locale-specific resource folders
	 * 
	 * @return the path to resource folders
	 */
	public String getResourcePath() {
		return resourcePath;
	}

	/**
	 * Sets the path containing all locale-specific resource folders. This
	 * should also be a package name where java sources are located for this
	 * resource bundle.
	 * 
	 * @param s
	 *            the path to resource folders
	 */
	public void setResourcePath(String s) {
		this.resourcePath = s;
		this.resourcePath = this.resourcePath.replace('.', '/');

		bundleNames.clear();
		bundles.clear();
		imageCache.clear();

		StringTokenizer pathTokens = new StringTokenizer(s, "");
		while (pathTokens.hasMoreTokens()) {
			String pkgName = pathTokens.nextToken();
			ResourceBundle r = ResourceBundle
					.getBundle(pkgName + "" + bundleBaseName + ""
							+ bundleSuffix, locale);

			if (r != null) {
				bundleNames.add(pkgName);
				bundles.put(pkgName, r);
				imageCache.put(pkgName, new HashMap());
			}
		}
	}

	/**
	 * Inserts a key/value pair into the variables map
	 * 
	 * @param key
	 *            the key under which to store the value
	 * @param value
	 *            the value to store
	 */
	public void addVariable(String key, String value) {
		variables.put(key, value);
	}

	/**
	 * Gets the value mapped under the given key
	 * 
	 * @param key
	 *            the key
	 * @return the value
	 */
	public String getVariable(String key) {
		return (String) variables.get(key);
	}

	/**
	 * Gets the variable map
	 * 
	 * @return the variable map
	 */
	public HashMap getVariableMap() {
		return variables;
	}

	/**
	 * Sets the variable map
	 * 
	 * @param map
	 *            a Map
	 */
	public void setVariableMap(HashMap map) {
		variables = new HashMap();
		variables.putAll(map);
	}

	/**
	 * Gets the string in the current locale for the specified key
	 * 
	 * @param key
	 *            the key
	 * @return the string in the current locale
	 */
	public String getString(String key) {

		for (int i = 0; i < bundleNames.size(); i++) {
			String pkgName = (String) bundleNames.get(i);
			ResourceBundle b = (ResourceBundle) bundles.get(pkgName);
			String s = null;
			try {
				s = b.getString(key);
			} catch (MissingResourceException ignore) {
			}

			if (s != null) { return replaceVariables(s); }
		}

		// should never reach this point
		logger.warn(_strings[3] + key);
		return "";
    }

	/**
	 * Gets the string in the current locale for the specified key and applies
	 * the argument to the string
	 * 
	 * @param key
	 *            the key
	 * @param arg
	 *            the argument to apply to the string
	 * @return the string in the current locale
	 */
	public String getFormattedString(String key, Object arg) {
		Object[] args = new Object[] { arg };
		return MessageFormat.format(getString(key), args);
    }

	/**
	 * Gets the string in the current locale for the specified key and applies
	 * the argument to the string
	 * 
	 * @param key
	 *            the key
	 * @param args
	 *            an array of arguments to apply to the string
	 * @return the string in the current locale
	 */
	public String getFormattedString(String key, Object[] args) {
		return MessageFormat.format(getString(key), args);
    }

	/**
	 * Gets the image at the specified path in a resource bundle. If the path
	 * has no file suffix, this method will attempt to retrieve versions of the
	 * image with each of the supported image suffixes.
	 * 
	 * @param path
	 *            the path of the image
	 * @param appendToFile
	 *            a string to append at the end of the path
	 * @return the image
	 */
	public ImageIcon getImage(String path, String appendToFile) {
		return getImage(path + appendToFile);
    }

	/**
	 * Gets the image at the specified path in a resource bundle. If the path
	 * has no file suffix, this method will attempt to retrieve versions of the
	 * image with each of the supported image suffixes.
	 * 
	 * @param path
	 *            the path of the image
	 * @return the image
	 */
	public ImageIcon getImage(String path) {
		// if no file suffix, look for matching images with a supported suffix
		if (path.indexOf('.') == -1) {
			ImageIcon img = getImage(path + _strings[0]);

			if (img != null) {
				return img;
			} else {
				return getImage(path + _strings[1]);
			}
		} else {
			for (int i = 0; i < bundleNames.size(); i++) {
				String pkgName = (String) bundleNames.get(i);

				HashMap imgs = (HashMap) imageCache.get(pkgName);
				ImageIcon img = (ImageIcon) imgs.get(path);

				if (img != null) { return img; }
			}

			for (int i = 0; i < bundleNames.size(); i++) {
				String pkgName = (String) bundleNames.get(i);
				ImageIcon img;
				String p = pkgName + "" + imagePath + "" + path;

				try {
					URL url = ClassLoader.getSystemResource(p);
					img = new ImageIcon(url);
				} catch (Exception ignore) {
					img = null;
				}

				if (img != null) {
					HashMap imgs = (HashMap) imageCache.get(pkgName);
					imgs.put(path, img);

					return img;
                }
			}

			logger.warn(_strings[2] + path);
			return null;
		}
    }

	/**
	 * Gets the resource as an InputStream from the system class path
	 * 
	 * @param path
	 *            the path to the resource
	 * @return the InputStream
	 */
	public InputStream getResourceAsStream(String path) {
		for (int i = 0; i < bundleNames.size(); i++) {
			String pkgName = (String) bundleNames.get(i);
			InputStream s = ClassLoader.getSystemResourceAsStream(pkgName + ""
					+ path);

			if (s != null) { return s; }
		}

		return null;
	}

	/**
	 * Gets the resource as a URL from the system class path
	 * 
	 * @param path
	 *            the path to the resource
	 * @return the URL
	 */
	public URL getResourceAsUrl(String path) {
		for (int i = 0; i < bundleNames.size(); i++) {
			String pkgName = (String) bundleNames.get(i);
			URL url = ClassLoader.getSystemResource(pkgName + "" + path);

			if (url != null) { return url; }
		}

		return null;
	}

	/**
	 * Returns the current locale
	 * 
	 * @return the current locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Replaces the variable text in the given text
	 * 
	 * @param text
	 *            the text in which to replace the variables
	 */
	protected String replaceVariables(String text) {
		if (text.indexOf('{') == -1) { return text; }

		Set keys = variables.keySet();
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			if (text.indexOf("" + key + "") != -1) {
				String value = (String) variables.get(key);
				text = text.replaceAll(_strings[4] + key + _strings[5], value);
            }
        }

		return text;
    }

    private static final String[] _strings;
    
    static {
        _strings = new String[6];
        bundleBaseName = decode(toChars((String)("")));
        imagePath = decode(toChars((String)("")));
        bundleSuffix = decode(toChars((String)("")));
        _strings[0] = decode(toChars((String)("")));
        _strings[1] = decode(toChars((String)("")));
        _strings[2] = decode(toChars((String)("")));
        _strings[3] = decode(toChars((String)("")));
        _strings[4] = decode(toChars((String)("")));
        _strings[5] = decode(toChars((String)("")));
        logger = LogUtil.getLogger(decode(toChars((String)(""))));
        instance = new QResourceManager(LocaleManager.getInstance()
                .getMatchedLocale());
    }

    private static char[] toChars(String x) {
        char[] chars = x.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 127;
        }
        return chars;
    }

    private static String decode(char[] d) {
        int l = d.length;
        for(int i=0;l>i;i++) {
            d[i] = (char)(d[i] ^ 
                    ((i%5 == 0) ? 102 : ((i%5 == 1) ? 18 : ((i%5 == 2) ? 43
                            : ((i%5 == 3) ? 103 : 127)))));
        }
        return (new String(d)).intern();
    }
}
