package com.lorrodor.shasta.app;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.state.SharedState;
import com.lorrodor.shasta.util.Flags;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtil;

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
 * Application instance.
 */
public class Application
{
   private static final String[] strings;
   protected static final String DEFAULT_NAME;
   protected static final String DEFAULT_PATH;

   private static Logger log;

   private static Application instance = null;

   protected String appName;
   protected String version;
   protected AppDescriptor edition;
   protected String appId;
   protected String title;
   protected int mode;
   protected boolean debug;

   protected Vector listeners;
   protected String[] args;
   protected JFrame mainFrame;
   protected Clipboard clipboard;
   protected Properties properties;
   public static int launchCount;

   static
   {
      DEFAULT_NAME = decodeString(toXorChars(""));
      DEFAULT_PATH = decodeString(toXorChars(""));
      final String[] decoded = new String[25];
      decoded[0] = decodeString(toXorChars(""));
      decoded[1] = decodeString(toXorChars(""));
      decoded[2] = decodeString(toXorChars(""));
      decoded[3] = decodeString(toXorChars(""));
      decoded[4] = decodeString(toXorChars(""));
      decoded[5] = decodeString(toXorChars(""));
      decoded[6] = decodeString(toXorChars(""));
      decoded[7] = decodeString(toXorChars(""));
      decoded[8] = decodeString(toXorChars(""));
      decoded[9] = decodeString(toXorChars(""));
      decoded[10] = decodeString(toXorChars(""));
      decoded[11] = decodeString(toXorChars(""));
      decoded[12] = decodeString(toXorChars(""));
      decoded[13] = decodeString(toXorChars(""));
      decoded[14] = decodeString(toXorChars(""));
      decoded[15] = decodeString(toXorChars(""));
      decoded[16] = decodeString(toXorChars(""));
      decoded[17] = decodeString(toXorChars(""));
      decoded[18] = decodeString(toXorChars(""));
      decoded[19] = decodeString(toXorChars(""));
      decoded[20] = decodeString(toXorChars(""));
      decoded[21] = decodeString(toXorChars(""));
      decoded[22] = decodeString(toXorChars(""));
      decoded[23] = decodeString(toXorChars(""));
      decoded[24] = decodeString(toXorChars(""));
      strings = decoded;
      log = Flags.getLogger(decodeString(toXorChars("")));
   }


   /**
    * Constructs an application instance with the default application name.
    *
    * @see #Application(String)
    */
   public Application()
   {
      this(strings[24]);
   }

   /**
    * Constructs application instance.<br>
    * Default configuration: <code>Standard</code> edition, mode 1 and no debug.
    * Note that <code>appName</code> parameter is used also as the version.
    * @param appName application name
    */
   public Application(String appName)
   {
      this(appName,
         AppDescriptor.STANDARD,
         appName,
         strings[7], strings[8],
         1,
         false,
         "");
   }//Application

   /**
    * Constructs application instance with specified parameters including <code>resourcePath</code>.
    * @param appName application name
    * @param edition edition
    * @param version application version
    * @param appId application Id
    * @param title application title
    * @param mode mode
    * @param debug <code>true</code> if debug is enabled, <code>false</code> otherwise
    * @param resourcePath path to application resources
    */
   public Application(String appName, AppDescriptor edition, String version, String appId,
      String title, int mode, boolean debug, String resourcePath)
   {
      final int launchCount = Application.launchCount;

      //enforce singleton pattern
      if(instance != null)
         throw new IllegalStateException(strings[22]);

      //register and construct main application
      instance = this;
      this.appName = appName;
      this.edition = edition;
      this.version = version;
      this.appId = appId;
      this.title = title;
      this.mode = mode;
      this.debug = debug;
      this.listeners = new Vector();
      this.properties = new Properties();

      //construct resource path
      if(resourcePath.length() != 0)
         resourcePath += "";
      resourcePath += Application.strings[23];

      //setup resource path
      QResourceManager.getInstance().setResourcePath(resourcePath);

      if(launchCount != 0)
         SharedState.counter++;
   }//Application

   /**
    * Initializes application.
    * @param args command line parameters
    * @throws Exception on error
    */
   public void initialize(String[] args)
      throws Exception
   {
      //redirect System.err to System.out
      System.setErr(System.out);
      this.args = args;

      //prepare variables
      final QResourceManager rm = QResourceManager.getInstance(); //just a shortcut
      rm.addVariable(strings[0], getAppId());
      rm.addVariable(strings[2], getAppName());
      rm.addVariable(strings[1], getEdition().getLocalizedDescription());

      //load app properties if any
      loadProperties();

      //set look and feel
      Toolkit.getDefaultToolkit().setDynamicLayout(true); //enable resize while dragging
      applyLookAndFeel();
   }

   /**
    * Loads application properties.
    * Splits the resource path into elements and merges the properties file found for each
    * element on the system class path.
    */
   protected void loadProperties()
   {
      final int firstLaunch = Application.launchCount;
      properties = new Properties();

      final String resourcePath = QResourceManager.getInstance().getResourcePath().replace(
         '.', '/');

      //enumerate all path elements
      final StringTokenizer st = new StringTokenizer(resourcePath, "");
      final int size0 = st.countTokens();
      final Vector temp = new Vector(size0);
      int last;
      while(true)
      {
         if(!st.hasMoreTokens())
         {
            last = temp.size() - 1;
            break;
         }
         last = temp.add(st.nextToken()) ? 1 : 0;
         if(firstLaunch != 0)
            break;
      }//while


      //load properties from the last path element to the first
      for(int i = last; i >= 0; i--)
      {
         //construct properties file name
         final String propertyName = (String)temp.get(i);
         final Properties p = new Properties();
         InputStream is = null;
         try
         {
            //open file stream, load and merge properties
            is = ClassLoader.getSystemResourceAsStream(
               propertyName + Application.strings[10]);
            if(is != null)
            {
               p.load(is);
               properties.putAll(p);
            }//if
         }//try
         catch(Exception e)
         {
            Application.log.info(Application.strings[9] + propertyName);
         }//catch
         finally
         {
            StreamUtil.closeQuietly(is);
         }//finally
         if(firstLaunch != 0)
            break;
      }//for
      if(SharedState.counter != 0)
         Application.launchCount = firstLaunch + 1;
   }//loadProperties

   protected void applyLookAndFeel()
      throws Exception
   {
      final String property = System.getProperty(Application.strings[19]);
      if((property == null) || !property.equals(Application.strings[21]))
      {
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

         if(QSystemUtilities.isUnix())
         {
            System.setProperty(Application.strings[16], Application.strings[21]);
         }//if
      }
      UIManager.put(Application.strings[13], QResourceManager.getInstance().getString(
         Application.strings[20]));
      UIManager.put(Application.strings[11], QResourceManager.getInstance().getString(
         Application.strings[18]));
      UIManager.put(Application.strings[14], QResourceManager.getInstance().getString(
         Application.strings[15]));
      UIManager.put(Application.strings[17], QResourceManager.getInstance().getString(
         Application.strings[12]));
   }//applyLookAndFeel

   /**
    * Returns instance of running application.
    * @return instance of running application.
    */
   public static Application getInstance()
   {
      return Application.instance;
   }//getInstance

   /**
    * Returns application name.
    * @return application name
    */
   public String getAppName()
   {
      return appName;
   }//getAppName

   /**
    * Returns application edition.
    * @return application edition
    */
   public AppDescriptor getEdition()
   {
      return edition;
   }//getEdition

   /**
    * Returns application version.
    * @return application version
    */
   public String getVersion()
   {
      return version;
   }//getVersion

   /**
    * Returns application Id.
    * @return application Id
    */
   public String getAppId()
   {
      return appId;
   }//getAppId

   /**
    * Returns application title.
    * @return application title
    */
   public String getTitle()
   {
      return title;
   }//getTitle

   /**
    * Returns application mode.
    * @return application mode
    */
   public int getMode()
   {
      return mode;
   }//getMode

   /**
    * Returns <code>true</code> if debug is enabled, <code>false</code> otherwise.
    * @return <code>true</code> if debug is enabled
    */
   public boolean isDebug()
   {
      return debug;
   }//isDebug

   /**
    * Sets main frame of this application.
    * @param mainFrame main frame
    */
   public void setMainFrame(JFrame mainFrame)
   {
      this.mainFrame = mainFrame;
   }//setMainFrame

   /**
    * Returns main frame of this application.
    * @return main frame
    */
   public JFrame getMainFrame()
   {
      return mainFrame;
   }//getMainFrame

   /**
    * Apply runtime flags.
    */
   public static void applyRuntimeFlags()
   {
      //load runtime flags
      try
      {
         final Class clazz = ClassLoader.getSystemClassLoader().loadClass(
            Application.strings[4]);
         final Class[] paramTypes0 = new Class[]{};
         Method method = clazz.getDeclaredMethod(Application.strings[5], paramTypes0);
         if(method != null)
            method.invoke(clazz);
         final Class[] paramTypes = new Class[]{boolean.class};
         method = clazz.getDeclaredMethod(Application.strings[3], paramTypes);
         if(method != null)
            method.invoke(clazz, Boolean.TRUE);
      }//try
      catch(Throwable e)
      {
         ExceptionReporter.getInstance().report(e);
      }//catch
   }//applyRuntimeFlags

   /**
    * Returns application wide clipboard.
    * @return application wide clipboard
    */
   public Clipboard getClipboard()
   {
      if(clipboard == null)
         clipboard = new Clipboard(getAppName());
      return clipboard;
   }//getClipboard

   /**
    * Returns command line arguments after initialize() is called.
    * @return command line arguments after initialize() is called
    */
   public String[] getArgs()
   {
      return args;
   }//getArgs

   /**
    * Returns concatenated application name and edition description+.
    * @return concatenated name and description+.
    */
   public String getDescription2()
   {
      return getAppName() + " " +
         getEdition().getDescription(); //NOI18N
   }//getDescription2

   /**
    * Returns concatenated localized application name and edition description+.
    * @return concatenated name and description+.
    */
   public String getLocalizedDescription2()
   {
      return getAppName() + " " +
         getEdition().getLocalizedDescription(); //NOI18N
   }//getLocalizedDescription2

   /**
    * Returns short description of target application.<br>
    * Details: application Id, name, edition description and title.
    * @return short description of target application
    */
   public String getFullDescription()
   {
      return getAppId() + " " + getAppName() + " " +
         getEdition().getDescription() + " " + getTitle();
   }//getFullDescription

   public void addListener(ApplicationListener l)
   {
      listeners.add(l);
   }//addListener

   public void removeListener(ApplicationListener l)
   {
      listeners.remove(l);
   }//removeListener

   public void clearInstance()
   {
      instance = null;
   }//clearInstance

   /**
   * Shutdown this application instance.
   */
  public void shutdown()
  {//shutdown
     final int firstLaunch = Application.launchCount;

     //raise on shutdown
     final CountEvent eo = new CountEvent(instance, 1);
     for(int i = 0; i < listeners.size(); i++)
     {
        final ApplicationListener l = (ApplicationListener)listeners.elementAt(i);

        l.onEvent(eo);
        if(firstLaunch != 0)
           return;
     }//for

     //finalize clean up
     System.exit(0);
  }//shutdown

  /**
   * Returns reference to application properties.
   * @return reference to application properties
   */
  public Properties getProperties()
  {
     return properties;
  }//getProperties

  /**
   * Returns property associated with the specified key. Null if no key.
   * @param key key to match
   * @return property associated with the specified key
   */
  public String getProperty(String key)
  {
     return properties.getProperty(key);
  }//getProperty

  /**
   * Returns property associated with the specified key. Returns
   * <code>defaultValue</code> if no key.
   * @param key key to match
   * @param defaultValue default value
   * @return property associated with the specified key, or <code>defaultValue</code>
   * if no key.
   */
  public String getProperty(String key, String defaultValue)
  {
     final String value = properties.getProperty(key);
     return (value == null) ? defaultValue : value;
  }//getProperty

  /**
   * Returns <code>true</code> if the specified property is defined and enabled.
   * @param key key to match
   * @return <code>true</code> if the specified property is enabled, <code>false</code>
   * otherwise
   */
  public boolean isEnabled(String key)
  {
     final String value = getProperty(key);
     return (value == null) ? false : value.equals(Application.strings[21]);
  }//isEnabled

  /**
   * Returns value associated with the specified key. Returns
   * <code>defaultValue</code> if no key.
   * @param key key to match
   * @param defaultValue default value
   * @return property associated with the specified key, or <code>defaultValue</code>
   * if no key.
   */
  public boolean getBoolean(String key, boolean defaultValue)
  {
     final String value = getProperty(key);
     return (value == null) ? defaultValue : value.equals(Application.strings[21]);
  }//getBoolean

  /**
   * Returns <code>int</code> associated with the specified key. Returns -1
   * if no key.
   * @param key key to match
   * @return <code>int</code> associated with the specified key. Returns -1
   * if no key
   */
  public int getInt(String key)
  {
     return getInt(key, -1);
  }//getInt

  /**
   * Returns numeric value associated with the specified key. Returns
   * <code>defaultValue</code> if no key or invalid <code>int</code> value.
   * @param key key to match
   * @param defaultValue default value when key is not found
   * @return numeric value associated with the specified key, or <code>defaultValue</code>
   * if no key.
   */
  public int getInt(String key, int defaultValue)
  {
     //assign default value
     int intValue = defaultValue;

     final String value = getProperty(key);
     if(value != null)
     {
        try
        {
           intValue = Integer.parseInt(value);
        }//try
        catch(Exception e)
        {}
     }//if
     return intValue;
  }//getInt

  /**
   * Returns <code>true</code> if the system override property is defined
   * @return <code>true</code> if the system override property is defined
   */
  public boolean hasSystemOverride()
  {
     return (System.getProperty(Application.strings[6]) != null);
  }//hasSystemOverride

  private static char[] toXorChars(String s)
  {
     final char[] chars = s.toCharArray();
     if(chars.length == 1)
     {
        chars[0] ^= 0x26;//xor single character
     }//if
     return chars;
  }//toXorChars

  private static String decodeString(final char[] xorChars)
  {
     for(int i = 0, l = xorChars.length; i < l; ++i)
     {
        int pass = i % 5;
        int mask;
        switch(pass)
        {
          case 0:
          {
             mask = 0x6E;//xor pass
             break;
          }
          case 1:
          {
             mask = 0x10;//xor pass
             break;
          }
          case 2:
          {
             mask = 0x5A;//xor pass
             break;
          }
          case 3:
          {
             mask = 0x57;//xor pass
             break;
          }
          default:
          {
             mask = 0x26;//xor pass
          }
        }//switch
        xorChars[i] ^= mask;//xor char
     }//for
     return new String(xorChars).intern();
  }//decodeString
}//Application
