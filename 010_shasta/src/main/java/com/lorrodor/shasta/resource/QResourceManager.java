package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.util.LogConfig;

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
 * <p>
 * This class is used to retrieve strings and images from resource bundles.
 * It caches the images that have been retrieved in order to enhance
 * performance.
 * </p>
 */
public class QResourceManager {

    private static Logger logger;

    private static final QResourceManager instance;

    public final static String imageFolder;

    public final static String bundleInfix;

    public final static String bundleSuffix;

    /**
     * Static constructor for resource manager.
     * @return static resource manager.
     */
    public static QResourceManager getInstance() {
        return instance;
    }

    private Locale                 locale;

    private String                 resourcePath;

    private ArrayList              bundleNames;

    private HashMap                bundles;

    private HashMap                iconCache;

    private HashMap                variables;

    public static boolean          stopOnFirst;

    private static final String[]  strings;

    /**
     * Initializes the resource manager object structures. Then the resource
     * path has to be set to access resources.
     * @param locale locale.
     */
    public QResourceManager(Locale locale) {
        this.locale = locale;
        bundleNames = new ArrayList();
        bundles = new HashMap();
        iconCache = new HashMap();
        variables = new HashMap();
    }

    /**
     * Sets the resource path (package). The specified resource path is used to
     * access all resources, e.g. the default name of the resource bundle.
     * Graphic symbols that are embedded within the application can be found
     * with this path as well.
     * @param resourcePath full resource path, e.g.
     * com.lorrodor.shasta.resource.
     */
    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
        this.resourcePath = this.resourcePath.replace('.', '/');
        bundleNames.clear();
        bundles.clear();
        iconCache.clear();
        StringTokenizer tokenizer = new StringTokenizer(resourcePath,
                "");
        while (tokenizer.hasMoreTokens()) {
            String bundleName = tokenizer.nextToken();
            ResourceBundle bundle = null;
            try {
                bundle = ResourceBundle.getBundle(bundleName
                        + "" + bundleInfix + "" + bundleSuffix,
                        locale);
            } catch (MissingResourceException mre) {
                // a path without a bundle is skipped
            }
            if (bundle != null) {
                bundleNames.add(bundleName);
                bundles.put(bundleName, bundle);
                iconCache.put(bundleName, new HashMap());
            }
        }
    }

    /**
     * Retrieves the name of the resource file which has been set using
     * setResourcePath().
     * @return resource path (package).
     */
    public String getResourcePath() {
        return resourcePath;
    }

    /**
     * Adds a predefined variable.
     * @param name variable name. This is the string that has to occur between
     * curly braces to define a placeholder to be replaced.
     * @param value value to be substituted.
     */
    public void addVariable(String name, String value) {
        variables.put(name, value);
    }

    /**
     * Retrieves a variable value using the variable name.
     * @param name name associated with variable value.
     * @return value assigned to this variable name.
     */
    public String getVariable(String name) {
        return (String) variables.get(name);
    }

    /**
     * Retrieves the HashMap of variables.
     * @return HashMap of variables.
     */
    public HashMap getVariableMap() {
        return variables;
    }

    /**
     * Sets the HashMap of variables.
     * @param variables HashMap of variables.
     */
    public void setVariableMap(HashMap variables) {
        this.variables = new HashMap();
        this.variables.putAll(variables);
    }

    /**
     * Checks if a text resource exists with the specified search key.
     * @param key key to identify the text resource.
     * @return true if the text resource exists. Otherwise false is returned.
     */
    public boolean getExists(String key) {
        boolean bStopOnFirst = stopOnFirst;
        for (int idx = 0; idx < bundleNames.size(); idx++) {
            String bundleName = (String) bundleNames.get(idx);
            ResourceBundle bundle = (ResourceBundle) bundles.get(bundleName);
            String value = null;
            try {
                value = bundle.getString(key);
            } catch (MissingResourceException mre) {
                // It's safe to ignore this error...
            }
            if (value != null) {
                return true;
            }
            if (bStopOnFirst) {
                break;
            }
        }
        return false;
    }

    /**
     * Retrieves a string resource using a key value for searching the resource
     * bundle.
     * @param key resource key to retrieve the text resource.
     * @return String value.
     */
    public String getString(String key) {
        for (int idx = 0; idx < bundleNames.size(); idx++) {
            String bundleName = (String) bundleNames.get(idx);
            ResourceBundle bundle = (ResourceBundle) bundles.get(bundleName);
            String value = null;
            try {
                value = bundle.getString(key);
            } catch (MissingResourceException mre) {
                // It's safe to ignore this error...
            }
            if (value != null) {
                return replaceVariables(value);
            }
        }
        logger.warn(strings[2] + key);
        return "";
    }

    /**
     * Formats a text resource with a substitution object.
     * @param key key to retrieve the text resource.
     * @param fillTextObject object to substitute placeholders in the
     * formatting pattern of the text resource, e.g. <code>{0}</code>,
     * <code>{1}</code>, etc.
     * @return string value with substitution.
     */
    public String getFormattedString(String key, Object fillTextObject) {
        Object args[] = { fillTextObject };
        return MessageFormat.format(getString(key), args);
    }

    /**
     * Formats a text resource with substitution objects.
     * @param key key to retrieve the text resource.
     * @param fillTextObjects object to substitute placeholders in the
     * formatting pattern of the text resource, e.g. <code>{0}</code>,
     * <code>{1}</code>, etc.
     * @return string value with substitution.
     */
    public String getFormattedString(String key, Object[] fillTextObjects) {
        return MessageFormat.format(getString(key), fillTextObjects);
    }

    /**
     * Retrieves an image icon resource using a base name which gets extended
     * with a size suffix.
     * @param name base icon resource name.
     * @param size icon size suffix.
     * @return image icon object.
     */
    public ImageIcon getImage(String name, String size) {
        ImageIcon image = getImage(name + size);
        return image;
    }

    /**
     * Retrieves an image icon using a name value for searching the resource
     * bundle. A name without an extension is tried with two known file
     * extensions.
     * @param name resource name or the fully qualified path of a valid class
     * path name.
     * @return image icon object.
     */
    public ImageIcon getImage(String name) {
        if (name.indexOf('.') == -1 && strings[5].length() != 0) {
            ImageIcon image = getImage(name + strings[5]);
            if (image != null) {
                return image;
            } else {
                return getImage(name + strings[4]);
            }
        }
        for (int idx = 0; idx < bundleNames.size(); idx++) {
            String bundleName = (String) bundleNames.get(idx);
            ImageIcon image = (ImageIcon) ((HashMap) iconCache.get(bundleName))
                    .get(name);
            if (image != null) {
                return image;
            }
        }
        for (int idx = 0; idx < bundleNames.size(); idx++) {
            String bundleName = (String) bundleNames.get(idx);
            String imageName = bundleName + "" + imageFolder
                    + "" + name;
            URL url = null;
            ImageIcon image = null;
            try {
                url = ClassLoader.getSystemResource(imageName);
                image = new ImageIcon(url);
            } catch (Exception exc) {
              // It's safe to ignore this error...
            }
            if (image != null) {
                ((HashMap) iconCache.get(bundleName)).put(name, image);
                return image;
            }
        }
        logger.warn(strings[3] + name);
        return null;
    }

    /**
     * Retrieves an input stream to read a resource.
     * @param name resource name.
     * @return resource stream or null, if the resource could not be found.
     */
    public InputStream getResourceAsStream(String name) {
        if (bundleNames.isEmpty()) {
            // no resource path (an empty one): the resource stands at the class path's root
            return ClassLoader.getSystemResourceAsStream(name);
        }
        for (int idx = 0; idx < bundleNames.size(); idx++) {
            String bundleName = (String) bundleNames.get(idx);
            InputStream stream = ClassLoader.getSystemResourceAsStream(bundleName
                    + "" + name);
            if (stream != null) {
                return stream;
            }
        }
        return null;
    }

    /**
     * Retrieves the URL to access a resource.
     * @param name resource name.
     * @return resource URL or null, if the resource could not be found.
     */
    public URL getResourceAsUrl(String name) {
        boolean bStopOnFirst = stopOnFirst;
        for (int idx = 0; idx < bundleNames.size(); idx++) {
            String bundleName = (String) bundleNames.get(idx);
            URL url = ClassLoader.getSystemResource(bundleName + "" + name);
            if (url != null) {
                return url;
            }
            if (bStopOnFirst) {
                break;
            }
        }
        return null;
    }

    /**
     * Retrieves the locale that has been used to initialize the resource
     * manager.
     * @return locale.
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Replaces variables in a string.
     * @param text text value.
     * @return text value with variable placeholders resolved.
     */
    protected String replaceVariables(String text) {
        if (text.indexOf('{') != -1) {
            Set set = variables.keySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (text.indexOf("" + key + "") != -1) {
                    String value = (String) variables.get(key);
                    String strPatternStr = strings[1] + key
                            + strings[0];
                    text = text.replaceAll(strPatternStr, value);
                }
            }
        }
        return text;
    }

    static {
        bundleSuffix = decryptString(toXorChars(""));
        bundleInfix = decryptString(toXorChars(""));
        imageFolder = decryptString(toXorChars(""));
        String[] decoded = new String[6];
        decoded[0] = decryptString(toXorChars(""));
        decoded[1] = decryptString(toXorChars(""));
        decoded[2] = decryptString(toXorChars(""));
        decoded[3] = decryptString(toXorChars(""));
        decoded[4] = decryptString(toXorChars(""));
        decoded[5] = decryptString(toXorChars(""));
        strings = decoded;
        logger = LogConfig.getLogger(decryptString(toXorChars("")));
        instance = new QResourceManager(
                LocaleManager.getInstance().getResolvedLocale());
    }

    private static char[] toXorChars(String plain) {
        char[] out = plain.toCharArray();
        if (out.length == 1)
            out[0] ^= 0x3b;
        return out;
    }

    private static String decryptString(char[] v) {
        for (int i = 0; i < v.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 77;
                    break;
                default:
                    mask = 59;
                    break;
            }
            v[i] = (char) (v[i] ^ mask);
        }
        return new String(v).intern();
    }
}
