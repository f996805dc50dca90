/*
 * Detects the host platform and Swing look and feel, reads typed system properties, and resolves
 * per-platform directories, delegating host-specific work to native methods bound to a library
 * loaded when the class initializes. Named string constants, system property keys and log messages
 * are all produced during class initialization by decodeString over toCharArrayXor. Every platform
 * test compares one system property, looked up under encodedStrings[5], against those entries.
 * Directory getters pick a path by platform, build it from BaseApplication names, create it when
 * missing and fall back to a folder under the application directory, several caching their first
 * result in static fields. Window, process and display operations call natives on the
 * isWindowsSystem branch (display modes on the isMacSystem branch too) and otherwise report an
 * Exception through ErrorReporter or fall back to AWT.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.exception.ErrorReporter;

public final class QSystemUtilities
{
	/**
	 * Static initializers run in text order, so the library name must be decoded here, before the
	 * static block that loads it.
	 */
	private static final String nativeLibraryName = decodeString(toCharArrayXor(""));
	protected static Logger logger = RuntimeFlags.getLogger(decodeString(toCharArrayXor(""))); //$NON-NLS-1$

	/**
	 * If loadLibrary throws UnsatisfiedLinkError, class initialization fails and every member
	 * becomes unusable, including the pure-Java helpers; later uses then throw
	 * NoClassDefFoundError. All native methods at the end of the class bind to this library.
	 */
	static
	{
		System.loadLibrary(nativeLibraryName);
	}

	public static final String windowsPlatformName = decodeString(toCharArrayXor("")); //$NON-NLS-1$
	public static final String macPlatformName = decodeString(toCharArrayXor("")); //$NON-NLS-1$
	public static final String solarisPlatformName = decodeString(toCharArrayXor("")); //$NON-NLS-1$
	public static final String linuxPlatformName = decodeString(toCharArrayXor("")); //$NON-NLS-1$
	public static final String windowsPlatformShortName = decodeString(toCharArrayXor("")); //$NON-NLS-1$
	public static final String macPlatformShortName = decodeString(toCharArrayXor("")); //$NON-NLS-1$
	public static final String solarisPlatformShortName = decodeString(toCharArrayXor("")); //$NON-NLS-1$
	public static final String linuxPlatformShortName = decodeString(toCharArrayXor("")); //$NON-NLS-1$
	/**
	 * Shared lookup table read by index throughout the class, so reordering the assignments below
	 * changes which property key or message each method uses. Index 5 is the property key behind
	 * every platform test, index 2 starts most user paths, and indexes 24 and 25 feed the
	 * application directory.
	 */
	private static final String[] encodedStrings = new String[50];
	/**
	 * Lazily filled caches for the directory getters; once non-null they are returned without
	 * checking again that the folder still exists.
	 */
	private static File applicationDirectory = null;
	private static File applicationDataDirectory = null;
	private static File userDirectory = null;
	private static File userDocumentDirectory = null;
	private static File fontsDirectory = null;

	/**
	 * Runs after the platform-name fields above are assigned, and no method reading encodedStrings
	 * gives meaningful results until this block has filled every slot.
	 */
	static
	{
		encodedStrings[0] = decodeString(toCharArrayXor(""));
		encodedStrings[1] = decodeString(toCharArrayXor(""));
		encodedStrings[2] = decodeString(toCharArrayXor(""));
		encodedStrings[3] = decodeString(toCharArrayXor(""));
		encodedStrings[4] = decodeString(toCharArrayXor(""));
		encodedStrings[5] = decodeString(toCharArrayXor(""));
		encodedStrings[6] = decodeString(toCharArrayXor(""));
		encodedStrings[7] = decodeString(toCharArrayXor(""));
		encodedStrings[8] = decodeString(toCharArrayXor(""));
		encodedStrings[9] = decodeString(toCharArrayXor(""));
		encodedStrings[10] = decodeString(toCharArrayXor(""));
		encodedStrings[11] = decodeString(toCharArrayXor(""));
		encodedStrings[12] = decodeString(toCharArrayXor(""));
		encodedStrings[13] = decodeString(toCharArrayXor(""));
		encodedStrings[14] = decodeString(toCharArrayXor(""));
		encodedStrings[15] = decodeString(toCharArrayXor(""));
		encodedStrings[16] = decodeString(toCharArrayXor(""));
		encodedStrings[17] = decodeString(toCharArrayXor(""));
		encodedStrings[18] = decodeString(toCharArrayXor(""));
		encodedStrings[19] = decodeString(toCharArrayXor(""));
		encodedStrings[20] = decodeString(toCharArrayXor(""));
		encodedStrings[21] = decodeString(toCharArrayXor(""));
		encodedStrings[22] = decodeString(toCharArrayXor(""));
		encodedStrings[23] = decodeString(toCharArrayXor(""));
		encodedStrings[24] = decodeString(toCharArrayXor(""));
		encodedStrings[25] = decodeString(toCharArrayXor(""));
		encodedStrings[26] = decodeString(toCharArrayXor(""));
		encodedStrings[27] = decodeString(toCharArrayXor(""));
		encodedStrings[28] = decodeString(toCharArrayXor(""));
		encodedStrings[29] = decodeString(toCharArrayXor(""));
		encodedStrings[30] = decodeString(toCharArrayXor(""));
		encodedStrings[31] = decodeString(toCharArrayXor(""));
		encodedStrings[32] = decodeString(toCharArrayXor(""));
		encodedStrings[33] = decodeString(toCharArrayXor(""));
		encodedStrings[34] = decodeString(toCharArrayXor(""));
		encodedStrings[35] = decodeString(toCharArrayXor(""));
		encodedStrings[36] = decodeString(toCharArrayXor(""));
		encodedStrings[37] = decodeString(toCharArrayXor(""));
		encodedStrings[38] = decodeString(toCharArrayXor(""));
		encodedStrings[39] = decodeString(toCharArrayXor(""));
		encodedStrings[40] = decodeString(toCharArrayXor(""));
		encodedStrings[41] = decodeString(toCharArrayXor(""));
		encodedStrings[42] = decodeString(toCharArrayXor(""));
		encodedStrings[43] = decodeString(toCharArrayXor(""));
		encodedStrings[44] = decodeString(toCharArrayXor(""));
		encodedStrings[45] = decodeString(toCharArrayXor(""));
		encodedStrings[46] = decodeString(toCharArrayXor(""));
		encodedStrings[47] = decodeString(toCharArrayXor(""));
		encodedStrings[48] = decodeString(toCharArrayXor(""));
		encodedStrings[49] = decodeString(toCharArrayXor(""));
	}

	public static String getPlatformName()
	{
		// The first matching test wins, so the isWindowsSystem check takes precedence over the
		// others; when no test matches, the Windows name is returned as the default.
		if (isWindowsSystem())
			return windowsPlatformName;
		else if (isMacSystem())
			return macPlatformName;
		else if (isSolarisSystem())
			return solarisPlatformName;
		else if (isLinuxSystem())
			return linuxPlatformName;
		else
			return windowsPlatformName;
	}

	public static String getPlatformShortName()
	{
		// Same test order and default as getPlatformName, mapped to the short names.
		if (isWindowsSystem())
			return windowsPlatformShortName;
		else if (isMacSystem())
			return macPlatformShortName;
		else if (isSolarisSystem())
			return solarisPlatformShortName;
		else if (isLinuxSystem())
			return linuxPlatformShortName;
		else
			return windowsPlatformShortName;
	}

	public static boolean isLinuxSystem()
	{
		// Case-sensitive test of the first character only, unlike the lowercased comparisons in
		// the other checks; an empty value throws StringIndexOutOfBoundsException and an absent
		// property throws NullPointerException.
		return System.getProperty(encodedStrings[5]).charAt(0) == 'L';
	}

	public static boolean isSolarisSystem()
	{
		// The whole lowercased value must equal the entry, so any extra text before or after it
		// fails the test.
		return System.getProperty(encodedStrings[5]).toLowerCase().equals(encodedStrings[28]);
	}

	public static boolean isWindowsSystem()
	{
		// Substring test: the lowercased value only has to contain windowsPlatformShortName
		// somewhere, which is looser than the exact version checks below.
		return System.getProperty(encodedStrings[5]).toLowerCase().indexOf(windowsPlatformShortName) != -1;
	}

	public static boolean isWindowsXPSystem()
	{
		// Each version check is an exact, case-sensitive equals against one table entry and does
		// not consult isWindowsSystem.
		return System.getProperty(encodedStrings[5]).equals(encodedStrings[7]);
	}

	public static boolean isWindowsNTSystem()
	{
		return System.getProperty(encodedStrings[5]).equals(encodedStrings[35]);
	}

	public static boolean isWindows95System()
	{
		return System.getProperty(encodedStrings[5]).equals(encodedStrings[36]);
	}

	public static boolean isWindows98System()
	{
		return System.getProperty(encodedStrings[5]).equals(encodedStrings[6]);
	}

	public static boolean isWindowsMESystem()
	{
		return System.getProperty(encodedStrings[5]).equals(encodedStrings[18]);
	}

	public static boolean isWindows2000System()
	{
		return System.getProperty(encodedStrings[5]).equals(encodedStrings[12]);
	}

	public static boolean isWindows2003System()
	{
		return System.getProperty(encodedStrings[5]).equals(encodedStrings[49]);
	}

	public static boolean isWindowsVista()
	{
		return System.getProperty(encodedStrings[5]).equals(encodedStrings[33]);
	}

	public static boolean isWindows7()
	{
		return System.getProperty(encodedStrings[5]).equals(encodedStrings[27]);
	}

	public static boolean isMacSystem()
	{
		// Prefix test on the lowercased value.
		return System.getProperty(encodedStrings[5]).toLowerCase().startsWith(encodedStrings[26]);
	}

	public static boolean isWindowsLookAndFeel()
	{
		// Compares the active look and feel's display name, not its class name, and reuses
		// windowsPlatformName for it.
		return UIManager.getLookAndFeel().getName().equals(windowsPlatformName);
	}

	public static boolean isAquaLookAndFeel()
	{
		return UIManager.getLookAndFeel().getName().equals(encodedStrings[32]);
	}

	public static boolean isMotifLookAndFeel()
	{
		return UIManager.getLookAndFeel().getName().equals(encodedStrings[11]);
	}

	public static boolean isMetalLookAndFeel()
	{
		return UIManager.getLookAndFeel().getName().equals(encodedStrings[19]);
	}

	public static boolean isSmartCaptureSystem()
	{
    // Returns true only when isWindowsSystem holds; both other paths return false.
    if (isWindowsSystem())
    {
      return true;
    }
    else if (isMacSystem())
    {
      return false;
    }
    return false;
  }

	public static Dimension getCurrentResolutionSize()
	{
		// Only the default screen's default configuration is read, so other monitors are ignored;
		// the int casts truncate the double width and height.
		GraphicsConfiguration config = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		int width = (int)config.getBounds().getWidth();
		int height = (int)config.getBounds().getHeight();
		Dimension d = new Dimension(width, height);
		return d;
	}

	public static String getUserName()
	{
		// Returns null when no property exists under that key; the directory fallbacks append this
		// value to a folder name.
		return System.getProperty(encodedStrings[8]);
	}

	public static boolean getPropertyAsBoolean(String propertyName)
	{
		return getPropertyAsBoolean(propertyName, false);
	}

	public static String getHostName()
	{
		// Starting from a fixed table value means a failed local-host lookup still returns a
		// non-null name; the failure is only logged at debug level and not rethrown.
		String hostName = encodedStrings[9];
		try
		{
			InetAddress localMachine = InetAddress.getLocalHost();
			hostName = localMachine.getHostName();
		}
		catch (Exception err)
		{
			logger.debug(encodedStrings[10]);
		}
		return hostName;

	}


	public static boolean getPropertyAsBoolean(String propertyName, boolean defaultValue)
	{
		// The default applies only when the property is absent: Boolean.parseBoolean does not
		// throw and yields true only for "true" in any letter case, so a value such as "yes" gives
		// false rather than the default.
		String str = System.getProperty(propertyName);
		if (str == null)
			return defaultValue;
		boolean propertyValue;
		try
		{
			propertyValue = Boolean.parseBoolean(str);
		}
		catch (Exception exp)
		{
			propertyValue = defaultValue;
		}
		return propertyValue;
	}

	public static int getPropertyAsInteger(String propertyName)
	{
		return getPropertyAsInteger(propertyName, 0);
	}

	public static int getPropertyAsInteger(String propertyName, int defaultValue)
	{
		// Integer.parseInt rejects spaces, decimals and out-of-range values: "42" gives 42, while
		// " 42", "4.2" or "3000000000" throw NumberFormatException and the default is returned.
		String str = System.getProperty(propertyName);
		if (str == null)
			return defaultValue;
		int propertyValue;
		try
		{
			propertyValue = Integer.parseInt(str);
		}
		catch (Exception exp)
		{
			propertyValue = defaultValue;
		}
		return propertyValue;
	}

	public static File getApplicationDirectory()
	{
    // Cached after the first call. On the isMacSystem branch the path comes straight from the
    // index 25 property; otherwise the index 24 property is preferred when it is non-empty and
    // names an existing path, and index 25 is the fallback.
    if (applicationDirectory == null)
    {
      if (isMacSystem())
      {
        applicationDirectory = new File(System.getProperty(encodedStrings[25]));
      }
      else
      {
        String userDir = System.getProperty(encodedStrings[24]);
        if (userDir != null && userDir.length() > 0)
        {
          File userDirObj = new File(userDir);
          if (userDirObj.exists())
          {
            applicationDirectory = userDirObj;
          }
        }
        if (applicationDirectory == null)
        {
          applicationDirectory = new File(System.getProperty(encodedStrings[25]));
        }
      }
    }
    return applicationDirectory;
  }

	public static File getApplicationDataDirectory()
	{
    // Cached after the first call. The isWindowsSystem branch nests a folder named by product and
    // mode name under a vendor folder inside the native application data directory, the
    // isMacSystem branch uses the index 25 path unchanged, and other platforms use a
    // vendor-and-product folder under that path.
    if (applicationDataDirectory == null)
    {
      if (isWindowsSystem())
      {
        applicationDataDirectory = new File(getPlatformApplicationDataDirectory(), BaseApplication.getInstance().getVendorName() + File.separator
            + BaseApplication.getInstance().getProductName() + " " + BaseApplication.getInstance().getMode().getName()); //$NON-NLS-1$
      }
      else if (isMacSystem())
      {
        applicationDataDirectory = new File(System.getProperty(encodedStrings[25]));
      }
      else
      {
        applicationDataDirectory = new File(System.getProperty(encodedStrings[25]),
            BaseApplication.getInstance().getVendorName() + "" + BaseApplication.getInstance().getProductName()); //$NON-NLS-1$
      }
      if (applicationDataDirectory.exists() == false)
      {
        // Creation is tried once; if mkdirs fails, a vendor-and-product folder under the index 25
        // path is substituted but never created, only checked, with an error logged when it is
        // absent. Whatever was chosen is still cached.
        if (applicationDataDirectory.mkdirs() == false)
        {
          applicationDataDirectory = new File(System.getProperty(encodedStrings[25]), BaseApplication.getInstance().getVendorName() + ""
              + BaseApplication.getInstance().getProductName()); //$NON-NLS-1$
          logger.info(encodedStrings[43] + applicationDataDirectory); //$NON-NLS-1$
          if (applicationDataDirectory.exists() == false)
          {
            logger.error(encodedStrings[44] + applicationDataDirectory); //$NON-NLS-1$
          }
        }
      }
    }
    return applicationDataDirectory;
  }

	public static File getUserDirectory()
	{
    // Same pattern as getApplicationDataDirectory: a cached, platform-specific path that is
    // created when missing; the isSolarisSystem/isLinuxSystem branch lowercases the product name.
    if (userDirectory == null)
    {
      BaseApplication app = BaseApplication.getInstance();
      if (isMacSystem())
      {
        userDirectory = new File(System.getProperty(encodedStrings[2]) + encodedStrings[29] + app.getVendorName(), app.getProductName()); //$NON-NLS-1$
      }
      else if (isWindowsSystem())
      {
        userDirectory = new File(getPlatformUserDataDirectory(), BaseApplication.getInstance().getVendorName() + File.separator
        		+ BaseApplication.getInstance().getProductName() + " " + BaseApplication.getInstance().getMode().getName()); //$NON-NLS-1$
      }
      else if (isSolarisSystem() || isLinuxSystem())
      {
        userDirectory = new File(System.getProperty(encodedStrings[2]), "" + app.getProductName().toLowerCase()); //$NON-NLS-1$
      }
      else
      {
        userDirectory = new File(System.getProperty(encodedStrings[2]), app.getProductName()); //$NON-NLS-1$
      }

      if (userDirectory.exists() == false)
      {
        // If the chosen folder cannot be created, a folder under getApplicationDirectory named by
        // encodedStrings[0] plus the user name is used and created. If that also fails, the
        // uncreated path is still cached and returned, with only an error logged.
        if (userDirectory.mkdirs() == false)
        {
          userDirectory = new File(getApplicationDirectory(), encodedStrings[0] + getUserName()); //$NON-NLS-1$
          logger.info(encodedStrings[3] + userDirectory); //$NON-NLS-1$
          if (userDirectory.exists() == false)
          {
            if (userDirectory.mkdirs() == false)
            {
              logger.error(encodedStrings[1] + userDirectory); //$NON-NLS-1$
            }
          }
        }
      }
    }
    return userDirectory;
  }

	public static File getUserDocumentDirectory()
	{
    if (userDocumentDirectory == null)
    {
      // Cached after the first call; only the isMacSystem branch appends a product folder, the
      // rest use the index 2 path or the native documents folder.
      if (isWindowsSystem())
      {
        userDocumentDirectory = getPlatformUserDocumentsDir();
        // A null from the native call falls back to the index 2 path, keeping the field non-null
        // so the exists check below cannot throw.
        if (userDocumentDirectory == null)
        {
          userDocumentDirectory = new File(System.getProperty(encodedStrings[2])); //$NON-NLS-1$
        }
      }
      else if (isMacSystem())
      {
        BaseApplication app = BaseApplication.getInstance();
        userDocumentDirectory = new File(System.getProperty(encodedStrings[2]) + File.separator + encodedStrings[4], app.getProductName()); //$NON-NLS-1$
      }
      else if (isSolarisSystem() || isLinuxSystem())
      {
        userDocumentDirectory = new File(System.getProperty(encodedStrings[2])); //$NON-NLS-1$
      }
      else
      {
        userDocumentDirectory = new File(System.getProperty(encodedStrings[2])); //$NON-NLS-1$
      }

      // Same creation fallback as getUserDirectory, into the same folder under the application
      // directory.
      if (userDocumentDirectory.exists() == false)
      {
        if (userDocumentDirectory.mkdirs() == false)
        {
          userDocumentDirectory = new File(getApplicationDirectory(), encodedStrings[0] + getUserName()); //$NON-NLS-1$
          logger.info(encodedStrings[3] + userDocumentDirectory); //$NON-NLS-1$
          if (userDocumentDirectory.exists() == false)
          {
            if (userDocumentDirectory.mkdirs() == false)
            {
              logger.error(encodedStrings[1] + userDocumentDirectory); //$NON-NLS-1$
            }
          }
        }
      }
    }
    return userDocumentDirectory;
  }

	public static File getFontsDirectory()
	{
    // Only a non-null result is cached: if the native call returns null, the field stays null and
    // the next call computes it again. On the isMacSystem branch the built absolute path is
    // replaced by the native one when RuntimeFlags.enabled is set.
    if (fontsDirectory == null)
    {
      if (isMacSystem())
      {
        fontsDirectory = new File(File.separator + encodedStrings[31] + File.separator + encodedStrings[30]); //$NON-NLS-1$
        if (RuntimeFlags.enabled)
        {
          fontsDirectory = getPlatformFontsDirectory();
        }
      }
      else
      {
        fontsDirectory = getPlatformFontsDirectory();
      }
    }
    return fontsDirectory;
  }

	public static File getVB4UserDirectory()
	{
    // Built fresh on every call, never cached and never created, so callers must check whether it
    // exists.
    File resFile = null;
    if (isMacSystem())
    {
      resFile = new File(System.getProperty(encodedStrings[2]) + encodedStrings[17], encodedStrings[48]); //$NON-NLS-1$
    }
    else if (isSolarisSystem() || isLinuxSystem())
    {
      resFile = new File(System.getProperty(encodedStrings[2]), encodedStrings[47]); //$NON-NLS-1$
    }
    else
    {
      resFile = new File(System.getProperty(encodedStrings[2]), encodedStrings[48]); //$NON-NLS-1$
    }
    return resFile;
  }

	public static File getVB5UserDirectory()
	{
    // Not cached, and creation is attempted on every call while the folder is missing; the
    // fallback mirrors getUserDirectory, but its mkdirs result is ignored and nothing is logged.
    File resFile = null;
    if (isMacSystem())
    {
      resFile = new File(System.getProperty(encodedStrings[2]) + encodedStrings[17], encodedStrings[21]); //$NON-NLS-1$
    }
    else if (isWindowsSystem())
    {
      resFile = new File(getPlatformUserDataDirectory(), BaseApplication.getInstance().getVendorName() + File.separator + encodedStrings[21]); //$NON-NLS-1$
    }
    else if (isSolarisSystem() || isLinuxSystem())
    {
      resFile = new File(System.getProperty(encodedStrings[2]), encodedStrings[20]); //$NON-NLS-1$
    }
    else
    {
      resFile = new File(System.getProperty(encodedStrings[2]), encodedStrings[21]); //$NON-NLS-1$
    }
    if (resFile.exists() == false)
    {
      if (resFile.mkdirs() == false)
      {
        resFile = new File(getApplicationDirectory(), encodedStrings[0] + getUserName()); //$NON-NLS-1$
        if (!resFile.exists())
        {
          resFile.mkdirs();
        }
      }
    }

    return resFile;
  }

	public static File getACE2006UserDirectory()
	{
    // Not cached and never created. The isWindowsSystem branch places the folder directly under
    // the index 2 path with a name built from entry 16, the vendor name and aceName; the
    // isSolarisSystem/isLinuxSystem branch lowercases aceName.
    File resFile = null;
    String aceName = encodedStrings[15]; //$NON-NLS-1$
    BaseApplication app = BaseApplication.getInstance();

    if (isMacSystem())
    {
      resFile = new File(System.getProperty(encodedStrings[2]) + encodedStrings[17], aceName); //$NON-NLS-1$
    }
    else if (isWindowsSystem())
    {
      resFile = new File(System.getProperty(encodedStrings[2]), encodedStrings[16] + app.getVendorName() + "" + aceName); //$NON-NLS-1$
    }
    else if (isSolarisSystem() || isLinuxSystem())
    {
      resFile = new File(System.getProperty(encodedStrings[2]), "" + aceName.toLowerCase()); //$NON-NLS-1$
    }
    else
    {
      resFile = new File(System.getProperty(encodedStrings[2]), aceName); //$NON-NLS-1$
    }
    return resFile;
  }

	public static File getQuiz2UserDirectory()
	{
    // Same create-and-fallback flow as getVB5UserDirectory, using entry 42 on the
    // isSolarisSystem/isLinuxSystem branch and entry 41 elsewhere.
    File resFile = null;
    if (isMacSystem())
    {
      resFile = new File(System.getProperty(encodedStrings[2]) + encodedStrings[17], encodedStrings[41]); //$NON-NLS-1$
    }
    else if (isWindowsSystem())
    {
      resFile = new File(getPlatformUserDataDirectory(), BaseApplication.getInstance().getVendorName() + File.separator + encodedStrings[41]); //$NON-NLS-1$
    }
    else if (isSolarisSystem() || isLinuxSystem())
    {
      resFile = new File(System.getProperty(encodedStrings[2]), encodedStrings[42]); //$NON-NLS-1$
    }
    else
    {
      resFile = new File(System.getProperty(encodedStrings[2]), encodedStrings[41]); //$NON-NLS-1$
    }
    if (resFile.exists() == false)
    {
      if (resFile.mkdirs() == false)
      {
        resFile = new File(getApplicationDirectory(), encodedStrings[0] + getUserName()); //$NON-NLS-1$
        if (!resFile.exists())
        {
          resFile.mkdirs();
        }
      }
    }
    return resFile;
  }

	public static boolean isEventThread()
	{
    if (GraphicsEnvironment.isHeadless())
    {// headless: no UI is shown, so any thread is treated as the event thread
      return true;
    }
    return SwingUtilities.isEventDispatchThread();
  }

	public static Locale parseLocale(String locale)
	{
		// Position 2 is skipped, so any separator works. "en_US" gives language "en" and country
		// "US" from substring(3,5); "en_U" is only 4 long and gets an empty country; "en" alone
		// gives Locale("en", ""); null or a one-character string returns null. Characters after
		// index 4 are ignored.
		if ((locale == null) || (locale.length() < 2))
		{
			return null;
		}
		String language = locale.substring(0, 2);
		String country = ""; //$NON-NLS-1$
		if (locale.length() > 4)
		{
			country = locale.substring(3,5);
		}
		return new Locale(language, country);
	}

	public static void logProperties(Logger logger, Properties props)
	{
		boolean flagEnabled = RuntimeFlags.enabled;
		// Keys are copied out and sorted so the log lists them alphabetically. keys() enumerates
		// only the table's own entries, not any defaults chain, and a non-String key throws
		// ClassCastException at the cast below.
		Vector<String> sortedKeys = new Vector<String>(props.size());
		Enumeration<?> keys = props.keys();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			sortedKeys.add(key);
			if (flagEnabled) {
				break;
			}
		}

		Collections.sort(sortedKeys);
		for (int i = 0; i < sortedKeys.size(); i++)
		{
			String key = (String)sortedKeys.get(i);
			// Each line is the key, the index 34 separator and the value; getProperty returns null
			// for a value that is not a String, so such entries log null.
			logger.info(key + encodedStrings[34] + props.getProperty(key));
			if (flagEnabled) {
				break;
			}
		}
	}

	public static List<QApplicationInfo> getAllRunningApps()
	{
    // Only the isWindowsSystem branch reaches native code. Elsewhere an Exception carrying a table
    // message is passed to ErrorReporter rather than thrown, and null is returned, so callers must
    // handle null rather than an empty list.
    if (isWindowsSystem())
    {
      return getRunningApps();
    }
    if (isMacSystem())
    {
      Exception exp = new Exception(encodedStrings[39]); //$NON-NLS-1$
      ErrorReporter.getInstance().handleThrowable(exp);
      if (!RuntimeFlags.enabled) {
        return null;
      }
    }

    Exception exp = new Exception(encodedStrings[40]); //$NON-NLS-1$
    ErrorReporter.getInstance().handleThrowable(exp);

    return null;
  }

	public static QWindowNode getWindowRects()
	{
    // Same contract as getAllRunningApps: outside the isWindowsSystem branch nothing is queried,
    // the problem is reported, and null is returned.
    if (isWindowsSystem())
    {
      return getWindowRectangles();
    }
    if (isMacSystem())
    {
      Exception exp = new Exception(encodedStrings[46]); //$NON-NLS-1$
      ErrorReporter.getInstance().handleThrowable(exp);
      if (!RuntimeFlags.enabled) {
        return null;
      }
    }

    Exception exp = new Exception(encodedStrings[45]); //$NON-NLS-1$
    ErrorReporter.getInstance().handleThrowable(exp);

    return null;
  }

	public static void windowToFront(int handle)
	{
		boolean flagEnabled = RuntimeFlags.enabled;
    // Outside the isWindowsSystem branch no window is moved and the problem is only reported
    // through ErrorReporter, so the caller gets no return value or exception to act on.
    if (isWindowsSystem())
		{
			windowToForeground(handle);
			if (!flagEnabled) {
				return;
			}
		}
    if (isMacSystem())
    {
      Exception exp = new Exception(encodedStrings[22]);
      ErrorReporter.getInstance().handleThrowable(exp);
			if (!flagEnabled) {
				return;
			}
	  }

    Exception exp = new Exception(encodedStrings[23]);
    ErrorReporter.getInstance().handleThrowable(exp);
  }

	public static void windowResize(int handle, int x, int y, int width, int height)
	{
		boolean flagEnabled = RuntimeFlags.enabled;
		// The handle and geometry are passed to the native call unchanged; other platforms only
		// report through ErrorReporter, as in windowToFront.
		if (isWindowsSystem())
		{
			resizeWindow(handle, x, y, width, height);
			if (!flagEnabled) {
				return;
			}
		}
    if (isMacSystem())
    {
			Exception exp = new Exception(encodedStrings[13]);
			ErrorReporter.getInstance().handleThrowable(exp);
			if (!flagEnabled) {
				return;
			}
  	}

		Exception exp = new Exception(encodedStrings[14]);
		ErrorReporter.getInstance().handleThrowable(exp);
  }

	public static boolean launchApp(String name, String arguments)
	{
		// Returns false both when the native launch reports failure and when the platform is not
		// supported, so callers cannot tell the two apart from the result.
		if (isWindowsSystem()) {
			return launchApplication(name, arguments);
		}
		if (isMacSystem())
		{
			Exception exp = new Exception(encodedStrings[37]);
			ErrorReporter.getInstance().handleThrowable(exp);
			if (!RuntimeFlags.enabled) {
				return false;
			}
		}

		Exception exp = new Exception(encodedStrings[38]);
		ErrorReporter.getInstance().handleThrowable(exp);

		return false;
	}

	public static List<QResolution> getSystemScreenModes()
	{
		boolean flagEnabled = RuntimeFlags.enabled;
		// The isWindowsSystem and isMacSystem branches use the native list; elsewhere AWT display
		// modes are converted, skipping any that convert to null. A device reporting no modes
		// yields null, not an empty list.
		if ((isWindowsSystem()) || (isMacSystem())) {
			return getSystemResolutions();
		}
		List<QResolution> resolutions = null;
		GraphicsDevice device = getCurrentGraphicsDevice();
		DisplayMode[] modes = device.getDisplayModes();
		if (modes.length > 0)
		{
			resolutions = new Vector<QResolution>(modes.length);
			for (int i = 0; i < modes.length; i++)
			{
				QResolution newRes = getQResolutionFromDisplayMode(modes[i]);
				if (null != newRes)
				{
					resolutions.add(newRes);
				}
				if (flagEnabled) {
					break;
				}
			}
		}
		return resolutions;
	}

	public static QResolution getCurrentScreenMode()
	{
		// Outside the native platforms, the device's current AWT mode is converted; a null mode
		// gives a null result.
		if ((isWindowsSystem()) || (isMacSystem())) {
			return getCurrentResolution();
		}
		GraphicsDevice device = getCurrentGraphicsDevice();
		DisplayMode mode = device.getDisplayMode();
		QResolution resolution = getQResolutionFromDisplayMode(mode);
		return resolution;
	}

	public static void setCurrentScreenMode(QResolution resolution)
	{
		// Elsewhere the resolution is applied through AWT, where setDisplayMode throws
		// UnsupportedOperationException if the device does not support display changes and
		// IllegalArgumentException for a null mode or one the device does not list.
		if ((isWindowsSystem()) || (isMacSystem())) {
			setCurrentResolution(resolution);
			if (!RuntimeFlags.enabled) {
				return;
			}
		}
		DisplayMode mode = getDisplayModeFromQResolution(resolution);
		GraphicsDevice device = getCurrentGraphicsDevice();
		device.setDisplayMode(mode);
	}

	private static GraphicsDevice getCurrentGraphicsDevice()
	{
		// Resolves to the default screen device; the round trip through its default configuration
		// returns that same device.
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice device = ge.getDefaultScreenDevice();
		GraphicsConfiguration config = device.getDefaultConfiguration();
		device = config.getDevice();
		return device;
	}

	private static QResolution getQResolutionFromDisplayMode(DisplayMode mode)
	{
		QResolution resolution = null;
		// Null in gives null out; each field is copied directly, so AWT values such as
		// DisplayMode.BIT_DEPTH_MULTI or REFRESH_RATE_UNKNOWN pass through unchanged.
		if (null != mode)
		{
			int height = mode.getHeight();
			int width = mode.getWidth();
			int colorDepth = mode.getBitDepth();
			int refreshRate = mode.getRefreshRate();

			resolution = new QResolution(width, height, colorDepth, refreshRate);
		}
		return resolution;
	}

	private static DisplayMode getDisplayModeFromQResolution(QResolution resolution)
	{
		DisplayMode mode = null;
		// Inverse of getQResolutionFromDisplayMode, with null mapping to null and both
		// constructors taking width before height.
		if (null != resolution)
		{
			int height = resolution.getHeight();
			int width = resolution.getWidth();
			int colorDepth = resolution.getColorDepth();
			int refreshRate = resolution.getRefreshRate();

			mode = new DisplayMode(width, height, colorDepth, refreshRate);
		}
		return mode;
	}

	/**
	 * Implemented in the library loaded during class initialization; the Java side adds no checks,
	 * and within this class only the getPlatformUserDocumentsDir and getPlatformFontsDirectory
	 * results are tested for null.
	 */
	public static native File getPlatformApplicationDataDirectory();
	public static native File getPlatformUserDataDirectory();
	public static native File getPlatformUserDocumentsDir();
	public static native File getPlatformFontsDirectory();

	public static native List<QApplicationInfo> getRunningApps();

	public static native List<QResolution> getSystemResolutions();
	public static native QResolution getCurrentResolution();
	public static native void setCurrentResolution(QResolution resolution);

	public static native QWindowNode getWindowRectangles();

	public static native void windowToForeground(int handle);
	public static native void resizeWindow(int handle, int x, int y, int width, int height);
	public static native boolean launchApplication(String name, String arguments);

	private static char[] toCharArrayXor(String input)
	{
	    // Only a one-character input is altered, XORed with 0x3C; empty or longer input comes back
	    // unchanged as the fresh array from toCharArray. Through decodeString, that single
	    // character at index 0 is then XORed with 0x23, a net 0x3C ^ 0x23 = 0x1F.
	    char[] chars = input.toCharArray();
	    if (chars.length == 1)
	    {
	        chars[0] ^= 0x3C;
	    }
	    return chars;
	}

	private static String decodeString(char[] input)
	{
	    // Works in place on the passed array, XORing each char with a key picked by its index mod
	    // 5 from 0x23, 0x78, 0x25, 0x7E, 0x3C; for index 7, 7 % 5 = 2 selects 0x25. XOR is its own
	    // inverse, so running the loop twice restores the input. The interned result means equal
	    // decoded values share one String instance.
	    int len = input.length;
	    for (int x = 0; x < len; x++)
	    {
	        input[x] = (char) (input[x] ^ ((x % 5 == 0) ? 0x23 : ( (x % 5 == 1) ? 0x78 : ((x % 5 == 2) ? 0x25 : ((x % 5 == 3) ? 0x7E : 0x3C))) ));
	    }
	    return (new String(input)).intern();
	}
}
