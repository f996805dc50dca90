/*
 * Holds the single application-wide object and its settings. The constructor records the name,
 * version, company, edition, mode and debug flag and loads resource bundles. initialize then
 * registers two replacement tokens, merges properties files found on the class path, and sets up
 * the Swing look and feel and fonts. Constructing a second object throws, so getInstance returns
 * the first one once it exists and null before that. The property getters read the merged
 * Properties, which exist only after initialize has run. shutdown notifies the registered
 * listeners just before the process exits.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.exception.ErrorHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.PlatformUtils;
import com.lorrodor.shasta.util.StreamUtils;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class Application
{
    /**
     * Assigned last in the static initializer, so it stays null while the string table is being
     * built.
     */
    private static Logger log;

    /**
     * This and the next two keys are filled by the static initializer. preferenceKey is read by
     * getStoredString and booleanKey by getStoredFlag.
     */
    protected static final String key;
    protected static final String preferenceKey;
    protected static final String booleanKey;

    /**
     * Set by the first constructor call and never cleared, which is what makes a second
     * construction fail.
     */
    private static Application instance;

    protected String appName;
    protected String appVersion;
    protected String company;
    protected String edition;
    /**
     * The no-argument constructor passes 1 here.
     */
    protected int mode;
    protected boolean debug;
    /**
     * Holds ApplicationListener objects in registration order; shutdown notifies them in that
     * order.
     */
    protected Vector listeners;
    protected String[] args;
    protected JFrame frame;
    /**
     * Created lazily by getClipboard.
     */
    protected Clipboard clipboard;
    /**
     * Stays null until loadProperties runs, so property lookups made before initialize throw
     * NullPointerException.
     */
    protected Properties properties;

    public Application()
    {
        // Uses defaults from the string table, an empty version, mode 1, debug off and an empty
        // package prefix.
        this(strings[1], "", strings[3], strings[2], 1, false, "");
    }

    public Application(String appName,
                       String appVersion,
                       String company,
                       String edition,
                       int mode,
                       boolean debug,
                       String packageName)
    {
        // Enforces one instance per class loader: the check runs before any field is set, so a
        // failed second call leaves the first object untouched.
        if (instance != null)
        {
            throw new IllegalStateException(strings[11]);
        }

        instance = this;
        this.appName = appName;
        this.appVersion = appVersion;
        this.company = company;
        this.edition = edition;
        this.mode = mode;
        this.debug = debug;
        listeners = new Vector();

        if (packageName.length() != 0)
        {
            packageName = packageName + "";
        }

        // With an empty package name, the bundle name is just the constant suffix.
        String bundleName = packageName + strings[10];

        // The bundles must be loaded here because configureLookAndFeel later reads UI strings from
        // ResourceManager.
        ResourceManager.getInstance().loadBundles(bundleName);
    }

    public void initialize(String[] args)
        throws Exception
    {
        // From here on, anything written to standard error appears on standard output.
        System.setErr(System.out);

        this.args = args;

        ResourceManager rm = ResourceManager.getInstance();

        // The company and app name are registered before any properties or UI strings are loaded,
        // so resource text resolved afterwards can use these replacements.
        rm.putReplacement(strings[12], getCompany());
        rm.putReplacement(strings[13], getAppName());

        loadProperties();

        Toolkit.getDefaultToolkit().setDynamicLayout(true);

        // Runs last because it depends on the bundles loaded by the constructor.
        configureLookAndFeel();
    }

    /**
     * Builds the list of names from ResourceManager's base path. For each name it loads the
     * class-path resource formed by that name plus a constant suffix, and merges the entries into
     * one Properties object.
     */
    protected void loadProperties()
    {
        properties = new Properties();

        String base = ResourceManager.getInstance().getBasePath();
        base.replace('.', '/');

        StringTokenizer st = new StringTokenizer(base, "");
        Vector v = new Vector(st.countTokens());

        while (st.hasMoreTokens())
        {
            v.add(st.nextToken());
        }

        // later entries are loaded first so earlier ones override them
        for (int i = v.size() - 1; i >= 0; i--)
        {
            String name = (String)v.get(i);
            Properties p = new Properties();
            InputStream stream = null;

            try
            {
                // A resource that is absent yields null and is skipped silently. Only a failure
                // while reading is logged.
                stream = ClassLoader.getSystemResourceAsStream(name + strings[9]);

                if (stream != null)
                {
                    p.load(stream);

                    // putAll replaces existing keys, so the last file read wins; combined with the
                    // reverse loop, the first name in the list has final say.
                    properties.putAll(p);
                }
            }
            catch (Exception e)
            {
                log.info(strings[8] + name);
            }
            finally
            {
                // Runs on every path, including when the stream is null or load threw.
                StreamUtils.closeQuietly(stream);
            }
        }
    }

    protected void configureLookAndFeel()
        throws Exception
    {
        // On Windows, a system property is set to the string-table value unless the desktop
        // property exists and contains the given substring; a missing desktop property counts as
        // not containing it.
        if (PlatformUtils.isWindows())
        {
            String theme = (String)Toolkit.getDefaultToolkit().getDesktopProperty(strings[53]);
            if (theme == null ||
                theme.toLowerCase().indexOf(strings[56]) == -1)
            {
                System.setProperty(strings[51], strings[0]);
            }
        }

        // The system look and feel and the fonts are applied unless this system property equals
        // exactly the same value that isPropertyTrue treats as true.
        String disabledKey = System.getProperty(strings[15]);
        if (disabledKey == null || !disabledKey.equals(strings[0]))
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            if (PlatformUtils.isMac())
            {
                System.setProperty(strings[31], strings[0]);
            }
            else if (PlatformUtils.isWindows())
            {
                Font font = null;

                Locale locale = Locale.getDefault();

                // Only the language part of the default locale is compared, so every Chinese,
                // Japanese and Korean locale gets the first font family, whatever its country.
                if (locale.getLanguage().equals(Locale.CHINESE.getLanguage()) ||
                    locale.getLanguage().equals(Locale.JAPANESE.getLanguage()) ||
                    locale.getLanguage().equals(Locale.KOREAN.getLanguage()))
                {
                    font = new Font(strings[34], Font.PLAIN, 11);
                }
                else
                {
                    font = new Font(strings[61], Font.PLAIN, 11);
                }

                // The same 11-point plain font is stored under 33 UIManager keys, so every
                // component type these keys cover gets the same face.
                UIManager.put(strings[29], font);
                UIManager.put(strings[35], font);
                UIManager.put(strings[32], font);
                UIManager.put(strings[36], font);
                UIManager.put(strings[60], font);
                UIManager.put(strings[24], font);
                UIManager.put(strings[45], font);
                UIManager.put(strings[30], font);
                UIManager.put(strings[54], font);
                UIManager.put(strings[57], font);
                UIManager.put(strings[43], font);
                UIManager.put(strings[50], font);
                UIManager.put(strings[40], font);
                UIManager.put(strings[52], font);
                UIManager.put(strings[21], font);
                UIManager.put(strings[20], font);
                UIManager.put(strings[49], font);
                UIManager.put(strings[26], font);
                UIManager.put(strings[48], font);
                UIManager.put(strings[17], font);
                UIManager.put(strings[25], font);
                UIManager.put(strings[18], font);
                UIManager.put(strings[33], font);
                UIManager.put(strings[23], font);
                UIManager.put(strings[28], font);
                UIManager.put(strings[37], font);
                UIManager.put(strings[44], font);
                UIManager.put(strings[42], font);
                UIManager.put(strings[46], font);
                UIManager.put(strings[41], font);
                UIManager.put(strings[47], font);
                UIManager.put(strings[55], font);
                UIManager.put(strings[39], font);
            }
        }

        // These four UI strings are set on every platform, even when the look and feel step above
        // was skipped.
        UIManager.put(strings[19], ResourceManager.getInstance().getString(strings[16]));
        UIManager.put(strings[27], ResourceManager.getInstance().getString(strings[22]));
        UIManager.put(strings[58], ResourceManager.getInstance().getString(strings[59]));
        UIManager.put(strings[38], ResourceManager.getInstance().getString(strings[14]));
    }

    public static Application getInstance()
    {
        return instance;
    }

    public String getAppName()
    {
        return appName;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public String getCompany()
    {
        return company;
    }

    public String getEdition()
    {
        return edition;
    }

    public int getMode()
    {
        return mode;
    }

    public boolean isDebug()
    {
        return debug;
    }

    /**
     * Not set by this class itself; getFrame returns null until some caller stores a frame.
     */
    public void setFrame(JFrame frame)
    {
        this.frame = frame;
    }
    
    public JFrame getFrame()
    {
        return frame;
    }

    // Looks up a class by name and calls its static no-arg and boolean methods reflectively
    public static void enableDebugMode()
    {
        try
        {
            // The class is loaded through the system class loader, not the loader of this class.
            ClassLoader loader = ClassLoader.getSystemClassLoader();

            Class c = loader.loadClass(strings[4]);

            Class[] a1 = new Class[0];
            // The declared no-argument method runs first, then the boolean method receives true.
            // Passing the Class object as the target fits static methods, whose target is ignored.
            Method m1 = c.getDeclaredMethod(strings[6], a1);

            if (m1 != null)
            {
                Object[] oa1 = {};
                m1.invoke(c,
                          oa1);
            }

            Class[] a2 = { Boolean.TYPE };
            Method m2 = c.getDeclaredMethod(strings[5], a2);

            if (m2 != null)
            {
                Object[] oa1 = { Boolean.TRUE };
                m2.invoke(c,
                          oa1);
            }
        }
        catch (Throwable t)
        {
            ErrorHandler.getInstance().handle(t);
        }
    }

    public Clipboard getClipboard()
    {
        // The clipboard is private to this application and named after the app. It is not the
        // system clipboard, and it is created on first use.
        if (clipboard == null)
        {
            clipboard = new Clipboard(getAppName());
        }

        return clipboard;
    }

    public String[] getArgs()
    {
        return args;
    }

    public String getTitle()
    {
        // For example, company "A", app name "B" and edition "C" give "A B C"; a null part appears
        // as "null".
        return getCompany() + " " + getAppName() + " " + getEdition();
    }

    public void addListener(ApplicationListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(ApplicationListener listener)
    {
        listeners.remove(listener);
    }

    public void shutdown()
    {
        // The event's source is the singleton, and its value is 1.
        ValueEvent event = new ValueEvent(instance, 1);

        for (int i = 0; i < listeners.size(); i++)
        {
            ApplicationListener listener = (ApplicationListener)listeners.elementAt(i);
            // A listener that throws stops the loop, so later listeners are not notified and
            // System.exit is never reached.
            listener.onApplicationEvent(event);
        }

        System.exit(0);
    }

    public Properties getProperties()
    {
        return properties;
    }

    public String getProperty(String key)
    {
        return properties.getProperty(key);
    }

    public String getPropertyOrDefault(String key, String defaultValue)
    {
        String s = properties.getProperty(key);
        if (s == null)
        {
            s = defaultValue;
        }

        return s;
    }

    public boolean isPropertyTrue(String key)
    {
        String value = getProperty(key);
        // The comparison is exact and case-sensitive; a missing key gives false.
        return value != null && value.equals(strings[0]);
    }

    public boolean getBooleanProperty(String key, boolean defaultValue)
    {
        boolean b = defaultValue;

        String value = getProperty(key);
        if (value != null)
        {
            // Once the key exists, any value other than the exact true string gives false, even if
            // the default was true.
            b = value.equals(strings[0]);
        }

        return b;
    }

    public int getIntPropertyOrMinusOne(String key)
    {
        // Returns -1 both when the key is missing and when its value is not an integer.
        return getIntProperty(key, -1);
    }

    public int getIntProperty(String key, int defaultValue)
    {
        int i = defaultValue;

        String value = getProperty(key);
        if (value != null)
        {
            try
            {
                // For example, "42" gives 42, while " 42" or "12a" fail to parse and leave the
                // default.
                i = Integer.parseInt(value);
            }
            catch (Exception e)
            {
                ;
            }
        }

        return i;
    }

    public String getStoredString()
    {
        // Reads from Settings rather than the merged properties, falling back to a string-table
        // entry.
        return Settings.getInstance().getStringOr(preferenceKey,
                                                  strings[7]);
    }

    public boolean getStoredFlag()
    {
        return Settings.getInstance().getBooleanOr(booleanKey, false);
    }

    private static String[] strings;

    static
    {
        // The table is published to the field first, then its 62 slots are filled. Code that runs
        // before the static initializer finishes sees null entries.
        String[] s = new String[62];

        strings = s;

        booleanKey = xorDecode(toKeyChars(""));
        key = xorDecode(toKeyChars(""));
        preferenceKey = xorDecode(toKeyChars(""));
        s[0] = xorDecode(toKeyChars(""));
        s[1] = xorDecode(toKeyChars(""));
        s[2] = xorDecode(toKeyChars(""));
        s[3] = xorDecode(toKeyChars(""));
        s[4] = xorDecode(toKeyChars(""));
        s[5] = xorDecode(toKeyChars(""));
        s[6] = xorDecode(toKeyChars(""));
        s[7] = xorDecode(toKeyChars(""));
        s[8] = xorDecode(toKeyChars(""));
        s[9] = xorDecode(toKeyChars(""));
        s[10] = xorDecode(toKeyChars(""));
        s[11] = xorDecode(toKeyChars(""));
        s[12] = xorDecode(toKeyChars(""));
        s[13] = xorDecode(toKeyChars(""));
        s[14] = xorDecode(toKeyChars(""));
        s[15] = xorDecode(toKeyChars(""));
        s[16] = xorDecode(toKeyChars(""));
        s[17] = xorDecode(toKeyChars(""));
        s[18] = xorDecode(toKeyChars(""));
        s[19] = xorDecode(toKeyChars(""));
        s[20] = xorDecode(toKeyChars(""));
        s[21] = xorDecode(toKeyChars(""));
        s[22] = xorDecode(toKeyChars(""));
        s[23] = xorDecode(toKeyChars(""));
        s[24] = xorDecode(toKeyChars(""));
        s[25] = xorDecode(toKeyChars(""));
        s[26] = xorDecode(toKeyChars(""));
        s[27] = xorDecode(toKeyChars(""));
        s[28] = xorDecode(toKeyChars(""));
        s[29] = xorDecode(toKeyChars(""));
        s[30] = xorDecode(toKeyChars(""));
        s[31] = xorDecode(toKeyChars(""));
        s[32] = xorDecode(toKeyChars(""));
        s[33] = xorDecode(toKeyChars(""));
        s[34] = xorDecode(toKeyChars(""));
        s[35] = xorDecode(toKeyChars(""));
        s[36] = xorDecode(toKeyChars(""));
        s[37] = xorDecode(toKeyChars(""));
        s[38] = xorDecode(toKeyChars(""));
        s[39] = xorDecode(toKeyChars(""));
        s[40] = xorDecode(toKeyChars(""));
        s[41] = xorDecode(toKeyChars(""));
        s[42] = xorDecode(toKeyChars(""));
        s[43] = xorDecode(toKeyChars(""));
        s[44] = xorDecode(toKeyChars(""));
        s[45] = xorDecode(toKeyChars(""));
        s[46] = xorDecode(toKeyChars(""));
        s[47] = xorDecode(toKeyChars(""));
        s[48] = xorDecode(toKeyChars(""));
        s[49] = xorDecode(toKeyChars(""));
        s[50] = xorDecode(toKeyChars(""));
        s[51] = xorDecode(toKeyChars(""));
        s[52] = xorDecode(toKeyChars(""));
        s[53] = xorDecode(toKeyChars(""));
        s[54] = xorDecode(toKeyChars(""));
        s[55] = xorDecode(toKeyChars(""));
        s[56] = xorDecode(toKeyChars(""));
        s[57] = xorDecode(toKeyChars(""));
        s[58] = xorDecode(toKeyChars(""));
        s[59] = xorDecode(toKeyChars(""));
        s[60] = xorDecode(toKeyChars(""));
        s[61] = xorDecode(toKeyChars(""));

        // The logger is created only after the table is complete.
        log = LogConfig.getLogger(xorDecode(toKeyChars("")));
    }

    /**
     * Only a one-character input is changed here: its char is XORed with 26 before xorDecode.
     * Since xorDecode then XORs position 0 with 15, the single char ends up XORed with 26 ^ 15 =
     * 21. Longer inputs pass through unchanged.
     */
    private static char[] toKeyChars(String str)
    {
        char[] c = str.toCharArray();

        if (c.length == 1)
        {
            c[0] ^= 26;
        }

        return c;
    }

    // Unscrambles a string constant with a repeating five-value XOR key
    private static String xorDecode(char[] a)
    {
        // The key depends on the position modulo 5. For example, index 7 gives 7 % 5 = 2 and is
        // XORed with 47. Applying the same pass twice gives back the input.
        for (int i = 0; i < a.length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    a[i] ^= 15;
                    break;
                case 1:
                    a[i] ^= 80;
                    break;
                case 2:
                    a[i] ^= 47;
                    break;
                case 3:
                    a[i] ^= 39;
                    break;
                default:
                    a[i] ^= 26;
            }
        }

        // The array passed in is changed in place, and the result is interned.
        return new String(a).intern();
    }
}
