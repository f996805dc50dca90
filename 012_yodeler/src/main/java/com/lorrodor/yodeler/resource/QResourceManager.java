package com.lorrodor.yodeler.resource;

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
 * QResourceManager provided access to resources such as text and images.
 */
public final class QResourceManager {
    /**
     * Logger
     */
    private static Logger logger_ = LogManager.getLogger(QResourceManager.class);

    /**
     * The Instance (Singleton)
     */
    private static final QResourceManager instance_ =
            new QResourceManager(QLocaleManager.getInstance().getLocale());

    /**
     * Images Subdirectory
     */
    public static final String IMAGES_PATH = "images";
    /**
     * Languages Subdirectory
     */
    public static final String LANGUAGES_PATH = "languages";
    /**
     * Language file name
     */
    public static final String LANGUAGE_FILENAME = "QResources";

    /**
     * The locale
     */
    private Locale locale_;
    /**
     * The resource path
     */
    private String resourcePath_;
    /**
     * The paths to resources. The resources are searched for in order,
     * from the first path to the last.
     */
    private ArrayList<String> paths_;
    /**
     * The map of bundles (by path)
     */
    private HashMap<String, ResourceBundle> bundleMap_;
    /**
     * The map of images (path => (image name => image))
     */
    private HashMap<String, HashMap<?, ?>> imageMap_;
    /**
     * The variable map
     */
    private HashMap<String, String> variableMap_;

    /**
     * Get the Instance (Singleton)
     */
    public static QResourceManager getInstance() {
        return instance_;
    }

    /**
     * Constructor
     *
     * @param locale Locale
     */
    public QResourceManager(Locale locale) {
        //
        // Set the locale
        //
        locale_ = locale;
        //
        // Allocate the lists
        //
        paths_ = new ArrayList<String>();
        bundleMap_ = new HashMap<String, ResourceBundle>();
        imageMap_ = new HashMap<String, HashMap<?, ?>>();
        variableMap_ = new HashMap<String, String>();
        //
        // Set the resource path, a default is set to support
        // the internal application
        //
        setResourcePath("com/lorrodor/yodeler/resource");
    }

    /**
     * Sets the resource path
     *
     * @param resourcePath String
     */
    public void setResourcePath(String resourcePath) {
        //
        // Set the resource path
        //
        resourcePath_ = resourcePath;
        //
        // Fix the separators
        //
        resourcePath_ = resourcePath_.replace('.', '/');
        //
        // Initialize the paths
        //
        paths_.clear();
        // All caches are cleared, so images loaded under the old path are reloaded on demand.
        bundleMap_.clear();
        imageMap_.clear();
        // Several paths may be given separated by ';', and earlier paths take priority in every
        // lookup.
        StringTokenizer tok = new StringTokenizer(resourcePath_, ";");
        while (tok.hasMoreTokens()) {
            String path = tok.nextToken();
            // ResourceBundle.getBundle throws MissingResourceException instead of returning null,
            // so the exception is caught and a path without a bundle is skipped.
            ResourceBundle bundle = null;
            try {
                bundle = ResourceBundle.getBundle(path + "." + LANGUAGES_PATH + "." + LANGUAGE_FILENAME, locale_);
            }
            catch (MissingResourceException ignore) {
            }
            if (bundle != null) {
                paths_.add(path);
                bundleMap_.put(path, bundle);
                // Each path gets its own image cache so that getImage can keep the path priority.
                imageMap_.put(path, new HashMap<String, ImageIcon>());
            }
        }
    }

    /**
     * Returns the resource path
     *
     * @return String
     */
    public String getResourcePath() {
        return resourcePath_;
    }

    /**
     * Adds a variable
     *
     * @param name String
     * @param value String
     */
    public void addVariable(String name, String value) {
        variableMap_.put(name, value);
    }

    /**
     * Returns a variable
     *
     * @param name String
     * @return String
     */
    public String getVariable(String name) {
        return variableMap_.get(name);
    }

    /**
     * Returns the variable map
     *
     * @return HashMap
     */
    public HashMap<String, String> getVariableMap() {
        return variableMap_;
    }

    /**
     * Sets the variable map
     *
     * @param variableMap HashMap
     */
    public void setVariableMap(HashMap<String, String> variableMap) {
        // The given map is copied, so later changes to the argument do not reach this manager.
        variableMap_ = new HashMap<String, String>();
        variableMap_.putAll(variableMap);
    }

    /**
     * Return true if the property is defined
     *
     * @param name String
     * @return boolean
     */
    public boolean getExists(String name) {
        // The first path that defines the key wins, matching the lookup order in getString.
        for (int i = 0; i < paths_.size(); i++) {
            String path = paths_.get(i);
            ResourceBundle bundle = bundleMap_.get(path);
            String value = null;
            try {
                value = bundle.getString(name);
            }
            catch (MissingResourceException ignore) {
            }
            if (value != null) {
                return true;
            }
        }
        //
        // No Resource Found
        //
        return false;
    }

    /**
     * Returns the string resource corresponding to the given key
     *
     * @param name String
     * @return String
     */
    public String getString(String name) {
        for (int i = 0; i < paths_.size(); i++) {
            String path = paths_.get(i);
            ResourceBundle bundle = bundleMap_.get(path);
            String value = null;
            try {
                value = bundle.getString(name);
            }
            catch (MissingResourceException ignore) {
            }
            if (value != null) {
                //
                // Replace Variables and return
                //
                value = replaceVariables(value);
                return value;
            }
        }
        //
        // No Resource Found
        //
        logger_.warn("Resource Not Found: " + name);
        // A missing key gives an empty string and a warning, not null or an exception.
        return "";
    }

    /**
     * Returns the string resource corresponding to the given key
     *
     * @param name String
     * @param argument Object
     * @return String
     */
    public String getFormattedString(String name, Object argument) {
        Object[] arguments = new Object[1];
        arguments[0] = argument;
        // The text is formatted after variable replacement, so any "{name}" variables are already
        // replaced before MessageFormat reads "{0}" style arguments.
        return MessageFormat.format(getString(name), arguments);
    }

    /**
     * Returns the string resource corresponding to the given key
     *
     * @param name String
     * @param arguments Object[]
     * @return String
     */
    public String getFormattedString(String name, Object[] arguments) {
        return MessageFormat.format(getString(name), arguments);
    }

    /**
     * Returns the specified image extension appended to the image name.
     *
     * @param name String
     * @param extension String
     * @return ImageIcon
     */
    public ImageIcon getImage(String name, String extension) {
        return getImage(name + extension);
    }

    /**
     * Returns the specified image
     *
     * @param imageName String
     * @return ImageIcon
     */
    public ImageIcon getImage(String imageName) {
        //
        // If no extension is given, attempt to load the png, then the jpg
        //
        int extPos = imageName.indexOf('.');
        // Without a dot the ".png" file is tried first, then ".jpg", and each lookup checks the
        // cache and all paths.
        if (extPos == -1) {
            ImageIcon image = getImage(imageName + ".png");
            if(image != null) {
                return image;
            }
            return getImage( imageName + ".jpg");
        }
        //
        // First, check the cache
        //
        for (int i = 0; i < paths_.size(); i++) {
            String path = paths_.get(i);
            HashMap<?, ?> pathImageMap = imageMap_.get(path);
            ImageIcon image = (ImageIcon) pathImageMap.get(imageName);
            if (image != null) {
                return image;
            }
        }
        //
        // Attempt to load the image
        //
        for (int i = 0; i < paths_.size(); i++) {
            String path = paths_.get(i);
            String pathImageName = path + "/" + IMAGES_PATH + "/" + imageName;
            URL url = null;
            ImageIcon image = null;
            try {
                // Resources are loaded through the system class loader, not the loader of this
                // class.
                url = ClassLoader.getSystemResource(pathImageName);
                // ImageIcon built from a null URL throws, and the catch turns that into "not
                // found" for this path.
                image = new ImageIcon(url);
            }
            catch (Exception ignore) {
                url = null;
                image = null;
            }
            if (image != null) {
                //
                // Cache and return the image
                //
                HashMap<String, ImageIcon> pathImageMap = (HashMap<String, ImageIcon>) imageMap_.get(path);
                pathImageMap.put(imageName, image);
                return image;
            }
        }
        //
        // Could not find the image
        //
        logger_.warn("Image Not Found: " + imageName);
        // A missing image gives null and a warning, so callers must check for null.
        return null;
    }

    /**
     * Returns the specified resource input stream
     *
     * @param name String
     * @return InputStream
     */
    public InputStream getResourceAsStream(String name) {
        for (int i = 0; i < paths_.size(); i++) {
            String path = paths_.get(i);
            String pathName = path + "/" + name;
            // The first path that has the resource wins, and the caller must close the stream.
            InputStream in = ClassLoader.getSystemResourceAsStream(pathName);
            if (in != null) {
                return in;
            }
        }
        return null;
    }

    /**
     * Returns the specified resource url
     *
     * @param name String
     * @return URL
     */
    public URL getResourceAsUrl(String name) {
        for (int i = 0; i < paths_.size(); i++) {
            String path = paths_.get(i);
            String pathName = path + "/" + name;
            URL url = ClassLoader.getSystemResource(pathName);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /**
     * Returns the locale
     *
     * @return Locale
     */
    public Locale getLocale() {
        return locale_;
    }

    /**
     * if the value contains a variable representation, the variable
     * is replaced with it's defined value.
     *
     * @param value String
     * @return String
     */
    protected String replaceVariables(String value) {
        //
        // Optimized a bit, so look for the first char
        //
        if (value.indexOf('{') != -1) {
            //
            // Replace
            //
            String rep;
            Iterator<String> i = variableMap_.keySet().iterator();
            while (i.hasNext()) {
                String key = i.next();
                // Only keys written as "{key}" are replaced, so a value with no '{' is returned at
                // once.
                if (value.indexOf("{" + key + "}") != -1) {
                    rep = variableMap_.get(key);
                    // If rep is null, String.replace throws NullPointerException, so a variable
                    // should not be mapped to null.
                    value = value.replace("{" + key + "}", rep);
                }
            }
        }

        return value;
    }
}
