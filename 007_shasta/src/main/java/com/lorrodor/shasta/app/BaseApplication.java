/*
 * Holds the one running application. The constructor registers a single static instance, stores
 * its identity fields and points QResourceManager at the resource path; a second construction
 * fails until clearInstance runs. initialize must follow construction: it registers identity
 * variables with the resource manager, loads properties from every token of that path, then
 * applies the look and feel. Typed property getters read the loaded Properties and fall back to
 * defaults when a value is missing or unparsable, and exit notifies listeners in registration
 * order before optionally stopping the VM.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.session.Edition;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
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
 * BaseApplication defines a standard application framework class. The implementation of the method may be extended by
 * sub classes if necessary.
 */
public class BaseApplication
{
    private static Logger log = LoggerFactory.getLogger(decodeChars(encodeChars("")));

    protected static final String resourcePathKey = decodeChars(encodeChars(""));
    protected static final String propertiesKey = decodeChars(encodeChars(""));
    /**
     * Text constants looked up by position across the class; the entry at index 0 is the token
     * that applyLookAndFeel and both getBooleanProperty overloads compare against.
     */
    private static final String[] strings = { decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), };

    /**
     * The live application, or null before the first construction and after clearInstance; every
     * constructor path ends in the eight-argument one, which refuses to run while this is set.
     */
    private static BaseApplication instance = null;

    protected String appId = null;
    protected String vendor = null;
    protected String title = null;
    protected String build = null;
    protected Edition mode;
    protected int level = 0;
    protected boolean debug = false;
    protected Vector<AppEventListener> listeners = null;
    protected String[] args = null;
    protected JFrame frame = null;
    protected Clipboard clipboard = null;
    protected Properties properties = null;

    public static int initDepth = 0;

    /**
     * {@link BaseApplication} constructor. Sets application name, version, vendor and other relevant identification
     * details.
     */
    public BaseApplication()
    {
        // Delegates with strings[21] as the application id, so it reaches the same single-instance
        // check as the other constructors.
        this(strings[21]);
    }

    /**
     * {@link BaseApplication} constructor. Sets application name, version, vendor and other relevant identification
     * details.
     */
    public BaseApplication(String appId)
    {
        // The id doubles as the vendor; the edition is STANDARD, level 1 and debug off, with
        // strings[1] and strings[2] as title and build.
        this(appId, Edition.STANDARD, appId, strings[1], strings[2], 1, false, "");
    }

    /**
     * Creates the single application instance with its identification details and points the resource manager at the
     * resources below the given prefix.
     */
    public BaseApplication(String appId, Edition mode, String vendor, String title, String build, int level,
            boolean debug, String resourcePrefix)
    {
        // Only one instance may exist at a time; a second call throws IllegalStateException until
        // clearInstance resets the slot.
        if (BaseApplication.instance != null)
        {
            throw new IllegalStateException(strings[19]);
        }

        // The instance is registered before any field is set, so if a later step throws, for
        // example a null resourcePrefix failing at length(), the slot stays taken and further
        // construction fails until clearInstance.
        BaseApplication.instance = this;
        this.appId = appId;
        this.mode = mode;
        this.vendor = vendor;
        this.title = title;
        this.build = build;
        this.level = level;
        this.debug = debug;
        // Listeners start empty, and properties stays empty until initialize calls loadProperties,
        // so property getters called before that return null, false, -1 or the given default.
        this.listeners = new Vector<AppEventListener>();
        this.properties = new Properties();

        String prefix = resourcePrefix;
        if (0 != prefix.length())
        {
            prefix = prefix + "";
        }

        // The path is stored on the shared QResourceManager, and loadProperties later reads it
        // back and tokenizes it to find properties resources.
        String resourcePath = prefix + strings[20];
        QResourceManager.getInstance().setResourcePath(resourcePath);
    }

    //--------------------------------------------------------------------------

    public void initialize(String[] args) throws Exception
    {
        // set STDERR to STDOUT (allows all streams to write to same place)
        System.setErr(System.out);

        // The array is stored as given, with no copy, and getArgs returns that same array.
        this.args = args;
        QResourceManager manager = QResourceManager.getInstance();
        // The display name, id and edition description are registered as resource variables before
        // applyLookAndFeel looks up any resource string.
        manager.addVariable(strings[15], this.getDisplayName());
        manager.addVariable(strings[14], this.getAppId());
        manager.addVariable(strings[16], this.getMode().getDescription());

        // loadProperties replaces the Properties object, so a reference taken earlier from
        // getProperties no longer sees the live values.
        this.loadProperties();

        Toolkit.getDefaultToolkit().setDynamicLayout(true);

        // Any exception from setting the look and feel propagates out of initialize after the
        // properties are already loaded.
        this.applyLookAndFeel();
    }

    //--------------------------------------------------------------------------

    protected void loadProperties()
    {
        // A fresh object is created on each call, so a reload discards every earlier value instead
        // of merging into it.
        this.properties = new Properties();

        QResourceManager manager = QResourceManager.getInstance();
        String path = manager.getResourcePath();
        path.replace('.', '/');
        StringTokenizer tokenizer = new StringTokenizer(path, "");
        Vector<String> pathList = new Vector<String>(tokenizer.countTokens());

        while (tokenizer.hasMoreTokens())
        {
            pathList.add(tokenizer.nextToken());
        }

        // Walking from the last token to the first with putAll means a key found under an earlier
        // token overwrites the same key from a later one; with tokens A and B, a key defined in
        // both ends with A's value.
        for (int index = pathList.size() - 1; index >= 0; --index)
        {
            String line = pathList.get(index);

            Properties tempProperties = new Properties();
            InputStream inputStream = null;

            try
            {
                // Resources are looked up through the system class loader; a missing one yields
                // null and is skipped without a log entry.
                inputStream = ClassLoader.getSystemResourceAsStream(line + strings[18]);
                if (null != inputStream)
                {
                    tempProperties.load(inputStream);
                    this.properties.putAll(tempProperties);
                }
            }
            catch (Exception e)
            {
                // A failed load is logged at info level with the token, and the loop moves on;
                // because putAll runs only after a complete load, a failing token contributes no
                // entries.
                BaseApplication.log.info(strings[17] + line);
            }
            finally
            {
                // Runs on every path, including the one where no resource was found and
                // inputStream is still null.
                StreamUtils.closeQuietly(inputStream);
            }
        }
    }

    //--------------------------------------------------------------------------

    /**
     * Set the appropriate look and feel for the current system.
     * 
     * @throws Exception
     *             look and feel not available.
     */
    protected void applyLookAndFeel() throws Exception
    {
        // The system look and feel is applied unless the system property strings[6] is set and
        // equals strings[0]; when it is absent or holds any other text, it is applied.
        String property = System.getProperty(strings[6]);
        if ((null == property) || !property.equals(strings[0]))
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            if (QSystemUtilities.isMac())
            {
                // This property is set only on a Mac, and only when the system look and feel was
                // applied.
                System.setProperty(strings[12], strings[0]);
            }
        }

        // These four UIManager entries are written on every call, whether or not the look and feel
        // changed, each taken from a resource string.
        UIManager.put(strings[13], QResourceManager.getInstance().getString(strings[10]));
        UIManager.put(strings[8], QResourceManager.getInstance().getString(strings[5]));
        UIManager.put(strings[4], QResourceManager.getInstance().getString(strings[9]));
        UIManager.put(strings[11], QResourceManager.getInstance().getString(strings[7]));
    }

    //--------------------------------------------------------------------------

    public static BaseApplication getInstance()
    {
        return BaseApplication.instance;
    }

    //--------------------------------------------------------------------------

    public String getAppId()
    {
        return this.appId;
    }

    //--------------------------------------------------------------------------

    public Edition getMode()
    {
        return this.mode;
    }

    //--------------------------------------------------------------------------

    public String getVendor()
    {
        return this.vendor;
    }

    //--------------------------------------------------------------------------

    public String getDisplayName()
    {
        return this.title;
    }

    //--------------------------------------------------------------------------

    public String getBuild()
    {
        return this.build;
    }

    //--------------------------------------------------------------------------

    public int getLevel()
    {
        return this.level;
    }

    //--------------------------------------------------------------------------

    public boolean isDebug()
    {
        return this.debug;
    }

    //--------------------------------------------------------------------------

    public void setFrame(JFrame frame)
    {
        this.frame = frame;
    }

    //--------------------------------------------------------------------------

    public JFrame getFrame()
    {
        return this.frame;
    }

    //--------------------------------------------------------------------------

    public static void installMacHandlers()
    {
        // Registers the platform handler, then turns on the preferences menu item.
        MacAppHandler.install();
        MacAppHandler.setPreferencesMenuEnabled(true);
    }

    //--------------------------------------------------------------------------

    public Clipboard getClipboard()
    {
        // Created on first use and reused afterwards; it is a private clipboard named by the app
        // id, not the system clipboard.
        if (null == this.clipboard)
        {
            this.clipboard = new Clipboard(this.getAppId());
        }

        return this.clipboard;
    }

    //--------------------------------------------------------------------------

    public String[] getArgs()
    {
        return this.args;
    }

    //--------------------------------------------------------------------------

    public String getShortName()
    {
        StringBuilder builder = new StringBuilder();

        builder.append(this.getAppId());
        builder.append(" ");
        builder.append(this.getMode().getName());

        return builder.toString();
    }

    //--------------------------------------------------------------------------

    public String getFullDescription()
    {
        StringBuilder builder = new StringBuilder();

        builder.append(this.getAppId());
        builder.append(" ");
        builder.append(this.getMode().getDescription());

        return builder.toString();
    }

    //--------------------------------------------------------------------------

    public String getFullTitle()
    {
        // Joins display name, id, edition name and build with single spaces; for example title T,
        // id A, edition name M and build B give "T A M B".
        StringBuilder builder = new StringBuilder();

        builder.append(this.getDisplayName());
        builder.append(" ");
        builder.append(this.getAppId());
        builder.append(" ");
        builder.append(this.getMode().getName());
        builder.append(" ");
        builder.append(this.getBuild());

        return builder.toString();
    }

    //--------------------------------------------------------------------------

    public void addListener(AppEventListener listener)
    {
        // Vector allows duplicates, so a listener added twice is notified twice on exit;
        // removeListener drops only the first match.
        this.listeners.add(listener);
    }

    //--------------------------------------------------------------------------

    public void removeListener(AppEventListener listener)
    {
        this.listeners.remove(listener);
    }

    //--------------------------------------------------------------------------

    /**
     * Clear the static instance so the application can relaunch.
     */
    public void clearInstance()
    {
        // Only resets the static slot; the fields and listeners of this object are left as they
        // are.
        BaseApplication.instance = null;
    }

    //--------------------------------------------------------------------------

    /**
     * exit the application.
     */
    public void quit()
    {
        this.exit(true);
    }

    //--------------------------------------------------------------------------

    /**
     * Notifies all listeners that the application is closing and, if requested, terminates the VM.
     */
    public void exit(boolean applicationStarted)
    {
        // notify all listeners that we're quiting
        StateEvent event = new StateEvent(BaseApplication.instance, null, 1);

        // Listeners are notified in registration order; the event's source is the static instance,
        // which is null if clearInstance ran before exit.
        for (int index = 0; index < this.listeners.size(); ++index)
        {
            AppEventListener listener = this.listeners.elementAt(index);
            listener.onEvent(event);
        }

        // finally, exit the system
        if (applicationStarted)
        {
            // With false, listeners are notified but the process keeps running, and shutdown is
            // left to the caller.
            System.exit(0);
        }
    }

    //--------------------------------------------------------------------------

    public Properties getProperties()
    {
        return this.properties;
    }

    //--------------------------------------------------------------------------

    public String getProperty(String name)
    {
        return this.properties.getProperty(name);
    }

    //--------------------------------------------------------------------------

    public String getProperty(String name, String defaultValue)
    {
        // Any stored value wins over defaultValue, whatever its text; only an absent key falls
        // back.
        String property = this.properties.getProperty(name);
        if (null == property)
        {
            return defaultValue;
        }

        return property;
    }

    //--------------------------------------------------------------------------

    public boolean getBooleanProperty(String name)
    {
        boolean result = false;

        String property = this.getProperty(name);
        if (null != property)
        {
            // True only for an exact, case-sensitive match with strings[0]; an absent key or any
            // other text gives false.
            if (property.equals(strings[0]))
            {
                result = true;
            }
        }

        return result;
    }

    //--------------------------------------------------------------------------

    public boolean getBooleanProperty(String name, boolean defaultValue)
    {
        boolean result = defaultValue;

        String property = this.getProperty(name);
        if (null != property)
        {
            // Unlike the one-argument form, the default applies only to an absent key; a present
            // value that does not match strings[0] yields false even when defaultValue is true.
            result = property.equals(strings[0]);
        }

        return result;
    }

    //--------------------------------------------------------------------------

    /**
     * Return the integer property associated with the given name. If no property is defined, the method will return -1.
     * 
     * @param name
     *            property name.
     */
    public int getIntProperty(String name)
    {
        return this.getIntProperty(name, -1);
    }

    //--------------------------------------------------------------------------

    /**
     * Return the integer property associated with the given name. If no property is defined, the method will return the
     * default value.
     * 
     * @param name
     *            property name.
     * @param defaultValue
     *            default value to return in the event of an exception or no property defined.
     */
    public int getIntProperty(String name, int defaultValue)
    {
        int result = defaultValue;

        String property = this.getProperty(name);
        if (null != property)
        {
            try
            {
                // Integer.parseInt does not trim, so " 42" falls back to the default just as "4x"
                // does, and so do values beyond the int range; "42" gives 42.
                result = Integer.parseInt(property);
            }
            catch (Exception e)
            {
                result = defaultValue;
            }
        }

        return result;
    }

    //--------------------------------------------------------------------------

    public boolean hasSystemFlag()
    {
        boolean result = false;
        // Only presence matters: the system property strings[3] counts as set whatever its text.
        String flag = System.getProperty(strings[3]);
        if (null != flag)
        {
            result = true;
        }
        return result;
    }

    /**
     * Returns the characters of str, flipping them with a fixed mask only when str is exactly one
     * character long.
     */
    private static char[] encodeChars(String str)
    {
        char[] data = str.toCharArray();
        if (data.length == 1)
        {
            data[0] ^= 0x47;
        }
        return data;
    }

    /**
     * XORs each character in place with a five-value key repeated by position, so character 5 uses
     * the same value as character 0, then returns the interned result; the caller's array is
     * changed.
     */
    private static String decodeChars(char[] data)
    {
        int[] codes = { 8, 109, 101, 76, 71 };
        for (int i = 0; i < data.length; i++)
        {
            data[i] ^= codes[i % 5];
        }
        return new String(data).intern();
    }

}
