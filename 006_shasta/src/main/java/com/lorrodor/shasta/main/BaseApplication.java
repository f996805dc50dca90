/*
 * Abstract application base that runs the startup sequence in initialize. It logs environment and
 * heap details and registers resource variables, then has subclasses set up the project, document
 * and stylesheet managers and build the main frame, updating the splash screen between steps. It
 * then checks activation, updates, acknowledgement and locale, and opens a file named on the
 * command line. View toggles for toolbar, status bar, ruler and grid are kept in the preference
 * store under keys set in the static block. As a startup listener it also opens files passed by
 * later launches.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.util.LoggerFactory;
import com.install4j.api.launcher.StartupNotification;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.AppDescriptor;
import com.lorrodor.shasta.app.RegistrationSettings;
import com.lorrodor.shasta.cache.CacheManager;
import com.lorrodor.shasta.console.LogManager2;
import com.lorrodor.shasta.dialogs.InstallerLauncher;
import com.lorrodor.shasta.dialogs.UpdateChecker;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.model.ContainerBase;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.project.ProjectManager;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.runtime.RuntimeInfo;
import com.lorrodor.shasta.runtime.RuntimeInfoProvider;
import com.lorrodor.shasta.actions3.MoveListenerAction;
import com.lorrodor.shasta.actions3.ToolbarManager;
import com.lorrodor.shasta.ui3.SplashScreenHelper;
import com.lorrodor.shasta.ui3.TextViewerDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.Flags;
import com.lorrodor.shasta.util.QSystemUtilities;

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

public abstract class BaseApplication extends Application
		implements StartupNotification.Listener {
	
	private static final Logger logger;

	protected final static int buildNumber
		= 1236;
	protected final static boolean debugEnabled 
		= false;
	private static final String toolbarKey;
	private static final String statusBarKey;
	private static final String rulerKey;
	private static final String gridKey;

	/**
	 * Shared launch counter; initialize reads it once on entry, and a nonzero value changes what
	 * happens after a successful activation check.
	 */
	public static int startupCount 
		= 0;

	/**
	 * Table of 28 text constants filled in the static block; initialize and registerResourceBundle
	 * read it by fixed index for log labels, resource keys, property names and messages, so
	 * entries and indexes must stay in step.
	 */
	private static final String[] STRINGS;

	// decode string constants
	static {
		statusBarKey = decodeChars(prepareChars(""));
		rulerKey = decodeChars(prepareChars(""));
		toolbarKey = decodeChars(prepareChars(""));
		gridKey = decodeChars(prepareChars(""));
		String[] strings = new String[28];
		strings[0] = decodeChars(prepareChars(""));
		strings[1] = decodeChars(prepareChars(""));
		strings[2] = decodeChars(prepareChars(""));
		strings[3] = decodeChars(prepareChars(""));
		strings[4] = decodeChars(prepareChars(""));
		strings[5] = decodeChars(prepareChars(""));
		strings[6] = decodeChars(prepareChars(""));
		strings[7] = decodeChars(prepareChars(""));
		strings[8] = decodeChars(prepareChars(""));
		strings[9] = decodeChars(prepareChars(""));
		strings[10] = decodeChars(prepareChars(""));
		strings[11] = decodeChars(prepareChars(""));
		strings[12] = decodeChars(prepareChars(""));
		strings[13] = decodeChars(prepareChars(""));
		strings[14] = decodeChars(prepareChars(""));
		strings[15] = decodeChars(prepareChars(""));
		strings[16] = decodeChars(prepareChars(""));
		strings[17] = decodeChars(prepareChars(""));
		strings[18] = decodeChars(prepareChars(""));
		strings[19] = decodeChars(prepareChars(""));
		strings[20] = decodeChars(prepareChars(""));
		strings[21] = decodeChars(prepareChars(""));
		strings[22] = decodeChars(prepareChars(""));
		strings[23] = decodeChars(prepareChars(""));
		strings[24] = decodeChars(prepareChars(""));
		strings[25] = decodeChars(prepareChars(""));
		strings[26] = decodeChars(prepareChars(""));
		strings[27] = decodeChars(prepareChars(""));
		STRINGS = strings;
		// The logger is assigned last, after every key and table entry exists; nothing in the
		// block logs before this line.
		logger = Flags.getLogger(decodeChars(prepareChars("")));
	}

	public BaseApplication(String appName, AppDescriptor appDesc,
		String appVersion, String appTitle, String appAttrib,
	 	int appMode, boolean isPlugin, String idePanels) {
		
		super(appName, appDesc, appVersion, appTitle, 
				appAttrib, appMode, isPlugin, idePanels);
	}

	protected abstract JFrame createFrame();
	
	protected abstract void initProjectManager();
	
	protected abstract void initDocumentManager();
	
	protected abstract void initStylesheetManager();
	
	@Override
	public void initialize(String[] args) throws Exception {

		// Read before super.initialize so the activation branch below sees the count as it was on
		// entry, whatever the superclass does.
		int startups = startupCount;
		
		super.initialize(args);
		
		long start = System.currentTimeMillis();

		// The log manager singleton is obtained before the first logger call is made.
		LogManager2.getInstance();

		logger.info(STRINGS[0]);
		
		// show date in log
		DateFormat format = DateFormat.getDateTimeInstance();
		Date date = new Date();
		logger.info(format.format(date));

		logger.info(STRINGS[0]);
		
		// log some information
		logger.info(STRINGS[1] + getAppName());
		
		logger.info(STRINGS[4] + getAppId());
		
		logger.info(STRINGS[7]
				+ getTitle());
		
		logger.info(STRINGS[17] + getMode());
		
		logger.info(STRINGS[26] + QSystemUtilities.getSystemName());

		logger.info(STRINGS[21] + QSystemUtilities.getApplicationFile());

		logger.info(STRINGS[11] + QSystemUtilities.getApplicationDirectory());

		logger.info(STRINGS[14] + QSystemUtilities.getUserDirectory());

		logger.info(STRINGS[15] + QSystemUtilities.getTempDir());
		
		QSystemUtilities.logProperties(logger, System.getProperties());

		RuntimeInfoProvider runtimeProvider 
			= RuntimeInfoProvider.getInstance();

		RuntimeInfo runtimeInfo = runtimeProvider.getRuntimeInfo();

		logger.info(STRINGS[9] + runtimeInfo.getUserName());
		
		logger.info(STRINGS[10] + runtimeInfo.getComputerName());
		
		logger.info(STRINGS[12] + runtimeInfo.getLocale());
		
		logger.info(STRINGS[3] + runtimeInfo.isMultilingual());
		
		MemoryMXBean membean = ManagementFactory.getMemoryMXBean();
		MemoryUsage usage = membean.getHeapMemoryUsage();

		// Heap sizes use integer division by 1024 * 1024, so 268435456 bytes logs as 256 and
		// fractions are dropped; getMax returns -1 when no limit is defined, which logs as 0.
		logger.info(STRINGS[8] + usage.getInit() / (1024 * 1024) + STRINGS[13]);
		
		logger.info(STRINGS[2] + usage.getMax() / (1024 * 1024) + STRINGS[13]);

		// register application-specific variables with resource manager
		QResourceManager manager = QResourceManager.getInstance();
		// Each variable is registered under the same key used to look up the application property,
		// so resources can refer to these property values by that name.
		manager.addVariable(STRINGS[16],
				getProperty(STRINGS[16]));
		manager.addVariable(STRINGS[19],
				getProperty(STRINGS[19]));
		manager.addVariable(STRINGS[5],
				getProperty(STRINGS[5]));
		
		// init exception manager
		com.lorrodor.shasta.exception.ExceptionReporter.getInstance();
		
		// update splash screen
		SplashScreenHelper.writeSplashMessage(
				QResourceManager.getInstance().getString(STRINGS[20]));

		// initialize project manager
		this.initProjectManager();
		
		// initialize document manager
		this.initDocumentManager();

		// initialize stylesheet manager
		this.initStylesheetManager();

		// initialize registration settings
		RegistrationSettings.getInstance();

		this.registerResourceBundle();
		
		// update splash screen
		SplashScreenHelper.writeSplashMessage(
				QResourceManager.getInstance().getString(STRINGS[24]));

		// create mainframe
		mainFrame = this.createFrame();
		
		// update splash screen
		SplashScreenHelper.writeSplashMessage(
				QResourceManager.getInstance().getString(STRINGS[23]));
		
		// Only on macOS are runtime flags applied, after the frame exists and behind an extra
		// splash message.
		if (QSystemUtilities.isMac()) {
			SplashScreenHelper.writeSplashMessage(
					QResourceManager.getInstance().getString(
					STRINGS[6]));
			
			this.applyRuntimeFlags();
		}

		// update splash screen
		SplashScreenHelper.writeSplashMessage(
				QResourceManager.getInstance().getString(STRINGS[25]));
		
		// Waits half a second so the last splash message stays visible before the splash is
		// hidden.
		Thread.sleep(500);
		
		// hide splash screen
		SplashScreenHelper.hideSplash();
		
		// make frame visible
		this.getMainFrame().setVisible(true);

		// Activation is checked after the frame is visible. When activated, the installer launcher
		// is registered, and if the count read on entry was nonzero a shared counter is
		// incremented before repainting. When not activated, the frame is only repainted.
		ActivationManager.getInstance().verifyActivation();
		
		if (ActivationManager.getInstance().isActivated()) {
			InstallerLauncher.getInstance().register();
			if (startups != 0) {
				LoggerFactory.stopFlag++;
				this.mainFrame.repaint();
			}
		} else {
			this.mainFrame.repaint();
		}
		
		UpdateChecker.getInstance().checkIfDue();
		
		long end = System.currentTimeMillis();
		
		// Logs how many milliseconds startup took, measured from just after super.initialize.
		logger.debug(end - start + STRINGS[18]);
		
		// If the text viewer dialog has not been acknowledged, the process exits here, before any
		// document recovery or toolbar setup.
		if (TextViewerDialog.isAcknowledged() == false) {
			System.exit(0);
		}
		
		// Document recovery runs before the move listener and toolbar manager are initialized.
		DocumentManager.getInstance().recoverDocument();
		
		MoveListenerAction.instance.initialize();
		
		// initialize toolbar manager
		ToolbarManager.instance.initialize();
		
		CacheManager mgr = CacheManager.getInstance();
		
		ProjectManager pm = ProjectManager.getInstance();
		
		// exit when the resolved locale differs from the runtime locale
		if (!runtimeInfo.isMultilingual()) {
			Locale locale = LocaleManager.getInstance().getResolvedLocale();
			// For example, with a runtime locale of de_DE and a resolved locale of en_US, the user
			// is shown a message ending in the runtime locale's display name, and the process
			// exits.
			if (!runtimeInfo.getLocale().equals(locale)) {
				String spLocale = runtimeInfo.getLocale().getDisplayName();
				String ss = STRINGS[22] + spLocale;
				Dialogs.showInfo(ss, mainFrame);
				System.exit(0);
			}
		}
		
		// The command-line file is opened and the startup listener registered only after every
		// check has passed, so files from later launches arrive through startupPerformed.
		this.openStartupFile(args);
		
		StartupNotification.registerStartupListener(this);
	}
	
	/**
	 * Installs a SystemInfoHandler, built with a base URL taken from the string table, as the
	 * hyperlink handler's URL builder; links are then built through its buildUrl.
	 */
	protected void registerResourceBundle() {
		SystemInfoHandler builder = new SystemInfoHandler(STRINGS[27]);
		HyperlinkHandler handler = HyperlinkHandler.getInstance();
		handler.setUrlBuilder(builder);
	}

	/**
	 * Returns the application file's modification time in milliseconds as
	 * java.io.File.lastModified reports it, which is 0 if the file does not exist.
	 */
	public long getLastModified() {
		
		long result = QSystemUtilities.getApplicationFile().lastModified();
		
		return result;
	}
	
	/**
	 * Each of the four toggle getters reads a boolean preference that defaults to true, so a fresh
	 * profile shows all of them; each setter writes under the same key.
	 */
	public boolean isToolbarShown() {
		PreferenceStore store = PreferenceStore.getInstance();
		boolean toolbar = store.getBooleanOrDefault(
			toolbarKey, true);
		return toolbar;
	}

	public void setToolbarShown(boolean flag) {
		PreferenceStore store = PreferenceStore.getInstance();
		store.setBoolean(
			toolbarKey, flag);
	}

	public boolean isStatusBarShown() {
		PreferenceStore store = PreferenceStore.getInstance();
		boolean toolbar = store.getBooleanOrDefault(
			statusBarKey, true);
		return toolbar;
	}

	public void setStatusBarShown(boolean flag) {
		PreferenceStore store = PreferenceStore.getInstance();
		store.setBoolean(
			statusBarKey, flag);
	}

	public boolean isRulerShown() {
		PreferenceStore store = PreferenceStore.getInstance();
		boolean toolbar = store.getBooleanOrDefault(
			rulerKey, true);
		return toolbar;
	}

	public void setRulerShown(boolean flag) {
		PreferenceStore store = PreferenceStore.getInstance();
		store.setBoolean(
			rulerKey, flag);
	}

	public boolean isGridShown() {
		PreferenceStore store = PreferenceStore.getInstance();
		boolean toolbar = store.getBooleanOrDefault(
			gridKey, true);
		return toolbar;
	}
	
	public void setGridShown(boolean flag) {
		PreferenceStore store = PreferenceStore.getInstance();
		store.setBoolean(
			gridKey, flag);
	}
	
	/**
	 * Casts the shared Application instance; a ClassCastException results if that instance is not
	 * a BaseApplication.
	 */
	public static BaseApplication getInstance2() {
		return (BaseApplication) Application.getInstance();
	}

	/**
	 * Casts the shared application's frame to MainFrame; a ClassCastException results if it is
	 * another frame type.
	 */
	public MainFrame getSession() {
		return (MainFrame) Application.getInstance().getFrame();
	}

	public abstract ContainerBase getViewletProjectDocumentType();

	/**
	 * Only the first argument is used, and only if it names an existing file; opening is queued on
	 * the Swing event thread through FileOpenTask.
	 */
	protected void openStartupFile(String[] args) {
		if (args != null && args.length > 0) {
			String filename = args[0];
			File file = new File(filename);
			if (file.exists()) {
				SwingUtilities.invokeLater(new FileOpenTask(file));
			}
		}
	}

	/**
	 * Receives the argument text of a later launch, trims it and, when longer than one character,
	 * strips one leading and one trailing double quote, so "C:\a b.txt" in quotes becomes C:\a
	 * b.txt; an existing file is then opened on the event thread.
	 */
	public void startupPerformed(String value) {
		if (value != null) {
			value = value.trim();
			if (value.length() > 1) {
				if (value.charAt(0) == '"') {
					value = value.substring(1);
				}
				if (value.charAt(value.length() - 1) == '"') {
					value = value.substring(0, value.length() - 1);
				}
			}
		}
		File file = new File(value);
		if (file.exists()) {
			SwingUtilities.invokeLater(new FileOpenTask(file));
		}
	}

	// first decoding step: masks the first character of very short values
	private static char[] prepareChars(String value) {
		// toCharArray returns a new array, so the in-place changes here and in decodeChars leave
		// the input string untouched; arrays longer than one character pass through unchanged.
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x13;
		}
		return chars;
	}

	// second decoding step: XOR with a repeating five-value key
	private static String decodeChars(char[] chars) {
		// The key is chosen by index mod 5: index 0 uses 95, and index 7 uses 120 because 7 mod 5
		// is 2. The array is changed in place, and the result is interned so that equal results
		// share one String instance.
		int length = chars.length;
		for (int index = 0; index < length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 95;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 19;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
