package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.util.DebugLog;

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

public class QResourceManager {

    /**
     * Last part of each resource bundle name.
     */
    public final static String bundleExtension = s("");
    /**
     * Middle part of each resource bundle name.
     */
    public final static String bundleSeparator = s("");
    /**
     * The name of the subdirectory for image resources.
     */
    public final static String imageDir = s("");
    /**
     * This class is a singleton. Use this method to access it.
     */
    private static final QResourceManager instance = 
        new QResourceManager(LocaleManager.getInstance().getResolvedLocale());
    
    public static QResourceManager getInstance() { return instance; }
    
    private static Logger logger = DebugLog.getLogger(s(""));

    /** The locale we are using to find resources. */
    private Locale locale;    

    /**
     * A path resource bundles and images can be found under. There can be more than one of these paths
     * used to find resources, passed together as a list.
     */
    private String resourcePath;

    /** The list of bundle names used to find resources, in the order we will look in. */
    private ArrayList bundleNames;

    /** The bundles we're pulling resources from, by bundle name. */
    private HashMap bundles;

    /** The image resources we've already retrieved, by bundle name. */
    private HashMap images;

    /**
     * This allows the resource manager to customize strings on the fly. The table
     * holds variables that can be included in any string. The key is the name of the
     * variable. The value replaces it at runtime when the string is being pulled from the
     * bundle.
     */
    private HashMap variables;

    /**
     * Create an instance of this class based on the specified locale.
     * @param locale Locale to be used.
     */
    public QResourceManager(Locale locale) {
        this.locale = locale;

        bundleNames = new ArrayList();
        bundles     = new HashMap();
        images      = new HashMap();
        variables   = new HashMap();
    }

    public static boolean swapFlag = false;

    /**
     * Lets you set the resource path (or a list of paths).
     */
    public void setResourcePath(String path) {
        boolean v = swapFlag;

        this.resourcePath = path;
        this.resourcePath = resourcePath.replace('.', '/');

        bundleNames.clear();
        bundles.clear();
        images.clear();

        StringTokenizer st = new StringTokenizer(path, "");
        while (st.hasMoreTokens()) {
            String p = st.nextToken();
            ResourceBundle bundle =
                ResourceBundle.getBundle(p + "" + bundleSeparator + "" + bundleExtension, locale);
            if (bundle != null) {
                bundleNames.add(p);
                bundles.put(p, bundle);
                images.put(p, new HashMap());
            }
            if (v) break;
        }
        if (Node.swapFlag) swapFlag = !v;
    }

    /**
     * Get the resource path (or list of paths) set via setResourcePath().
     * @return Path (or list of paths) that resources can be found under.
     */
    public String getResourcePath() { return resourcePath; }

    /**
     * Lets you add a variable that can be included in any of the strings in the
     * bundle.
     */
    public void addVariable(String key, String value) {
        variables.put(key, value);
    }

    /**
     * Retrieve one of the custom variables that can be used in strings in the resource bundle.
     */
    public String getVariable(String key) {
        return (String)variables.get(key);
    }

    public HashMap getVariableMap() { return variables; }

    public void setVariableMap(HashMap otherTable) {
        variables = new HashMap();
        variables.putAll(otherTable);
    }

    public boolean getExists(String key) {
        boolean v = swapFlag;

        for (int i = 0; i < bundleNames.size(); i++) {
            String bundleName   = (String)bundleNames.get(i);
            ResourceBundle b    = (ResourceBundle)bundles.get(bundleName);
            String val          = null;

            try {
                val = b.getString(key);
            } 
            catch (MissingResourceException e) {
                // Ignore and try next one.    
            }

            if (val != null) return true;
            if (v) break;
        }

        return false;
    }

    /**
     * Pulls the string from the bundle. If the string is not found, will return empty string.
     * @see QResourceManager#getFormattedString(String, Object)
     */
    public String getString(String key) {
        for (int i = 0; i < bundleNames.size(); i++) {
            String bundleName   = (String)bundleNames.get(i);
            ResourceBundle b    = (ResourceBundle)bundles.get(bundleName);
            String val          = null;

            try {
                val = b.getString(key);
            } 
            catch (MissingResourceException e) {
                // Ignore and try next one.    
            }

            if (val != null) return replaceVariables(val);
        }

        logger.warn(s("") + key);
        return "";
    }

    /**
     * Get a string from the bundle, and put the objects in the message.
     *
     * @param key Key name of the string in the bundle (ex. "myPrefix").
     * @param obj Object to put in the message. Use "{0}" to denote it in the string.
     *
     * @return String with message inserted.
     *
     * @see QResourceManager#getString(String)
     */
    public String getFormattedString(String key, Object obj) {
        Object[] values = {obj};
        return MessageFormat.format(getString(key), values);
    }

    /**
     * Pulls the formatted string from the bundle. If the string is not found, will return empty string.
     * @param key Name of the resource bundle string (ex. testMessageFormat).
     * @param values Values to insert into the string.
     * @return Will return an empty string if the resources are not found.
     */
    public String getFormattedString(String key, Object[] values) {
        String v = getString(key);
        return MessageFormat.format(v, values);
    }

    /**
     * Retrieve a bundled image in a specified sub directory.
     *
     * @param path name of sub directory to look in
     * @param name name of the image to retrieve
     *
     * @return ImageIcon specified by the parameters, null if it can't be found
     */
    public ImageIcon getImage(String path, String name) {
        return getImage(path + name);
    }

    /**
     * Retrieve a bundled image, no provided path, but looks through the resourcePaths.
     *
     * @param name Name of the image to retrieve
     * @return ImageIcon specified by the parameters, null if it can't be found
     */
    public ImageIcon getImage(String name) {
        //
        // No suffix means no period
        //
        if (name.indexOf('.') == -1) {
            // Try the first suffix
            ImageIcon img = getImage(name + s(""));
            if (img != null) return img;

            // Go with the second suffix
            return getImage(name + s(""));
        }

        for (int i = 0; i < bundleNames.size(); i++) {
            String bundleName = (String)bundleNames.get(i);

            // Check if the image exists in the current map.
            ImageIcon img = (ImageIcon)((HashMap)images.get(bundleName)).get(name);
            if (img != null) return img;
        }

        for (int i = 0; i < bundleNames.size(); i++) {
            String bundleName   = (String)bundleNames.get(i);
            String key          = bundleName + "" + imageDir + "" + name;
            ImageIcon img       = null;
            URL url             = null;

            try {
                url = ClassLoader.getSystemResource(key);
                img = new ImageIcon(url);
            } catch (Exception e) {
                img = null;
            }

            if (img != null) {
                // Found it! Save it so we can access it quickly next time!
                ((HashMap)images.get(bundleName)).put(name, img);
                return img;
            }
        }

        logger.warn(s("") + name);
        return null;
    }


    /**
     * Retrieve resource as stream. The resoucePaths are searched for an appropriate resource.
     * @param name Name of resource.
     * @return Null if resource can't be found.
     */
    public InputStream getResourceAsStream(String name) {
        boolean v = swapFlag;

        for (int i = 0; i < bundleNames.size(); i++) {
            String bundleName = (String)bundleNames.get(i);
            InputStream ins = ClassLoader.getSystemResourceAsStream(bundleName + "" + name);
            if (ins != null) return ins;
            if (v) break;
        }
        return null;
    }

    /**
     * Retrieve resource as url. The resoucePaths are searched for an appropriate resource.
     *
     * @param name Name of resource.
     * @return Null if resource can't be found.
     */
    public URL getResourceAsUrl(String name) {
        boolean v = swapFlag;

        for (int i = 0; i < bundleNames.size(); i++) {
            String bundleName = (String)bundleNames.get(i);
            URL url = ClassLoader.getSystemResource(bundleName + "" + name);

            if (url != null) return url;

            if (v) break;
        }
        return null;
    }

    // Used to replace variables in the string with available variables
    // in the variables table.
    protected String replaceVariables(String val) {
        if (val.indexOf('{') != -1) {
            Set keys = variables.keySet();
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                if (val.indexOf("" + key + "") != -1) {
                    String repVal = (String)variables.get(key);
                    val = val.replaceAll(s("") + key + s(""), repVal);
                }
            }
        }
        return val;
    }

    // Decodes an encoded string constant.
    private static String s(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x60;
        for (int i = 0; i < chars.length; i++)
            chars[i] ^= "\u000f\u000e<B`".charAt(i % 5);
        return new String(chars).intern();
    }
}
