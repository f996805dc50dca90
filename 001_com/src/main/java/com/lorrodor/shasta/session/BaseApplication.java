/*
 * Single-instance application object that records its name, edition, title, display name, version,
 * level and enabled flag, and points the resource manager at its resources. Creation order
 * matters: a constructor runs first, and it refuses a second live instance until clearInstance is
 * called. initialize(args) comes next and loads the properties and the look and feel. The property
 * getters read text values from that Properties object and turn them into booleans and ints.
 * dispatchQuit passes a quit CodeEvent to every AppListener and can end the process. All literal
 * text comes from a static table that is decoded when the class loads.
 */
package com.lorrodor.shasta.session;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * BaseApplication application class.
 */
public class BaseApplication extends com.lorrodor.shasta.app.BaseApplication {
	/**
	 * Assigned at the end of the static block, after the string table is filled; nothing may log
	 * before class initialisation finishes.
	 */
	private static Logger log = null;
    protected static final String defaultName;
    protected static final String defaultKey;
	private static BaseApplication instance = null;
	protected String name = null;
	protected Edition mode;
	protected String title = null;
	protected String displayName = null;
	protected String version = null;
	protected int level = 0;
	protected boolean enabled = false;
	/**
	 * Listeners are called in registration order; duplicates are not rejected, so a listener added
	 * twice is called twice, and remove drops one copy per call.
	 */
	protected Vector<AppListener> listeners = null;
    /**
     * Shared static counter read by this class, MacApplicationHandler and SelectionModel; while it
     * is 0, their loops run to the end and their early-return branches are skipped.
     */
    public static int flag;
	/**
	 * Decoded text indexed by fixed positions; entry 0 is the value that boolean properties must
	 * equal to count as true, and setupLookAndFeel also writes it.
	 */
	private static final String[] strings;
	static {
		// The table must be complete before any constructor runs, because the constructors read
		// entries 15 to 21.
		String srtings0[] = new String[23];
		defaultName=decrypt(toChars(""));
		defaultKey=decrypt(toChars(""));
		srtings0[0] = decrypt(toChars(""));
		srtings0[1] = decrypt(toChars(""));
		srtings0[2] = decrypt(toChars(""));
		srtings0[3] = decrypt(toChars(""));
		srtings0[4] = decrypt(toChars(""));
		srtings0[5] = decrypt(toChars(""));
		srtings0[6] = decrypt(toChars(""));
		srtings0[7] = decrypt(toChars(""));
		srtings0[8] = decrypt(toChars(""));
		srtings0[9] = decrypt(toChars(""));
		srtings0[10] = decrypt(toChars(""));
		srtings0[11] = decrypt(toChars(""));
		srtings0[12] = decrypt(toChars(""));
		srtings0[13] = decrypt(toChars(""));
		srtings0[14] = decrypt(toChars(""));
		srtings0[15] = decrypt(toChars(""));
		srtings0[16] = decrypt(toChars(""));
		srtings0[17] = decrypt(toChars(""));
		srtings0[18] = decrypt(toChars(""));
		srtings0[19] = decrypt(toChars(""));
		srtings0[20] = decrypt(toChars(""));
		srtings0[21] = decrypt(toChars(""));
		srtings0[22] = decrypt(toChars(""));
		strings = srtings0;
		log = LoggerFactory.getLogger(decrypt(toChars("")));
	}

	public BaseApplication() {
		this(BaseApplication.strings[21]);
	}

	public BaseApplication(String s) {
		// Applies these defaults: standard edition, title equal to the name, display name and
		// version from the table, level 1, disabled, and an empty resource prefix.
		this(s, Edition.STANDARD, s, BaseApplication.strings[17], BaseApplication.strings[18], 1, false, "");
	}

	/**
	 * The superclass constructor runs before the singleton check, so a rejected second instance
	 * has still run that constructor.
	 */
	public BaseApplication(String s, Edition mode, String t, String dn, String v, int l, boolean e, String rp) {
        super(s, mode, t, dn, v, l, e, rp);
        int i = BaseApplication.flag;

        // Any existing instance causes an IllegalStateException; clearInstance resets the field so
        // that a new one can be built.
        if(instance != null)
			throw new IllegalStateException(strings[16]);
		instance = this;
		name = s;
		this.mode = mode;
		title = t;
		displayName = dn;
		version = v;
		level = l;
		enabled = e;
		listeners = new Vector<AppListener>();
		properties = new Properties();

		// rp must be non-null. The resource path is rp followed by strings[15], so an empty rp
		// yields just the suffix.
		String s1 = rp.length() != 0 ? rp+"" : rp;
		s1 += BaseApplication.strings[15];
		QResourceManager.getInstance().setResourcePath(s1);
        if(i != 0) BaseAction.toggled = !BaseAction.toggled;
	}

	/**
	 * Standard error is sent to standard output first, so later error output goes to the same
	 * stream. The three resource variables are registered before setupLookAndFeel looks up
	 * resource strings.
	 */
	public void initialize(String as[]) throws Exception {
		System.setErr(System.out);
		args = as;
		QResourceManager qresourcemanager = QResourceManager.getInstance();
		qresourcemanager.addVariable(BaseApplication.strings[1], getDisplayName());
		qresourcemanager.addVariable(BaseApplication.strings[3], getName());
		qresourcemanager.addVariable(BaseApplication.strings[2], getMode().getDescription());
		loadProperties();
		Toolkit.getDefaultToolkit().setDynamicLayout(true);
		setupLookAndFeel();
	}

	/**
	 * Replaces the properties object on every call, so each reload drops earlier values instead of
	 * merging with them.
	 */
	protected void loadProperties() {
        int i = BaseApplication.flag;
		properties = new Properties();
		String s = QResourceManager.getInstance().getResourcePath();
		s.replace('.', '/');
		// An empty delimiter set makes the whole resource path one token, so the vector holds one
		// entry, or none for an empty path, and then nothing is loaded.
		java.util.StringTokenizer stringtokenizer = new StringTokenizer(s, "");
		Vector vector = new Vector(stringtokenizer.countTokens());
		int k;
		while(true) {
			if(stringtokenizer.hasMoreTokens()) {
				k = (vector.add(stringtokenizer.nextToken()) ? 1 : 0);
				if(i != 0) break;
				continue;
			}
			// Loading starts from the last token and walks back to index 0.
			k = vector.size() - 1;
			break;
		}

		while(k >= 0) {
			String s1 = (String)vector.get(k);
			Properties properties2 = new Properties();
			InputStream inputstream1 = null;
			try {
				// Each token plus strings[19] is looked up through the system class loader. A
				// missing resource gives null and is skipped without a log entry.
				inputstream1 = ClassLoader.getSystemResourceAsStream(s1+BaseApplication.strings[19]);
				if(inputstream1 != null) {
					properties2.load(inputstream1);
					// putAll overwrites earlier keys, so files read later in the loop, from lower
					// indices, take precedence.
					properties.putAll(properties2);
				}
			}
			catch(Exception _ex) {
				// A failure while reading is logged at info level with the path and does not stop
				// the other files from loading.
				log.info(BaseApplication.strings[20]+s1);
			}
			finally
			{
				StreamUtils.closeQuietly(inputstream1);
			}
			k--;
            if(i == 0) continue;
			break;
		}
        if(BaseAction.toggled) BaseApplication.flag = i+1;
	}

	/**
	 * Setting the system property strings[6] to strings[0] forces the cross-platform look and
	 * feel. Otherwise the system look and feel is used, and when its name equals strings[8], the
	 * system property strings[12] is set to strings[0].
	 */
	protected void setupLookAndFeel() throws Exception {
		String s = System.getProperty(BaseApplication.strings[6]);
		if(s == null || !s.equals(BaseApplication.strings[0])) {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			if(UIManager.getLookAndFeel().getName().equals(BaseApplication.strings[8])) {
				System.setProperty(BaseApplication.strings[12], BaseApplication.strings[0]);
                if(flag != 0) UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			}
		} else {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
		// These four UIManager defaults take their text from the resource manager, so the resource
		// path set in the constructor must already resolve.
		UIManager.put(BaseApplication.strings[13], QResourceManager.getInstance().getString(BaseApplication.strings[5]));
		UIManager.put(BaseApplication.strings[9], QResourceManager.getInstance().getString(BaseApplication.strings[11]));
		UIManager.put(BaseApplication.strings[10], QResourceManager.getInstance().getString(BaseApplication.strings[14]));
		UIManager.put(BaseApplication.strings[7], QResourceManager.getInstance().getString(BaseApplication.strings[4]));
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public String getName() {
		return name;
	}

	public Edition getMode() {
		return mode;
	}

	public String getTitle() {
		return title;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getVersion() {
		return version;
	}

	public int getLevel() {
		return level;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setFrame(JFrame jframe) {
		frame = jframe;
	}

	public JFrame getFrame() {
		return frame;
	}

	public static void launch() {
		MacApplicationHandler.install();
		MacApplicationHandler.setPreferencesMenuEnabled(true);
	}

	/**
	 * Lazily creates a private clipboard named after the application rather than using the system
	 * clipboard; the check is not synchronized.
	 */
	public Clipboard getClipboard() {
		if(clipboard == null) clipboard = new Clipboard(getName());
		return clipboard;
	}

	public String[] getArgs() {
		return args;
	}

	public String getQualifiedName() {
		return getName()+" "+getMode().getName();
	}

	public String getFullDescription() {
		return getName()+" "+getMode().getDescription();
	}

	public String getFullTitle() {
		// For example, display name "X", name "Y", mode name "Z" and version "1" give "X Y Z 1".
		String s = getDisplayName()+" "+getName()+" "+getMode().getName()+" "+getVersion();
		return s;
	}

	public void addListener(AppListener applistener) {
		listeners.add(applistener);
	}

	public void removeListener(AppListener applistener) {
		listeners.remove(applistener);
	}

	/**
	 * Clears this class's singleton before the superclass clears its own.
	 */
	public void clearInstance() {
		instance = null;
		super.clearInstance();
	}

	public void quit() {
		dispatchQuit(true);
	}

	/**
	 * The parameter hides the static field of the same name. Listeners get an event with code 1
	 * whose source is the static instance. If a listener throws, dispatch stops and exit is
	 * skipped; otherwise a true argument ends the process with status 0.
	 */
	public void dispatchQuit(boolean flag) {
		int j=BaseApplication.flag;
		CodeEvent codeevent = new CodeEvent(BaseApplication.instance, 1);
    	int i=0;
		while(i < listeners.size()) {
			listeners.elementAt(i++).onAppEvent(codeevent);
			if(j != 0) return;
		}
		if(flag) System.exit(0);
	}

	public Properties getProperties() {
		return properties;
	}

	public String getProperty(String s) {
		return properties.getProperty(s);
	}

	public String getPropertyOrDefault(String s, String s1) {
		String s2 = properties.getProperty(s);
		// Only a missing key yields the default; an empty value is returned as it is.
		if(s2 == null) return s1;
		else return s2;
	}

	public boolean isPropertyTrue(String s) {
		String value = getProperty(s);
		// Needs an exact, case-sensitive match with strings[0]; any other value, or no value at
		// all, gives false.
		return value != null && value.equals(BaseApplication.strings[0]);
	}

	public boolean getBooleanPropertyOrDefault(String s, boolean flag) {
		String s1 = getProperty(s);
		if(s1 == null) return flag;
		else return s1.equals(BaseApplication.strings[0]);
	}

	public int getIntProperty(String s) {	
		return getIntPropertyOrDefault(s, -1);
	}

	/**
	 * For example, "12" gives 12, while "x" or a missing key gives i. Through getIntProperty, a
	 * stored "-1" cannot be told apart from a missing or bad value.
	 */
	public int getIntPropertyOrDefault(String s, int i) {
		String s1 = getProperty(s);
		if(s1 == null)
			return i;
		try {
			return Integer.parseInt(s1);
		} catch(Exception _ex) {
			return i;
		}
	}

	public boolean hasDebugProperty() {
		// Only the presence of the system property counts; its value is ignored.
		return System.getProperty(BaseApplication.strings[22]) != null;
	}

	/**
	 * A one-character input gets an extra XOR with 108 before decrypt applies the positional key.
	 */
	private static char[] toChars(String s){
    	char[] chars = s.toCharArray();
    	if (chars.length== 1) chars[0]^=108;
        return chars;
    }

    /**
     * XORs the given array in place with keyAt(i) and interns the result, so equal decoded strings
     * share one instance.
     */
    private static String decrypt(char[] ca){
        for(int i=0; i < ca.length; i++){
            ca[i]^=keyAt(i);
        }
        return (new String(ca)).intern();
    }

    // XOR key for the encoded strings, chosen by position modulo 5
    private static char keyAt(int i){
        switch(i % 5){
            case 0: return 45;
            case 1: return 25;
            case 2: return 99;
            case 3: return 113;
            default: return 108;
        }
    }
}
