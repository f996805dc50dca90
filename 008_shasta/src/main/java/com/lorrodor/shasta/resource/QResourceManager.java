package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.util.LogHelper;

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

import org.apache.log4j.Logger;

/**
 * <p><b>Description: </b> The main purpose of this class is to query
 * and obtain resources from the underlying bundle(s),
 * replacing runtime variables in text.</p>
 *
 */
public class QResourceManager {

    // -----------------------------------------------------------------------
    // Members
    // -----------------------------------------------------------------------

    private static Logger log;

    /**
     * Holds the singleton instance
     */
    private static final QResourceManager INSTANCE;

    /**
     * Resource files separator
     */
    public static final String separator;
    /**
     * Resource file prefix 
     */
    public static final String bundlePrefix;
    /**
     * Resource file suffix
     */
    public static final String bundleSuffix;

    private Locale locale;
    private String resourcePath;
    private ArrayList bundleNames;
    private HashMap bundles;
    private HashMap images;
    private HashMap variables;

    public static boolean earlyExit;

    private static final String[] strings;
    
    // -----------------------------------------------------------------------
    // Initialization
    // -----------------------------------------------------------------------

    /**
     * Retrieves the singleton instance
     * @return Instance to <code>QResourceManager</code>
     */
    public static QResourceManager getInstance() {
        return(INSTANCE);
    }
    
    /**
     * Constructor for the class
     * @param locale Preferred locale
     */
    public QResourceManager(Locale locale) {
        this.locale = locale;
        bundleNames = new ArrayList();
        bundles = new HashMap();
        images = new HashMap();
        variables = new HashMap();
    }

    /**
     * Assigns new resource root directories <p>
     * The search will be performed in these directories in the order defined by the list of resources
     * @param resPath list of directories to be used by the lookup
     */
    public void setResourcePath(String resPath) {
        resourcePath = resPath;
        resourcePath = resourcePath.replace('.', '/');

        // Clear list and resource bundles
        bundleNames.clear();
        bundles.clear();
        images.clear();

        // Reconstruct all resource bundles for resource root directories
        StringTokenizer st = new StringTokenizer(resPath, "");
        while (st.hasMoreTokens()) {
            String bundleName = st.nextToken();
            ResourceBundle bundle = ResourceBundle.getBundle(
                bundleName + "" + 
                bundlePrefix + "" +  
                bundleSuffix, locale);
            if (bundle != null) {
                bundleNames.add(bundleName);
                bundles.put(bundleName, bundle);
                images.put(bundleName, new HashMap());
            }
        }
    }

    /**
     * Obtains the list of resource roots
     * @return List of resource roots
     */
    public String getResourcePath() {
        return(resourcePath);
    }

    /**
     * Inserts a variable in the table of global variables
     * @param name variable name
     * @param value value
     */
    public void addVariable(String name, String value) {
        variables.put(name, value);
    }
    
    /**
     * Gets a variable from the global table
     * @param name variable name
     * @return The variable value
     */
    public String getVariable(String name) {
        return((String) variables.get(name));
    }
    
    /**
     * Retrieves all assigned variables
     * @return Variable table
     */
    public HashMap getVariableMap() {
        return(variables);
    }
    
    /**
     * Sets new variables
     * @param varMap Variable table
     */
    public void setVariableMap(HashMap varMap) {
        variables = new HashMap();
        variables.putAll(varMap);
    }
    
    // -----------------------------------------------------------------------
    // Basics
    // -----------------------------------------------------------------------

    /**
     * Verifies if a resource exists
     * @param name resource name
     * @return <code>TRUE</code> if the resource was found
     */
    public boolean getExists(String name) {
        for (int i=0; i<bundleNames.size(); i++) {
            String bundleName = (String) bundleNames.get(i);
            ResourceBundle bundle = (ResourceBundle) bundles.get(bundleName);
            String value = null;
            try {
                value = bundle.getString(name);
            }
            catch(MissingResourceException e) {}
            if (value != null) {
                return(true);
            }
            if(earlyExit) break;
        }
        return(false);
    }

    /**
     * Retrieve resources as strings <p>
     * <b>WARNING: All requests for string resources are translated by this function</b>
     * @param name resource name
     * @return Requested resource
     */
    public String getString(String name) {
        for (int i=0; i<bundleNames.size(); i++) {
            String bundleName = (String) bundleNames.get(i);
            ResourceBundle bundle = (ResourceBundle) bundles.get(bundleName);
            String value = null;
            try {
                value = bundle.getString(name);
            }
            catch(MissingResourceException e) {}
            if (value != null) {
                return(replaceVariables(value));
            }
        }
        log.warn(strings[3]+name);
        return("");
    }

    
    /**
     * Queries a string and formats it with an object <p>
     * <b>WARNING: All requests for string resources are translated by this function</b>
     * @param name Resource name
     * @param obj Object to format
     * @return Formatted string
     */
    public String getFormattedString(String name, Object obj) {
        Object[] args = new Object[1];
        args[0] = obj;
        String message = getString(name);
        String formatted = MessageFormat.format(message, args);
        return formatted;
    }
    
    /**
     * Queries a string and formats it with an array of objects <p>
     * <b>WARNING: All requests for string resources are translated by this function</b>
     * @param name Resource name
     * @param objects Objects to format
     * @return Formatted string
     */
    public String getFormattedString(String name, Object[] objects) {
        String message = getString(name);
        String formatted = MessageFormat.format(message, objects);
        return formatted;
    }
    
    /**
     * Retrieves an image
     * @param name Name of image resource
     * @param ext file suffix
     * @return Requested resource
     */
    public ImageIcon getImage(String name, String ext) {
        return(getImage(name+ext));
    }

    /**
     * Retrieves an image
     * @param name Name of image resource
     * @return Requested resource
     */
    public ImageIcon getImage(String name) {
        // If no extension, try the two default extensions in turn
        if (name.indexOf('.') == -1) {
            Object firstImage = getImage(name+strings[2]);
            if (firstImage != null) {
                return((ImageIcon) firstImage);
            }
            else {
                return(getImage(name+strings[0]));
            }
        }

        // Process regular resources
        ImageIcon image = null;
        for (int i=0; i<bundleNames.size(); i++) {
            String bundleName = (String) bundleNames.get(i);
            image = (ImageIcon) ((HashMap)images.get(bundleName)).get(name);
            if (image != null) {
                return(image);
            }
        }

        for (int i=0; i<bundleNames.size(); i++) {
            String bundleName = (String) bundleNames.get(i);
            String resourceName =
                bundleName+""+separator+""+name;
            URL url = null;
            image = null;
            try {
                url = ClassLoader.getSystemResource(resourceName);
                image = new ImageIcon(url);
            }
            catch (Exception e) {}
            if (image != null) {
                ((HashMap)images.get(bundleName)).put(name, image);
                return(image);
            }
        }

        log.warn(strings[1]+name);
        return(null);
    }

    /**
     * Retrieves a resource as an <code>InputStream</code>
     * @param name Name of resource
     * @return Stream that was opened
     */
    public InputStream getResourceAsStream(String name) {
        for (int i=0; i<bundleNames.size(); i++) {
            String bundleName = (String) bundleNames.get(i);
            InputStream is = ClassLoader.getSystemResourceAsStream(
                bundleName+""+name);
            if (is != null) {
                return(is);
            }
        }
        return(null);
    }

    /**
     * Retrieves a resource as an <code>URL</code>
     * @param name Name of resource
     * @return Location that was opened
     */
    public URL getResourceAsUrl(String name) {
        URL url = null;
        for (int i=0; i<bundleNames.size(); i++) {
            String bundleName = (String) bundleNames.get(i);
            url = ClassLoader.getSystemResource(
                bundleName+""+name);
            if (url != null) {
                return(url);
            }
            if(earlyExit) break;
        }
        return(null);
    }

    /**
     * Returns the locale for this resource manager
     * @return Locale
     */
    public Locale getLocale() {
        return(locale);
    }

    // -----------------------------------------------------------------------
    // Utilities
    // -----------------------------------------------------------------------

    /**
     * Substitutes variables in an existing string
     * @param input String to extract variables from
     * @return The string with variables replaced
     */
    protected String replaceVariables(String input) {
        if (input.indexOf('{') != -1) {
            for (Iterator iterator = variables.keySet().iterator(); iterator.hasNext();) {
                String varName = (String) iterator.next();
                if (input.indexOf("" + varName + "") != -1) {
                    String value = (String) variables.get(varName);
                    input = input.replaceAll(strings[4]+varName+strings[5], value);
                }
            }
        }
        return(input);
    }
    
    // Restores the masked text constants
    static {
        separator = decode(toChars(""));
        bundleSuffix = decode(toChars(""));
        bundlePrefix = decode(toChars(""));
        strings = new String[] {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
        };
        log = LogHelper.getLogger(decode(toChars("")));
        INSTANCE = new QResourceManager(
            LocaleManager.getInstance().getSupportedLocale());
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
