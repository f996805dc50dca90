/*
 * Abstract application base that runs the startup sequence and stores visibility flags for parts
 * of the window. initialize works in a fixed order: parent setup, logging of paths, settings and
 * heap sizes, resource variables, and the subclass hooks for the project, document and stylesheet
 * managers. It then creates the frame, updates the splash screen, runs license and activation
 * checks and the update check, recovers a document, creates several singletons and opens a startup
 * file. Paths handed over through StartupNotification go to startupPerformed, which strips quotes
 * and opens the file on the Swing event thread. The static startupHandled flag is shared with
 * SystemInfoProvider, which reads it when building URLs.
 */
package com.lorrodor.shasta.main;

import com.install4j.api.launcher.StartupNotification;
import com.lorrodor.shasta.ui.action.SizeEventListener;
import com.lorrodor.shasta.ui.action.MoveEventHandler;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.app.LoginSettings;
import com.lorrodor.shasta.cache2.PageCache;
import com.lorrodor.shasta.behavior.ToolFactory;
import com.lorrodor.shasta.align.AlignManager;
import com.lorrodor.shasta.console.LogManager2;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.layout.SkinCache;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.settings2.AppSettings;
import com.lorrodor.shasta.settings2.SettingsManager;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.ui3.LicenseDialog;
import com.lorrodor.shasta.ui3.SplashScreenPainter;
import com.lorrodor.shasta.update.Installer;
import com.lorrodor.shasta.update.UpdateChecker;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.RootProvider;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.LinkHandler;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public abstract class ApplicationBase extends MainApplication implements StartupNotification.Listener {
	private static final Logger log4 = LoggerFactory.getLogger(decodeString(decodeChars("")));

	private static final String sidebarVisibleKey = decodeString(decodeChars("")); //$NON-NLS-1$

	private static final String statusBarVisibleKey = decodeString(decodeChars("")); //$NON-NLS-1$

	private static final String toolbarVisibleKey = decodeString(decodeChars("")); //$NON-NLS-1$

	private static final String rulersVisibleKey = decodeString(decodeChars("")); //$NON-NLS-1$

	private static final String lineNumbersVisibleKey = decodeString(decodeChars("")); //$NON-NLS-1$

	protected static final int buildNumber = 1305;

	protected static final boolean developmentMode = false;
	
	/**
	 * Changed only at the end of initialize, and only when Node.globalCounter is nonzero;
	 * SystemInfoProvider reads it when choosing a platform status.
	 */
	public static boolean startupHandled = false;

	/**
	 * Thirty messages and property names that initialize and registerResourceLoader read by index;
	 * the static block below fills each entry once.
	 */
	private static final String[] stringTable = new String[30];

	static {
		for (int i = 0; i < stringTable.length; i++) {
			stringTable[i] = decodeString(decodeChars("")); //$NON-NLS-1$
		}
	}

	public ApplicationBase(
			String appId,
			Edition edition,
			String appName,
			String userDataDirectoryGroup,
			String userDataDirectorySuffix,
			int mode,
			boolean isMultiFileApp,
			String stylesheetName) {
		super(appId, edition, appName, userDataDirectoryGroup, userDataDirectorySuffix, mode, isMultiFileApp, stylesheetName);
	}

	protected abstract JFrame createFrame();

	protected abstract void initProjectManager();

	protected abstract void initDocumentManager();

	protected abstract void initStylesheetManager();

	@Override
	public void initialize(String args[]) throws Exception {

		// Captured before super.initialize, so that the activation branch and the final toggle
		// both use the value it had on entry.
		boolean isStartupHandled = startupHandled;

		super.initialize(args);

		// Start time for the load duration that is logged after the update check.
		long loadTime0 = System.currentTimeMillis();

		// Called for its side effect only; the returned instance is discarded.
		LogManager2.getInstance();

		// True is passed as the fallback, so the header, timestamp, name, group, suffix, level and
		// directory lines are logged unless the property says otherwise.
		if (QSystemUtilities.getBooleanProperty(stringTable[8], true)) {
			log4.info(stringTable[10]);
			log4.info(DateFormat.getDateTimeInstance().format(new Date()));
			log4.info(stringTable[10]);
			log4.info(stringTable[27] + getAppName());
			log4.info(stringTable[14] + getGroup());
			log4.info(stringTable[11] + getSuffix());
			log4.info(stringTable[20] + getLevel());
			log4.info(stringTable[7] + QSystemUtilities.getDataDirName());
			log4.info(stringTable[4] + QSystemUtilities.getRootDir());
			log4.info(stringTable[28] + QSystemUtilities.getCacheDir());
			log4.info(stringTable[15] + QSystemUtilities.getUserDataDir());
			log4.info(stringTable[21] + QSystemUtilities.getUserDocumentsDir());
		}

		QSystemUtilities.logProperties(log4, System.getProperties());
		AppSettings profile = SettingsManager.getInstance().getSettings();
		if (QSystemUtilities.getBooleanProperty(stringTable[8], true)) {
			log4.info(stringTable[19] + profile.getHost());
			log4.info(stringTable[3] + profile.getName());
			log4.info(stringTable[6] + profile.getLocale());
			log4.info(stringTable[0] + profile.isEnabled());
		}
		MemoryMXBean mbean = ManagementFactory.getMemoryMXBean();
		MemoryUsage heapUsage = mbean.getHeapMemoryUsage();
		// Heap sizes go from bytes to whole megabytes by integer division, so 536870912 logs as
		// 512; a getMax of -1 (undefined) divides to 0.
		log4.info(stringTable[18] + heapUsage.getInit() / (1024 * 1024) + stringTable[16]);
		log4.info(stringTable[26] + heapUsage.getMax() / (1024 * 1024) + stringTable[16]);

		QResourceManager resourceManager = QResourceManager.getInstance();
		// Registers three resource variables, each keyed by a table entry and set to the
		// application property of the same name.
		resourceManager.addVariable(stringTable[22], getProperty(stringTable[22]));
		resourceManager.addVariable(stringTable[12], getProperty(stringTable[12]));
		resourceManager.addVariable(stringTable[23], getProperty(stringTable[23]));

		ExceptionReporter.getInstance();

		SplashScreenPainter.drawStatus(QResourceManager.getInstance().getString(
				stringTable[9]));

		// Subclass hooks run in this order before any frame exists; createFrame is called only
		// after them and after registerResourceLoader.
		initProjectManager();

		initDocumentManager();
		
		initStylesheetManager();

		LoginSettings.getInstance();

		registerResourceLoader();

		SplashScreenPainter.drawStatus(QResourceManager.getInstance().getString(
				stringTable[25]));

		// Create a new main frame
		frame = createFrame();

		SplashScreenPainter.drawStatus(QResourceManager.getInstance().getString(
				stringTable[1]));

		// Only on Linux is an extra status shown and configureSystemClass called.
		if (QSystemUtilities.isLinux()) {
			SplashScreenPainter.drawStatus(QResourceManager.getInstance().getString(stringTable[17]));
			configureSystemClass();
		}

		SplashScreenPainter.drawStatus(QResourceManager.getInstance().getString(stringTable[5]));

		// Unless the property is false, the splash stays up for another half second before it
		// closes.
		if (QSystemUtilities.getBooleanProperty(stringTable[2], true)) {
			Thread.sleep(500);
		}

		SplashScreenPainter.closeSplash();
		getFrame().setVisible(true);

		// The license check runs after the frame is visible. When activated, install runs and the
		// frame is repainted only if startupHandled was set on entry; when not activated, it is
		// always repainted.
		ActivationManager.getInstance().checkLicense();

		if (ActivationManager.getInstance().isActivated()) {
			Installer.getInstance().install();
			if(isStartupHandled)
				frame.repaint();
		}
		else {
			frame.repaint();
		}

		UpdateChecker.getInstance().checkForUpdates();

		log4.debug((System.currentTimeMillis() - loadTime0) + stringTable[13]);

		// Declining the license dialog ends the process with status 0 before any document is
		// recovered or startup file opened.
		if (!LicenseDialog.confirmLicense()) {
			System.exit(0);
		}

		DocumentManager.getInstance().recoverDocument();

		MoveEventHandler.instance.updateState();
		SizeEventListener.instance.updateState();

		// Each of these getInstance calls is made for its side effect; the results are discarded.
		SkinCache.getInstance();
		PageCache.getInstance();

		ToolFactory.getInstance();
		AlignManager.getInstance();

		SpellChecker.getInstance();

		// A profile that is not enabled must have the same locale as the resolved one, or an error
		// naming the profile locale is shown and the process exits.
		if (!profile.isEnabled()) {
			Locale locale = LocaleManager.getInstance().getResolvedLocale();
			if (!profile.getLocale().equals(locale)) {
				MessageDialogs.showError(stringTable[24] + profile.getLocale().getDisplayName(), frame);
				System.exit(0);
			}
		}

		openStartupFile(args);

		// Registered only after the startup file is handled, so later startup notifications are
		// processed by startupPerformed.
		StartupNotification.registerStartupListener(this);
		
		// With a nonzero counter the flag becomes the inverse of its value on entry (false gives
		// true, true gives false); with a zero counter it stays unchanged.
		if (Node.globalCounter != 0) {
			startupHandled = !isStartupHandled;
		}
	}

	/**
	 * Installs a SystemInfoProvider, based on table entry 29, as the link handler's URL builder;
	 * subclasses may override this.
	 */
	protected void registerResourceLoader() {
		SystemInfoProvider urlBuilder = new SystemInfoProvider(stringTable[29]);
		LinkHandler.getInstance().setUrlBuilder(urlBuilder);
	}

	public long getBuildTimestamp() {
		// File.lastModified gives milliseconds since the epoch, or 0 if the directory is missing
		// or cannot be read.
		return QSystemUtilities.getRootDir().lastModified();
	}

	/**
	 * Each visibility flag is stored in PreferenceStore under its own key and read with true as
	 * the fallback, so a part counts as visible until it is set otherwise.
	 */
	public boolean isSidebarVisible() {
		return PreferenceStore.getInstance().getBooleanOrDefault(sidebarVisibleKey, true);
	}

	public void setSidebarVisible(boolean sidebarVisible) {
		PreferenceStore.getInstance().setBoolean(sidebarVisibleKey, sidebarVisible);
	}

	public boolean isStatusBarVisible() {
		return PreferenceStore.getInstance().getBooleanOrDefault(statusBarVisibleKey, true);
	}

	public void setStatusBarVisible(boolean statusBarVisible) {
		PreferenceStore.getInstance().setBoolean(statusBarVisibleKey, statusBarVisible);
	}

	public boolean isToolbarVisible() {
		return PreferenceStore.getInstance().getBooleanOrDefault(toolbarVisibleKey, true);
	}

	public void setToolbarVisible(boolean toolbarVisible) {
		PreferenceStore.getInstance().setBoolean(toolbarVisibleKey, toolbarVisible);
	}

	public boolean isRulersVisible() {
		return PreferenceStore.getInstance().getBooleanOrDefault(rulersVisibleKey, true);
	}

	public void setRulersVisible(boolean rulersVisible) {
		PreferenceStore.getInstance().setBoolean(rulersVisibleKey, rulersVisible);
	}

	public boolean isLineNumbersVisible() {
		return PreferenceStore.getInstance().getBooleanOrDefault(lineNumbersVisibleKey, true);
	}

	public void setLineNumbersVisible(boolean lineNumbersVisible) {
		PreferenceStore.getInstance().setBoolean(lineNumbersVisibleKey, lineNumbersVisible);
	}

	public static ApplicationBase getInstance3() {
		// Throws ClassCastException if the shared application instance is not an ApplicationBase.
		return (ApplicationBase) getInstance();
	}

	public MainWindow getMainController() {
		// Works only if createFrame returned a MainWindow; any other frame type throws
		// ClassCastException.
		return (MainWindow) getInstance().getFrame();
	}

	public abstract RootProvider getViewletProjectDocumentType();

	protected void openStartupFile(String[] args) {
		// Only the first argument is used, and only if something exists at that path; the open is
		// queued on the Swing event thread through OpenFileTask.
		if (args != null && args.length > 0) {
			String path = args[0];
			File file = new File(path);
			if (file.exists()) {
				SwingUtilities.invokeLater(new OpenFileTask(file));
			}
		}
	}

	@Override
	public void startupPerformed(String parameter) {
		// A value of at least two characters loses one leading and one trailing double quote after
		// trimming, so a quoted "doc.txt" with spaces around it becomes doc.txt. A single
		// character is kept unchanged.
		if (parameter != null) {
			parameter = parameter.trim();
			if (parameter.length() > 1) {
				if (parameter.charAt(0) == '"') {
					parameter = parameter.substring(1);
				}
				if (parameter.charAt(parameter.length() - 1) == '"') {
					parameter = parameter.substring(0, parameter.length() - 1);
				}
			}
		}
		File file = new File(parameter);
		if (file.exists()) {
			SwingUtilities.invokeLater(new OpenFileTask(file));
		}
	}

	// XOR-decodes an obfuscated string constant
	private static final String decodeString(char chars[]) {
		// The key repeats every five characters, chosen by position modulo 5, and the caller's
		// array is changed in place.
		for (int i = 0, length = chars.length; i < length; i++) {
			switch(i % 5) {
			case 0:
				chars[i] ^= 33;
				break;
			case 1:
				chars[i] ^= 84;
				break;
			case 2:
				chars[i] ^= 63;
				break;
			case 3:
				chars[i] ^= 3;
				break;
			default:
				chars[i] ^= 74;
			}

		}

		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}

	private static final char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
		// A single-character input gets an extra XOR with 0x4a here, before decodeString applies
		// its own key at position 0.
		if (chars.length == 1) {
			chars[0] ^= 0x4a;
		}
		return chars;
	}

}
