/*
 * Holds the running application's identity: its name, mode, version, title, category and type. It
 * also keeps the command-line arguments, main window, private clipboard, listeners and a merged
 * set of resource properties. The constructor registers the object in a static slot and hands the
 * resource manager its search path. Next, initialize publishes built-in variables, loads property
 * files along that path and sets the Swing look and feel. The property getters read the merged
 * set, and shutdown notifies listeners before optionally exiting the JVM. Text constants come from
 * a static table filled at class load by XOR against a repeating five-character key.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.state.Counters;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.ResolutionFlags;
import com.lorrodor.shasta.util.StreamUtils;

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

public class Application {

    /**
     * Assigned at the end of the static initializer, after the string table is filled, so code
     * running earlier in class loading would see null.
     */
    private static Logger log;

    /**
     * Table of 25 text constants used as property names, resource keys, messages and defaults;
     * each index's meaning is fixed by the places that read it.
     */
    private static final String[] strings;

    static {
        strings = new String[25];

        // resourceBase and resourceRoot are assigned here, ahead of their declarations below,
        // which Java permits inside a static initializer.
        resourceBase = decodeString(stringToChars(""));
        resourceRoot = decodeString(stringToChars(""));

        // The loop walks i from 0 to 24 and stores each decoded value at index i in order. After
        // slot 24 it creates the logger, and the two breaks leave the loop, so every slot is set
        // before any constructor can read it.
        int i = 0;
        for (String data = ""; ; ) {
            char[] chars = stringToChars(data);
            String result = decodeString(chars);
            switch (i) {
                case 0:
                    strings[0] = result;
                    i = 1;
                    data = "";
                    continue;
                case 1:
                    strings[1] = result;
                    i = 2;
                    data = "";
                    continue;
                case 2:
                    strings[2] = result;
                    i = 3;
                    data = "";
                    continue;
                case 3:
                    strings[3] = result;
                    i = 4;
                    data = "";
                    continue;
                case 4:
                    strings[4] = result;
                    i = 5;
                    data = "";
                    continue;
                case 5:
                    strings[5] = result;
                    i = 6;
                    data = "";
                    continue;
                case 6:
                    strings[6] = result;
                    i = 7;
                    data = "";
                    continue;
                case 7:
                    strings[7] = result;
                    i = 8;
                    data = "";
                    continue;
                case 8:
                    strings[8] = result;
                    i = 9;
                    data = "";
                    continue;
                case 9:
                    strings[9] = result;
                    i = 10;
                    data = "";
                    continue;
                case 10:
                    strings[10] = result;
                    i = 11;
                    data = "";
                    continue;
                case 11:
                    strings[11] = result;
                    i = 12;
                    data = "";
                    continue;
                case 12:
                    strings[12] = result;
                    i = 13;
                    data = "";
                    continue;
                case 13:
                    strings[13] = result;
                    i = 14;
                    data = "";
                    continue;
                case 14:
                    strings[14] = result;
                    i = 15;
                    data = "";
                    continue;
                case 15:
                    strings[15] = result;
                    i = 16;
                    data = "";
                    continue;
                case 16:
                    strings[16] = result;
                    i = 17;
                    data = "";
                    continue;
                case 17:
                    strings[17] = result;
                    i = 18;
                    data = "";
                    continue;
                case 18:
                    strings[18] = result;
                    i = 19;
                    data = "";
                    continue;
                case 19:
                    strings[19] = result;
                    i = 20;
                    data = "";
                    continue;
                case 20:
                    strings[20] = result;
                    i = 21;
                    data = "";
                    continue;
                case 21:
                    strings[21] = result;
                    i = 22;
                    data = "";
                    continue;
                case 22:
                    strings[22] = result;
                    i = 23;
                    data = "";
                    continue;
                case 23:
                    strings[23] = result;
                    i = 24;
                    data = "";
                    continue;
                case 24:
                    strings[24] = result;

                    log = ResolutionFlags.getLogger(decodeString(stringToChars("")));
                    break;
            }
            break;
        }
    }

    protected static final String resourceRoot;
    protected static final String resourceBase;

    /**
     * The one live instance: set by the constructor, cleared only by clearInstance, and read by
     * getInstance and shutdown.
     */
    private static Application sm;

    /**
     * Read by the constructor, loadResourceProperties and shutdown; loadResourceProperties may
     * invert it.
     */
    public static boolean verbose;

	/*
     * I N S T A N C E  V A R I A B L E S
	 * ---------------------------------------------------------------------
	**/

    protected String appName;            // the application programatic name
    protected String version;           // the application version
    protected AppMode mode;           // the application running mode
    protected String category;          // the application category

    protected int type;             // the application type
    protected boolean singleInstance;     // whether the application is single-instance

    /**
     * Raw Vector of MessageListener objects, notified in insertion order by shutdown.
     */
    protected Vector listeners;         // list of listeners for application events
    protected String[] arguments;         // the command-line arguments passed to the program
    protected JFrame frame;             // application main window

    /**
     * Created lazily by getClipboard.
     */
    protected Clipboard clipboard;         // the application's own clipboard

    /**
     * Merged resource properties, replaced with a fresh set on every loadResourceProperties call.
     */
    protected Properties properties;

    protected String product;


    public Application() {
        // Uses strings[14] as the program name.
        this(strings[14]);
    }

    public Application(String aAppName) {
        // The name doubles as the version; mode is STANDARD, type is 1 and the application is not
        // single-instance.
        this(aAppName, AppMode.STANDARD, aAppName, strings[22],
                strings[21], 1, false, "");
    }

	/*
     * C O N S T R U C T O R S
	 * ---------------------------------------------------------------------
	**/

    public Application(String aAppName, AppMode aMode, String aVersion,
                       String aTitle, String aCategory, int aType, boolean aSingleInstance,
                       String aResourcePath) {
        // check to see if we've already been instanciated
        if (sm != null) {
            // Only one instance may exist at a time; a second construction fails here until
            // clearInstance empties the slot.
            throw new IllegalStateException(strings[16]);
        }
        // create the singleton instance and store our properties
        sm = this;
        appName = aAppName;
        mode = aMode;
        version = aVersion;
        product = aTitle;
        category = aCategory;
        type = aType;
        singleInstance = aSingleInstance;
        listeners = new Vector();
        properties = new Properties();
        // construct the resource path and give it to the resource manager
        String path = aResourcePath;
        // The caller's path, when given, is prefixed to strings[15]. The combined value becomes
        // the resource manager's path, which loadResourceProperties later splits and loads.
        if (path.length() != 0) {
            path += "";
        }
        path += strings[15];
        QResourceManager.getInstance().setResourcePath(path);

        // Counters.count is shared state; loadResourceProperties inverts verbose whenever it is
        // nonzero.
        if (verbose) {
            Counters.count++;
        }
    }

    /**
     * Steps run in order: the error stream is redirected, the arguments are saved, and three
     * built-in variables (title, name, localized mode) are registered before the property files
     * load. Dynamic layout and the look and feel come last, and exceptions from
     * configureLookAndFeel propagate to the caller.
     */
    public void initialize(String[] aArguments)
            throws Exception {
        // From here on, anything written to System.err appears on System.out.
        System.setErr(System.out);
        // save the passed in command-line arguments
        arguments = aArguments;
        // initialize the resource manager
        QResourceManager mgr = QResourceManager.getInstance();
        // add some built-in variables to the resource set
        mgr.addVariable(strings[1], getTitle());
        mgr.addVariable(strings[2], getAppName());
        mgr.addVariable(strings[0], getMode().getLocalizedDescription());
        // load all application resource files
        loadResourceProperties();
        // enable dynamic relayout when resizing windows
        Toolkit.getDefaultToolkit().setDynamicLayout(true);
        // set the look and feel

        configureLookAndFeel();

    }

    /**
     * Reads the resource manager's path and turns dots into slashes so that package-style names
     * become class-path folders; for example, "com.x.app" becomes "com/x/app". It then splits the
     * result into tokens and loads the file strings[23] from each folder.
     */
    protected void loadResourceProperties() {
        // clear out our resource properties
        properties = new Properties();

        String resPath = QResourceManager.getInstance().getResourcePath();
        resPath = resPath.replace('.', '/');
        StringTokenizer tokens =
                new StringTokenizer(resPath, "");

        Vector paths = new Vector(tokens.countTokens());

        int start;
        while (true) {
            if (tokens.hasMoreTokens()) {
                // With verbose off, every token is collected first, and only then is start set to
                // the last index.
                start = paths.add(tokens.nextToken()) ? 1 : 0;

                if (verbose) break;
                continue;
            }
            start = paths.size() - 1;
            break;
        }
        // load properties from specified resource bundles
        for (int i = start; i >= 0; i--) {

            String path = (String) paths.get(i);

            Properties props = new Properties();
            InputStream input = null;
            try {
                input = ClassLoader.getSystemResourceAsStream(
                        path + strings[23]);
                // A missing file yields a null stream and is skipped silently; a read failure only
                // logs strings[24] with the path and moves on.
                if (input != null) {
                    props.load(input);
                    properties.putAll(props);
                }
            } catch (Exception e) {
                log.info(strings[24] + path);
            } finally {
                // Runs whether or not loading succeeded, so each opened stream is closed.
                StreamUtils.closeQuietly(input);
            }

            if (verbose) break;
        }


        // A nonzero count flips verbose on each run of this method.
        if (Counters.count != 0) {
            verbose = !verbose;
        }

    }

    /**
     * Applies the platform look and feel unless system property strings[8] equals strings[12], the
     * same value isPropertyTrue treats as true. On macOS it also sets system property strings[5]
     * to that value. Four UIManager defaults are then overwritten from resource strings, whichever
     * branch ran.
     */
    protected void configureLookAndFeel()

            throws Exception {
        String prop = System.getProperty(strings[8]);

        if (prop == null || !prop.equals(strings[12])) {

            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            if (QSystemUtilities.isMac()) {

                System.setProperty(strings[5], strings[12]);
            }
        }
        // override some UIManager defaults with values from the resources
        UIManager.put(strings[9],
                QResourceManager.getInstance().getString(strings[7]));
        UIManager.put(strings[13],
                QResourceManager.getInstance().getString(strings[10]));
        UIManager.put(strings[6],
                QResourceManager.getInstance().getString(strings[3]));
        UIManager.put(strings[11],
                QResourceManager.getInstance().getString(strings[4]));
    }

	/*
     * A C C E S S O R S
	 * ---------------------------------------------------------------------
	**/

    // get the singleton application instance
    public static Application getInstance() {
        return sm;
    }

    // get this application's programatic name
    public String getAppName() {
        return appName;
    }

    // get this application's running mode
    public AppMode getMode() {
        return mode;
    }

    // get this application's version
    public String getVersion() {
        return version;
    }

    // get this application's title (end-user name)
    public String getTitle() {
        return product;
    }

    // get this application's category
    public String getCategory() {
        return category;
    }

    // get this application's type
    public int getType() {
        return type;
    }

    // get whether this application is single-instance
    public boolean isSingleInstance() {
        return singleInstance;
    }

    public void setFrame(JFrame aFrame) {
        frame = aFrame;
    }

    public JFrame getFrame() {
        return frame;
    }

	/*
     * U T I L I T Y  M E T H O D S
	 * ---------------------------------------------------------------------
	**/

    // load a class by name and invoke two of its static methods via reflection
    public static void configureRuntime() {
        // Loads the class named strings[19] through the system class loader and calls its
        // no-argument static method strings[20], then its static method strings[18] with true. Any
        // Throwable, including a missing class or method, goes to the exception reporter and is
        // not thrown to the caller.
        try {
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            String className = strings[19];
            Class c = loader.loadClass(className);

            Method method = c.getDeclaredMethod(strings[20], new Class[0]);
            if (method != null) {
                // Static methods ignore the receiver argument, so passing the Class object works.
                method.invoke(c, new Object[0]);
            }
            method = c.getDeclaredMethod(strings[18],
                    new Class[]{Boolean.TYPE});
            if (method != null) {
                method.invoke(c, new Object[]{Boolean.TRUE});
            }
        } catch (Throwable e) {
            ExceptionReporter.getInstance().report(e);
        }
    }

    // get the application's own clipboard, created on first use
    public Clipboard getClipboard() {
        // Created once per instance and named after the program name.
        if (clipboard == null) {
            clipboard = new Clipboard(getAppName());
        }
        return clipboard;
    }

    public String[] getArguments() {
        return arguments;
    }

    public String getDescription2() {
        // For example, the name "editor" with the mode description "Standard" gives "editor
        // Standard".
        return getAppName() + " " + getMode().getDescription();
    }

    public String getLocalizedDescription2() {
        return getAppName() + " " + getMode().getLocalizedDescription();
    }

    public String getFullDescription() {
        // Joins title, name, mode description and category with single spaces.
        return getTitle() + " " +
                getAppName() + " " + getMode().getDescription() + " " + getCategory();
    }

	/*
     * M E S S A G E  M E T H O D S
	 * ---------------------------------------------------------------------
	**/

    public void addListener(MessageListener aListener) {
        // Duplicates are allowed, so a listener added twice receives each event twice.
        listeners.add(aListener);
    }

    public void removeListener(MessageListener aListener) {
        // Removes only the first matching entry.
        listeners.remove(aListener);
    }

	/*
     * A P P I C A T I O N  C L O S E  M E T H O D S
	 * ---------------------------------------------------------------------
	**/

    public void clearInstance() {
        // Allows a new Application to be constructed; the old object keeps working, but
        // getInstance no longer returns it.
        sm = null;
    }

    public void exit() {
        // Notifies listeners, then ends the JVM with status 0.
        shutdown(true);
    }

    /**
     * The event's source is the registered instance rather than this object, so it is null after
     * clearInstance. Listeners run in order on the caller's thread.
     */
    public void shutdown(boolean aExit) {
        // notify all listeners of the impending shutdown
        AppEvent evt = new AppEvent(sm, 1);
        for (int i = 0; i < listeners.size(); i++) {
            MessageListener listener = (MessageListener)listeners.elementAt(i);
            listener.handleEvent(evt);

            // With verbose set, the method returns after the first listener, so the remaining
            // listeners are skipped and the JVM is not exited.
            if (verbose) return;
        }

        // exit the JVM
        if (aExit) {
            System.exit(0);
        }
    }

    public Properties getProperties() {
        // Returns the live object, so changes a caller makes affect later lookups until the next
        // reload.
        return properties;
    }

    public String getProperty(String aKey) {
        return properties.getProperty(aKey);
    }

    public String getPropertyWithDefault(String aKey, String aDefault) {
        String value = properties.getProperty(aKey);
        // Only a missing key selects the default; a key that is present with an empty value
        // returns that empty value.
        if (value == null) {
            value = aDefault;
        }
        return value;
    }

    public boolean isPropertyTrue(String aKey) {
        String value = getProperty(aKey);
        // Exact, case-sensitive match against strings[12]; a missing key gives false.
        return (value != null && value.equals(strings[12])
        );
    }

    public boolean getBooleanPropertyWithDefault(String aKey, boolean aDeafultValue) {
        String value = getProperty(aKey);
        // The default applies only when the key is absent; any present value other than
        // strings[12] yields false.
        return (value == null) ? aDeafultValue : (value.equals(strings[12]));
    }

    public int getIntProperty(String aKey) {
        // Returns -1 for a missing or unparsable value.
        return getIntPropertyWithDefault(aKey, -1);
    }

    public int getIntPropertyWithDefault(String aKey, int aDefaultValue) {
        String value = getProperty(aKey);
        if (value == null) {
            return aDefaultValue;
        }
        try {
            // For example, "42" gives 42, while " 42" or "4.2" throws and falls back to the
            // default.
            int intValue = Integer.parseInt(value);
            return intValue;
        } catch (Exception ignore) {
        }
        return aDefaultValue;
    }

    public boolean isDevelopmentMode() {
        // Any value, even an empty one, counts; only an unset property gives false.
        String property = System.getProperty(strings[17]);
        return property != null;
    }

    /**
     * Returns a fresh array copied from the input, XORing the character with 0x0b when it is the
     * only one; longer inputs pass through unchanged.
     */
    private static char[] stringToChars(String data) {
        final char[] charArray = data.toCharArray();
        if (charArray.length == 1)
            charArray[0] ^= 0x0b;


        return charArray;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, len = data.length; len > i; i++) {
            // Each character is XORed in place with the key character at position i mod 5; for
            // example, the character at index 7 uses key position 2. The result is interned, so
            // equal decoded values share one String.
            data[i] ^= "\004%sw\013".charAt(i % 5);
        }
        return new String(data).intern();
    }

}
