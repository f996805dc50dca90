package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.action.BaseAction;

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
 * Handles retrieval of localized strings and images
 */
public class ResourceManager {
    private static Logger log;

    private static final ResourceManager instance;

    public static ResourceManager getInstance() {
        return instance;
    }

    static
    {
        String[] strings = new String[6];
        bundleSeparator = decodeString(toKeyChars(""));
        imageDirectory = decodeString(toKeyChars(""));
        bundleFileSuffix = decodeString(toKeyChars(""));
        strings[0] = decodeString(toKeyChars(""));
        strings[1] = decodeString(toKeyChars(""));
        strings[2] = decodeString(toKeyChars(""));
        strings[3] = decodeString(toKeyChars(""));
        strings[4] = decodeString(toKeyChars(""));
        strings[5] = decodeString(toKeyChars(""));
        encodedStrings = strings;
        
        log = LogManager.getLogger(decodeString(toKeyChars("")));
        instance = new ResourceManager(
            LocaleManager.getInstance().getCurrentLocale());
    }
    
    /** Inserted between a bundle prefix and the bundle suffix */
    public static final String bundleSeparator;
    
    /** Inserted between a bundle prefix and an image name */
    public static final String imageDirectory;
    
    /** Suffix of ResourceBundle names */
    public static final String bundleFileSuffix;
    
    /** Locale used for resources */
    private Locale locale;
    
    /** Bundle prefixes as last loaded, with dots replaced by slashes */
    private String basePath;
    
    /** File names of bundles for the base path, included when searching 
    for resources */
    private ArrayList bundleNames;

    /** Resource bundles for each bundle name, mapped on the bundle names */
    private HashMap bundles;

    /** Icons for each bundle name, mapped on the bundle names (each icon maps to its name) */
    private HashMap iconCache;
    
    /** Values substituted for their keys in retrieved strings */
    private HashMap replacements;

    /** Whether lookups stop after the first bundle */
    public static boolean singleLookup;
    
    private static String[] encodedStrings;

    /**
     * Constructor, accepting a locale
     */
    public ResourceManager(Locale locale) {
        this.locale = locale;
        bundleNames = new ArrayList();
        bundles = new HashMap();
        iconCache = new HashMap();
        replacements = new HashMap();
    }

    /**
     * Load bundles paths and file name prefixes
     */
    public void loadBundles(String basePath) {
        boolean lookupStopped = ResourceManager.singleLookup;
        
        // replace dots with slashes
        this.basePath = basePath;
        this.basePath = this.basePath.replace('.', '/');

        bundleNames.clear();
        bundles.clear();
        iconCache.clear();

        StringTokenizer tokenizer = new StringTokenizer(basePath, "");
        while (tokenizer.hasMoreTokens()) {
            String filePrefix = tokenizer.nextToken();
            String filename = filePrefix + bundleSeparator + bundleFileSuffix;
            ResourceBundle bundle = ResourceBundle.getBundle(filename, locale);
            if (bundle != null) {
                bundleNames.add(filePrefix);
                bundles.put(filePrefix, bundle);
                iconCache.put(filePrefix, new HashMap());
            }
            
            // Single lookup only looks in the first bundle
            if (lookupStopped) break;
        }
        if (BaseAction.toggleLookup) {
            ResourceManager.singleLookup = !lookupStopped;
        }
    }

    public String getBasePath() {
        return basePath;
    }
    
    
    public void putReplacement(String key, String value) {
        replacements.put(key, value);
    }
    
    public String getReplacement(String key) {
        return (String) replacements.get(key);
    }

    public HashMap getReplacements() {
        return replacements;
    }

    public void setReplacements(HashMap replacements) {
        this.replacements = new HashMap();
        this.replacements.putAll(replacements);
    }


    /**
     * Does the string key exist in one of the resource bundles ?
     */
    public boolean hasKey(String key) {
        boolean lookupStopped = ResourceManager.singleLookup;
        
        for (int n = 0; n < bundleNames.size(); n++) {
            String filename = (String) bundleNames.get(n);
            ResourceBundle bundle = (ResourceBundle) bundles.get(filename);
            String value = null;
            try {
                value = bundle.getString(key);
            } catch (MissingResourceException e) {
            }
            if (value != null) {
                return true;
            }
            // Single lookup only looks in the first bundle
            if (lookupStopped) break;
        }

        return false;
    }

    /**
     * Retrieve a string from the first resource bundle that has the key
     */
    public String getString(String key) {
        for (int n = 0; n < bundleNames.size(); n++) {
            String filename = (String) bundleNames.get(n);
            ResourceBundle bundle = (ResourceBundle) bundles.get(filename);
            String value = null;
            try {
                value = bundle.getString(key);
            } catch (MissingResourceException e) {
            }
            if (value != null) {
                return replaceKeys(value);
            }
        }

        log.warn(encodedStrings[5] + key);
        return "";
    }

    public String getFormatted(String key, Object object) {
        Object[] args = new Object[1];
        args[0] = object;

        String pattern = getString(key);
        return MessageFormat.format(pattern, args);
    }


    /**
     * Retrieve formatted string using key and args
     */
    public String getFormatted(String key, Object[] args) {
        String pattern = getString(key);
        return MessageFormat.format(pattern, args);
    }

    /**
     * Retrieve icon using name and specified suffix
     */
    public ImageIcon getIconWithSuffix(String name, String suffix) {
        return getIcon(name + suffix);
    }

    /**
     * Retrieve icon using specified name
     * Looks in the image directory under each bundle path.
     * If no extension is specified, two suffixes are tried in turn.
     */
    public ImageIcon getIcon(String name) {
        // No extension specified ?
        if (name.indexOf('.') == -1) {
            ImageIcon icon = getIcon(name + encodedStrings[4]);

            if (icon != null) {
                return icon;
            }

            return getIcon(name + encodedStrings[2]);
        }
        
        // Check for the icon in each bundle's cache
        ImageIcon icon;
        for (int n = 0; n < bundleNames.size(); n++) {
            String filePrefix = (String) bundleNames.get(n);
            HashMap cache = (HashMap) iconCache.get(filePrefix);
            icon = (ImageIcon) cache.get(name);
            if (icon != null) {
                return icon;
            }
        }
        
        // Check for the icon in the sub-directory under each bundle path
        for (int n = 0; n < bundleNames.size(); n++) {
            String filePrefix = (String) bundleNames.get(n);

            String filename = filePrefix + imageDirectory + name;
            URL url = null;
            try {
                url = ClassLoader.getSystemResource(filename);
            }
            catch (Exception e) {
                url = null;
            }

            icon = null;
            try {
                icon = new ImageIcon(url);
            }
            catch (Exception e) {
            }

            if (icon != null) {
                // Cache icon
                HashMap cache = (HashMap) iconCache.get(filePrefix);
                cache.put(name, icon);
                return icon;
            }
        }

        log.warn(encodedStrings[3] + name);
        return null;
    }

    /**
     * Retrieve resource input stream
     */
    public InputStream getResourceStream(String path) {
        for (int n = 0; n < bundleNames.size(); n++) {
            String filePrefix = (String) bundleNames.get(n);
            InputStream stream = ClassLoader.getSystemResourceAsStream(
                    filePrefix + path);
            if (stream != null) {
                return stream;
            }
        }

        return null;
    }

    /**
     * @return URL to the resource at the input relative path.
     */
    public URL getResourceUrl(String path) {
        boolean lookupStopped = ResourceManager.singleLookup;
        
        // Check for the resource under each bundle path
        for (int n = 0; n < bundleNames.size(); n++) {
            String filePrefix = (String) bundleNames.get(n);

            String filename = filePrefix + path;
            URL url = ClassLoader.getSystemResource(filename);
            if (url != null) {
                return url;
            }

            // Single lookup only looks in the first bundle
            if (lookupStopped) break;
        }

        return null;
    }
    
    protected String replaceKeys(String value)
    {
        
        if (value.indexOf('{') != -1) {
            Iterator iterator = replacements.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (value.indexOf("" + key + "") != -1) {
                    String targetValue = (String) replacements.get(key);
                    value = value.replaceAll(encodedStrings[1] + key + encodedStrings[0]
                        , targetValue);
                }
            }
        }
        return value;
    }

    /**
     * First step of reversing the string obfuscation
     */
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    /**
     * Reverses the XOR obfuscation of a string constant
     */
    private static String decodeString(char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
}
