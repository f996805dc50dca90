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

import com.lorrodor.shasta.app.QApplicationUtilities;

/**
 * Simple class for grabbing some system properties.
 */
public class QSystemUtilities {
    /*
    ---------------------------------------------------------------------------
     Static variables
    ---------------------------------------------------------------------------
    */
    /**
     * Log4J static Logger.
     *
     */
    protected static Logger logger=ResolutionFlags.getLogger(decodeStrings(toXorChars("")));

    public static final String platformDirA=decodeStrings(toXorChars(""));
    public static final String platformDirB=decodeStrings(toXorChars(""));
    public static final String platformDirC=decodeStrings(toXorChars(""));
    public static final String platformDirD=decodeStrings(toXorChars(""));
    public static final String platformNameA=decodeStrings(toXorChars(""));
    public static final String platformNameB=decodeStrings(toXorChars(""));
    public static final String platformNameC=decodeStrings(toXorChars(""));
    public static final String platformNameD=decodeStrings(toXorChars(""));

    // logical home directory
    private static File homeDir;

    // application data directory
    private static File appDataDir;

    // user data directory
    private static File userDataDir;

    // user documents directory
    private static File userDocumentsDir;

    /*
    ---------------------------------------------------------------------------
     Static methods
    ---------------------------------------------------------------------------
    */

    /**
     * Gets platform directory name.
     *
     * @return Platform directory name based upon the type of OS.
     */
    public static String getPlatformDir() {
        if (isWindows())  return platformDirA;
        else if (isMac())  return platformDirB;
        else if (isLinux())  return platformDirC;
        else if (isLinuxLike())  return platformDirD;
        else  return platformDirA;
    }

    /**
     * Gets the canonical platform name
     *
     * @return a short name of the operating system
     */
    public static String getPlatformName() {
        if (isWindows())  return platformNameA;
        else if (isMac())  return platformNameB;
        else if (isLinux())  return platformNameC;
        else if (isLinuxLike())  return platformNameD;
        else  return platformNameA;
    }

    // OS checkers:

    public static boolean isLinuxLike() {
        return System.getProperty(stringTable[5]).charAt(0)=='L';
    }

    public static boolean isLinux() {
        return System.getProperty(stringTable[5]).toLowerCase().equals(stringTable[25]);
    }

    public static boolean isWindows() {
        return(System.getProperty(stringTable[5]).toLowerCase().indexOf(platformNameA)!=-1);
    }

    public static boolean isSolaris() {
        return System.getProperty(stringTable[5]).equals(stringTable[28]);
    }

    public static boolean isFreeBsd() {
        return System.getProperty(stringTable[5]).equals(stringTable[6]);
    }

    public static boolean isAix() {
        return System.getProperty(stringTable[5]).equals(stringTable[8]);
    }

    public static boolean isHpUx() {
        return System.getProperty(stringTable[5]).equals(stringTable[26]);
    }

    public static boolean isOs2() {
        return System.getProperty(stringTable[5]).equals(stringTable[9]);
    }

    public static boolean isNetBsd() {
        return System.getProperty(stringTable[5]).equals(stringTable[23]);
    }

    public static boolean isOpenVms() {
        return System.getProperty(stringTable[5]).equals(stringTable[7]);
    }

    public static boolean isIrix() {
        return System.getProperty(stringTable[5]).equals(stringTable[20]);
    }

    public static boolean isMac() {
        return(System.getProperty(stringTable[5]).toLowerCase().indexOf(platformNameB)!=-1);
    }

    /**
     * Returns screen size of primary device.
     *
     * @return Screen size of primary device.
     */
    public static Dimension getPrimaryScreenSize() {
        GraphicsConfiguration gc =
            GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        int width = (int)gc.getBounds().getWidth();
        int height = (int)gc.getBounds().getHeight();
        return new Dimension(width, height);
    }

    /**
     * Returns the name of user logged into the system.
     *
     * @return User name.
     */
    public static String getUserName() {
        return System.getProperty(stringTable[24]);
    }

    /**
     * @param key (String) System property name
     * @return (boolean) value of specified system property, or false if property is not found or not set
     * @see #getBooleanProperty(String, boolean)
     */
    public static boolean getBooleanProperty(String key) {
        return getBooleanProperty(key, false);
    }

    /**
     * @param key (String) System property name
     * @param defaultValue (boolean) Value to return if named property could not be found (or was not set)
     * @return (boolean) value of specified system property, or defaultValue if property is not found or not set
     */
    public static boolean getBooleanProperty(String key, boolean defaultValue) {
        String prop = System.getProperty(key);
        if ( prop == null ) {
            return defaultValue;
        }
        try {
            return Boolean.parseBoolean(prop);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * @param key (String) System property name
     * @return (int) value of specified system property, or 0 if property is not found or not set
     * @see #getIntProperty(String, int)
     */
    public static int getIntProperty(String key) {
        return getIntProperty(key, 0);
    }

    /**
     * @param key (String) System property name
     * @param defaultValue (int) Value to return if named property could not be found (or was not set)
     * @return (int) value of specified system property, or defaultValue if property is not found, not set or not a number
     */
    public static int getIntProperty(String key, int defaultValue) {
        String prop = System.getProperty(key);
        if ( prop == null ) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(prop);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * @return (File) Logical HOME directory for the application
     */
    public static File getHomeDir() {
        if ( homeDir == null ) {
            if ( isMac() && System.getProperty(stringTable[18]) == null ) {
                homeDir = new File(
                    System.getProperty(stringTable[15]) + File.separator + QApplicationUtilities.getInstance().getAppName() +
                    stringTable[17] + File.separator + stringTable[19] +
                    File.separator + stringTable[14]
                );
            } else {
                String hhd = System.getProperty(stringTable[27]);
                if ( hhd != null && hhd.length() > 0 ) {
                    File f = new File(hhd);
                    if ( f.exists() ) {
                        homeDir = f;
                    }
                }
                if ( homeDir == null ) {
                    homeDir = new File(System.getProperty(stringTable[15]));
                }
            }
        }
        return homeDir;
    }

    /**
     * @return (File) Application data directory for the application
     */
    public static File getAppDataDir() {
        if ( appDataDir == null ) {
            if ( isWindows() ) {
                appDataDir = new File(
                    getPlatformApplicationDataDirectory(), QApplicationUtilities.getInstance().getTitle() + "" + QApplicationUtilities.getInstance().getAppName()
                );
            } else if ( isMac() && System.getProperty(stringTable[18]) == null ) {
                appDataDir = new File(
                    System.getProperty(stringTable[15]) + File.separator + QApplicationUtilities.getInstance().getAppName() +
                    stringTable[17] + File.separator + stringTable[19] +
                    File.separator + stringTable[14]
                );
            } else {
                appDataDir = new File(
                    System.getProperty(stringTable[15]), QApplicationUtilities.getInstance().getTitle() + "" + QApplicationUtilities.getInstance().getAppName()
                );
            }
            if ( !appDataDir.exists() && !appDataDir.mkdirs() ) {
                // fallback location
                appDataDir = new File(
                    System.getProperty(stringTable[15]), QApplicationUtilities.getInstance().getTitle() + "" + QApplicationUtilities.getInstance().getAppName()
                );
                logger.info(stringTable[16] + appDataDir);
                if ( !appDataDir.exists() ) {
                    logger.error(stringTable[13] + appDataDir);
                }
            }
        }
        return appDataDir;
    }

    /**
     * @return (File) User data directory for the application
     */
    public static File getUserDataDir() {
        if ( userDataDir == null ) {
            QApplicationUtilities app = QApplicationUtilities.getInstance();
            if ( isMac() ) {
                userDataDir = new File(
                    System.getProperty(stringTable[2]) + stringTable[4], app.getAppName()
                );
            } else if ( isWindows() ) {
                userDataDir = new File(getPlatformUserDataDirectory(), app.getTitle() + "" + app.getAppName());
            } else if ( isLinux() || isLinuxLike() ) {
                userDataDir = new File(
                    System.getProperty(stringTable[2]),
                    "" + app.getAppName().toLowerCase()
                );
            } else {
                userDataDir = new File(System.getProperty(stringTable[2]), app.getAppName());
            }
            if ( !userDataDir.exists() && !userDataDir.mkdirs() ) {
                // fallback: per-user directory below the logical home directory
                userDataDir = new File(
                        getHomeDir(), stringTable[0] + getUserName()
                );
                logger.info(stringTable[1] + userDataDir);
                if ( !userDataDir.exists() && !userDataDir.mkdirs() ) {
                    logger.error(stringTable[3] + userDataDir);
                }
            }
        }
        return userDataDir;
    }

    /**
     * @return (File) User documents directory for the application
     */
    public static File getUserDocumentsDir() {
        if ( userDocumentsDir == null ) {
            if ( isWindows() ) {
                userDocumentsDir = getPlatformUserDocumentsDir();
                if ( userDocumentsDir == null ) {
                    userDocumentsDir = new File(System.getProperty(stringTable[2]));
                }
            } else if ( isMac() ) {
                userDocumentsDir = new File(System.getProperty(stringTable[2]));
            } else if ( isLinux() || isLinuxLike() ) {
                userDocumentsDir = new File(System.getProperty(stringTable[2]));
            } else {
                userDocumentsDir = new File(System.getProperty(stringTable[2]));
            }
            if ( !userDocumentsDir.exists() && !userDocumentsDir.mkdirs() ) {
                // fallback: per-user directory below the logical home directory
                userDocumentsDir = new File(
                    getHomeDir(), stringTable[0] + getUserName()
                );
                logger.info(stringTable[1] + userDocumentsDir);
                if ( !userDocumentsDir.exists() && !userDocumentsDir.mkdirs() ) {
                    logger.error(stringTable[3] + userDocumentsDir);
                }
            }
        }
        return userDocumentsDir;
    }

    /**
     * @return (File) User's preference directory for the application
     */
    public static File getConfigDir() {
        File configDir;
        if ( isMac() ) {
            configDir = new File(
                    System.getProperty(stringTable[2]) + stringTable[4],
                    stringTable[21]
            );
        } else if ( isLinux() || isLinuxLike() ) {
            configDir = new File(
                    System.getProperty(stringTable[2]),
                    stringTable[22]
            );
        } else {
            configDir = new File(System.getProperty(stringTable[2]), stringTable[21]);
        }
        return configDir;
    }

    /**
     * @return (File) User's settings file.
     */
    public static File getSettingsFile() {
        File settingsFile = null;
        String name = stringTable[11];
        QApplicationUtilities app = QApplicationUtilities.getInstance();
        if ( isMac() ) {
            settingsFile = new File(
                System.getProperty(stringTable[2]) + stringTable[4],
                name
            );
        } else if ( isWindows() ) {
            settingsFile = new File(
                System.getProperty(stringTable[2]),
                stringTable[12] + app.getTitle() + ""+ name
            );
        } else if ( isLinux() || isLinuxLike() ) {
            settingsFile = new File(
                System.getProperty(stringTable[2]),
                "" + name.toLowerCase()
            );
        } else {
            settingsFile = new File(System.getProperty(stringTable[2]), name);
        }
        return settingsFile;
    }

    /**
     * Returns <code>true</code> when running headless or when called on the
     * event dispatch thread.
     *
     * @return (boolean) <code>true</code> if headless or on the event dispatch thread
     */
    public static boolean canShowUi() {
        if ( GraphicsEnvironment.isHeadless() ) {
            return true;
        }
        return SwingUtilities.isEventDispatchThread();
    }

    /**
     * Creates a Locale object from string representation.
     *
     * @param str (String) String representation of the locale in java.util.Locale format
     * @return (Locale) Locale object or null if string does not contain 'xx_YY' format
     */
    public static Locale parseLocale(String str) {
        if ( str == null || str.length() < 2 ) {
            return null;
        }
        String lang = str.substring(0, 2);
        String country = "";
        if ( str.length() > 4 ) {
            country = str.substring(3, 5);
        }
        return new Locale(lang, country);
    }

    /**
     * Logs the specified properties, sorted by key, to a specified logger.
     *
     * @param logger (Logger) Logger to log properties to.
     * @param p (Properties) Properties to log.
     */
    public static void logProperties(Logger logger, Properties p) {
        Vector v = new Vector(p.size());
        Enumeration keys = p.keys();
        while ( keys.hasMoreElements() ) {
            v.add(keys.nextElement());
        }
        Collections.sort(v);
        for ( int i=0; i < v.size(); i++ ) {
            String key = (String)v.get(i);
            String value = p.getProperty(key);
            logger.info(key + stringTable[10] + value);
        }
    }

    /*
    ---------------------------------------------------------------------------
     Native methods
    ---------------------------------------------------------------------------
    */

    /**
     * @return (File) The location of the root directory for application custom data files
     */
    public static native File getPlatformApplicationDataDirectory();

    /**
     * @return (File) The location of the root directory for user data files
     */
    public static native File getPlatformUserDataDirectory();

    /**
     * @return (File) The location of the root directory for user documents files
     */
    public static native File getPlatformUserDocumentsDir();

    /**
     * @return (List) A list of running applications
     */
    public static native List<QApplicationInfo> getRunningApps();

    /**
     * @return (List) A list of all available display resolutions
     */
    public static native List<QResolution> getSystemResolutions();

    /**
     * @return (QResolution) The current system resolution
     */
    public static native QResolution getCurrentResolution();

    /**
     * Sets the current system resolution
     * @param resolution (QResolution) The resolution to set the current system resolution to
     */
    public static native void setCurrentResolution(QResolution resolution);

    /**
     * @return (QWindowNode) The first node of a structured system window list
     */
    public static native QWindowNode getWindowRectangles();

    /**
     * Puts the specified window handle into the foreground and focusing it
     * @param hwnd (int) A platform specific window handle representing a top level window
     */
    public static native void windowToForeground(int hwnd);
    
    /**
     * Resizes the specified window handle into the specified location and size
     * 
     */
    public static native void resizeWindow(int hwnd, int x, int y, int width, int height);

    public static native boolean launchApplication(String workingDirectory, String commandLine);

    private static char[] toXorChars(String s) { char[] ch=s.toCharArray(); if(ch.length== 1) ch[0]=(char)(ch[0]^0x35); return ch; }

    private static String decodeStrings(char[] ch) { for(int i=0, len=ch.length; i<len; i++) ch[i]=(char)(ch[i]^((i%5==0)?'}':((i%5==1)?'e':((i%5==2)?'p':((i%5==3)?'g':'5'))))); return new String(ch).intern(); }

    private static final String[] stringTable=new String[29];

    static {
      System.loadLibrary(decodeStrings(toXorChars("")));

      stringTable[0]=decodeStrings(toXorChars(""));
      stringTable[1]=decodeStrings(toXorChars(""));
      stringTable[2]=decodeStrings(toXorChars(""));
      stringTable[3]=decodeStrings(toXorChars(""));
      stringTable[4]=decodeStrings(toXorChars(""));
      stringTable[5]=decodeStrings(toXorChars(""));
      stringTable[6]=decodeStrings(toXorChars(""));
      stringTable[7]=decodeStrings(toXorChars(""));
      stringTable[8]=decodeStrings(toXorChars(""));
      stringTable[9]=decodeStrings(toXorChars(""));
      stringTable[10]=decodeStrings(toXorChars(""));
      stringTable[11]=decodeStrings(toXorChars(""));
      stringTable[12]=decodeStrings(toXorChars(""));
      stringTable[13]=decodeStrings(toXorChars(""));
      stringTable[14]=decodeStrings(toXorChars(""));
      stringTable[15]=decodeStrings(toXorChars(""));
      stringTable[16]=decodeStrings(toXorChars(""));
      stringTable[17]=decodeStrings(toXorChars(""));
      stringTable[18]=decodeStrings(toXorChars(""));
      stringTable[19]=decodeStrings(toXorChars(""));
      stringTable[20]=decodeStrings(toXorChars(""));
      stringTable[21]=decodeStrings(toXorChars(""));
      stringTable[22]=decodeStrings(toXorChars(""));
      stringTable[23]=decodeStrings(toXorChars(""));
      stringTable[24]=decodeStrings(toXorChars(""));
      stringTable[25]=decodeStrings(toXorChars(""));
      stringTable[26]=decodeStrings(toXorChars(""));
      stringTable[27]=decodeStrings(toXorChars(""));
      stringTable[28]=decodeStrings(toXorChars(""));
    }
}
