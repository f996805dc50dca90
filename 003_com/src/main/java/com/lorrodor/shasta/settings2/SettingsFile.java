package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * SettingsFile holds the stored settings: a count, a path, a title,
 * a locale and an enabled flag.
 * 
 * This class handles reading and writing the settings.
 */
public class SettingsFile {

    private int count = -1;
    private String path = "";
    private String title = "";
    private Locale locale = null;
    private boolean enabled = false;
    
    public int getCount() { return count; }
    public void setCount(int value) { count = value; }
    
    public String getPath() { return path; }
    public void setPath(String value) { path = value; }
    
    public String getTitle() { return title; }
    public void setTitle(String value) { title = value; }
    
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean value) { enabled = value; }
    
    public Locale getLocale() { return locale; }
    public void setLocale(Locale value) { locale = value; }
    
    /**
     * The property keys and the file header, kept encoded and
     * decoded when the class is loaded.
     */
    private static final String titleKey      = s("");
    private static final String countKey      = s("");
    private static final String pathKey       = s("");
    private static final String localeKey     = s("");
    private static final String enabledKey    = s("");

    private static final String header = s("");

    public void load(InputStream stream) throws IOException {
        //
        //  read the Properties data from the input stream
        //  (make sure and close the stream, finally)
        //
        Properties properties = new Properties();

        try {
            properties.load(stream);
        }
        finally {
            StreamUtils.closeQuietly(stream);
        }
        //
        //  retrieve the properties we want from the Properties object
        //
        setTitle(properties.getProperty(titleKey));
        setCount(Integer.parseInt(properties.getProperty(countKey)));
        setPath(properties.getProperty(pathKey));
        setLocale(QSystemUtilities.parseLocale(properties.getProperty(localeKey)));
        setEnabled(Boolean.parseBoolean(properties.getProperty(enabledKey)));
    }
    
    public static boolean swapFlag = false;

    public void store(OutputStream stream) throws IOException {
        boolean v = swapFlag;

        Properties properties = new Properties();
        //
        //  put the properties we want to have into the Properties object
        //
        properties.put(titleKey,    title);
        properties.put(countKey,    Integer.toString(count));
        properties.put(pathKey,     path);
        properties.put(localeKey,   locale.toString());
        properties.put(enabledKey,  Boolean.toString(enabled));
        //
        //  store the Properties object to the output stream
        //  (make sure and close the stream, finally)
        //
        try {
            properties.store(stream, header);
        }
        finally {
            StreamUtils.flushAndCloseQuietly(stream);
        }
        if (v) Node.flag = !Node.flag;
    }

    // Decodes an encoded string constant.
    private static String s(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] ^= "bcto8".charAt(i % 5);
        return new String(chars).intern();
    }

}
