package com.lorrodor.shasta.app;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;

import java.io.File;
import java.net.URI;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Class that provides for tracking, preferences, and assignment of the external browser
 * used by the application.
 */

public class BrowserLauncher {

	protected static Logger log = DebugLog.getLogger(decode(prepare("")));

	private static final BrowserLauncher instance = new BrowserLauncher();

	// preference key holding the user's browser command
	private static final String prefKey = decode(prepare(""));

	public static BrowserLauncher getInstance()
	{
		return instance;
	}

	/**
	 * Default constructor.
	 */
	private BrowserLauncher()
	{
	}

	public void setBrowser(String selected)
	{
		PreferenceStore.getInstance().setValue(prefKey, selected);
	}

	public String getBrowser()
	{
		return PreferenceStore.getInstance().getValue(prefKey);
	}

	public void openUrl(URL url)
	{
		String urlStr = url.toString();
		launchUrl(urlStr);
	}

	/**
	 * Launches an external browser for the given URL.
	 */
	public void launchUrl(String urlStr)
	{
		log.info(strings[23] + urlStr);

		String cmd;
		if (QSystemUtilities.isWindows())
		{
			cmd = resolveCommand(urlStr);
		} // end windows checking
		else
		if (QSystemUtilities.isUnix())
		{
			cmd = strings[19] + StringUtils2.toUrlPath(urlStr);
		} else
		{
			tryFallbackBrowsers(urlStr);
			return;
		}

		log.info(strings[21] + cmd);

		try
		{
			Runtime.getRuntime().exec(cmd);
		} catch (Exception e)
		{
			log.error(strings[24], e);
			QResourceManager qrm = QResourceManager.getInstance();
			String qrmsg = qrm.getString(strings[20]);
			String msg = qrmsg + strings[22] + cmd;
			Dialogs.showMessage(msg);
		}
	}

	/**
	 * Tries the preferred browser first and then each fallback command until one starts.
	 */
	private void tryFallbackBrowsers(String urlStr)
	{
		final String[] fallback = new String[]
		{ getBrowser(), // the preferred browser always comes first, even if it does not work
		strings[2], strings[6], strings[8], strings[3], strings[7], strings[10], strings[11], strings[9], strings[0] };

		boolean success = false;
		for (int i = 0; i != fallback.length && !success; i++)
		{
			String cmd = fallback[i] + " " + StringUtils2.toUrlPath(urlStr);
			log.debug(strings[5] + fallback[i]);
			try
			{
				Runtime.getRuntime().exec(cmd);
				success = true;
			} catch (Exception e)
			{
				// allow this to continue
			}
		}

		if (!success)
		{
			log.error(strings[4]);

			String title = strings[1];
			Dialogs.showMessage(title);
		}
	}

	/**
	 * Constructs the command line that opens the URL on Windows.
	 * 
	 * @param urlStr - Url to pass on the command line
	 */
	private String resolveCommand(String urlStr)
	{
		int markerPos = urlStr.indexOf(strings[15]);
		int prefixPos = urlStr.indexOf(strings[16]);

		if (markerPos > 0 && prefixPos == 0)
		{
			if (QSystemUtilities.isOsVariantSix())
				return strings[12] + urlStr;
			if (!QSystemUtilities.isOsVariantThree() && !QSystemUtilities.isOsVariantFour() && !QSystemUtilities.isOsVariantFive())
				return strings[14] + urlStr;
			return strings[13] + urlStr + "";
		}

		// a file url is turned into a local path
		if (urlStr.indexOf(strings[18]) == 0)
		{
			try
			{
				urlStr = StringUtils2.toUrlPath(urlStr);
				URI uri = new URI(urlStr);
				File file = new File(uri);
				urlStr = file.getAbsolutePath();
			} catch (Exception e)
			{
				log.error(strings[17] + urlStr, e);
			}
		}

		if (QSystemUtilities.isOsVariantThree())
		{
			return strings[13] + urlStr + "";
		}
		return strings[14] + urlStr;
	}

	// strings are stored encoded and decoded when the class loads
	private static char[] prepare(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x46;
		}
		return chars;
	}

	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 11;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 14;
				break;
			case 3:
				key = 92;
				break;
			default:
				key = 70;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] strings =
	{ decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")) };

}
