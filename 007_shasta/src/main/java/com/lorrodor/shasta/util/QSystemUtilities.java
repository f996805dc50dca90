/*
 * Wraps operating-system facts and services for the application. It classifies the host by testing
 * an OS system property against decoded constants, and uses that to pick per-platform paths for
 * install, data, user, documents, fonts, config, library, log and settings locations. Several
 * directory getters cache their first result in static fields and create the directory with
 * mkdirs, falling back to a folder under getInstallDir() when creation fails. Window, process and
 * launch operations go to native methods on Windows and otherwise report an exception that is not
 * thrown. Resolution handling uses natives on Windows and macOS and AWT display modes elsewhere.
 * Static initialisation fills the constant table and then loads the native library.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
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

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.exception.ExceptionReporter;

/**
 * All members are static, so callers use the class without creating instances.
 */
public final class QSystemUtilities {

	/**
	 * Passed to System.loadLibrary in the last static block; it is decoded during field
	 * initialisation, which runs before that block.
	 */
	private static final String nativeLibraryName = decodeString(toCharArrayXor(""));

	protected static Logger logger = LogFactory.getLogger(decodeString(toCharArrayXor("")));

	/**
	 * Keys and labels are decoded once at class load. defaultPlatformLabel is also the substring
	 * isWindows() searches for, so changing it changes Windows detection.
	 */
	public static final String defaultPlatformKey = decodeString(toCharArrayXor(""));

	public static final String macPlatformKey = decodeString(toCharArrayXor(""));

	public static final String linuxPlatformKey = decodeString(toCharArrayXor(""));

	public static final String otherPlatformKey = decodeString(toCharArrayXor(""));

	public static final String defaultPlatformLabel = decodeString(toCharArrayXor(""));

	public static final String macPlatformLabel = decodeString(toCharArrayXor(""));

	public static final String linuxPlatformLabel = decodeString(toCharArrayXor(""));

	public static final String otherPlatformLabel = decodeString(toCharArrayXor(""));

	/**
	 * Returns the key for the current platform.
	 * 
	 * @return String platform specific key
	 */
	public static String getPlatformKey() {
		// Checks run in a fixed order and the first match wins: Windows, macOS, isOtherUnixLike,
		// then isLinux. A host matching none gets the default key, the same one Windows gets.
		if (isWindows()) {
			return defaultPlatformKey;
		}
		if (isMacOs()) {
			return macPlatformKey;
		}
		if (isOtherUnixLike()) {
			return linuxPlatformKey;
		}
		if (isLinux()) {
			return otherPlatformKey;
		}

		return defaultPlatformKey;
	}

	/**
	 * Returns the label for the current platform.
	 * 
	 * @return String platform specific label
	 */
	public static String getPlatformLabel() {
		// Uses the same check order as getPlatformKey, so the label and key chosen for a host come
		// from the same branch.
		if (isWindows()) {
			return defaultPlatformLabel;
		}
		if (isMacOs()) {
			return macPlatformLabel;
		}
		if (isOtherUnixLike()) {
			return linuxPlatformLabel;
		}
		if (isLinux()) {
			return otherPlatformLabel;
		}

		return defaultPlatformLabel;
	}

	public static boolean isLinux() {
		// Case-sensitive test of only the first character of the property named by
		// decodedStrings[0]. If that property is unset, System.getProperty returns null and charAt
		// throws NullPointerException.
		return System.getProperty(decodedStrings[0]).charAt(0) == 'L' ? true : false;
	}

	public static boolean isOtherUnixLike() {
		// Whole-value match after lowercasing only the property, so decodedStrings[19] can match
		// only if it is itself lower-case.
		return System.getProperty(decodedStrings[0]).toLowerCase().equals(decodedStrings[19]);
	}

	public static boolean isWindows() {
		// Substring search in the lowercased property, so the label must be lower-case to ever be
		// found.
		return System.getProperty(decodedStrings[0]).toLowerCase().indexOf(defaultPlatformLabel) != -1 ? true : false;
	}

	/**
	 * Each variant check from G to N compares the raw property with one table entry using exact,
	 * case-sensitive equals.
	 */
	public static boolean isOsVariantG() {
		return System.getProperty(decodedStrings[0]).equals(decodedStrings[1]);
	}

	public static boolean isOsVariantH() {
		return System.getProperty(decodedStrings[0]).equals(decodedStrings[43]);
	}

	public static boolean isOsVariantI() {
		return System.getProperty(decodedStrings[0]).equals(decodedStrings[24]);
	}

	public static boolean isOsVariantJ() {
		return System.getProperty(decodedStrings[0]).equals(decodedStrings[44]);
	}

	public static boolean isOsVariantK() {
		return System.getProperty(decodedStrings[0]).equals(decodedStrings[35]);
	}

	public static boolean isOsVariantL() {
		return System.getProperty(decodedStrings[0]).equals(decodedStrings[32]);
	}

	public static boolean isOsVariantM() {
		return System.getProperty(decodedStrings[0]).equals(decodedStrings[31]);
	}

	public static boolean isOsVariantN() {
		return System.getProperty(decodedStrings[0]).equals(decodedStrings[27]);
	}

	public static boolean isMacOs() {
		// Prefix test on the lowercased property; decodedStrings[28] must be lower-case to match.
		return System.getProperty(decodedStrings[0]).toLowerCase().startsWith(decodedStrings[28]);
	}

	public static boolean isWindowsPlatform() {
		// Returns exactly what isWindows() returns, because both the macOS branch and the
		// fall-through give false.
		if (isWindows()) {
			return true;
		}
		if (isMacOs()) {
			return false;
		}

		return false;
	}

	/**
	 * Returns the screen size for the current (default) display.
	 * 
	 * @return Dimension width and height of the default screen.
	 */
	public static Dimension getScreenSize() {
		// Reads the bounds of the default screen's default configuration, so on a multi-monitor
		// host only that screen counts; the double sizes are truncated to int.
		GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		int width = (int) gc.getBounds().getWidth();
		int height = (int) gc.getBounds().getHeight();
		return new Dimension(width, height);
	}

	public static String getUserName() {
		// Returns null when the property named by decodedStrings[45] is unset.
		return System.getProperty(decodedStrings[45]);
	}

	public static boolean getBooleanProperty(String key) {
		// Defaults to false when the property is unset.
		return getBooleanProperty(key, false);
	}

	public static boolean getBooleanProperty(String key, boolean defaultValue) {
		// defaultValue is used only when the property is unset. Boolean.parseBoolean never throws
		// and yields true only for "true" in any case, so a set value such as "yes" or "1" gives
		// false even when defaultValue is true.
		String value = System.getProperty(key);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Boolean.parseBoolean(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static int getIntProperty(String key) {
		// Defaults to 0 when the property is unset or unparsable.
		return getIntProperty(key, 0);
	}

	public static int getIntProperty(String key, int defaultValue) {
		String value = System.getProperty(key);
		if (value == null) {
			return defaultValue;
		}
		try {
			// "42" yields 42. Integer.parseInt throws NumberFormatException for "abc", for " 12"
			// with its leading space, and for "3000000000", which is beyond int range; each of
			// these returns defaultValue.
			return Integer.parseInt(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Cached installation directory.
	 */
	private static File cachedInstallDir = null;

	public static File getInstallDir() {
		// Computed on the first call and reused afterwards; this method neither checks nor creates
		// the directory.
		if (cachedInstallDir == null) {
			if (isMacOs()) {
				// Built by string concatenation from property decodedStrings[11], the separator,
				// the app id joined to decodedStrings[10], and two more table segments.
				// BaseApplication.getInstance() must already be set up.
				cachedInstallDir = new File(System.getProperty(decodedStrings[11]) + File.separator + BaseApplication.getInstance().getAppId()
						+ decodedStrings[10] + File.separator + decodedStrings[14] + File.separator
						+ decodedStrings[13]);
			} else {
				// The property decodedStrings[40] overrides the base only when it is non-empty and
				// the path exists; exists() also accepts a plain file.
				String env = System.getProperty(decodedStrings[40]);
				if ((env != null) && (env.length() > 0)) {
					File otherDir = new File(env);
					if (otherDir.exists()) {
						cachedInstallDir = otherDir;
					}
				}
				if (cachedInstallDir == null) {
					// Used when the override is absent, empty or missing on disk.
					cachedInstallDir = new File(System.getProperty(decodedStrings[11]));
				}
			}
		}
		return cachedInstallDir;
	}

	public static File getAppDataDir() {

		// Built and created once, then returned from the cache.
		if (cachedAppDataDir == null) {

			if (isWindows()) {
				// The native directory is followed by display name / app id, a space, and the mode
				// name. For example, display "App", id "Q7" and mode "Test" give <native>/App/Q7
				// Test.
				cachedAppDataDir = new File(getPlatformApplicationDataDirectory(),
						BaseApplication.getInstance().getDisplayName() + File.separator + BaseApplication.getInstance().getAppId() + " " + BaseApplication.getInstance().getMode().getName());
			} else if (isMacOs()) {
				// Same expression as the macOS branch of getInstallDir, so on macOS both methods
				// resolve to one location.
				cachedAppDataDir = new File(System.getProperty(decodedStrings[11]) + File.separator + BaseApplication.getInstance().getAppId()
						+ decodedStrings[10] + File.separator + decodedStrings[14] + File.separator
						+ decodedStrings[13]);
			} else {
				// The display name and app id are joined with no separator; for example, "App" and
				// "Q7" give the child "AppQ7".
				cachedAppDataDir = new File(System.getProperty(decodedStrings[11]), BaseApplication.getInstance().getDisplayName()
						+ "" + BaseApplication.getInstance().getAppId());
			}

			// When mkdirs fails, the cache is replaced by the property-11 path, which is logged.
			// That fallback is not created here; only its absence is logged as an error.
			if (!cachedAppDataDir.exists()) {
				boolean status = cachedAppDataDir.mkdirs();
				if (!status) {
					cachedAppDataDir = new File(System.getProperty(decodedStrings[11]),
							BaseApplication.getInstance().getDisplayName() + "" + BaseApplication.getInstance().getAppId());
					logger.info(decodedStrings[9] + cachedAppDataDir);
					if (!cachedAppDataDir.exists()) {
						logger.error(decodedStrings[12] + cachedAppDataDir);
					}
				}
			}

		}
		return cachedAppDataDir;
	}

	public static File getUserDataDir() {

		// Resolved, created and cached on the first call.
		if (cachedUserDataDir == null) {

			BaseApplication ws = BaseApplication.getInstance();

			if (isMacOs()) {

				// decodedStrings[2] is appended to the home property by plain concatenation, with
				// no separator added, and the app id becomes the child.
				cachedUserDataDir = new File(System.getProperty(decodedStrings[3]) + decodedStrings[2],
						ws.getAppId());

			} else if (isWindows()) {

				cachedUserDataDir = new File(getPlatformUserDataDirectory(),
						BaseApplication.getInstance().getDisplayName() + File.separator + BaseApplication.getInstance().getAppId() + " " + BaseApplication.getInstance().getMode().getName());

			} else if (isOtherUnixLike() || isLinux()) {

				// The lowercased app id is used as the child name, so "Q7" gives "q7".
				cachedUserDataDir = new File(System.getProperty(decodedStrings[3]),
						"" + ws.getAppId().toLowerCase());

			} else {

				cachedUserDataDir = new File(System.getProperty(decodedStrings[3]), ws.getAppId());

			}

			if (!cachedUserDataDir.exists()) {
				boolean status = cachedUserDataDir.mkdirs();
				// The fallback name is decodedStrings[7] followed by the user name. If
				// getUserName() returns null, string concatenation inserts the text "null".
				if (!status) {
					// fall back to a directory below the installation directory
					cachedUserDataDir = new File(getInstallDir(), decodedStrings[7] + getUserName());
					logger.info(decodedStrings[6] + cachedUserDataDir);
					if (!cachedUserDataDir.exists()) {
						status = cachedUserDataDir.mkdirs();
						if (!status) {
							logger.error(decodedStrings[8] + cachedUserDataDir);

						}
					}
				}
			}
		}
		return cachedUserDataDir;
	}

	public static File getDocumentsDir() {

		if (cachedDocumentsDir == null) {

			if (isWindows()) {

				// The native lookup may return null, in which case the home property is used
				// instead.
				cachedDocumentsDir = getPlatformUserDocumentsDir();
				if (cachedDocumentsDir == null) {
					cachedDocumentsDir = new File(System.getProperty(decodedStrings[3]));
				}

			} else if (isMacOs()) {

				BaseApplication ws = BaseApplication.getInstance();
				cachedDocumentsDir = new File(
						System.getProperty(decodedStrings[3]) + File.separator + decodedStrings[23], ws.getAppId());

			} else if (isOtherUnixLike() || isLinux()) {

				// Both the Unix-like branch and the final branch resolve to the home directory
				// itself.
				cachedDocumentsDir = new File(System.getProperty(decodedStrings[3]));

			} else {

				cachedDocumentsDir = new File(System.getProperty(decodedStrings[3]));

			}

			// Uses the same creation and install-dir fallback as getUserDataDir.
			if (!cachedDocumentsDir.exists()) {
				boolean status = cachedDocumentsDir.mkdirs();
				if (!status) {
					// fall back to a directory below the installation directory
					cachedDocumentsDir = new File(getInstallDir(), decodedStrings[7] + getUserName());
					logger.info(decodedStrings[6] + cachedDocumentsDir);
					if (!cachedDocumentsDir.exists()) {
						status = cachedDocumentsDir.mkdirs();
						if (!status) {
							logger.error(decodedStrings[8] + cachedDocumentsDir);

						}
					}
				}
			}

		}

		return cachedDocumentsDir;
	}

	public static File getFontsDir() {
		// Cached after the first call. On macOS the default is an absolute path built from two
		// table segments under the root separator.
		if (cachedFontsDir == null) {
			if (isMacOs()) {
				cachedFontsDir = new File(File.separator + decodedStrings[34] + File.separator + decodedStrings[33]);
				if (LogFactory.enabled) {
					cachedFontsDir = QSystemUtilities.getPlatformFontsDirectory();
				}
			} else {
				// Non-macOS hosts take the native answer, which is cached as is, even when it is
				// null.
				cachedFontsDir = QSystemUtilities.getPlatformFontsDirectory();
			}
		}
		return cachedFontsDir;
	}

	public static File getConfigDir() {
		// Recomputed on every call and never created; callers must create it themselves.
		if (isMacOs()) {
			return new File(System.getProperty(decodedStrings[3]) + decodedStrings[2],
					decodedStrings[18]);
		} else if (isOtherUnixLike() || isLinux()) {
			return new File(System.getProperty(decodedStrings[3]), decodedStrings[17]);
		} else {
			return new File(System.getProperty(decodedStrings[3]), decodedStrings[18]);
		}
	}

	public static File getLibraryDir() {
		// Not cached, so the path is rebuilt and mkdirs is retried on every call.
		File libdir = null;
		if (isMacOs()) {
			libdir = new File(System.getProperty(decodedStrings[3]) + decodedStrings[2],
					decodedStrings[29]);
		} else if (isWindows()) {
			// The native user data directory, then display name / decodedStrings[29].
			libdir = new File(getPlatformUserDataDirectory(), BaseApplication.getInstance().getDisplayName() + File.separator + decodedStrings[29]);
		} else if (isOtherUnixLike() || isLinux()) {
			libdir = new File(System.getProperty(decodedStrings[3]), decodedStrings[30]);
		} else {
			libdir = new File(System.getProperty(decodedStrings[3]), decodedStrings[29]);
		}
		if (!libdir.exists()) {
			boolean status = libdir.mkdirs();
			if (!status) {
				// fall back to a directory below the installation directory
				libdir = new File(getInstallDir(), decodedStrings[7] + getUserName());
				if (!libdir.exists()) {
					// The result of this mkdirs is ignored, so the returned path may not exist.
					libdir.mkdirs();
				}
			}
		}
		return libdir;
	}

	public static File getSettingsFile() {

		File settings = null;

		// Only a path is built; the file is neither checked nor created.
		String settingsFileName = decodedStrings[5];

		BaseApplication ws = BaseApplication.getInstance();
		
		if (isMacOs()) {
			settings = new File(System.getProperty(decodedStrings[3]) + decodedStrings[2], settingsFileName);
		} else if (isWindows()) {
			// decodedStrings[4], the title and the file name are joined into a single file name
			// directly under home.
			settings = new File(System.getProperty(decodedStrings[3]),
					decodedStrings[4] + ws.getTitle() + "" + settingsFileName);
		} else if (isOtherUnixLike() || isLinux()) {
			// The file name is lowercased for Unix-like hosts.
			settings = new File(System.getProperty(decodedStrings[3]),
					"" + settingsFileName.toLowerCase());
		} else {
			settings = new File(System.getProperty(decodedStrings[3]), settingsFileName);
		}
		return settings;
	}

	public static File getLogsDir() {
		// Follows the same rebuild, create and fallback pattern as getLibraryDir, using segments
		// decodedStrings[15] and [16].
		File logDir = null;
		if (isMacOs()) {
			logDir = new File(System.getProperty(decodedStrings[3]) + decodedStrings[2],
					decodedStrings[15]);
		} else if (isWindows()) {
			logDir = new File(getPlatformUserDataDirectory(), BaseApplication.getInstance().getDisplayName() + File.separator + decodedStrings[15]);
		} else if (isOtherUnixLike() || isLinux()) {
			logDir = new File(System.getProperty(decodedStrings[3]), decodedStrings[16]);
		} else {
			logDir = new File(System.getProperty(decodedStrings[3]), decodedStrings[15]);
		}
		if (!logDir.exists()) {
			boolean status = logDir.mkdirs();
			if (!status) {
				// fall back to a directory below the installation directory
				logDir = new File(getInstallDir(), decodedStrings[7] + getUserName());
				if (!logDir.exists()) {
					// The result of this mkdirs is ignored, so the returned path may not exist.
					logDir.mkdirs();
				}
			}
		}
		return logDir;
	}

	/**
	 * Returns true if the local environment is headless or the event dispatcher
	 * thread.
	 * 
	 * @return boolean
	 */
	public static boolean isHeadlessOrDispatchThread() {
		// A headless environment returns true before the dispatch-thread check runs.
		if (GraphicsEnvironment.isHeadless()) {
			return true;
		}
		return SwingUtilities.isEventDispatchThread();
	}

	/**
	 * Parses a locale key into a associated language and country strings
	 * 
	 * @return Locale new locale, or null if tag can not be parsed.
	 */
	public static Locale parseLocale(String localeTag) {
		// Fields are read by position: characters 0-1 are the language and 3-4 the country, while
		// the character at index 2 is skipped whatever it is. "en_US" gives en/US, "en-GBx" gives
		// en/GB, "en_U" gives en with no country, and "e" gives null.
		if ((null == localeTag) || (localeTag.length() < 2)) {
			return null;
		}
		String language = localeTag.substring(0, 2);
		String country = "";
		if (localeTag.length() > 4) {
			country = localeTag.substring(3, 5);
		}
		return new Locale(language, country);
	}

	/**
	 * Logs all properties, sorted by key, to the given logger.
	 */
	public static void logProperties(Logger log, Properties props) {
		boolean status = LogFactory.enabled;
		// Keys are copied into a raw Vector, sorted by natural order and cast to String, so a
		// non-String key makes the sort or the cast throw ClassCastException.
		Vector list = new Vector(props.size());
		for (Enumeration<Object> iter = props.keys(); iter.hasMoreElements();) {
			list.add(iter.nextElement());
			if (status) {
				break;
			}
		}
		Collections.sort(list);
		for (int ii = 0; ii < list.size(); ii++) {
			String key = (String) list.get(ii);
			// decodedStrings[20] separates key and value. getProperty returns null for entries
			// whose value is not a String.
			log.info(key + decodedStrings[20] + props.getProperty(key));
			if (status) {
				break;
			}
		}
	}

	/**
	 * Builds and returns a list of running applications. Only supported
	 * natively on Windows; elsewhere an exception is reported and null
	 * returned.
	 * 
	 * @return List
	 */
	public static List<QApplicationInfo> listRunningApps() {
		// Only Windows delegates to the native list. Other hosts build an exception, pass it to
		// ExceptionReporter without throwing it, and return null, so callers must null-check.
		if (isWindows()) {
			return QSystemUtilities.getRunningApps();
		}
		if (isMacOs()) {
			Exception e = new Exception(decodedStrings[38]);
			ExceptionReporter.getInstance().reportException(e);
			if (!(LogFactory.enabled)) {
				return null;
			}
		}
		Exception e = new Exception(decodedStrings[39]);
		ExceptionReporter.getInstance().reportException(e);
		return null;
	}

	/**
	 * This is a utility method to list the system window rectangles.
	 * 
	 * @return QWindowNode root window information, or null if unsupported.
	 */
	public static QWindowNode listWindowRectangles() {
		// As with listRunningApps, only Windows gets a native result; other hosts report an
		// unthrown exception and return null.
		if (isWindows()) {
			return QSystemUtilities.getWindowRectangles();
		}
		if (isMacOs()) {
			Exception e = new Exception(decodedStrings[37]);
			ExceptionReporter.getInstance().reportException(e);
			if (!(LogFactory.enabled)) {
				return null;
			}
		}
		Exception e = new Exception(decodedStrings[36]);
		ExceptionReporter.getInstance().reportException(e);
		return null;
	}

	/**
	 * Transfers window focus to the window with the given handle.
	 * 
	 * @param windowHandle
	 *            native handle of the window.
	 */
	public static void bringWindowToFront(int windowHandle) {
		boolean status = LogFactory.enabled;
		// Windows calls the native focus change. On other hosts the request is only reported to
		// ExceptionReporter, and the window is left unchanged.
		if (isWindows()) {
			QSystemUtilities.windowToForeground(windowHandle);
			if (!(status)) {
				return;
			}
		}
		if (isMacOs()) {
			Exception e = new Exception(decodedStrings[21]);
			ExceptionReporter.getInstance().reportException(e);
			if (!(status)) {
				return;
			}
		}
		Exception e = new Exception(decodedStrings[22]);
		ExceptionReporter.getInstance().reportException(e);

	}

	/**
	 * Resize an application window with the specified handle.
	 */
	public static void resizeWindowAt(int windowHandle, int width, int height, int posX, int posY) {
		boolean status = LogFactory.enabled;
		// Windows resizes natively; on other hosts the request is only reported.
		if (isWindows()) {
			QSystemUtilities.resizeWindow(windowHandle, width, height, posX, posY);
			if (!(status)) {
				return;
			}
		}
		if (isMacOs()) {
			Exception e = new Exception(decodedStrings[25]);
			ExceptionReporter.getInstance().reportException(e);
			if (!(status)) {
				return;
			}
		}
		Exception e = new Exception(decodedStrings[26]);
		ExceptionReporter.getInstance().reportException(e);
	}

	/**
	 * Launches the given target through the native shell.
	 * 
	 * @return boolean
	 *    true if the native shell reported success, otherwise false.
	 */
	public static boolean launchApp(String target, String arguments) {
	
		// On non-Windows hosts false is returned after the report, which callers cannot tell apart
		// from a native launch failure.
		if (isWindows()) {
			return launchApplication(target, arguments);
		}
		if (isMacOs()) {
			Exception e = new Exception(decodedStrings[42]);
			ExceptionReporter.getInstance().reportException(e);
			if (!(LogFactory.enabled)) {
				return false;
			}
		}
		Exception e = new Exception(decodedStrings[41]);
		ExceptionReporter.getInstance().reportException(e);
		return false;
	}

	/**
	 * Lists the supported resolutions  for the current display.
	 * 
	 * @return List of supported resolutions.
	 */
	public static List<QResolution> listResolutions() {

		boolean status = LogFactory.enabled;

		// Windows and macOS use the native list, while other hosts enumerate AWT display modes.
		if (isWindows() || isMacOs()) {
			return QSystemUtilities.getSystemResolutions();
		}

		List<QResolution> resolutions = null;

		DisplayMode[] disModes = getScreenDevice().getDisplayModes();
		// An empty display-mode array leaves the result null rather than an empty list.
		if (disModes.length > 0) {
			resolutions = new Vector<QResolution>(disModes.length);
			for (int ii = 0; ii < disModes.length; ii++) {
				QResolution res = toResolution(disModes[ii]);
				// toResolution gives null only for a null mode, and such entries are skipped.
				if (null != res) {
					resolutions.add(res);
				}
				if (status) {
					break;
				}
			}
		}
		return resolutions;
	}

	/**
	 * Returns the currently active resolution values.
	 * 
	 * @return QResolution the currently active resolution.
	 */
	public static QResolution getActiveResolution() {
		// Non-native hosts convert the current AWT display mode.
		if (isWindows() || isMacOs()) {
			return QSystemUtilities.getCurrentResolution();
		}
		return toResolution(getScreenDevice().getDisplayMode());
	}

	/**
	 * Sets the current resolution to the specified value.
	 * 
	 * @param resolution
	 *            the desired resolution to make active.
	 */
	public static void setResolution(QResolution resolution) {
		if (isWindows() || isMacOs()) {
			QSystemUtilities.setCurrentResolution(resolution);
			if (!(LogFactory.enabled)) {
				return;
			}
		}
		// A null resolution yields a null mode. GraphicsDevice.setDisplayMode throws
		// IllegalArgumentException for a null mode or one not listed by getDisplayModes, and
		// UnsupportedOperationException when display changes are unsupported.
		DisplayMode mode = toDisplayMode(resolution);
		getScreenDevice().setDisplayMode(mode);
	}

	/**
	 * Returns the default screen device, for accessing display modes.
	 * 
	 * @return GraphicsDevice screen device.
	 */
	private static GraphicsDevice getScreenDevice() {
		// Walking from the default configuration back to its device yields the default screen
		// device.
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getDevice();
	}

	/**
	 * Converts a display mode to a resolution class.
	 * 
	 * @param mode
	 *            mode to convert to resolution values.
	 * @return QResolution converted resolution if specified mode is not null,
	 *         otherwise null.
	 */
	private static QResolution toResolution(DisplayMode mode) {
		QResolution resolution = null;
		if (null != mode) {
			int height = mode.getHeight();
			int width = mode.getWidth();
			int bitDepth = mode.getBitDepth();
			int refresh = mode.getRefreshRate();
			// The argument order is width, height, bit depth, refresh. toDisplayMode reads the
			// same four values back in the order DisplayMode expects, so a round trip keeps them.
			resolution = new QResolution(width, height, bitDepth, refresh);
		}
		return resolution;
	}

	/**
	 * Converts a resolution to a display mode.
	 * 
	 * @param res
	 *            resolution to convert to a display mode.
	 * @return DisplayMode converted mode, or null if res is null.
	 */
	private static DisplayMode toDisplayMode(QResolution res) {
		DisplayMode mode = null;
		if (null != res) {
			int height = res.getHeight();
			int width = res.getWidth();
			int colorDepth = res.getColorDepth();
			int refresh = res.getRefreshRate();
			// DisplayMode takes width, height, bit depth and refresh rate in that order.
			mode = new DisplayMode(width, height, colorDepth, refresh);
		}
		return mode;
	}

	/**
	 * Native method to return the application data directory on the current
	 * platform.
	 */
	public static native File getPlatformApplicationDataDirectory();

	/**
	 * Native method to return the user data directory on the current
	 * platform.
	 */
	public static native File getPlatformUserDataDirectory();

	/**
	 * These natives bind against the library loaded in the final static block; a missing symbol
	 * surfaces as UnsatisfiedLinkError when the method is called. The documents lookup may return
	 * null, which getDocumentsDir handles.
	 */
	public static native File getPlatformUserDocumentsDir();

	public static native File getPlatformFontsDirectory();

	/**
	 * Returns a native list of the applications running on the system.
	 */
	public static native List<QApplicationInfo> getRunningApps();

	public static native List<QResolution> getSystemResolutions();

	public static native QResolution getCurrentResolution();

	public static native void setCurrentResolution(QResolution resolution);

	/**
	 * Returns the native tree of window rectangles.
	 */
	public static native QWindowNode getWindowRectangles();

	/**
	 * Transfers window focus to the window with the given handle.
	 */
	public static native void windowToForeground(int windowHandle);

	/**
	 * Resize an application window with the specified handle.
	 */
	public static native void resizeWindow(int windowHandle, int width, int height, int posX, int posY);

	/**
	 * Launches the given target with the given arguments through the native
	 * shell.
	 * 
	 * @return boolean true if the native shell reported success, otherwise
	 *         false.
	 */
	public static native boolean launchApplication(String target, String arguments);

	/**
	 * Holds 46 entries, indexes 0 to 45, filled by the block below. Static initialisers run in
	 * textual order, so the field initialisers above, which do not read this table, would see null
	 * if they did.
	 */
	private static final String[] decodedStrings = new String[46];
	static {
		decodedStrings[0] = decodeString(toCharArrayXor(""));
		decodedStrings[1] = decodeString(toCharArrayXor(""));
		decodedStrings[2] = decodeString(toCharArrayXor(""));
		decodedStrings[3] = decodeString(toCharArrayXor(""));
		decodedStrings[4] = decodeString(toCharArrayXor(""));
		decodedStrings[5] = decodeString(toCharArrayXor(""));
		decodedStrings[6] = decodeString(toCharArrayXor(""));
		decodedStrings[7] = decodeString(toCharArrayXor(""));
		decodedStrings[8] = decodeString(toCharArrayXor(""));
		decodedStrings[9] = decodeString(toCharArrayXor(""));
		decodedStrings[10] = decodeString(toCharArrayXor(""));
		decodedStrings[11] = decodeString(toCharArrayXor(""));
		decodedStrings[12] = decodeString(toCharArrayXor(""));
		decodedStrings[13] = decodeString(toCharArrayXor(""));
		decodedStrings[14] = decodeString(toCharArrayXor(""));
		decodedStrings[15] = decodeString(toCharArrayXor(""));
		decodedStrings[16] = decodeString(toCharArrayXor(""));
		decodedStrings[17] = decodeString(toCharArrayXor(""));
		decodedStrings[18] = decodeString(toCharArrayXor(""));
		decodedStrings[19] = decodeString(toCharArrayXor(""));
		decodedStrings[20] = decodeString(toCharArrayXor(""));
		decodedStrings[21] = decodeString(toCharArrayXor(""));
		decodedStrings[22] = decodeString(toCharArrayXor(""));
		decodedStrings[23] = decodeString(toCharArrayXor(""));
		decodedStrings[24] = decodeString(toCharArrayXor(""));
		decodedStrings[25] = decodeString(toCharArrayXor(""));
		decodedStrings[26] = decodeString(toCharArrayXor(""));
		decodedStrings[27] = decodeString(toCharArrayXor(""));
		decodedStrings[28] = decodeString(toCharArrayXor(""));
		decodedStrings[29] = decodeString(toCharArrayXor(""));
		decodedStrings[30] = decodeString(toCharArrayXor(""));
		decodedStrings[31] = decodeString(toCharArrayXor(""));
		decodedStrings[32] = decodeString(toCharArrayXor(""));
		decodedStrings[33] = decodeString(toCharArrayXor(""));
		decodedStrings[34] = decodeString(toCharArrayXor(""));
		decodedStrings[35] = decodeString(toCharArrayXor(""));
		decodedStrings[36] = decodeString(toCharArrayXor(""));
		decodedStrings[37] = decodeString(toCharArrayXor(""));
		decodedStrings[38] = decodeString(toCharArrayXor(""));
		decodedStrings[39] = decodeString(toCharArrayXor(""));
		decodedStrings[40] = decodeString(toCharArrayXor(""));
		decodedStrings[41] = decodeString(toCharArrayXor(""));
		decodedStrings[42] = decodeString(toCharArrayXor(""));
		decodedStrings[43] = decodeString(toCharArrayXor(""));
		decodedStrings[44] = decodeString(toCharArrayXor(""));
		decodedStrings[45] = decodeString(toCharArrayXor(""));
	}

	/**
	 * Null until the first call to its getter; these initialisers run after the static block
	 * above, which does not touch them.
	 */
	private static File cachedUserDataDir = null;

	private static File cachedDocumentsDir = null;

	private static File cachedFontsDir = null;

	/**
	 * Cached application data directory.
	 */
	private static File cachedAppDataDir = null;

	/**
	 * Converts the string to a char array; a single character is additionally
	 * XOR-ed with a fixed mask.
	 */
	private static char[] toCharArrayXor(String target) {
		// toCharArray returns a new array, so the XOR never alters the source string. A
		// one-character input is XORed with 0x51 here and then with 2 at position 0 in
		// decodeString, a net XOR of 0x53. Empty input yields an empty array.
		char[] array = target.toCharArray();
		if (array.length == 1) {
			array[0] ^= 0x51;
		}
		return array;
	}

	/**
	 * Decodes the characters by XOR with a repeating five-value key and returns
	 * the interned result.
	 */
	private static String decodeString(char[] decoded) {
		// Modifies the passed array in place, because chars is the same array as decoded. The key
		// cycles by position mod 5 through 2, 109, 98, 51 and 81; for example, index 6 gives 6 % 5
		// = 1 and uses 109. XOR is its own inverse, so applying the same key twice restores the
		// input.
		int length = decoded.length;
		char[] chars = decoded;
		for (int ii = 0; length > ii; ii++) {
			char c = chars[ii];
			int i;
			switch (ii % 5) {
			case 0:
				i = 2;
				break;
			case 1:
				i = 109;
				break;
			case 2:
				i = 98;
				break;
			case 3:
				i = 51;
				break;
			default:
				i = 81;
			}
			chars[ii] = (char) (c ^ i);
		}
		String obfuscated = new String(chars);
		// intern returns the canonical pooled instance for the decoded text.
		return obfuscated.intern();
	}

	static {
		// Runs after every field and block above, so nativeLibraryName is already set. If loading
		// throws UnsatisfiedLinkError, class initialisation fails and later uses of the class
		// throw NoClassDefFoundError.
		System.loadLibrary(nativeLibraryName);
	}

}
