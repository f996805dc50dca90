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
 * Utility methods for getting information from the running OS.
 * 
 */
public class QSystemUtilities {

	protected static Logger log;

	static {
		String encoded;

		encoded = "";
		unixPrimaryName = xorDecode(toXorChars(encoded));

		encoded = "";
		linuxSecondaryName = xorDecode(toXorChars(encoded));

		encoded = "";
		unixSecondaryName = xorDecode(toXorChars(encoded));

		encoded = "";
		linuxPrimaryName = xorDecode(toXorChars(encoded));

		encoded = "";
		defaultPrimaryName = xorDecode(toXorChars(encoded));

		encoded = "";
		defaultSecondaryName = xorDecode(toXorChars(encoded));

		encoded = "";
		macSecondaryName = xorDecode(toXorChars(encoded));

		encoded = "";
		macPrimaryName = xorDecode(toXorChars(encoded));

		String[] decoded = new String[28];
		for (int index = 0; index < decoded.length; index++) {
			decoded[index] = xorDecode(toXorChars(""));
		}
		strings = decoded;

		log = DebugLog.getLogger(xorDecode(toXorChars("")));
		System.loadLibrary(xorDecode(toXorChars("")));
	}

	// Primary folder names per platform
	public static final String defaultPrimaryName;
	public static final String unixPrimaryName;
	public static final String macPrimaryName;
	public static final String linuxPrimaryName;

	// Secondary folder names per platform
	public static final String defaultSecondaryName;
	public static final String unixSecondaryName;
	public static final String macSecondaryName;
	public static final String linuxSecondaryName;

	public static String getPrimaryFolderName() {
		if (isWindows()) {
			return defaultPrimaryName;
		} else if (isUnixLike()) {
			return unixPrimaryName;
		} else if (isMac()) {
			return macPrimaryName;
		} else if (isLinux()) {
			return linuxPrimaryName;
		}
		return defaultPrimaryName;
	}

	public static String getSecondaryFolderName() {
		if (isWindows()) {
			return defaultSecondaryName;
		} else if (isUnixLike()) {
			return unixSecondaryName;
		} else if (isMac()) {
			return macSecondaryName;
		} else if (isLinux()) {
			return linuxSecondaryName;
		}
		return defaultSecondaryName;
	}

	public static boolean isLinux() {
		return System.getProperty(strings[10]).charAt(0) == 'L';
	}

	public static boolean isMac() {
		return System.getProperty(strings[10]).toLowerCase().equals(strings[9]);
	}

	public static boolean isWindows() {
		return System.getProperty(strings[10]).toLowerCase().indexOf(defaultSecondaryName) != -1;
	}

	public static boolean isSolaris() {
		return System.getProperty(strings[10]).equals(strings[16]);
	}

	public static boolean isAix() {
		return System.getProperty(strings[10]).equals(strings[14]);
	}

	public static boolean isHpUx() {
		return System.getProperty(strings[10]).equals(strings[25]);
	}

	public static boolean isFreeBsd() {
		return System.getProperty(strings[10]).equals(strings[12]);
	}

	public static boolean isOpenBsd() {
		return System.getProperty(strings[10]).equals(strings[13]);
	}

	public static boolean isNetBsd() {
		return System.getProperty(strings[10]).equals(strings[26]);
	}

	public static boolean isSunOs() {
		return System.getProperty(strings[10]).equals(strings[20]);
	}

	public static boolean isIrix() {
		return System.getProperty(strings[10]).equals(strings[19]);
	}

	public static boolean isUnixLike() {
		return System.getProperty(strings[10]).toLowerCase().indexOf(unixSecondaryName) != -1;
	}

	public static Dimension getScreenSize() {
		GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();
		int width = (int) gc.getBounds().getWidth();
		int height = (int) gc.getBounds().getHeight();

		return new Dimension(width, height);
	}

	public static String getOsVersion() {
		return System.getProperty(strings[15]);
	}

	private static File cachedSharedDir;
	private static File cachedAppDataDir;
	private static File cachedUserDataDir;
	private static File cachedUserDocumentsDir;

	/**
	 * Returns the shared data root directory. The path may not yet exist.
	 * @return a File of the shared data root directory
	 */
	public static File getSharedDataDir() {
		if (cachedSharedDir == null) {
			if (isUnixLike() && (System.getProperty(strings[6]) == null)) {
				cachedSharedDir = new File(System.getProperty(strings[7]) + File.separator
						+ Application.getInstance().getName() + strings[8] + File.separator + strings[4]
						+ File.separator + strings[5]);
			} else {
				cachedSharedDir = new File(System.getProperty(strings[7]));
			}
		}
		return cachedSharedDir;
	}

	/**
	 * Returns the application data root directory, creating it when missing.
	 * @return a File of the application data directory
	 */
	public static File getAppDataDir() {
		if (cachedAppDataDir == null) {
			if (isWindows()) {
				cachedAppDataDir = new File(getPlatformApplicationDataDirectory(),
						Application.getInstance().getVersion() + "" + Application.getInstance().getName());
			} else if (isUnixLike() && (System.getProperty(strings[6]) == null)) {
				cachedAppDataDir = new File(System.getProperty(strings[7]) + File.separator
						+ Application.getInstance().getName() + strings[8] + File.separator + strings[4]
						+ File.separator + strings[5]);
			} else {
				cachedAppDataDir = new File(System.getProperty(strings[7]),
						Application.getInstance().getVersion() + "" + Application.getInstance().getName());
			}

			if (!cachedAppDataDir.exists() && !cachedAppDataDir.mkdirs()) {
				cachedAppDataDir = new File(System.getProperty(strings[7]),
						Application.getInstance().getVersion() + "" + Application.getInstance().getName());
				log.info(strings[18] + cachedAppDataDir);

				if (!cachedAppDataDir.exists()) {
					log.error(strings[17] + cachedAppDataDir);

				}
			}
		}
		return cachedAppDataDir;
	}

	/**
	 * Gets the user data directory.
	 * @return a File of the user data directory root
	 */
	public static File getUserDataDir() {
		if (cachedUserDataDir == null) {
			Application app = Application.getInstance();
			if (isUnixLike()) {
				cachedUserDataDir = new File(System.getProperty(strings[2]) + strings[11], app.getName());
			} else {
				if (isWindows()) {
					cachedUserDataDir = new File(getPlatformUserDataDirectory(), app.getVersion() + ""
							+ app.getName());
				} else if (isMac() || isLinux()) {
					cachedUserDataDir = new File(System.getProperty(strings[2]), "" + app.getName().toLowerCase());
				} else {
					cachedUserDataDir = new File(System.getProperty(strings[2]), app.getName());
				}
			}
			if (!cachedUserDataDir.exists() && !cachedUserDataDir.mkdirs()) {
				//fallback: use an obvious directory under the shared data directory tree
				cachedUserDataDir = new File(getSharedDataDir(), strings[0] + getOsVersion());
				log.info(strings[3] + cachedUserDataDir);
				if (!cachedUserDataDir.exists() && !cachedUserDataDir.mkdirs()) {
					log.error(strings[1] + cachedUserDataDir);

				}
			}

		}
		return cachedUserDataDir;
	}

	/**
	 * Gets the user documents directory.
	 * @return a File of the user documents root directory 
	 */
	public static File getUserDocumentsDir() {
		if (cachedUserDocumentsDir == null) {
			if (isWindows()) {
				cachedUserDocumentsDir = getPlatformUserDocumentsDir();
			} else if (isUnixLike()) {
				cachedUserDocumentsDir = new File(System.getProperty(strings[2]));
			} else if (isMac() || isLinux()) {
				cachedUserDocumentsDir = new File(System.getProperty(strings[2]));
			} else {
				cachedUserDocumentsDir = new File(System.getProperty(strings[2]));
			}

			if (!cachedUserDocumentsDir.exists() && !cachedUserDocumentsDir.mkdirs()) {
				//fallback: use an obvious directory under the shared data directory tree
				cachedUserDocumentsDir = new File(getSharedDataDir(), strings[0] + getOsVersion());
				log.info(strings[3] + cachedUserDocumentsDir);
				if (!cachedUserDocumentsDir.exists() && !cachedUserDocumentsDir.mkdirs()) {
					log.error(strings[1] + cachedUserDocumentsDir);
				}
			}
		}
		return cachedUserDocumentsDir;
	}

	/**
	 * Returns the settings file.
	 * @return Settings File
	 */
	public static File getSettingsFile() {
		if (isUnixLike()) {
			return new File(System.getProperty(strings[2]) + strings[11], strings[23]);
		} else if (isMac() || isLinux()) {
			return new File(System.getProperty(strings[2]), strings[24]);
		} else {
			return new File(System.getProperty(strings[2]), strings[23]);
		}
	}

	/**
	 * Get the preferences File.
	 * @return Preferences File
	 */
	public static File getPreferencesFile() {
		File ret = null;
		String fileName = strings[21];
		Application app = Application.getInstance();

		if (isUnixLike()) {
			ret = new File(System.getProperty(strings[2]) + strings[11], fileName);
		} else if (isWindows()) {
			ret = new File(System.getProperty(strings[2]), strings[22] + app.getVersion() + ""
					+ fileName);
		} else if (isMac() || isLinux()) {
			ret = new File(System.getProperty(strings[2]), "" + fileName.toLowerCase());
		} else {
			ret = new File(System.getProperty(strings[2]), fileName);
		}

		return ret;
	}

	/**
	 * Returns whether the environment is headless or the caller runs on the Swing event dispatch thread.
	 */
	public static boolean isOnEventThreadOrHeadless() {
		if (GraphicsEnvironment.isHeadless()) {
			return true;
		}
		return SwingUtilities.isEventDispatchThread();
	}

	/**
	 * Parses a Locale from a string.
	 * @param tag the Locale String to parse
	 * @return the Locale; will be null if the given tag was null or shorter than two characters
	 */
	public static Locale parseLocale(String tag) {
		if ((tag == null) || (tag.length() < 2)) {
			return null;
		}
		String language = tag.substring(0, 2);
		String country = "";
		if (tag.length() > 4) {
			country = tag.substring(3, 5);
		}
		return new Locale(language, country);
	}

	/**
	 * Utility method for sharing "log all properties" logic.
	 * @param logger a Logger to use
	 * @param props the properties to log
	 */
	public static void logAllProperties(Logger logger, Properties props) {
		int flag = DebugLog.flowFlag;

		Vector sorted = new Vector(props.size());
		for (Enumeration keys = props.keys(); keys.hasMoreElements();) {
			sorted.add(keys.nextElement());
			if (flag != 0)
				break;
		}
		Collections.sort(sorted);
		for (int i = 0; i < sorted.size(); i++) {
			String key = (String) sorted.get(i);
			logger.info(key + strings[27] + props.getProperty(key));
			if (flag != 0)
				break;
		}
	}

	public static native File getPlatformApplicationDataDirectory();

	public static native File getPlatformUserDataDirectory();

	public static native File getPlatformUserDocumentsDir();

	/**
	 * Gets running applications on the local machine.
	 * @return a List of running QApplicationInfo objects
	 */
	public static native List<QApplicationInfo> getRunningApps();

	/**
	 * Gets a list of screen resolutions available to the display.
	 * @return a List of QResolution objects
	 */
	public static native List<QResolution> getSystemResolutions();

	/**
	 * Gets the current screen resolution used by the host machine.
	 * @return the QResolution information
	 */
	public static native QResolution getCurrentResolution();

	/**
	 * Sets the display resolution to one that is specified.
	 * @param res the explicit resolution
	 */
	public static native void setCurrentResolution(QResolution res);

	/**
	 * Returns the windows on the host machine, with information about the placement of each one.
	 * @return the windows displayed on the host machine 
	 */
	public static native QWindowNode getWindowRectangles();

	/**
	 * Forces the window into the foreground.
	 * @param handle the window handle
	 */
	public static native void windowToForeground(int handle);

	/**
	 * Resizes the specified window.
	 * @param handle the window handle
	 * @param x the new x-position
	 * @param y the new y-position
	 * @param width the new width
	 * @param height the new height
	 */
	public static native void resizeWindow(int handle, int x, int y, int width, int height);

	/**
	 * Launches an application.
	 * @param path the application path
	 * @param arguments the launch arguments
	 * @return the native result of the launch
	 */
	public static native boolean launchApplication(String path, String arguments);

	/**
	 * Converts an encoded string literal to chars; a single character gets an extra XOR.
	 */
	private static char[] toXorChars(String str) {
		char ret[] = str.toCharArray();
		if (ret.length == 1) {
			ret[0] ^= 55;
		}
		return ret;
	}

	/**
	 * The simple decoding algorithm for the unpacking of string literals.. 
	 */
	private static String xorDecode(char str[]) {
		for (int len = str.length, x = 0; x < len; x++) {
			str[x] ^= (x % 5 == 0) ? 20 : x % 5 == 1 ? 112 : x % 5 == 2 ? 119 : x % 5 == 3 ? 52 : 55;
		}
		return new String(str).intern();
	}

	private static final String[] strings;
}
