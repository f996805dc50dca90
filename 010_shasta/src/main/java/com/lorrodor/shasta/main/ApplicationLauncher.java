/*
 * Drives application startup by extending the base Application initialization and then booting the
 * user interface in a fixed order. initialize logs the environment, settings and heap sizes, and
 * registers resource variables. It then calls the subclass hooks for the project, document and
 * stylesheet managers, creates the frame, and steps through splash messages before showing the
 * window. After the window is shown it checks activation, repaints and checks for updates, may
 * exit on the license or locale checks, and offers recovery. Last it opens a startup file and
 * registers for later startup notifications. The boolean preference accessors read and write
 * Preferences with a default of true.
 */
package com.lorrodor.shasta.main;

import com.install4j.api.launcher.StartupNotification;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ProxySettings;
import com.lorrodor.shasta.action4.ResizeUndoTracker;
import com.lorrodor.shasta.actions3.MoveListenerAction;
import com.lorrodor.shasta.diagram.ToolDefinition;
import com.lorrodor.shasta.dialog4.LicenseDialog;
import com.lorrodor.shasta.dialog4.SplashHelper;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.logging.LogPreferences;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.project.ProjectManager;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.ResourceHyperlinkListener;
import com.lorrodor.shasta.resource.UrlBuilder;
import com.lorrodor.shasta.settings2.AppSettings;
import com.lorrodor.shasta.settings2.SettingsManager;
import com.lorrodor.shasta.skin.ButtonSkinCache;
import com.lorrodor.shasta.update.UpdateChecker;
import com.lorrodor.shasta.update.UpdateRestarter;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Loads the application configuration and initializes and boots the
 * application.
 */
public abstract class ApplicationLauncher extends Application
	implements StartupNotification.Listener
{
	/**
	 * Preference keys for the boolean settings below.
	 */
	private static final String showSplashPref = decodeString(stringToChars(""));

	private static final String checkUpdatesPref = decodeString(stringToChars(""));

	private static final String saveLayoutPref = decodeString(stringToChars(""));

	private static final String showTipsPref = decodeString(stringToChars(""));

	/**
	 * Build number of the application.
	 */
	protected static final int buildNumber = 1241;

	/**
	 * Development flag.
	 */
	protected static final boolean debugMode = false;

	/**
	 * Flag read at startup to decide whether the activated window is repainted.
	 */
	public static boolean repaintPending = false;

	/**
	 * Entries are looked up by position in initialize and registerVariableResolver, and each of
	 * the 28 entries is used there, so reordering the array changes which message or key every
	 * call receives.
	 */
	private static final String[] strings = {
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")) };

	/**
	 * Built after the strings table during class initialization, so the logger name also comes
	 * from decodeString.
	 */
	private static final Logger log = LogConfig.getLogger(decodeString(stringToChars("")));

	/**
	 * Passes every argument unchanged to the Application constructor.
	 */
	public ApplicationLauncher(String appName, Edition appMode, String version,
			String title, String description, int type, boolean singleInstance,
			String category)
	{
		super(appName, appMode, version, title, description, type, singleInstance,
				category);
	}

	/**
	 * Subclass hook called once from initialize after the managers are set up; its result is
	 * assigned to the inherited frame field, which is later shown and repainted.
	 */
	protected abstract JFrame createFrame();

	/**
	 * The three init hooks run in the order project, document, stylesheet, before ProxySettings
	 * and the URL builder are set up.
	 */
	protected abstract void initProjectManager();

	protected abstract void initDocumentManager();

	protected abstract void initStylesheetManager();

	@Override
	public void initialize(String[] args) throws Exception
	{
		// The flag is captured before base initialization runs, so the repaint decision below uses
		// the value at entry even if super.initialize changes it.
		boolean repaint = repaintPending;
		super.initialize(args);

		// The elapsed time logged near the end is measured from here, after base initialization.
		final long start = System.currentTimeMillis();

		// Initialize logging.

		LogPreferences.getInstance();

		// The same banner entry is logged before and after the timestamp to frame it in the log.
		log.info(strings[10]);
		log.info(DateFormat.getDateTimeInstance().format(new Date()));
		log.info(strings[10]);
		log.info(strings[16] + getAppName());
		log.info(strings[5] + getGroup());
		log.info(strings[25] + getSuffix());
		log.info(strings[20] + getLevel());
		log.info(strings[1] + QSystemUtilities.getDataDirName());
		log.info(strings[21] + QSystemUtilities.getRootDir());
		log.info(strings[3] + QSystemUtilities.getCacheDir());
		log.info(strings[9] + QSystemUtilities.getUserDataDir());
		log.info(strings[13] + QSystemUtilities.getUserDocumentsDir());
		QSystemUtilities.logProperties(log, System.getProperties());

		// Log the settings

		AppSettings settings = SettingsManager.getInstance().getSettings();
		log.info(strings[22] + settings.getHost());
		log.info(strings[12] + settings.getName());
		log.info(strings[6] + settings.getLocale());
		log.info(strings[24] + settings.isEnabled());

		MemoryUsage usage = ManagementFactory.getMemoryMXBean()
				.getHeapMemoryUsage();

		// Byte counts are divided by 1024 twice with integer division, giving whole megabytes
		// truncated down, e.g. 268435456 bytes logs as 256; an undefined maximum of -1 logs as 0.
		log.info(strings[23] + (usage.getInit() / 1024 / 1024)
				+ strings[26]);
		log.info(strings[15] + (usage.getMax() / 1024 / 1024)
				+ strings[26]);

		// Register resource variables

		QResourceManager resman = QResourceManager.getInstance();

		// Each variable name is also the property key whose value it gets.
		resman.addVariable(strings[4], getProperty(strings[4]));
		resman.addVariable(strings[18], getProperty(strings[18]));
		resman.addVariable(strings[17], getProperty(strings[17]));

		// Activate exception reporter

		ExceptionReporter.getInstance();

		// Splash texts are resource strings looked up by keys from the strings table, shown as
		// each startup stage begins.
		SplashHelper.writeSplashMessage(QResourceManager.getInstance().getString(strings[19]));
		initProjectManager();
		initDocumentManager();
		initStylesheetManager();
		ProxySettings.getInstance();
		// Must follow the resource manager setup, since it installs the URL builder used by
		// resource hyperlinks.
		registerVariableResolver();

		SplashHelper.writeSplashMessage(QResourceManager.getInstance().getString(strings[8]));

		// Create application window here

		frame = createFrame();

		SplashHelper.writeSplashMessage(QResourceManager.getInstance().getString(strings[2]));

		// Mac-specific GUI code

		if (QSystemUtilities.isMac())
		{
			SplashHelper.writeSplashMessage(QResourceManager.getInstance().getString(strings[14]));
			// Only runs on a Mac, after the frame exists.
			configureSystemClass();
		}

		// Keep the last splash message visible briefly before hiding the splash.

		SplashHelper.writeSplashMessage(QResourceManager.getInstance().getString(strings[0]));
		// Blocks the calling thread for 500 ms so the final splash message can be read before the
		// splash is hidden.
		Thread.sleep(500);
		SplashHelper.hideSplash();

		// Show the main window of the application.

		getFrame().setVisible(true);

		// If necessary repaint the window
		ActivationManager.getInstance().checkLicense();
		// When activated, the restarter starts and the frame is repainted only if repaintPending
		// was true at entry; when not activated the frame is always repainted.
		if (ActivationManager.getInstance().isActivated())
		{
			UpdateRestarter.getInstance().start();
			if (repaint)
			{
				com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
				frame.repaint();
			}
		}
		else
			frame.repaint();

		// Runs whether or not activation succeeded.
		UpdateChecker.getInstance().checkForUpdates();
		// Logs milliseconds since start at debug level.
		log.debug(System.currentTimeMillis() - start + strings[7]);

		// Check if user has accepted the license agreement

		if (!LicenseDialog.isLicenseAccepted())
			System.exit(0);

		// Offer document recovery if necessary

		DocumentController.getInstance().offerRecovery();

		// Initialize some other pieces

		MoveListenerAction.instance.updateState();
		// These calls run only for their side effects; any returned instance is discarded.
		ResizeUndoTracker.instance.updateState();
		ButtonSkinCache.getInstance();
		ProjectManager.getInstance();

		// Exit if the resolved locale differs from the settings locale
		if (!settings.isEnabled())
		{
			// Reached only when settings.isEnabled() is false; a settings locale that differs from
			// the resolved locale shows a notice naming it, then exits with status 0.
			Locale model = LocaleManager.getInstance().getResolvedLocale();
			if (!settings.getLocale().equals(model))
			{
				DialogUtils.showNotice(strings[11]
						+ settings.getLocale().getDisplayName(), frame);
				System.exit(0);
			}
		}

		// Open file specified in application startup parameter, if any.
		openStartupFile(args);
		// Registered after the startup file is handled, so files passed by later launches arrive
		// through startupPerformed.
		StartupNotification.registerStartupListener(this);
	}

	protected void registerVariableResolver()
	{
		// The base URL comes from the strings table; SystemInfoVariables appends system details to
		// it for each topic.
		UrlBuilder url = new SystemInfoVariables(strings[27]);
		ResourceHyperlinkListener.getInstance().setUrlBuilder(url);
	}

	public long getLauncherLastModified()
	{
		// Milliseconds since the epoch of the root directory's last change, or 0 if it does not
		// exist.
		return QSystemUtilities.getRootDir().lastModified();
	}

	/**
	 * All four preference pairs use a fixed key and return true when nothing is stored.
	 */
	public boolean getShowSplash()
	{
		return Preferences.getInstance().getBoolean(
				showSplashPref, true);
	}

	public void setShowSplash(boolean value)
	{
		Preferences.getInstance().setBoolean(
				showSplashPref, value);
	}

	public boolean getCheckUpdates()
	{
		return Preferences.getInstance().getBoolean(
				checkUpdatesPref, true);
	}

	public void setCheckUpdates(boolean value)
	{
		Preferences.getInstance().setBoolean(
				checkUpdatesPref, value);
	}

	public boolean getSaveLayout()
	{
		return Preferences.getInstance().getBoolean(
				saveLayoutPref, true);
	}

	public void setSaveLayout(boolean value)
	{
		Preferences.getInstance().setBoolean(
				saveLayoutPref, value);
	}

	public boolean getShowTips()
	{
		return Preferences.getInstance().getBoolean(
				showTipsPref, true);
	}

	public void setShowTips(boolean value)
	{
		Preferences.getInstance().setBoolean(
				showTipsPref, value);
	}

	/**
	 * Casts the shared Application instance, so it throws ClassCastException if that instance is
	 * not an ApplicationLauncher.
	 */
	public static ApplicationLauncher getInstance2()
	{
		return (ApplicationLauncher) Application.getInstance();
	}

	/**
	 * Same cast pattern for the frame, which must be a MainFrame.
	 */
	public MainFrame getTypedInstance()
	{
		return (MainFrame) Application.getInstance().getFrame();
	}

	public abstract ToolDefinition getViewletProjectDocumentType();

	protected void openStartupFile(String[] args)
	{
		// Open file specified in application startup parameter, if any.
		if (args == null || args.length <= 0)
			return;

		// Only the first argument is used; a path that does not exist is ignored, and opening is
		// deferred to the Swing event thread.
		String filePathArg = args[0];
		File f = new File(filePathArg);
		if (f.exists())
			SwingUtilities.invokeLater(new FileOpenTask(f));
	}

	@Override
	public void startupPerformed(String filePathArg)
	{
		// Trimmed input longer than one character loses one leading and one trailing quote, e.g.
		// "a b.txt" in quotes becomes a b.txt, and a bare "" becomes the empty string.
		if (filePathArg != null)
		{
			filePathArg = filePathArg.trim();
			if (filePathArg.length() > 1)
			{
				if (filePathArg.charAt(0) == '"')
					filePathArg = filePathArg.substring(1);

				if (filePathArg.charAt(filePathArg.length() - 1) == '"')
					filePathArg = filePathArg.substring(0, filePathArg.length() - 1);
			}
		}

		File f = new File(filePathArg);
		if (f.exists())
			SwingUtilities.invokeLater(new FileOpenTask(f));
	}

	/**
	 * A one-character input is XORed with '#' here and again with 'k' in decodeString, since index
	 * 0 uses that key; an empty input gives an empty array.
	 */
	private static char[] stringToChars(String s)
	{
		char chars[] = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ '#');
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key cycling every five positions ('k', '/', 'A', 'e', '#'),
	 * e.g. index 7 gives 7 % 5 = 2 and uses 'A'; the result is interned.
	 */
	private static String decodeString(char chars[])
	{
		int strLen = chars.length;
		for (int i = 0; i < strLen; i++)
		{
			switch (i % 5)
			{
			case 0:
				chars[i] = (char) (chars[i] ^ 'k');
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ '/');
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 'A');
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 'e');
				break;
			default:
				chars[i] = (char) (chars[i] ^ '#');
			}
		}
		return (new String(chars)).intern();
	}
}
