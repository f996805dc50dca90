/*
 * Holds the process-wide application object. The constructor records name, kind, version, build,
 * level and verbosity, registers itself as the one instance and sets the resource path on
 * QResourceManager. initialize then publishes version, name and kind as resource variables, merges
 * property files found on the class path, and configures Swing and the look and feel. Other code
 * reads settings through the property accessors, registers ApplicationListener objects, and calls
 * shutdown, which notifies those listeners before exiting the JVM.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.QSystemUtilities;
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

/**
 * Top level class responsible for initializing application context and managing
 * application state.
 * 
 */

public class Application {

	private static Logger log;
	
	/**
	 * debugKey is the preference key read by isDebugEnabled; all three are built at class load by
	 * decodeString.
	 */
	protected static final String bundleName;
	protected static final String configName;
	protected static final String debugKey;
	/**
	 * Set by the constructor and cleared only by clearInstance, so getInstance returns null before
	 * the first construction.
	 */
	private static Application instance;
	
	protected String name;
	protected String displayName;
	protected ApplicationType kind;
	protected String version;
	protected String build;
	protected int level;
	protected boolean verbose;
	/**
	 * Raw Vector of ApplicationListener objects that shutdown notifies in insertion order;
	 * duplicates are kept, so a listener added twice is called twice.
	 */
	protected Vector listeners;
	protected String[] arguments;
	protected JFrame frame;
	protected Clipboard clipboard;
	/**
	 * loadProperties replaces this object instead of clearing it, so a reference taken from
	 * getProperties before a reload keeps the old values.
	 */
	protected Properties properties;
	public static int guardCounter;
	/**
	 * Fixed-index table of keys, messages and defaults, filled once in the static block and
	 * referenced by index throughout the class.
	 */
	private static final String[] strings;

	static {
		// Each constant passes through xorChars and then decodeString; the static block finishes
		// before any constructor can read the table.
		bundleName = decodeString(xorChars(""));
		configName = decodeString(xorChars(""));
		debugKey = decodeString(xorChars(""));
		strings = new String[24];
		strings[0] = decodeString(xorChars(""));
		strings[1] = decodeString(xorChars(""));
		strings[2] = decodeString(xorChars(""));
		strings[3] = decodeString(xorChars(""));
		strings[4] = decodeString(xorChars(""));
		strings[5] = decodeString(xorChars(""));
		strings[6] = decodeString(xorChars(""));
		strings[7] = decodeString(xorChars(""));
		strings[8] = decodeString(xorChars(""));
		strings[9] = decodeString(xorChars(""));
		strings[10] = decodeString(xorChars(""));
		strings[11] = decodeString(xorChars(""));
		strings[12] = decodeString(xorChars(""));
		strings[13] = decodeString(xorChars(""));
		strings[14] = decodeString(xorChars(""));
		strings[15] = decodeString(xorChars(""));
		strings[16] = decodeString(xorChars(""));
		strings[17] = decodeString(xorChars(""));
		strings[18] = decodeString(xorChars(""));
		strings[19] = decodeString(xorChars(""));
		strings[20] = decodeString(xorChars(""));
		strings[21] = decodeString(xorChars(""));
		strings[22] = decodeString(xorChars(""));
		strings[23] = decodeString(xorChars(""));
		log = DebugLog.getLogger(decodeString(xorChars("")));
	}

	public Application() {
		// The no-argument form takes its name from the table.
		this(strings[21]);
	}

	public Application(String name) {
		// Defaults are STANDARD kind, a display name equal to the name, level 1, not verbose, and
		// no resource path prefix.
		this(name, ApplicationType.STANDARD, name, strings[23],
				strings[22], 1, false, "");
	}

	public Application(String name, ApplicationType kind, String displayName,
			String version, String build, int level, boolean verbose,
			String resourcePath) {
		int guard = guardCounter;
		// A second construction throws IllegalStateException until clearInstance resets the
		// singleton; instance is assigned before the other fields, so getInstance can return this
		// object while it is still being filled.
		if (instance != null)
			throw new IllegalStateException(strings[7]);

		instance = this;
		this.name = name;
		this.kind = kind;
		this.displayName = displayName;
		this.version = version;
		this.build = build;
		this.level = level;
		this.verbose = verbose;
		listeners = new Vector();
		properties = new Properties();

		if (resourcePath.length() != 0)
			resourcePath += ""; //$NON-NLS-N$

		// The table suffix is appended in every case; loadProperties reads this path back from
		// QResourceManager, so construction must come before initialize.
		resourcePath += strings[6];
		QResourceManager.getInstance().setResourcePath(resourcePath);

		if (guard != 0)
			Node.guardFlag = !Node.guardFlag;
	}

	public void initialize(String[] arguments) throws Exception {
		// Standard error goes to standard output for the rest of the process.
		System.setErr(System.out);
		this.arguments = arguments;
		QResourceManager rm = QResourceManager.getInstance();
		// Version, name and localized kind description become QResourceManager variables before
		// loadProperties and applyLookAndFeel run.
		rm.addVariable(strings[8], getVersion());
		rm.addVariable(strings[10], getName());
		rm.addVariable(strings[9], getKind()
				.getLocalizedDescription());
		loadProperties();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// Dynamic layout makes containers re-lay out their contents continuously while a window is
		// being resized.
		toolkit.setDynamicLayout(true);
		applyLookAndFeel();
	}

	protected void loadProperties() {
		int guard = guardCounter;
		properties = new Properties();
		String path = QResourceManager.getInstance().getResourcePath();
		// The dotted resource path becomes a slash-separated class-path location, e.g. a.b.c
		// becomes a/b/c.
		path = path.replace('.', '/');
		// With an empty delimiter set the tokenizer returns the whole path as one token, or none
		// when the path is empty.
		StringTokenizer tokens = new StringTokenizer(path, ""); //$NON-NLS-1$
		Vector elements = new Vector(tokens.countTokens());

		int i;
		while (true) {
			if (tokens.hasMoreTokens()) {
				i = elements.add(tokens.nextToken()) ? 1 : 0;
				if (guard != 0)
					break;
				continue;
			}
			i = elements.size() - 1;
			break;
		}

		// Later entries are loaded first, so earlier entries override them.
		while (i >= 0) {
			path = (String) elements.get(i);
			Properties p = new Properties();
			InputStream s = null;

			try {
				// Each location plus the file suffix is opened through the system class loader; a
				// null stream means the file is absent, and it is skipped without a message.
				s = ClassLoader.getSystemResourceAsStream(path + strings[3]);

				if (s != null) {
					p.load(s);
					// putAll overwrites keys that are already present, which is what gives the
					// entries loaded last priority.
					properties.putAll(p);
				}
			} catch (Exception e) {
				// Read or parse failures are logged with the location and are not rethrown.
				log.info(strings[4] + path);
			} finally {
				// Runs whether loading succeeded or threw.
				StreamUtils.closeQuietly(s);
			}
			i--;

			if (guard != 0)
				break;
		}

		if (Node.guardFlag)
			guardCounter = ++guard;
	}

	protected void applyLookAndFeel() throws Exception {
		String s = System.getProperty(strings[11]);

		// The system look and feel is installed unless this system property equals the table's
		// marker value strings[5], the same text that isFlagSet treats as true.
		if (s == null || !s.equals(strings[5])) {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			// On Unix-like systems a further system property is set to that same marker value.
			if ((QSystemUtilities.isUnixLike())) {
				System.setProperty(strings[14],
						strings[5]);
			}
		}

		// Four UIManager defaults are replaced with localized texts from QResourceManager whether
		// or not the look and feel was changed.
		UIManager.put(strings[15], QResourceManager
				.getInstance().getString(strings[17]));
		UIManager.put(strings[18], QResourceManager
				.getInstance().getString(strings[20]));
		UIManager.put(strings[13], QResourceManager
				.getInstance().getString(strings[19]));
		UIManager.put(strings[12], QResourceManager
				.getInstance().getString(strings[16]));
	}

	/**
	 * Returns null before construction and after clearInstance.
	 */
	public static Application getInstance() {
		return (instance);
	}

	/**
	 * Gets the programmatic name for application.
	 * 
	 * @return name of application.
	 */

	public String getName() {
		return (name);
	}

	/**
	 * Gets the application kind.
	 * 
	 * @return ApplicationType of application.
	 */

	public ApplicationType getKind() {
		return (kind);
	}

	/**
	 * Gets display name for application.
	 * 
	 * @return display name of application.
	 */

	public String getDisplayName() {
		return (displayName);
	}

	/**
	 * Gets version for application.
	 * 
	 * @return version of application.
	 */

	public String getVersion() {
		return (version);
	}

	/**
	 * Gets build identifier for application.
	 * 
	 * @return build identifier for application.
	 */

	public String getBuild() {
		return (build);
	}

	public int getLevel() {
		return (level);
	}

	public boolean isVerbose() {
		return (verbose);
	}

	public void setFrame(JFrame frame) {
		this.frame = frame;
	}

	public JFrame getFrame() {
		return (frame);
	}

	/**
	 * Loads a platform class by name through the system class loader, calls its no-argument
	 * method, then calls its boolean method with TRUE. Reflection ignores the Class receiver for
	 * static methods. Any failure, including a missing class, goes to ExceptionHandler instead of
	 * propagating.
	 */
	public static void initializePlatformSupport() {
		Class platformClass;
		Method m;

		try {
			ClassLoader l = ClassLoader.getSystemClassLoader();
			platformClass = l.loadClass(strings[0]);
			Class[] args = new Class[] {};
			m = platformClass.getDeclaredMethod(strings[2], args);

			if (m != null)
				m.invoke(platformClass);

			args = new Class[] { boolean.class };
			m = platformClass.getDeclaredMethod(strings[1], args);

			if (m != null)
				m.invoke(platformClass, new Object[] { Boolean.TRUE });
		} catch (Throwable t) {
			ExceptionHandler.getInstance().reportError(t);
		}
	}

	/**
	 * Creates a private Clipboard named after the application on first request and reuses it
	 * afterwards; it is separate from the system clipboard.
	 */
	public Clipboard getClipboard() {
		if (clipboard == null)
			clipboard = new Clipboard(getName());

		return (clipboard);
	}

	public String[] getArguments() {
		return (arguments);
	}

	public String getDescription() {
		// Joins the name and the kind's description with one space; getLocalizedDescription does
		// the same with the localized description.
		return (getName() + " " + getKind().getDescription()); //$NON-NLS-N$ //$NON-NLS-N$
	}

	public String getLocalizedDescription() {
		return (getName() + " " //$NON-NLS-N$
				+ getKind().getLocalizedDescription());

	}

	public String getFullTitle() {
		// Version, name, kind description and build are separated by single spaces, e.g. 2.1, Foo,
		// Standard and 42 give "2.1 Foo Standard 42".
		return (getVersion() + " " + getName() + " " + getKind() //$NON-NLS-N$ //$NON-NLS-N$ //$NON-NLS-N$
				.getDescription() + " " + getBuild()); //$NON-NLS-N$

	}

	/**
	 * Adds a listener that is notified when the application shuts down.
	 * 
	 * @param listener
	 *            is the listener interface receiving event notifications
	 * @see ApplicationListener
	 */

	public void addListener(ApplicationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes a listener previously added with addListener().
	 * 
	 * @param listener
	 *            is the listener interface no longer receiving event
	 *            notifications
	 * @see ApplicationListener
	 */

	public void removeListener(ApplicationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Only resets the static reference so a new Application can be constructed; this object's
	 * fields are untouched.
	 */
	public void clearInstance() {
		instance = null;
	}

    /**
     * Sends one type 1 event with the singleton as source to each listener in registration order,
     * then ends the JVM with status 0; a listener that throws stops both the loop and the exit.
     */
    public void shutdown() {
    	int guard = guardCounter;

        ApplicationEvent e = new ApplicationEvent(instance, 1);

        for (int i = 0; i < listeners.size(); i++) {
            ((ApplicationListener) listeners.elementAt(i)).handleApplicationEvent(e);
            
            if (guard != 0)
                return;

            if (guard != 0)
                break;

        }
        
        System.exit(0);
	}

	public Properties getProperties() {
		return (properties);
	}

	public String getProperty(String name) {
		return (properties.getProperty(name));
	}

	/**
	 * Only a missing key yields defaultValue; a key present with an empty value returns the empty
	 * string.
	 */
	public String getPropertyOrDefault(String name, String defaultValue) {
		String v = properties.getProperty(name);
		
		if (v == null)
			return(defaultValue);
		
		return(v);
	}

	/**
	 * True only when the value equals the marker text exactly, case included; a missing key or any
	 * other value gives false.
	 */
	public boolean isFlagSet(String name) {
		String v = getProperty(name);
		
		if (v == null)
			return(false);
		
		return(v.equals(strings[5]));
	}
	
	/**
	 * Unlike isFlagSet, a missing key falls back to defaultValue, but a present value other than
	 * the marker gives false even when the default is true.
	 */
	public boolean getBooleanPropertyOrDefault(String name, boolean defaultValue) {
		String v = getProperty(name);
		
		if (v == null)
			return(defaultValue);
		
		return(v.equals(strings[5]));
	}
	
	/**
	 * -1 means the value is missing or unparsable.
	 */
	public int getIntProperty(String name) {
		return(getIntPropertyOrDefault(name, -1));
	}
	
	public int getIntPropertyOrDefault(String name, int defaultValue) {
		String v = getProperty(name);
		
		if (v == null)
			return(defaultValue);
		
		try {
			// Whitespace or a decimal point makes parseInt fail, so " 8" and "8.0" return
			// defaultValue, while "-8" parses to -8.
			return(Integer.parseInt(v));
		} catch (Exception e) {
			return(defaultValue);
		}
	}
	
	public boolean isDebugEnabled() {
		// Reads the user preference store rather than the loaded properties, so a properties-file
		// entry has no effect here.
		return XmlPreferences.getInstance().getBooleanOrDefault(debugKey, false);
	}


	/**
	 * A one-character string has that character XORed with 127; other lengths come back unchanged
	 * as a new char array.
	 */
	private static char[] xorChars(String s) {
		char[] a = s.toCharArray();
		if (a.length == 1) {
			a[0] ^= 127;
		}
		return a;
	}


	/**
	 * XORs each character in place with one of five masks chosen by position modulo 5, e.g. index
	 * 7 gives 7 % 5 = 2 and mask 46. The result is interned, so equal results share one String
	 * instance.
	 */
	private static String decodeString(char[] a) {
		for (int i = 0, len = a.length; len > i; i++) {
			final char mask;
			switch(i % 5) {
				// default never happens, but is necessary for compilation
				default:
				case 0: mask = 34; break;
				case 1: mask = 59; break;
				case 2: mask = 46; break;
				case 3: mask = 39; break;
				case 4: mask = 127; break;
			}
			a[i] ^= mask;
		}
		return new String(a).intern();
	}

}
