package com.lorrodor.shasta.app;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.util.LoggingSetup;
import com.lorrodor.shasta.util.Platform;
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

/**
 * Utility class encapsulating application settings, and common functionality.
 * 
 *
 */
public class Application
{

    /**
    	log4j Logger
    **/

	private static Logger logger = LoggingSetup.getLogger(decodeString(encodeChars("")));

	/**
		Encoded string constants used by this class.
	*/
	private static String[] strings = {
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
	};

    /**
     * Singleton instance of the application.
     */
    private static Application instance;

    /** 
     * Name of this applicaiton */
    protected String appName;
    /** 
     * Version of this application */
    protected String appVersion;
    /** 
     * Vendor of this application */
    protected String vendor;
    /** 
     * Build tag of this application */
    protected String buildTag;
    /** 
     * Application level
     * */
    protected int level;

    /**
     * Current debug setting of the application.
     */
    protected boolean debugEnabled;
    /**
     * The set of exit listeners that will be notified of an application exit event.
     */
    protected Vector listeners;

    /**
     * Commandline arguments
     */
    protected String[] args;

    /**
     * Root Frame
     */
    protected JFrame frame;

    /**
     * Application clipboard
     */
    protected Clipboard clipboard;

    /**
     * Application properties
     */
    protected Properties properties;

    /**
     * String keys for utility methods
     */
    protected static final String storedPathKey = decodeString(encodeChars("")); //$NON-NLS-1$
    protected static final String storedNameKey = decodeString(encodeChars("")); //$NON-NLS-1$
    protected static final String storedFlagKey = decodeString(encodeChars("")); //$NON-NLS-1$

	public static boolean toggled;
    /**
     * Instantiate an application with default properties.
     */
    public Application()
    {
        this(strings[4], "", strings[2], strings[3], 1, false, ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Instantiate an application with the indicated properties.  Note that if 
     * <code>resourcePath</code> is zero-length, the current path is used.
     * 
     * @param appName
     * @param appVersion
     * @param vendor
     * @param buildTag
     * @param level
     * @param debugEnabled
     * @param resourcePath
     */
    public Application(String appName, String appVersion, String vendor, String buildTag, int level,
            boolean debugEnabled, String resourcePath)
    {
		boolean toggled = Application.toggled;
        if( instance != null )
        {
            throw new IllegalStateException(strings[0]);
        }
        instance = this;

        this.appName = appName;
        this.appVersion = appVersion;
        this.vendor = vendor;
        this.buildTag = buildTag;
        this.level = level;
        this.debugEnabled = debugEnabled;
        this.listeners = new Vector();

        // setup Resource Manager
        String rbPath;
        if ( resourcePath.length() != 0 )
        {
            rbPath = resourcePath + ""; //$NON-NLS-1$
        }
        else
        {
            rbPath = ""; //$NON-NLS-1$
        }

        String resourceBundlePath = rbPath + strings[1];

        ResourceManager rm = ResourceManager.getInstance();
        rm.loadBundles(resourceBundlePath);

		if (toggled) {
			BaseAction.toggled = !BaseAction.toggled;
		}
    }

    /**
     * Initialize the application with a set of command line arguments.
     * <p>
     * @param argv
     * 
     * @throws Exception
     */
    public void initialize(String[] argv) throws Exception
    {
        // send error output to standard output
        System.setErr(System.out);
        this.args = argv;

        // setup the string constants for factory resource manager replacement
        ResourceManager rm = ResourceManager.getInstance();
        rm.putReplacement(strings[7], getVendor());
        rm.putReplacement(strings[6], getAppName());

        // read properties file
        loadProperties();

        // ensure toolkit is setup for dynamic layout.
        Toolkit.getDefaultToolkit().setDynamicLayout(true);

        // setup look and feel
        setupLookAndFeel();
    }

    /**
     * (override this and read the properties of this application
     */
    protected void loadProperties()
    {
	boolean toggled = Application.toggled;
        properties = new Properties();

        String bundlePath = ResourceManager.getInstance().getBasePath();
        bundlePath.replace('.', '/');
        
        // discern levels present in bundlePath
        StringTokenizer st = new StringTokenizer(bundlePath, "");
        Vector pathTokens = new Vector(st.countTokens());

        int lastIndex;
        while( true )
        {
            if( st.hasMoreTokens() )
            {
                lastIndex = pathTokens.add(st.nextToken()) ? 1 : 0;
                if( toggled )
                {
                    break;
                }
                continue;
            }
            lastIndex = pathTokens.size() - 1;
            break;
        }
	
        for( int i = lastIndex; i >= 0; i-- )
        {
            String path = (String)pathTokens.get(i);

            // load the properties
            Properties testProperties = new Properties();
            InputStream is = null;
            try
            {
                is = ClassLoader.getSystemResourceAsStream(path + strings[9]);
                if( is != null )
                {
                    testProperties.load(is);
                    properties.putAll(testProperties);
                }
            }
            catch( Exception e )
            {
                logger.info(strings[8] + path);
            }
            finally
            {
                StreamUtils.closeInputQuietly(is);
            }
            if (toggled) break;
        }
	
		if (BaseAction.toggled) {
			Application.toggled = ! toggled;
		}
    }


    /**
     * Set up the look and feel. Unless the current look and feel is requested
     * through a system property, the platform look and feel is used, and on
     * Windows the default fonts are replaced.
     * 
     * @throws Exception
     */
    protected void setupLookAndFeel() throws Exception
    {
        if( Platform.isWindows() )
        {
            String prop = (String)Toolkit.getDefaultToolkit().getDesktopProperty(strings[40]);
            if( prop == null || prop.toLowerCase().indexOf(strings[39]) == -1 )
            {
                System.setProperty(strings[43], strings[5]);
            }
        }
        boolean lafSet = false;

        String prop = System.getProperty(strings[29]);
        // if the current look and feel is requested, keep it
        if( prop == null || !prop.equals(strings[5]) )
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            if( Platform.isMacOs() )
            {
                System.setProperty(strings[38], strings[5]); //$NON-NLS-1$
                if( !toggled )
                {
                    lafSet = true;
                }
            }
            if( Platform.isWindows() && !lafSet )
            {
                // pick the font by the language of the default locale
                Font font = null;
                Locale locale = Locale.getDefault();
                if( locale.getLanguage().equals(Locale.CHINESE.getLanguage())
                        || locale.getLanguage().equals(Locale.JAPANESE.getLanguage())
                        || locale.getLanguage().equals(Locale.KOREAN.getLanguage()) )
                {
                    int style = Font.PLAIN;
                    int size = 11;
                    font = new Font(strings[46], style, size);
                }

                if( font == null )
                {
                    font = new Font(strings[54], Font.PLAIN, 11);
                }

                UIManager.put(strings[31], font);
                UIManager.put(strings[59], font);
                UIManager.put(strings[60], font);
                UIManager.put(strings[34], font);
                UIManager.put(strings[37], font);
                UIManager.put(strings[57], font);
                UIManager.put(strings[45], font);
                UIManager.put(strings[21], font);
                UIManager.put(strings[32], font);
                UIManager.put(strings[55], font);
                UIManager.put(strings[51], font);
                UIManager.put(strings[22], font);
                UIManager.put(strings[16], font);
                UIManager.put(strings[53], font);
                UIManager.put(strings[56], font);
                UIManager.put(strings[18], font);
                UIManager.put(strings[52], font);
                UIManager.put(strings[19], font);
                UIManager.put(strings[49], font);
                UIManager.put(strings[14], font);
                UIManager.put(strings[24], font);
                UIManager.put(strings[44], font);
                UIManager.put(strings[28], font);
                UIManager.put(strings[47], font);
                UIManager.put(strings[20], font);
                UIManager.put(strings[35], font);
                UIManager.put(strings[13], font);
                UIManager.put(strings[17], font);
                UIManager.put(strings[58], font);
                UIManager.put(strings[48], font);
                UIManager.put(strings[33], font);
                UIManager.put(strings[30], font);
                UIManager.put(strings[41], font);
            }
        }
        UIManager.put(strings[27],
                ResourceManager.getInstance().getString(strings[26]));
        UIManager.put(strings[25],
                ResourceManager.getInstance().getString(strings[42]));
        UIManager.put(strings[15],
                ResourceManager.getInstance().getString(strings[50]));
        UIManager.put(strings[36],
                ResourceManager.getInstance().getString(strings[23]));
    }

    /**
     * Get the singleton instance for this application.
     * 
     * @return Application
     */
    public static Application getInstance()
    {
        return instance;
    }

    /**
     * @return Returns the appName.
     */
    public String getAppName()
    {
        return appName;
    }

    /**
     * @return Returns the appVersion.
     */
    public String getAppVersion()
    {
        return appVersion;
    }

    /**
     * @return  String
     */
    public String getVendor()
    {
        return vendor;
    }

    /**
     * @return Returns the buildTag.
     */
    public String getBuildTag()
    {
        return buildTag;
    }

    public int getLevel()
    {
        return level;
    }

    /**
     * @return Returns the debugEnabled.
     */
    public boolean isDebugEnabled()
    {
        return debugEnabled;
    }

    /**
     * Set the root frame of this application
     * 
     * @param f
     */
    public void setFrame(JFrame f)
    {
        frame = f;
    }

    /**
     * Get the root frame of this application, if any
     * 
     * @return JFrame
     */
    public JFrame getFrame()
    {
        return frame;
    }

    
    /**
     * Loads a hook class by name and invokes its static hook methods,
     * reporting any failure to the exception handler.
     */
    public static void enableSwingHooks()
    {
        try
        {
           Class cls = ClassLoader.getSystemClassLoader().loadClass(strings[10]);
           Class[] params = new Class[0];
           Method method = cls.getDeclaredMethod(strings[11], params);
           if( method != null ) method.invoke(cls);
           params = new Class[1];
           params[0] = boolean.class;
           method = cls.getDeclaredMethod(strings[12], params);
           if( method != null ) 
           {
              Object[] args = new Object[1];
              args[0] = Boolean.TRUE;
              method.invoke(cls, args);
           }
       }

       catch (Throwable ex)
       {
           ExceptionHandler.getInstance().reportException(ex);
       }
    }
    /**
     * Get the "universal" application clipboard
     * @return Application clipboard
     */
    public Clipboard getClipboard()
    {
        if( clipboard == null )
        {
            clipboard = new Clipboard(getAppName());
        }
        return clipboard;
    }

    /**
     * Get commandline arguments
     * 
     * @return String[]
     */
    public String[] getArgs()
    {
        return args;
    }

    /**
     * Get a description of this application
     * 
     * @return String
     */
    public String describe()
    {
        return getVendor() + " " + getAppName() + " " + getBuildTag();
    }

    /**
     * Register ExitListener
     * 
     * @param el
     */
    public void addExitListener(ExitListener el)
    {
        listeners.add(el);
    }

    /**
     * Deregister ExitListener
     * 
     * @param el
     */
    public void removeExitListener(ExitListener el)
    {
        listeners.remove(el);
    }

    /**
     * Exit the application
     */
    public void exit()
    {
		boolean toggled = Application.toggled;
        StateChangedEvent stateEvent = new StateChangedEvent(instance, 1);
        int i = 0;
        for(;i < listeners.size();)
        {
            ((ExitListener)listeners.elementAt(i)).onApplicationExit(stateEvent);
            i++;
	   		if (toggled) return;
	  		if (toggled) break;
        }
        System.exit(0);
    }

    /**
     * Get the properties.
     * 
     * @return Properties
     */
    public Properties getProperties()
    {
        return properties;
    }

    /**
     * Get the indicated property.
     * 
     * @param key
     * @return String
     */
    public String getProperty(String key)
    {
        return properties.getProperty(key);
    }

    /**
     * Get the indicated property, or the default value if not found
     * 
     *  @return String 
     * 
     * @param key
     * @param def
     */
    public String getPropertyOrDefault(String key, String def)
    {
        String prop = properties.getProperty(key);
        return (prop == null ? def : prop);
    }

    /**
     * Indicates if the property is explicitly set to "true".
     * @param key
     * @return true, if property is "true", else false
     */
    public boolean isTrue(String key)
    {
        String val = this.getProperty(key);
        return val == null ? false : val.equals(strings[5]);
    }

    /**
     * Get a boolean property, using the default supplied if not found
     * @param key
     * @param defaultValue
     * 
     * @return boolean
     */
    public boolean getBooleanProperty(String key, boolean defaultValue)
    {
        boolean retValue = defaultValue;
        String val = this.getProperty(key);
        if( val != null )
        {
            retValue = val.equals(strings[5]);
        }
        return retValue;
    }

    public int getIntOrUnset(String key)
    {
        return getIntProperty(key, -1);
    }

    public int getIntProperty(String key, int defaultValue)
    {
        int intValue = defaultValue;
        String value = getProperty(key);

        if( value != null )
        {
            try
            {
                intValue = Integer.parseInt(value);
            }
            catch( Exception e )
            {
                intValue = defaultValue;
            }
        }
        return intValue;
    }

    /**
     * Get the default stored path.
     * 
     * @return the stored path to use
     */
    public String getStoredPath()
    {
        return Settings.getInstance().getString(Application.storedPathKey, strings[61]);
    }

    /**
     * Get the state of the stored flag. 
     */
    public boolean isStoredFlagSet()
    {
        return Settings.getInstance().getBoolean(Application.storedFlagKey, false);
    }
    private static char[] encodeChars(String string) {
		char[] chars = string.toCharArray();
		// strings shorter than two characters get an extra XOR before decoding
		if(chars.length== 1) chars[0] = (char) (((int)chars[0]) ^ 114);
		return chars;
	}

	
	private static String decodeString(char[] chars) {
		for(int i=0,len=chars.length;i<len;i++) {
			chars[i] = (char) (((int)chars[i]) ^ (i % 5 == 0 ? 18 : i % 5 == 1 ? 65 : i % 5 == 2 ? 42 : i % 5 == 3 ? 58 : 114));
		}
		return new String(chars).intern();
	}

}
