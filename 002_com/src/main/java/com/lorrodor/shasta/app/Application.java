/*
 * Base class for a single application object that holds its identity (name, edition, label, group,
 * suffix, mode), its merged configuration properties and its change listeners. The constructor
 * registers the object as the one instance and points both resource managers at one path.
 * initialize then redirects error output, registers resource variables, loads properties and
 * applies the look and feel, in that order. Property getters read the merged Properties built by
 * loadProperties. shutdown and quit notify every listener and then end the JVM. All text constants
 * come from the strings table, filled by decode(unmask(...)) when the class loads.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.session.Edition;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;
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

/**
 * Singleton class that should be extended by a main application.
 */
public class Application extends com.lorrodor.shasta.config.AppConfig {

    private static Logger log;
    protected static final String defaultPath;
    protected static final String defaultName;
    /**
     * Set by the constructor and cleared only by clearInstance; while it is non-null, constructing
     * another Application throws.
     */
    private static Application instance;

    protected String appName;
    protected Edition edition;
    protected String label;
    protected String group;
    protected String suffix;
    protected int mode;
    protected boolean enabled;
    protected Vector listeners;
    /**
     * Shared switch read by the constructor, loadProperties and notifyListeners; while it is zero,
     * those loops run to completion, and loadProperties may raise it when Node.globalCounter is
     * non-zero.
     */
    public static int stateCounter;
    /**
     * Keys and default used with Settings by getStoredFlag and getStoredPath, resolved once at
     * class load.
     */
    private static final String storedFlagKey = decode(unmask(""));
    private static final String storedPathKey = decode(unmask(""));
    private static final String defaultStoredPath = decode(unmask(""));
    /**
     * Lookup table of text constants; each index is used at fixed places below (for example, index
     * 0 is the value that boolean properties and the look-and-feel check compare against).
     */
    private static final String[] strings;

    static {
        // These assignments must run before any constructor, because the constructors and the
        // logger depend on strings and defaultName.
        defaultName = decode(unmask(""));
        defaultPath = decode(unmask(""));
        String[] decoded = new String[25];
        decoded[0] = decode(unmask(""));
        decoded[1] = decode(unmask(""));
        decoded[2] = decode(unmask(""));
        decoded[3] = decode(unmask(""));
        decoded[4] = decode(unmask(""));
        decoded[5] = decode(unmask(""));
        decoded[6] = decode(unmask(""));
        decoded[7] = decode(unmask(""));
        decoded[8] = decode(unmask(""));
        decoded[9] = decode(unmask(""));
        decoded[10] = decode(unmask(""));
        decoded[11] = decode(unmask(""));
        decoded[12] = decode(unmask(""));
        decoded[13] = decode(unmask(""));
        decoded[14] = decode(unmask(""));
        decoded[15] = decode(unmask(""));
        decoded[16] = decode(unmask(""));
        decoded[17] = decode(unmask(""));
        decoded[18] = decode(unmask(""));
        decoded[19] = decode(unmask(""));
        decoded[20] = decode(unmask(""));
        decoded[21] = decode(unmask(""));
        decoded[22] = decode(unmask(""));
        decoded[23] = decode(unmask(""));
        decoded[24] = decode(unmask(""));
        strings = decoded;
        log = LoggerFactory.getLogger(decode(unmask("")));
    }

    /**
     * Delegates with strings[14] as the application name.
     */
    public Application() {
        this(strings[14]);
    }

    /**
     * Uses the name as the label as well, with Edition.STANDARD, mode 1, disabled and the starting
     * path taken from the next constructor's string argument.
     */
    public Application(String applicationName) {
        this(
                applicationName,
                Edition.STANDARD,
                applicationName,
                strings[20],
                strings[21],
                1,
                false,
                "");
    }

    /**
     * The superclass constructor runs before the singleton check, so a rejected second instance
     * has already run the parent's setup; startingPath must be non-null because its length is
     * read.
     */
    public Application(String appName, Edition edition, String label, String group, String suffix, int mode, boolean enabled, String startingPath) {
        super(appName, edition, label, group, suffix, mode, enabled, startingPath);
        int counter = stateCounter;
        // Only one Application may exist at a time; call clearInstance before building a
        // replacement.
        if (instance != null) {
            throw new IllegalStateException(strings[19]);
        }
        instance = this;
        this.appName = appName;
        this.edition = edition;
        this.label = label;
        this.group = group;
        this.suffix = suffix;
        this.mode = mode;
        this.enabled = enabled;
        this.listeners = new Vector();
        properties = new Properties();

        // The resource path is startingPath followed by strings[18]; QResourceManager and
        // ResourceManager both receive this same path, and loadProperties later reads it back.
        String path = startingPath;
        if (path.length() != 0) {
            path += "";
        }
        path += strings[18];
        QResourceManager.getInstance().setResourcePath(path);
        com.lorrodor.shasta.resource.ResourceManager.getInstance().loadBundles(path);
        // The counter was read before any field was set; a non-zero value bumps the shared
        // Node.globalCounter.
        if (counter != 0) {
            Node.globalCounter++;
        }
    }

    public void initialize(String[] args) throws Exception {
        initApplication(args);
    }

    /** The application's own start-up steps; a main class whose start-up stands in for the start-ups of
     *  main.MainApplication and main.ApplicationBase (its parents) runs them through here. */
    protected final void initApplication(String[] args) throws Exception {
        //to be on the safe side also, let all error output go to System.out, order is preserved then
        System.setErr(System.out);

        // Kept so getArgs can return them later; the array is stored as given.
        this.args = args;

        // initialize various ResourceManager variables on which getString()
        // is intended to be called
        QResourceManager resMgr = QResourceManager.getInstance();
        // Variables are registered before applyLookAndFeel reads resource strings through the same
        // manager.
        resMgr.addVariable(strings[16], getGroup());
        resMgr.addVariable(strings[15], getAppName());
        resMgr.addVariable(strings[17], getEdition().getDescription());

        // Replaces any properties created in the constructor with the set read from the resource
        // path.
        loadProperties();

        Toolkit tk = Toolkit.getDefaultToolkit();
        tk.setDynamicLayout(true);

        // set look and feel
        applyLookAndFeel();
    }

    /**
     * Builds a fresh Properties from a config resource (name strings[24]) under each segment of
     * the resource path; a missing resource is skipped and a failed load is logged at info level
     * without stopping the loop.
     */
    protected void loadProperties() {
        int counter = stateCounter;
        properties = new Properties();

        //read the properties of each resource path segment, from the last segment to the first
        Vector packagePathSegments;
        String rscPath = QResourceManager.getInstance().getResourcePath();
        rscPath.replace('.', '/');
        StringTokenizer tokenizer = new StringTokenizer(rscPath, "");
        packagePathSegments = new Vector(tokenizer.countTokens());

        boolean result;
        int start;
        // With stateCounter at zero, every token is collected and start ends at the last index.
        while (true) {
            if (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                result = packagePathSegments.add(token);
                if (counter != 0) {
                    start = result ? 1 : 0;
                    break;
                }
                continue;
            }
            start = packagePathSegments.size() - 1;
            break;
        }

        // Iterates from the highest index down to 0, so segment 0 is loaded last and its values
        // override those of later segments.
        for (int i = start; i >= 0; i--) {
            String path = (String) packagePathSegments.get(i);
            Properties configProperties = new Properties();
            InputStream in = null;
            try {
                in = ClassLoader.getSystemResourceAsStream(path + strings[24]);
                if (in != null) {
                    configProperties.load(in);
                    properties.putAll(configProperties); //override values, last wins
                }
            } catch (Exception e) {
                log.info(strings[23] + path);
            } finally {
                StreamUtils.closeQuietly(in);
            }
            if (counter != 0) {
                break;
            }
        }
        // When the shared Node.globalCounter is non-zero, stateCounter becomes the counter read on
        // entry plus one.
        if (Node.globalCounter != 0) {
            counter++;
            stateCounter = counter;
        }
    }

    /**
     * Switches to the platform look and feel unless system property strings[13] equals strings[0];
     * on Linux it also sets property strings[4] when that key is non-empty. The four UIManager
     * entries are set in every case, with their values taken from resource strings.
     */
    protected void applyLookAndFeel() throws Exception {
        String defaultLf = System.getProperties().getProperty(strings[13]);
        if (defaultLf == null || !defaultLf.equals(strings[0])) {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            if (QSystemUtilities.isLinux()) {
                if (strings[4].length() != 0) System.setProperty(strings[4], strings[0]);
            }
        }
        UIManager.put(strings[11], QResourceManager.getInstance().getString(strings[8]));
        UIManager.put(strings[7], QResourceManager.getInstance().getString(strings[5]));
        UIManager.put(strings[10], QResourceManager.getInstance().getString(strings[6]));
        UIManager.put(strings[12], QResourceManager.getInstance().getString(strings[9]));
    }

    public static Application getInstance() {
        return instance;
    }

    public String getAppName() {
        return appName;
    }

    public Edition getEdition() {
        return edition;
    }

    public String getLabel() {
        return label;
    }

    public String getGroup() {
        return group;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getLevel() {
        return mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setFrame(JFrame frame) {
        this.frame = frame;
    }

    public JFrame getFrame() {
        return frame;
    }

    /**
     * Uses the system class loader to load a class and invoke two of its
     * static methods.
     */

    public static void configureSystemClass() {
        // Loads the class named strings[1] through the system class loader, then calls its static
        // no-argument method strings[3] followed by its static boolean method strings[2] with
        // true; any Throwable, including a missing class or method, goes to ExceptionReporter
        // instead of propagating.
        try {
            ClassLoader sysClassLoader = ClassLoader.getSystemClassLoader();
            Class sysNodeClass = sysClassLoader.loadClass(strings[1]);
            Class[] formalArgs = new Class[0];
            Method method = sysNodeClass.getDeclaredMethod(strings[3], formalArgs);
            if (method != null) {
                method.invoke(sysNodeClass);
            }
            Class[] formalArgs2 = new Class[1];
            formalArgs2[0] = boolean.class;
            method = sysNodeClass.getDeclaredMethod(strings[2], formalArgs2);
            if (method != null) {
                method.invoke(sysNodeClass, Boolean.TRUE);
            }
        } catch (Throwable t) {
            ExceptionReporter.getInstance().report(t);
        }
    }

    /**
     * Lazily creates a private Clipboard named after the application on first call and returns the
     * same one afterwards; it is separate from the system clipboard.
     */
    public Clipboard getClipboard() {
        if (clipboard == null) {
            clipboard = new Clipboard(getAppName());
        }
        return clipboard;
    }

    public String[] getArgs() {
        return args;
    }

    public String getNameWithCode() {
        StringBuilder builder = new StringBuilder();
        builder.append(getAppName());
        builder.append(' ');
        builder.append(getEdition().getCode());
        return builder.toString();
    }

    public String getNameWithDescription() {
        StringBuilder builder = new StringBuilder();
        builder.append(getAppName());
        builder.append(' ');
        builder.append(getEdition().getDescription());
        return builder.toString();
    }

    /**
     * Joins four parts with single spaces; group "G", name "N", code "C" and suffix "S" give "G N
     * C S".
     */
    public String getFullId() {
        StringBuilder builder = new StringBuilder();
        builder.append(getGroup());
        builder.append(' ');
        builder.append(getAppName());
        builder.append(' ');
        builder.append(getEdition().getCode());
        builder.append(' ');
        builder.append(getSuffix());
        return builder.toString();
    }

    public void addListener(ChangeListener2 changeListener) {
        listeners.add(changeListener);
    }

    public void removeListener(ChangeListener2 changeListener) {
        listeners.remove(changeListener);
    }

    /**
     * Clears the singleton first, so a new Application can be constructed after reset and the
     * parent cleanup run.
     */
    public void clearInstance() {
        instance = null;
        reset();
        super.clearInstance();
    }

    public void shutdown() {
        notifyListeners(true);
    }

    public void quit() {
        shutdown();
    }

    /**
     * Sends one ModeEvent (source instance, value 1) to the listeners in the order they were
     * added; a non-zero stateCounter stops after the first listener and skips everything below.
     */
    public void notifyListeners(boolean exit) {
        int counter = stateCounter;
        ModeEvent modeEvent = new ModeEvent(instance, 1);
        for (int i = 0; i < listeners.size(); i++) {
            ChangeListener2 cl = (ChangeListener2) listeners.elementAt(i);
            cl.modeChanged(modeEvent);
            if (counter != 0) {
                return;
            }
        }
        // The parent notification and exit hook always get false; only the exit argument decides
        // whether the JVM ends, and shutdown passes true.
        super.notifyListeners(false);
        exit(false);
        if (exit) {
            System.exit(0);
        }
    }

    public Properties getProperties() {
        return properties;
    }

    public String getProperty(String propertyCode) {
        return properties.getProperty(propertyCode);
    }

    public String getPropertyOr(String propertyCode, String defaultValue) {
        String value = properties.getProperty(propertyCode);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    public boolean isPropertyTrue(String propertyCode) {
        String value = getProperty(propertyCode);
        // Exact, case-sensitive match against strings[0]; a missing property or any other text
        // gives false.
        if (value != null && value.equals(strings[0])) {
            return true;
        }
        return false;
    }

    public boolean getBooleanPropertyOr(String propertyCode, boolean defaultValue) {
        String value = getProperty(propertyCode);
        if (value == null) {
            return defaultValue;
        }
        return value.equals(strings[0]);
    }

    public int getIntProperty(String propertyCode) {
        return getIntPropertyOr(propertyCode, -1);
    }

    /**
     * A missing or unparsable value returns the default: "42" gives 42, while "4x" or null give
     * defaultValue; getIntProperty uses -1 as that default.
     */
    public int getIntPropertyOr(String propertyCode, int defaultValue) {
        String value = getProperty(propertyCode);
        if (value == null) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Reads from Settings, not from the properties file, defaulting to false.
     */
    public boolean getStoredFlag() {
        return Settings.getInstance().getBooleanOr(storedFlagKey, false);
    }

    public String getStoredPath() {
        return Settings.getInstance().getStringOr(storedPathKey, defaultStoredPath);
    }

    /**
     * Only the presence of system property strings[22] matters; its value is not read.
     */
    public boolean hasSystemFlag() {
        String flag = System.getProperties().getProperty(strings[22]);
        return flag != null;
    }

    // the class's strings are stored XOR-encoded
    private static char[] unmask(String s) {
        // Only a one-character input has its character XORed with 0x3c; longer or empty input is
        // returned unchanged as a char array.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5 (index 7 gives 7 % 5 =
     * 2, key 121), so the key sequence repeats every five characters.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes every decoded constant the shared pooled instance of its text.
        return new String(chars).intern();
    }
}
