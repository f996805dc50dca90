/*
 * Static helpers that answer platform questions: which operating system the JVM reports, where the
 * install, application data, user data and documents directories are, and where the settings and
 * default config files go. It also declares native methods for display modes, running applications
 * and window placement. The class initializer sets the logger and loads a native library, so the
 * first use of the class fails if that library cannot be loaded. Every OS check reads one system
 * property whose name comes from the strings table. The four directory getters compute their File
 * on first call and cache it; three of them also try to create the directory, falling back to
 * another path and logging the result.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.Application;

/**
 * Class QSystemUtilities.
 */
public class QSystemUtilities
{
   protected static Logger logger;

   public static final String windowsDirectoryName = decode(toChars(""));
   public static final String linuxDirectoryName = decode(toChars(""));
   public static final String macDirectoryName = decode(toChars(""));
   public static final String unixDirectoryName = decode(toChars(""));
   public static final String windowsDataName = decode(toChars(""));
   public static final String linuxDataName = decode(toChars(""));
   public static final String macDataName = decode(toChars(""));
   public static final String unixDataName = decode(toChars(""));

   /**
    * Lazily filled caches. Once set, a value is returned as is, so later changes to the
    * Application name or id are not reflected.
    */
   private static File installDirectory;
   private static File applicationDataDirectory;
   private static File userDataDirectory;
   private static File userDocumentsDirectory;

   /**
    * Initialized after the named constants and before the static block, so the block and every
    * method can index it. Methods use fixed positions such as 2, 4, 15 and 17, so entries must not
    * be reordered.
    */
   private static final String[] strings =
   {
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))
   };

   /**
    * The checks run in the order Windows, Unix, macOS, Linux. The first match wins, and the
    * Windows name is returned when none matches. getPlatformDataName below uses the same order.
    */
   public static String getPlatformDirectoryName()
   {
      return (isWindows() ? windowsDirectoryName :
              isUnix() ? linuxDirectoryName :
              isMacOs() ? macDirectoryName :
              isLinux() ? unixDirectoryName : windowsDirectoryName);
   }

   public static String getPlatformDataName()
   {
      return (isWindows() ? windowsDataName :
              isUnix() ? linuxDataName :
              isMacOs() ? macDataName :
              isLinux() ? unixDataName : windowsDataName);
   }

   /**
    * Runs after all static field initializers above, so decode and the strings table are ready. If
    * System.loadLibrary cannot find the library it throws UnsatisfiedLinkError, class
    * initialization fails, and no method here can be used.
    */
   static
   {
      logger = Flags.getLogger(decode(toChars("")));
      System.loadLibrary(decode(toChars("")));
   }

   public static boolean isLinux()
   {
      // Case-sensitive test of the first character only. An empty property value makes charAt
      // throw, and an unset one makes the call throw NullPointerException.
      return System.getProperty(strings[4]).charAt(0) == 'L';
   }

   public static boolean isMacOs()
   {
      // Requires an exact match after lowercasing, whereas isWindows and isUnix only search for a
      // substring.
      return System.getProperty(strings[4]).toLowerCase().equals(strings[7]);
   }

   public static boolean isWindows()
   {
      // Uses windowsDataName as the text to search for. The property is lowercased first, so the
      // constant must be lowercase to ever match.
      return System.getProperty(strings[4]).toLowerCase().indexOf(windowsDataName) != -1;
   }

   public static boolean isOsVariantOne()
   {
      // Each numbered variant check compares the raw property value for exact, case-sensitive
      // equality with one table entry.
      return System.getProperty(strings[4]).equals(strings[5]);
   }

   public static boolean isOsVariantTwo()
   {
      return System.getProperty(strings[4]).equals(strings[24]);
   }

   public static boolean isOsVariantThree()
   {
      return System.getProperty(strings[4]).equals(strings[26]);
   }

   public static boolean isOsVariantFour()
   {
      return System.getProperty(strings[4]).equals(strings[27]);
   }

   public static boolean isOsVariantFive()
   {
      return System.getProperty(strings[4]).equals(strings[8]);
   }

   public static boolean isOsVariantSix()
   {
      return System.getProperty(strings[4]).equals(strings[6]);
   }

   public static boolean isOsVariantSeven()
   {
      return System.getProperty(strings[4]).equals(strings[25]);
   }

   public static boolean isOsVariantEight()
   {
      return System.getProperty(strings[4]).equals(strings[16]);
   }

   public static boolean isUnix()
   {
      // Uses linuxDataName as a lowercase substring to search for. Callers test isUnix before
      // isMacOs and isLinux, so a Unix match takes priority.
      return System.getProperty(strings[4]).toLowerCase().indexOf(linuxDataName) != -1;
   }

   public static Dimension getDefaultScreenSize()
   {
      // Reads the bounds of the default screen's default configuration. In a headless environment
      // getDefaultScreenDevice throws HeadlessException.
      GraphicsConfiguration config_ =
         GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().
            getDefaultConfiguration();
      // Despite the variable names, the Dimension receives the bounds width first and the height
      // second, so a 1920x1080 screen yields Dimension(1920, 1080).
      int logicalScreenHeight = (int)config_.getBounds().getWidth();
      int logicalScreenWidth = (int)config_.getBounds().getHeight();
      return new Dimension(logicalScreenHeight, logicalScreenWidth);
   }

   public static String getUserName()
   {
      return System.getProperty(strings[23]);
   }

   public static File getInstallDirectory()
   {
      if (installDirectory == null)
      {
         // On a Unix match with the strings[10] property unset, the path is the strings[15]
         // property, then the app name with suffix strings[14], then subfolders strings[9] and
         // strings[11]. Otherwise the strings[15] property itself is the directory. Nothing is
         // created here.
         if (isUnix() && System.getProperty(strings[10]) == null)
         {
            installDirectory = new File(System.getProperty(strings[15]) +
                                        File.separator + Application.getInstance().getAppName() +
                                        strings[14] +
                                        File.separator + strings[9] +
                                        File.separator + strings[11]);
         }
         else
         {
            installDirectory = new File(System.getProperty(strings[15]));
         }
      }

      return installDirectory;
   }

   public static File getApplicationDataDirectory()
   {
      if (applicationDataDirectory == null)
      {
         // Windows asks the native layer for the base folder and appends app id plus app name.
         // Unix without the strings[10] property reuses the getInstallDirectory layout. Every
         // other case puts id plus name under the strings[15] property.
         if (isWindows())
         {
            applicationDataDirectory =
               new File(getPlatformApplicationDataDirectory(),
                        Application.getInstance().getAppId() + "" + Application.getInstance().getAppName());
         }
         else if (isUnix() && System.getProperty(strings[10]) == null)
         {
            applicationDataDirectory = new File(System.getProperty(strings[15]) +
                                                File.separator + Application.getInstance().getAppName() +
                                                strings[14] +
                                                File.separator + strings[9] +
                                                File.separator + strings[11]);
         }
         else
         {
            applicationDataDirectory =
               new File(System.getProperty(strings[15]),
                        Application.getInstance().getAppId() + "" + Application.getInstance().getAppName());
         }

         // make the dirs if we need to
         if (!applicationDataDirectory.exists())
         {
            if (!applicationDataDirectory.mkdirs())
            {
               applicationDataDirectory = new File(System.getProperty(strings[15]),
                                                   Application.getInstance().getAppId() +
                                                   "" + Application.getInstance().getAppName());
               logger.info(strings[13] + applicationDataDirectory);
               if (!applicationDataDirectory.exists())
               {
                  logger.error(strings[12] + applicationDataDirectory);
               }
            }
         }
      }

      return applicationDataDirectory;
   }

   public static native File getPlatformApplicationDataDirectory();

   public static File getUserDataDirectory()
   {
      if (userDataDirectory == null)
      {
         Application app = Application.getInstance();
         // Unix is tested before Windows and before macOS/Linux, so Unix uses the strings[2]
         // property with suffix strings[17] as the parent folder and the app name as the child.
         if (isUnix())
         {
            userDataDirectory = new File(System.getProperty(strings[2]) +
                                         strings[17],
                                         app.getAppName());
         }
         else if (isWindows())
         {
            userDataDirectory =
               new File(getPlatformUserDataDirectory(),
                        app.getAppId() + "" + app.getAppName());
         }
         else if (isMacOs() || isLinux())
         {
            // Only this branch lowercases the app name, so an app named Demo gets a folder demo;
            // the final else keeps the original case.
            userDataDirectory = new File(System.getProperty(strings[2]), "" + app.getAppName().toLowerCase());
         }
         else
         {
            userDataDirectory = new File(System.getProperty(strings[2]), app.getAppName());
         }

         // make the dirs
         if (!userDataDirectory.exists())
         {
            // If creation fails, it falls back to a folder inside the install directory named
            // strings[1] followed by the user name, and tries to create that too. An error is
            // logged only if both attempts fail.
            if (!userDataDirectory.mkdirs())
            {
               userDataDirectory = new File(getInstallDirectory(), strings[1] + getUserName());
               logger.info(strings[3] + userDataDirectory);
               if (!userDataDirectory.exists())
               {
                  if (!userDataDirectory.mkdirs())
                  {
                     logger.error(strings[0] + userDataDirectory);
                  }
               }
            }
         }
      }

      return userDataDirectory;
   }

   public static native File getPlatformUserDataDirectory();

   public static File getUserDocumentsDirectory()
   {
      if (userDocumentsDirectory == null)
      {
         // On Windows the native documents folder is preferred, and the strings[2] property is the
         // fallback when the native call returns null. Every other branch uses that property
         // directly.
         if (isWindows())
         {
            userDocumentsDirectory = getPlatformUserDocumentsDir();
            if (userDocumentsDirectory == null)
            {
               // platform call returned no documents directory
               userDocumentsDirectory = new File(System.getProperty(strings[2]));
            }
         }
         else if (isUnix())
         {
            userDocumentsDirectory = new File(System.getProperty(strings[2]));
         }
         else if (isMacOs() || isLinux())
         {
            userDocumentsDirectory = new File(System.getProperty(strings[2]));
         }
         else
         {
            userDocumentsDirectory = new File(System.getProperty(strings[2]));
         }

         // make the dirs
         if (!userDocumentsDirectory.exists())
         {
            if (!userDocumentsDirectory.mkdirs())
            {
               userDocumentsDirectory = new File(getInstallDirectory(), strings[1] + getUserName());
               logger.info(strings[3] + userDocumentsDirectory);
               if (!userDocumentsDirectory.exists())
               {
                  if (!userDocumentsDirectory.mkdirs())
                  {
                     logger.error(strings[0] + userDocumentsDirectory);
                  }
               }
            }
         }
      }

      return userDocumentsDirectory;
   }

   public static native File getPlatformUserDocumentsDir();

   /**
    * Not cached and never created. Unix puts strings[18] under the strings[2] property plus
    * strings[17]. macOS/Linux put strings[19] directly under that property. Every other case,
    * Windows included, puts strings[18] directly under it.
    */
   public static File getSettingsFile()
   {
      if (isUnix())
      {
         return new File(System.getProperty(strings[2]) + strings[17], strings[18]);
      }
      else if (isMacOs() || isLinux())
      {
         return new File(System.getProperty(strings[2]),
                         strings[19]);
      }
      else
      {
         return new File(System.getProperty(strings[2]),
                         strings[18]);
      }
   }

   /**
    * Builds the path but never creates the file. On Windows the name is strings[21], then the app
    * id, then strings[20], so app id 7 gives strings[21]+"7"+strings[20]. macOS/Linux lowercase
    * the base name.
    */
   public static File getDefaultConfigFile()
   {
      File configFile = null;
      String defaultConfigFileName = strings[20];

      Application app = Application.getInstance();
      if (isUnix())
      {
         configFile = new File(System.getProperty(strings[2]) +
                               strings[17], defaultConfigFileName);
      }
      else if (isWindows())
      {
         configFile =
            new File(System.getProperty(strings[2]),
                     strings[21] + app.getAppId() +
                     "" + defaultConfigFileName);
      }
      else if (isMacOs() || isLinux())
      {
         configFile = new File(System.getProperty(strings[2]),
                               "" + defaultConfigFileName.toLowerCase());
      }
      else
      {
         configFile = new File(System.getProperty(strings[2]),
                               defaultConfigFileName);
      }

      return configFile;
   }

   public static boolean isSafeForGui()
   {
      // True when there is no display at all, or when called on the Swing event dispatch thread.
      // Callers on other threads in a desktop session get false and need to hand GUI work to that
      // thread.
      return GraphicsEnvironment.isHeadless() || SwingUtilities.isEventDispatchThread();
   }

   public static Locale toLocale(String s)
   {
      Locale retVal = null;
      // Takes the first two characters as the language and, when the string has at least five
      // characters, indexes 3 and 4 as the country, skipping the separator. So "en_US" gives
      // en/US, "en" gives en with no country, "en_U" also gets no country, and null or a
      // one-character string returns null.
      if (s != null && s.length() >= 2)
      {
         String language = s.substring(0, 2);
         String country = "";
         if (s.length() > 4)
         {
            country = s.substring(3, 5);
         }
         retVal = new Locale(language, country);
      }

      return retVal;
   }

   /**
    * With Flags.includeVirtual false, all keys are collected, sorted and logged one per line as
    * key, separator strings[22], value. With it true, both loops stop after their first element,
    * so one unsorted property is logged. Keys are cast to String, so a non-String key throws
    * ClassCastException, and an empty Properties logs nothing.
    */
   public static void logProperties(Logger log, Properties p)
   {
      boolean isDebugEnabled = Flags.includeVirtual;
      Vector keys = new Vector(p.size());
      Enumeration e = p.keys();
      while (e.hasMoreElements())
      {
         keys.add(e.nextElement());

         if (isDebugEnabled)
         {
            break;
         }
      }

      if (!isDebugEnabled)
      {
         Collections.sort(keys);
      }

      int i = 0;
      while (i < keys.size())
      {
         String key = (String)keys.get(i);
         log.info(key + strings[22] + p.getProperty(key));

         i++;
         if (isDebugEnabled)
         {
            break;
         }
      }
   }

   /**
    * These native methods are implemented in the library loaded by the static block. They list and
    * switch display modes as QResolution objects, list running applications, read window
    * rectangles, and bring to front, resize or launch programs, with windows addressed by an int
    * handle.
    */
   public static native List<QResolution> getSystemResolutions();

   public static native QResolution getCurrentResolution();

   public static native void setCurrentResolution(QResolution res);

   public static native List<QApplicationInfo> getRunningApps();

   public static native QWindowNode getWindowRectangles();

   public static native void windowToForeground(int handle);

   public static native void resizeWindow(int handle, int x, int y,
                                          int width, int height);

   public static native boolean launchApplication(String path, String args);

   // Applies the extra mask used for strings shorter than two characters.
   private static char[] toChars(String s)
   {
      // Only single-character input gets the extra 0x2b XOR, and decode then XORs index 0 with key
      // 70, so both masks are undone in turn. String.toCharArray returns a new array, so decode's
      // in-place XOR leaves the source string unchanged.
      char[] chars = s.toCharArray();
      if (chars.length == 1)
      {
         chars[0] ^= 0x2b;
      }
      return chars;
   }

   // Reverses the XOR masking applied to string constants.
   private static String decode(char[] chars)
   {
      // XORs each character with one of five keys chosen by index modulo five, in place on the
      // array from toChars, then interns the result so equal constants share one instance.
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 70;
               break;
            case 1:
               key = 115;
               break;
            case 2:
               key = 13;
               break;
            case 3:
               key = 62;
               break;
            default:
               key = 43;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
