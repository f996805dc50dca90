/*
 * Holds the application's single configuration object: identity fields, a Properties table,
 * listeners, frame, clipboard and arguments. The constructor registers itself as the static
 * instance and sets the resource path on QResourceManager. initialize then adds title, name and
 * edition description as resource variables, loads properties from that path and applies the look
 * and feel, so construction must come first. The typed getters read the table built by
 * loadProperties, and reset clears the static instance so a new object can be built. String
 * constants come from decodedStrings, which the static block fills once.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.session.AppListener;
import com.lorrodor.shasta.session.CodeEvent;
import com.lorrodor.shasta.session.Edition;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.Node;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class AppConfig extends com.lorrodor.shasta.session.BaseApplication {
    private static Logger log;
    protected static final String configFileName;
    protected static final String resourceName;
    /**
     * Set by the constructor and cleared only by reset; constructing again while it is set throws
     * IllegalStateException.
     */
    private static AppConfig instance;
    protected String name;
    protected Edition product;
    protected String shortName;
    protected String titlePrefix;
    protected String titleSuffix;
    protected int level;
    protected boolean debug;
    /**
     * Shared static counter read at the start of the constructor, loadProperties and
     * notifyListeners; when it is nonzero those methods take their early exits.
     */
    public static int depth;
    /**
     * Fixed-index constant table; entry 0 is the value that isFlagSet, getBooleanProperty and the
     * look-and-feel check compare against.
     */
    private static final String[] decodedStrings;

    static {
        resourceName = decodeString(decodeChars(""));
        configFileName = decodeString(decodeChars(""));
        // Every entry is filled before the array is published, and the logger is created last.
        final String[] strings = new String[25];
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        strings[7] = decodeString(decodeChars(""));
        strings[8] = decodeString(decodeChars(""));
        strings[9] = decodeString(decodeChars(""));
        strings[10] = decodeString(decodeChars(""));
        strings[11] = decodeString(decodeChars(""));
        strings[12] = decodeString(decodeChars(""));
        strings[13] = decodeString(decodeChars(""));
        strings[14] = decodeString(decodeChars(""));
        strings[15] = decodeString(decodeChars(""));
        strings[16] = decodeString(decodeChars(""));
        strings[17] = decodeString(decodeChars(""));
        strings[18] = decodeString(decodeChars(""));
        strings[19] = decodeString(decodeChars(""));
        strings[20] = decodeString(decodeChars(""));
        strings[21] = decodeString(decodeChars(""));
        strings[22] = decodeString(decodeChars(""));
        strings[23] = decodeString(decodeChars(""));
        strings[24] = decodeString(decodeChars(""));
        decodedStrings = strings;
        AppConfig.log = LoggerFactory.getLogger(decodeString(decodeChars("")));
    }

    public AppConfig() {
        this(AppConfig.decodedStrings[17]);
    }

    public AppConfig(final String name) {
        // The name is also used as the short name, with STANDARD edition, level 1, debug off and
        // no resource prefix.
        this(name, Edition.STANDARD, name, AppConfig.decodedStrings[19], AppConfig.decodedStrings[18], 1, false, "");
    }

    public AppConfig(final String name, final Edition product, final String shortName, final String titlePrefix, final String titleSuffix, final int level, final boolean debug, String resourcePathPrefix) {
        super(name, product, shortName, titlePrefix, titleSuffix, level, debug, resourcePathPrefix);
        final int currentDepth = AppConfig.depth;
        // Only one configuration may exist at a time
        if (AppConfig.instance != null) {
            throw new IllegalStateException(AppConfig.decodedStrings[21]);
        }
        AppConfig.instance = this;
        this.name = name;
        this.product = product;
        this.shortName = shortName;
        this.titlePrefix = titlePrefix;
        this.titleSuffix = titleSuffix;
        this.level = level;
        this.debug = debug;
        // The listener list and table start empty here; loadProperties later replaces the table
        // again.
        this.listeners = new Vector();
        this.properties = new Properties();
        if (resourcePathPrefix.length() != 0) {
            resourcePathPrefix = String.valueOf(resourcePathPrefix) + "";
        }
        // The resource path is the prefix followed by a fixed suffix constant, so an empty prefix
        // leaves only the suffix.
        final String resourcePath = String.valueOf(resourcePathPrefix) + AppConfig.decodedStrings[20];
        QResourceManager.getInstance().setResourcePath(resourcePath);
        // With depth zero the constructor ends here; otherwise Node.globalCounter is incremented
        // by one.
        if (currentDepth == 0) {
            return;
        }
        final int count = Node.globalCounter + 1;
        Node.globalCounter = count;
    }
    
    public void initialize(final String[] args) throws Exception {
        // Standard error goes to standard output for the rest of the process.
        System.setErr(System.out);
        this.args = args;
        final QResourceManager resourceManager = QResourceManager.getInstance();
        // These variables are added before applyLookAndFeel looks up its resource strings.
        resourceManager.addVariable(AppConfig.decodedStrings[24], this.getTitlePrefix());
        resourceManager.addVariable(AppConfig.decodedStrings[23], this.getName());
        resourceManager.addVariable(AppConfig.decodedStrings[22], this.getProduct().getDescription());
        // Reads the resource path the constructor set, so initialize must run after construction.
        this.loadProperties();
        Toolkit.getDefaultToolkit().setDynamicLayout(true);
        this.applyLookAndFeel();
    }
    
    protected void loadProperties() {
        final int currentDepth = AppConfig.depth;
        // Any earlier table is discarded, so each call rebuilds the properties from scratch.
        this.properties = new Properties();
        String resourcePath = QResourceManager.getInstance().getResourcePath();
        // Package-style dots become slashes for a class-path lookup, e.g. "a.b" becomes "a/b".
        resourcePath = resourcePath.replace('.', '/');
        final StringTokenizer tokenizer = new StringTokenizer(resourcePath, "");
        final Vector tokens = new Vector(tokenizer.countTokens());
        int lastIndex;
        while (true) {
            if (tokenizer.hasMoreTokens()) {
                lastIndex = tokens.add(tokenizer.nextToken()) ? 1 : 0;
                if (currentDepth != 0) {
                    break;
                }
                continue;
            }
            // After all tokens are collected lastIndex points at the last entry; with no tokens it
            // is -1 and the loop below does nothing.
            lastIndex = tokens.size() - 1;
            break;
        }
        // Walks the path backwards so that earlier entries override later ones
        for (int index = lastIndex; index >= 0; --index) {
            final String pathEntry = (String) tokens.get(index);
            final Properties entryProperties = new Properties();
            InputStream stream = null;
            try {
                // Each entry appends a fixed file suffix and is looked up through the system class
                // loader; a missing resource gives null and is skipped.
                stream = ClassLoader.getSystemResourceAsStream(String.valueOf(pathEntry) + AppConfig.decodedStrings[15]);
                if (stream != null) {
                    entryProperties.load(stream);
                    this.properties.putAll(entryProperties);
                }
            }
            catch (Exception e) {
                // A failed load is only logged at info level with the entry, and the remaining
                // entries are still read.
                AppConfig.log.info(AppConfig.decodedStrings[14] + pathEntry);
            }
            finally {
                // Runs on every path, including when stream is still null.
                IoUtils.closeQuietly(stream);
            }
            if (currentDepth != 0) {
                break;
            }
        }
        // depth advances only when Node.globalCounter is nonzero.
        if (Node.globalCounter != 0) {
            AppConfig.depth = currentDepth + 1;
        }
    }
    
    protected void applyLookAndFeel() throws Exception {
        final String lookAndFeelSetting = System.getProperty(AppConfig.decodedStrings[1]);
        // Unless the system property equals constant 0, the platform look and feel is installed,
        // and on Mac one extra system property is set.
        if (lookAndFeelSetting == null || !lookAndFeelSetting.equals(AppConfig.decodedStrings[0])) {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            if (QSystemUtilities.isMac()) {
                System.setProperty(AppConfig.decodedStrings[8], AppConfig.decodedStrings[0]);
            }
        }
        // These four UIManager defaults are set from resource strings whichever look and feel is
        // active.
        UIManager.put(AppConfig.decodedStrings[6], QResourceManager.getInstance().getString(AppConfig.decodedStrings[5]));
        UIManager.put(AppConfig.decodedStrings[9], QResourceManager.getInstance().getString(AppConfig.decodedStrings[2]));
        UIManager.put(AppConfig.decodedStrings[4], QResourceManager.getInstance().getString(AppConfig.decodedStrings[3]));
        UIManager.put(AppConfig.decodedStrings[7], QResourceManager.getInstance().getString(AppConfig.decodedStrings[10]));
    }
    
    public static AppConfig getInstance() {
        return AppConfig.instance;
    }
    
    public String getName() {
        return this.name;
    }
    
    public Edition getProduct() {
        return this.product;
    }
    
    public String getShortName() {
        return this.shortName;
    }
    
    public String getTitlePrefix() {
        return this.titlePrefix;
    }
    
    public String getTitleSuffix() {
        return this.titleSuffix;
    }
    
    public int getLevel() {
        return this.level;
    }
    
    public boolean isDebug() {
        return this.debug;
    }
    
    public void setFrame(final JFrame frame) {
        this.frame = frame;
    }
    
    public JFrame getFrame() {
        return this.frame;
    }
    
    public static void disableAccessChecks() {
        try {
            // Loads a class named by a constant and invokes two of its methods reflectively, first
            // with no arguments and then with true. The Class object is the receiver, so only
            // static methods succeed. Any Throwable, including a missing class or method, goes to
            // ExceptionReporter instead of being thrown.
            final ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
            final Class targetClass = systemClassLoader.loadClass(AppConfig.decodedStrings[11]);
            Method method = targetClass.getDeclaredMethod(AppConfig.decodedStrings[13], (Class<?>[])new Class[0]);
            if (method != null) {
                method.invoke(targetClass, new Object[0]);
            }
            method = targetClass.getDeclaredMethod(AppConfig.decodedStrings[12], Boolean.TYPE);
            if (method != null) {
                method.invoke(targetClass, Boolean.TRUE);
            }
        }
        catch (Throwable e) {
            ExceptionReporter.getInstance().report(e);
        }
    }
    
    public Clipboard getClipboard() {
        // Created on first call, named after the application, and reused afterwards; this is a
        // private Clipboard, not the system clipboard.
        if (this.clipboard == null) {
            this.clipboard = new Clipboard(this.getName());
        }
        return this.clipboard;
    }
    
    public String[] getArgs() {
        return this.args;
    }
    
    public String getNameWithProduct() {
        return String.valueOf(this.getName()) + " " + this.getProduct().getName();
    }
    
    public String getNameWithDescription() {
        return String.valueOf(this.getName()) + " " + this.getProduct().getDescription();
    }
    
    public String getFullTitle() {
        // Example: prefix "P", name "N", product name "X" and suffix "S" give "P N X S".
        return String.valueOf(this.getTitlePrefix()) + " " + this.getName() + " " + this.getProduct().getName() + " " + this.getTitleSuffix();
    }
    
    public void addListener(final AppListener listener) {
        this.listeners.add(listener);
    }
    
    public void removeListener(final AppListener listener) {
        this.listeners.remove(listener);
    }
    
    public void reset() {
        // Only the static instance is cleared, which allows a new AppConfig to be constructed;
        // this object's fields stay as they were.
        AppConfig.instance = null;
    }
    
    public void exit() {
        this.notifyListeners(true);
    }
    
    public void notifyListeners(final boolean exitAfterNotify) {
        final int currentDepth = AppConfig.depth;
        // The event carries the static instance and type code 1, not necessarily this object.
        final CodeEvent event = new CodeEvent(AppConfig.instance, 1);
        int index = 0;
        while (index < this.listeners.size()) {
            final AppListener listener = this.listeners.elementAt(index);
            listener.onAppEvent(event);
            ++index;
            // With nonzero depth the method returns after the first listener and skips the exit
            // even when one was requested.
            if (currentDepth != 0) {
                return;
            }
            if (currentDepth != 0) {
                return;
            }
            continue;
        }
        // The exit happens only after every listener has returned; an exception from a listener
        // propagates and prevents it.
        if (exitAfterNotify) {
            System.exit(0);
        }
    }
    
    public Properties getProperties() {
        return this.properties;
    }
    
    public String getProperty(final String key) {
        return this.properties.getProperty(key);
    }
    
    public String getProperty(final String key, final String defaultValue) {
        final String value = this.properties.getProperty(key);
        // The default is used only when the key is absent; an empty value is returned as it is.
        if (value == null) {
            return defaultValue;
        }
        return value;
    }
    
    public boolean isFlagSet(final String key) {
        final String value = this.getProperty(key);
        // True only for an exact, case-sensitive match with constant 0.
        return value != null && value.equals(AppConfig.decodedStrings[0]);
    }
    
    public boolean getBooleanProperty(final String key, final boolean defaultValue) {
        final String value = this.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        // A value that is present but different gives false, not the default.
        return value.equals(AppConfig.decodedStrings[0]);
    }
    
    public int getIntProperty(final String key) {
        // A missing or unparsable value gives -1.
        return this.getIntProperty(key, -1);
    }
    
    public int getIntProperty(final String key, final int defaultValue) {
        final String value = this.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        }
        catch (Exception e) {
            return defaultValue;
        }
    }
    
    public boolean isDevelopmentMode() {
        // Any value for the system property, even an empty one, turns development mode on.
        return System.getProperty(AppConfig.decodedStrings[16]) != null;
    }
    
    private static char[] decodeChars(final String encoded) {
        // A one-character input is XORed with 49 here and with 37 in decodeString, a net XOR of
        // 20; longer inputs pass through unchanged.
        final char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            final char[] array = chars;
            final int n = 0;
            array[n] ^= 49;
        }
        return chars;
    }
    
    // Reverses the rotating XOR applied to the string constants
    private static String decodeString(final char[] chars) {
        final int length = chars.length;
        for (int index = 0; index < length; ++index) {
            final int key;
            // The keys repeat every five characters; index 7 gives 7 % 5 = 2, so key 68.
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[index] ^= key;
        }
        final String decoded = new String(chars);
        // Returns the pooled String instance for the decoded text.
        return decoded.intern();
    }
}
