/*
 * Answers platform questions for the application: which operating system is running, where its
 * root, cache, user data, documents, log, temp, shared and support folders live, and how to read
 * typed system properties. The OS tests and most paths read the decoded strings table. The static
 * block at the bottom fills that table, the directory-name constants and the logger, and loads the
 * native library behind the native methods. The folder getters pick a branch by OS test, and
 * several keep their first result in a static field. Those that create folders fall back to a
 * per-user folder under getRootDir when mkdirs fails.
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

import com.lorrodor.shasta.config.AppConfig;

/**
 * Title: QSystemUtilities.java
 * 
 * Description: Collection of static utility methods.
 */
public class QSystemUtilities
{
   /**
    * Assigned in the static block, so it is set for any method called after class initialisation.
    */
   protected static Logger logger;

   /**
    * Final values decoded in the static block; windowsConfigDir and macConfigDir also serve as the
    * lowercase search tokens in isWindows and isMac.
    */
   public static final String windowsDataDir;
   public static final String macDataDir;
   public static final String unixDataDir;
   public static final String linuxDataDir;
   
   public static final String windowsConfigDir;
   public static final String macConfigDir;
   public static final String unixConfigDir;
   public static final String linuxConfigDir;
   
   /**
    * Tests run in order Windows, Mac, Unix, Linux, so a value matching more than one test gets the
    * first; any unmatched system falls back to the Windows value.
    */
   public static String getDataDirName() 
   {
      if (isWindows())
      {
         return windowsDataDir;
      } else if (isMac()) {
         return macDataDir;
      } else if (isUnix()) {
         return unixDataDir;
      } else if (isLinux()) {
         return linuxDataDir;
      }
      return windowsDataDir;
   }
   
   /**
    * Same test order and Windows fallback as getDataDirName, returning the config constants
    * instead.
    */
   public static String getConfigDirName() 
   {
      if (isWindows())
      {
         return windowsConfigDir;
      } else if (isMac()) {
         return macConfigDir;
      } else if (isUnix()) {
         return unixConfigDir;
      } else if (isLinux()) {
         return linuxConfigDir;
      }
      return windowsConfigDir;
   }
   
   public static boolean isLinux()
   {
      // True when the value of the property named by strings[6] starts with an upper-case L; the
      // length check skips the lookup when the key itself is empty.
      return strings[6].length() != 0 && System.getProperty(strings[6]).charAt(0) == 'L';
   }
   
   public static boolean isUnix()
   {
      // Needs a case-insensitive match of the whole value with strings[10], unlike the substring
      // tests used for Windows and Mac.
      return strings[6].length() != 0 && System.getProperty(strings[6]).toLowerCase().equals(strings[10]);
   }
   
   
   public static boolean isWindows() 
   {
      // Matches anywhere in the lowercased value, so any value containing windowsConfigDir counts
      // as Windows.
      return strings[6].length() != 0 && System.getProperty(strings[6]).toLowerCase().indexOf(windowsConfigDir) != -1;
   }

   public static boolean isSolaris() 
   {
      // Exact, case-sensitive comparison of the property value with one table entry; the other
      // single-system tests below follow the same pattern with other entries.
      return System.getProperty(strings[6]).equals(strings[22]);
   }
   
   public static boolean isAix() 
   {
      return System.getProperty(strings[6]).equals(strings[11]);
   }   
   
   public static boolean isHpUx() 
   {
      return System.getProperty(strings[6]).equals(strings[30]);
   }
   
   public static boolean isFreeBsd() 
   {
      return System.getProperty(strings[6]).equals(strings[7]);
   }
   
   public static boolean isIrix() 
   {
      return strings[6].length() != 0 && System.getProperty(strings[6]).equals(strings[29]);
   }
   
   public static boolean isOs2() 
   {
      return System.getProperty(strings[6]).equals(strings[25]);
   }
   
   public static boolean isNetBsd() 
   {
      return System.getProperty(strings[6]).equals(strings[32]);
   }
   
   public static boolean isOpenBsd() 
   {
      return System.getProperty(strings[6]).equals(strings[21]);
   }
   
   public static boolean isMac() 
   {
      return strings[6].length() != 0 && System.getProperty(strings[6]).toLowerCase().indexOf(macConfigDir) != -1;
   } 

   /**
    * @return true where screen capture runs natively (Windows only)
    */
   public static boolean isSmartCaptureSystem()
   {
      // Delegates to isWindows, so it follows the same property test.
      return isWindows();
   }
   
   public static Dimension getDefaultScreenSize()
   {
      // Measures only the default configuration of the default screen device, so on a multi-screen
      // setup this is the primary display; in a headless environment the AWT call throws
      // HeadlessException.
      GraphicsConfiguration gc = GraphicsEnvironment
            .getLocalGraphicsEnvironment().getDefaultScreenDevice()
            .getDefaultConfiguration();
      final int screenWidth = (int) gc.getBounds().getWidth();
      final int screenHeight = (int) gc.getBounds().getHeight();
      return new Dimension(screenWidth, screenHeight);
   }
   
   public static String getUserName()
   {
      // Returns null when the property named by strings[31] is unset.
      return System.getProperties().getProperty(strings[31]); //$NON-NLS-1$
   }
   
   public static boolean getBooleanProperty(String key)
   {
      return getBooleanProperty(key, false);
   }
   
   /**
    * The default applies only when the property is unset; Boolean.parseBoolean does not throw, so
    * any set value other than "true" in any case, such as "yes", yields false rather than the
    * default.
    */
   public static boolean getBooleanProperty(String key, boolean defaultNonNull)
   {
      String prop = System.getProperty(key);
      if (prop == null)
      {
         return defaultNonNull;
      } else {
         try
         {
            boolean b = Boolean.parseBoolean(prop);
            return b;
         } catch (Exception e) {
            return defaultNonNull;
         }
      }
   }
   
   public static int getIntProperty(String key)
   {
      return getIntProperty(key, 0);
   }
   
   /**
    * Unset or unparsable values return the default: "42" gives 42, while "42x", "" or a value
    * beyond int range makes parseInt throw and gives defaultNonNull.
    */
   public static int getIntProperty(String key, int defaultNonNull)
   {
      String str = System.getProperty(key);
      if (str == null)
      {
         return defaultNonNull;
      } else {
         try
         {
            int i = Integer.parseInt(str);
            return i;
         } catch (Exception e) {
            return defaultNonNull;
         }
      }
   }

   /**
    * Filled by getRootDir; stays null, and is worked out again on the next call, when no branch
    * there produces a folder.
    */
   private static File rootDir;
   
   public static File getRootDir()
   {
      if (rootDir == null)
      {
         // On a Mac with the strings[1] property unset, the root is built from the strings[5]
         // property, the app name with strings[0] appended, and two further path segments, without
         // checking that the path exists.
         if (isMac() && System.getProperty(strings[1]) == null)
         {
            rootDir = new File(System.getProperty(strings[5]) + File.separator
               + AppConfig.getInstance().getName() + strings[0]
               + File.separator + strings[3] + File.separator 
               + strings[2]);
         }
         else
         {
            // an explicitly configured root is used if it exists
            String str = System.getProperties().getProperty(strings[4]);
            // Missing or empty values, and paths that do not exist, are ignored so the default
            // below can apply.
            if (str != null && str.length() > 0)
            {
               File root = new File(str);
               if (root.exists())
               {
                  rootDir = root;
               }
            }
            // The default is used only when the table key is non-empty; otherwise rootDir remains
            // null and null is returned.
            if (rootDir == null && strings[5].length() != 0)
            {
               // default
               rootDir = new File(System.getProperty(strings[5]));
            }
         }
      }
      return rootDir;
   }

   private static File cacheDir;
   
   public static File getCacheDir()
   {
      if (cacheDir == null)
      {
         // Windows places the cache under the native application-data folder in a "prefix/name
         // product" subpath; the Mac branch repeats getRootDir's Mac path.
         if (QSystemUtilities.isWindows())
         {
            cacheDir = new File(getPlatformApplicationDataDirectory(),
                  AppConfig.getInstance().getTitlePrefix() + File.separator
                        + AppConfig.getInstance().getName() + " "
                        + AppConfig.getInstance().getProduct().getName());

         } else if (isMac() && System.getProperty(strings[1]) == null) {
            cacheDir = new File(System.getProperty(strings[5]) + File.separator
               + AppConfig.getInstance().getName() + strings[0]
               + File.separator + strings[3] + File.separator 
               + strings[2]);
         } else {
            cacheDir = new File(System.getProperties().getProperty(strings[5]), AppConfig
                  .getInstance().getTitlePrefix()
                  + "" + AppConfig.getInstance().getName()); //$NON-NLS-1$
         }
         // When the chosen folder neither exists nor can be created, the cache moves to the
         // prefix+name folder under the strings[5] property; that fallback is not created here,
         // and an error is logged when it does not already exist.
         if (!cacheDir.exists() && !cacheDir.mkdirs())
         {
            cacheDir = new File(System.getProperties().getProperty(strings[5]), AppConfig
                  .getInstance().getTitlePrefix()
                  + "" + AppConfig.getInstance().getName()); //$NON-NLS-1$
            logger.info(strings[8] + cacheDir);
            if (!cacheDir.exists())
            {
               logger.error(strings[9] + cacheDir);
            }
         }
      }
      return cacheDir;
   }

   /**
    * Worked out once by getUserDataDir, including any fallback, then reused.
    */
   private static File userDataDir;

   public static File getUserDataDir()
   {
      if (userDataDir == null)
      {
         AppConfig config = AppConfig.getInstance();
         if (isMac())
         {
             // strings[13] is joined directly onto the property value with no separator inserted,
             // and the app name is then added as a child.
             userDataDir = new File(System.getProperty(strings[12])
                  + strings[13], config.getName());
         }
         else if (isWindows())
         {
            userDataDir = new File(getPlatformUserDataDirectory(),
                  AppConfig.getInstance().getTitlePrefix() + File.separator
                        + AppConfig.getInstance().getName() + " "
                        + AppConfig.getInstance().getProduct().getName());
         }         
         else if (QSystemUtilities.isUnix()
               || QSystemUtilities.isLinux())
         {
            // Unix and Linux use the lowercased app name, so a name "MyApp" gives the folder
            // "myapp".
            userDataDir = new File(System.getProperty(strings[12]),
                  "" + config.getName().toLowerCase());
         } else
         {
            userDataDir = new File(System.getProperties().getProperty(strings[12]),
                  config.getName());
         }
         // The fallback is a per-user folder under getRootDir named strings[16] followed by the
         // user name; if getRootDir returned null, the File(File, String) constructor treats the
         // child as a path on its own.
         if (!userDataDir.exists() && !userDataDir.mkdirs())
         {
            userDataDir = new File(getRootDir(), strings[16]
                  + getUserName());
            logger.info(strings[24] + userDataDir);
            if (!userDataDir.exists() && !userDataDir.mkdirs())
            {
               logger.error(strings[23] + userDataDir);
            }
         }
      }
      return userDataDir;
   }

   
   private static File documentsDir;

   public static File getUserDocumentsDir()
   {
      if (documentsDir == null)
      {
         // Windows asks the native layer for the documents folder and uses the strings[12]
         // property when that returns null; other systems use that property directly, with an
         // empty default only in the last branch.
         if (QSystemUtilities.isWindows())
         {
            documentsDir = getPlatformUserDocumentsDir();
            if (documentsDir == null)
            {
               documentsDir = new File(System.getProperty(strings[12]));
            }
         } else if (isMac())
         {
             documentsDir = new File(System.getProperty(strings[12]));
         }         
         else if (QSystemUtilities.isUnix()
               || QSystemUtilities.isLinux())
         {
            documentsDir = new File(System.getProperty(strings[12]));
         } else
         {
            documentsDir = new File(System.getProperties().getProperty(strings[12], ""));
         }
         // Same creation and per-user fallback rule as getUserDataDir.
         if (!documentsDir.exists() && !documentsDir.mkdirs())
         {
            documentsDir = new File(getRootDir(), strings[16]
                  + getUserName());
            logger.info(strings[24] + documentsDir);
            if (!documentsDir.exists() && !documentsDir.mkdirs())
            {
               logger.error(strings[23] + documentsDir);
            }
         }
      }
      return documentsDir;
   }

   
   public static File getLogDir()
   {
      // Not cached and not created: each call builds a new File, and the caller must create the
      // folder; Unix and Linux use strings[19], all others strings[20].
      if (isMac())
      {
          return new File(System.getProperty(strings[12])
            + strings[13], strings[20]);
      }
      else if ((QSystemUtilities.isUnix())
            || (QSystemUtilities.isLinux()))
      {
         return new File(System.getProperty(strings[12]),
               strings[19]);
      } else
      {
         return new File(System.getProperty(strings[12]),
               strings[20]);
      }
   }
   
   
   public static File getTempDir()
   {
      File dir = null;
      // Built fresh on each call and created if missing, falling back to the per-user folder under
      // getRootDir when mkdirs fails; the fallback's mkdirs result is not checked.
      if (isMac())
      {
          dir = new File(System.getProperty(strings[12])
            + strings[13], strings[18]);
      }         
      else if (QSystemUtilities.isWindows())
      {
         dir = new File(getPlatformUserDataDirectory(),
               AppConfig.getInstance().getTitlePrefix() + File.separator
                     + strings[18]);
      }         
      else if ((QSystemUtilities.isUnix())
            || (QSystemUtilities.isLinux()))
      {
         dir = new File(System.getProperty(strings[12]),
               strings[17]);
      } else
      {
         dir = new File(System.getProperty(strings[12]),
               strings[18]);
      }
      
      if (!dir.exists() && !dir.mkdirs())
      {
         dir = new File(getRootDir(), strings[16]
               + getUserName());
         if (!dir.exists()) 
            dir.mkdirs();
      }
      return dir;
   }

   
   public static File getSharedDir()
   {
      File dir = null;
      // The folder name comes from strings[28], lowercased on Unix and Linux and prefixed with
      // strings[27] and the title prefix on Windows; the folder is neither cached nor created.
      String code = strings[28];
      AppConfig config = AppConfig.getInstance();
      if (QSystemUtilities.isMac())
      {
          dir = new File(System.getProperty(strings[12])
            + strings[13], code);
      }         
      else if (QSystemUtilities.isWindows())
      {
         dir = new File(System.getProperty(strings[12]),
               strings[27] + config.getTitlePrefix() + "" + code); //$NON-NLS-1$
      }         
      else if (QSystemUtilities.isUnix()
            || QSystemUtilities.isLinux())
      {
         dir = new File(System.getProperty(strings[12]),
               "" + code.toLowerCase());
      } else
      {
         dir = new File(System.getProperty(strings[12]),
               code);
      }
      
      return dir;
   }

   
   public static File getSupportDir()
   {
      File dir = null;
      // Same pattern and fallback as getTempDir, with strings[14] as the folder name, or
      // strings[15] on Unix and Linux.
      if (QSystemUtilities.isMac())
      {
          dir = new File(System.getProperty(strings[12])
            + strings[13], strings[14]);
      }         
      else if (QSystemUtilities.isWindows())
      {
         dir = new File(getPlatformUserDataDirectory(),
               AppConfig.getInstance().getTitlePrefix() + File.separator
                     + strings[14]);
      }         
      else if (QSystemUtilities.isUnix()
            || QSystemUtilities.isLinux())
      {
         dir = new File(System.getProperty(strings[12]),
               strings[15]);
      } else
      {
         dir = new File(System.getProperty(strings[12]),
               strings[14]);
      }
      if (!dir.exists() && !dir.mkdirs())
      {
         dir = new File(getRootDir(), strings[16]
               + getUserName());
         if (!dir.exists()) 
            dir.mkdirs();
      }
      return dir;
   }

   /**
    * @return true if either headless or executing in the swing event thread
    */
   public static boolean isHeadlessOrEventThread()
   {
      if (GraphicsEnvironment.isHeadless())
      {
         return true;
      } else {
         return SwingUtilities.isEventDispatchThread();
      }
   }

   /**
    * Builds a locale from a code such as "en_US"; returns null for codes
    * shorter than two characters.
    */
   public static Locale parseLocale(String code)
   {
      // "en_US" gives language "en" and country "US" from positions 3 and 4; "en" or "en_U" give
      // country ""; the character at position 2 is never checked.
      if (code != null && code.length() >= 2)
      {
         String language = code.substring(0, 2);
         String country = "";
         if (code.length() > 4)
         {
            country = code.substring(3, 5);
         }
         return new Locale(language, country);
      }
      return null;
   }
   
   /**
    * These resolve against the native library loaded in the static block; calling a native method
    * when no matching library is loaded throws UnsatisfiedLinkError.
    */
   public static native File getPlatformApplicationDataDirectory();
   public static native File getPlatformUserDataDirectory();
   public static native File getPlatformUserDocumentsDir();
   public static native File getPlatformFontsDirectory();

   private static File fontsDirectory;

   /**
    * Returns the system fonts folder (asked of the platform once, then kept).
    */
   public static File getFontsDirectory()
   {
      if (fontsDirectory == null)
      {
         // A null result is not kept, so the platform is asked again on the next call.
         fontsDirectory = getPlatformFontsDirectory();
      }
      return fontsDirectory;
   }
   /**
    * getWindowRectangles returns a QWindowNode tree; windowToForeground and resizeWindow take int
    * handles of the same type as QWindowNode.getHandle.
    */
   public static native List<QApplicationInfo> getRunningApps();
   public static native List<QResolution> getSystemResolutions();
   public static native QResolution getCurrentResolution();
   public static native void setCurrentResolution(QResolution qs);
   public static native QWindowNode getWindowRectangles();
   public static native void windowToForeground(int handle);
   public static native void resizeWindow(int handle, int x, int y, int width, int height);
   public static native boolean launchApplication(String appLocation, String appPath);
   
   /**
    * Lookup table of 33 decoded entries shared by the methods above; each method reads a fixed
    * index, so changing the order in the static block changes which value each method sees.
    */
   private static final String[] strings;
   
   /**
    * Runs once at class load, before any static method can be called: decodes the directory
    * constants, then the table, then creates the logger, and finally loads the native library.
    */
   static 
   {
      linuxDataDir = xorDecode(toXorChars("")); //$NON-NLS-1$
      macConfigDir = xorDecode(toXorChars("")); //$NON-NLS-1$
      linuxConfigDir = xorDecode(toXorChars("")); //$NON-NLS-1$
      windowsConfigDir = xorDecode(toXorChars("")); //$NON-NLS-1$
      windowsDataDir = xorDecode(toXorChars("")); //$NON-NLS-1$
      macDataDir = xorDecode(toXorChars("")); //$NON-NLS-1$
      unixConfigDir = xorDecode(toXorChars("")); //$NON-NLS-1$
      unixDataDir = xorDecode(toXorChars("")); //$NON-NLS-1$

      String[] decoded = new String[33];
      decoded[0] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[1] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[2] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[3] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[4] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[5] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[6] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[7] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[8] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[9] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[10] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[11] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[12] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[13] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[14] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[15] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[16] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[17] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[18] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[19] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[20] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[21] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[22] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[23] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[24] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[25] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[26] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[27] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[28] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[29] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[30] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[31] = xorDecode(toXorChars("")); //$NON-NLS-1$
      decoded[32] = xorDecode(toXorChars("")); //$NON-NLS-1$
      strings = decoded;

      logger = LoggerFactory.getLogger(xorDecode(toXorChars(""))); //$NON-NLS-1$
      String library = xorDecode(toXorChars("")); //$NON-NLS-1$
      // The library is loaded only when its decoded name is non-empty.
      if (library.length() != 0) System.loadLibrary(library);
   } 
   
   /**
    * A single-character input gets an extra XOR with 0x7C before xorDecode; since xorDecode then
    * XORs index 0 with 0x01, that character ends up XORed with 0x7C ^ 0x01 = 0x7D overall. Longer
    * inputs pass through unchanged.
    */
   private static char[] toXorChars(String encoded) 
   {
      char[] chars = encoded.toCharArray();
      if (chars.length== 1) chars[0] ^= 0x7C;
      return chars;
   }
   
   /**
    * Changes the array in place with a repeating five-key XOR chosen by position: indices 0, 5, 10
    * use 0x01, then 0x62, 0x4A, 0x12 and 0x7C; for example index 7 gives 7 % 5 = 2 and key 0x4A.
    * Interning makes equal decoded values share one String instance.
    */
   private static String xorDecode(char[] chars)
   {
      for (int i = 0, len = chars.length; i < len; i++)
      {
         char ch = chars[i];
         
         switch(i%5)
         {
            case 0: ch = (char) (ch ^ 0x0001); break; 
            case 1: ch = (char) (ch ^ 0x0062); break; 
            case 2: ch = (char) (ch ^ 0x004A); break; 
            case 3: ch = (char) (ch ^ 0x0012); break;
            default: ch = (char) (ch ^ 0x007C); break; 
         }
         chars[i] = ch;
      }
      return new String(chars).intern();
   }

   /**
    * Logs each property as key, strings[26], value, in ascending key order; props must hold only
    * String keys because of the cast below.
    */
   public static void logProperties(Logger log, Properties props)
   {
      // When LoggerFactory.stopFlag is non-zero, only the first enumerated key is collected,
      // sorting is skipped, and that single key is logged.
      int flag = LoggerFactory.stopFlag;
      Vector v = new Vector(props.size());
      Enumeration en = props.keys();
      while (true)
      {
         if (en.hasMoreElements())
         {
            v.add(en.nextElement());
            if (flag != 0)
               break;
            continue;
         }
         Collections.sort(v);
         break;
      }
      int counter = 0;
      while (counter<v.size())
      {
         String key = (String)v.get(counter);
         log.info(key + strings[26] + props.getProperty(key));
         counter++;
         if (flag != 0)
            break;
      }
   }

}
