/*
 * Drives application startup. initialize logs environment and version details, registers resource
 * variables and creates manager singletons in a fixed order, builds and shows the main frame, and
 * then runs activation, update, license and locale checks before opening any file named on the
 * command line. Subclasses supply the frame and the project, document and stylesheet managers
 * through abstract hooks that initialize calls partway through. Five boolean preference flags are
 * read and written through PreferenceStore under keys computed when the class loads. Files named
 * by later launches arrive through startupPerformed and, like the startup file, are opened on the
 * Swing event thread through FileOpenTask.
 */
package com.lorrodor.shasta.main;

import com.install4j.api.launcher.StartupNotification;
import com.lorrodor.shasta.action6.LinkedPositionSync;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.button.SkinCache;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.Edition;
import com.lorrodor.shasta.config.ProxySettings;
import com.lorrodor.shasta.config2.UpdateChecker;
import com.lorrodor.shasta.config2.UpdateLauncher;
import com.lorrodor.shasta.constraints.ConstraintManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.logview.LogManager2;
import com.lorrodor.shasta.notebook.NotebookLibrary;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.ui.action.MoveEventHandler;
import com.lorrodor.shasta.ui.action.SizeEventListener;
import com.lorrodor.shasta.ui2.LicenseDialog;
import com.lorrodor.shasta.ui2.SplashScreenUtil;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.version.ProductVersions;
import com.lorrodor.shasta.version.VersionInfo;
import com.lorrodor.shasta.view.AbstractNodeHandler;
import com.lorrodor.shasta.view.Widget;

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
 * Base class of the application; sets up the application at startup.
 */
public abstract class MainApplication extends AppConfig implements StartupNotification.Listener {

	/**
	 * Preference keys for the five flag accessors, set once in the static block below; every
	 * getter treats a missing preference as true.
	 */
	private static final String prefFlagA;
	private static final String prefFlagB;
	private static final String prefFlagC;
	private static final String prefFlagD;
	private static final String prefFlagE;
	protected static final int defaultWidth = 1320;
	protected static final boolean enableDebug = false;
	/**
	 * Shared across the application: initialize reads it on entry and may flip it at the end, and
	 * SystemInfoVariable reads it when choosing its platform field.
	 */
	public static boolean restartRequested = false;

	static {
		// These keys are computed when the class loads, so the flag accessors always see them
		// assigned.
		prefFlagB = decodeString(decodeChars(""));
		prefFlagA = decodeString(decodeChars(""));
		prefFlagC = decodeString(decodeChars(""));
		prefFlagD = decodeString(decodeChars(""));
		prefFlagE = decodeString(decodeChars(""));
	}

	/**
	 * All arguments are passed unchanged to the AppConfig constructor.
	 */
	public MainApplication(String name, Edition edition, String product, String shortName, String version, int apiActiveSecs, boolean useAnalytics, String analyticsId) {
		super(name, edition, product, shortName, version, apiActiveSecs, useAnalytics, analyticsId);
	}

	/**
	 * initialize stores the result in frame and shows it, calling this only after the managers and
	 * resource variables are set up. getMainModel casts the same frame to MainModel.
	 */
	protected abstract JFrame createFrame();
	protected abstract void initProjectManager();
	protected abstract void initDocumentManager();
	protected abstract void initStylesheetManager();

	@Override
	public void initialize(String[] args) throws Exception {
		// Captured before super.initialize runs, so the repaint choice and the final toggle use
		// the flag as it stood on entry.
		boolean pRestartRequested = restartRequested;
		super.initialize(args);

		// The timer starts after base-class setup, so the logged startup time leaves that setup
		// out.
		long startTime = System.currentTimeMillis();

		LogManager2.getInstance();

		// The environment banner is logged only when the boolean system property STR3 is true or
		// not set, since the default passed is true.
		if (QSystemUtilities.getBooleanProperty(STR3, true)) {
			log2.info(STR16);
			log2.info(DateFormat.getDateTimeInstance().format(new Date()));
			log2.info(STR16);
			log2.info(STR27 + this.getApplicationName());
			log2.info(STR0 + this.getTitlePrefix());
			log2.info(STR26 + this.getTitleSuffix());
			log2.info(STR17 + this.getLevel());
			log2.info(STR9 + QSystemUtilities.getPlatformDescription());
			log2.info(STR21 + QSystemUtilities.getExecutableFile());
			log2.info(STR11 + QSystemUtilities.getInstallDirectory());
			log2.info(STR1 + QSystemUtilities.getUserDirectory());
			log2.info(STR10 + QSystemUtilities.getTempDirectory());
		}

		QSystemUtilities.logProperties(log2, System.getProperties());

		VersionInfo versionBuild = ProductVersions.getInstance().getCurrent();
		if (QSystemUtilities.getBooleanProperty(STR3, true)) {
			log2.info(STR6 + versionBuild.getVersion());
			log2.info(STR18 + versionBuild.getBuild());
			log2.info(STR25 + versionBuild.getLocale());
			log2.info(STR2 + versionBuild.isMultilingual());
		} 

		// Heap sizes are converted to MiB by integer division, so a 268435456-byte initial heap
		// logs as 256. If the JVM reports the maximum as undefined (-1), the division gives 0.
		MemoryUsage memoryUsage = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		log2.info(STR24 + memoryUsage.getInit() / 1048576 + STR7);
		log2.info(STR19 + memoryUsage.getMax() / 1048576 + STR7);

		// Initialize Resource Manager
		QResourceManager resourceManager = QResourceManager.getInstance();
		// These variables are registered before the managers load, so resources those managers
		// read can already refer to them.
		resourceManager.addVariable(STR13, getProperty(STR13));
		resourceManager.addVariable(STR5, getProperty(STR5));
		resourceManager.addVariable(STR23, getProperty(STR23));

		// Initialize Exception Reporter
		ExceptionReporter.getInstance();

		// Load managers
		SplashScreenUtil.drawStatus(QResourceManager.getInstance().getString(STR22));
		// The project, document and stylesheet managers are initialized in this order, and all of
		// them before the frame is created.
		initProjectManager();
		initDocumentManager();
		initStylesheetManager();
		ProxySettings.getInstance();

		// Register the variables defined by the application.
		registerResourceVariables();

		// Construct Main Frame
		SplashScreenUtil.drawStatus(QResourceManager.getInstance().getString(STR20));
		frame = createFrame();

		SplashScreenUtil.drawStatus(QResourceManager.getInstance().getString(STR8));

		if (QSystemUtilities.isMac()) {
			SplashScreenUtil.drawStatus(QResourceManager.getInstance().getString(STR28));
			disableAccessChecks();
		}

		SplashScreenUtil.drawStatus(QResourceManager.getInstance().getString(STR15));

		// The splash stays up an extra 500 ms unless the boolean system property STR4 is set to
		// false.
		if (QSystemUtilities.getBooleanProperty(STR4, true)) {
			Thread.sleep(500);
		}
		SplashScreenUtil.closeSplash();

		// Show the main frame
		getFrame().setVisible(true);

		// Activation is checked only after the frame is visible. When the product is activated,
		// the update launcher runs and the frame is repainted only if a restart was requested on
		// entry. When it is not activated, the frame is always repainted.
		ActivationManager activationManager = ActivationManager.getInstance();
		activationManager.checkActivation();

		if (activationManager.isActivated()) {
			UpdateLauncher.getInstance().launch();
			if (pRestartRequested) {
				frame.repaint();
			}
		} else {
			frame.repaint();
		}

		UpdateChecker.getInstance().checkAtStartup();

		// Execution Time for starting up application
		long totalTime = System.currentTimeMillis() - startTime;
		// The figure covers only the steps up to this point, not the license check or the setup
		// that follows.
		log2.debug(totalTime + STR12);

		// Exit unless the license check passes
		if (!LicenseDialog.checkLicense()) {
			// A failed license check ends the JVM with status 0 before recovery, the handlers and
			// file opening can run.
			System.exit(0);
		}

		DocumentManager.getInstance().offerRecovery();

		// Register Window Move Handler
		MoveEventHandler.instance.register();
		SizeEventListener.instance.register();

		//Initialize Skins
		SkinCache.getInstance();

		//Initialize Notebooks
		NotebookLibrary.getInstance();

		//Start LinkPosition
		LinkedPositionSync.getInstance();

		//Initialize Constraints
		ConstraintManager.getInstance();

		//Initialize spell checker
		SpellChecker.getInstance();

		// check locale
		if (!versionBuild.isMultilingual()) {
			// A build that is not multilingual runs only in its own locale. A mismatch shows a
			// warning naming the build's locale and exits with status 0.
			Locale runtimeLocale = LocaleManager.getInstance().getLocale();
			if (!versionBuild.getLocale().equals(runtimeLocale)) {
				Dialogs.showWarning(STR14 + versionBuild.getLocale().getDisplayName(), frame);
				System.exit(0);
			}
		}

		// Startup files are opened only after every singleton above exists.
		openStartupFile(args);

		// The listener is registered near the end, so later launch notifications are handled only
		// after startup has otherwise finished.
		StartupNotification.registerStartupListener(this);

		if(Widget.count != 0){
			// When Widget.count is nonzero, the flag becomes the negation of the value captured on
			// entry: false on entry becomes true, and true becomes false. When the count is zero,
			// the flag is left as it is.
			restartRequested = !pRestartRequested;
		}
	}

	/**
	 * Registers a single SystemInfoVariable with LinkHandler. initialize calls this after the
	 * managers exist and before the frame is built, and subclasses may override it to add more
	 * variables.
	 */
	protected void registerResourceVariables() {
		SystemInfoVariable var = new SystemInfoVariable(STR29);
		LinkHandler.getInstance().registerVariable(var);
	}

	public long getExecutableModified() {
		// File.lastModified returns milliseconds since the epoch, or 0 when the file is missing or
		// cannot be read.
		return QSystemUtilities.getExecutableFile().lastModified();
	}

	public boolean getPrefFlagA() {
		// Returns the stored value, or true when nothing has been stored under prefFlagA. The
		// other four getters follow the same rule with their own keys.
		return PreferenceStore.getInstance().getBooleanOrDefault(prefFlagA, true);
	}

	public void setPrefFlagA(boolean pFlag) {
		PreferenceStore.getInstance().setBoolean(prefFlagA, pFlag);
	}

	public boolean getPrefFlagB() {
		return PreferenceStore.getInstance().getBooleanOrDefault(prefFlagB, true);
	}

	public void setPrefFlagB(boolean pFlag) {
		PreferenceStore.getInstance().setBoolean(prefFlagB, pFlag);
	}

	public boolean getPrefFlagC() {
		return PreferenceStore.getInstance().getBooleanOrDefault(prefFlagC, true);
	}

	public void setPrefFlagC(boolean pFlag) {
		PreferenceStore.getInstance().setBoolean(prefFlagC, pFlag);
	}

	public boolean getPrefFlagD() {
		return PreferenceStore.getInstance().getBooleanOrDefault(prefFlagD, true);
	}

	public void setPrefFlagD(boolean pFlag) {
		PreferenceStore.getInstance().setBoolean(prefFlagD, pFlag);
	}

	public boolean getPrefFlagE() {
		return PreferenceStore.getInstance().getBooleanOrDefault(prefFlagE, true);
	}

	public void setPrefFlagE(boolean pFlag) {
		PreferenceStore.getInstance().setBoolean(prefFlagE, pFlag);
	}

	public static MainApplication getApplication() {
		// The AppConfig singleton must be a MainApplication, otherwise the cast throws
		// ClassCastException.
		return (MainApplication) AppConfig.getInstance();
	}

	public MainModel getMainModel() {
		return (MainModel) AppConfig.getInstance().getFrame();
	}

	public abstract AbstractNodeHandler getViewletProjectDocumentType();

	/**
	 * Only args[0] is used, and only if it names an existing file; further arguments are ignored,
	 * and a null or empty array does nothing. The open is deferred to the event thread so that it
	 * runs after the current startup work.
	 */
	protected void openStartupFile(String[] args) {
		if (args != null) {
			if (args.length > 0) {
				String fName = args[0];
				File f = new File(fName);
				if (f.exists()) {
					SwingUtilities.invokeLater(new FileOpenTask(f));
				}
			}
		}
	}

	@Override
	public void startupPerformed(String pArgs) {
		if (pArgs != null) {
			pArgs = pArgs.trim();
			// Trims the argument and removes at most one leading and one trailing double quote.
			// For example, "\"a b.txt\"" becomes a b.txt. Requiring a length above one means at
			// least one character remains after the leading quote is dropped, so the trailing
			// index is valid; "\"\"" ends up as an empty string. A lone quote is left unchanged.
			if (pArgs.length() > 1) {
				if (pArgs.charAt(0) == '"') {
					pArgs = pArgs.substring(1);
				}

				if (pArgs.charAt(pArgs.length() - 1) == '"') {
					pArgs = pArgs.substring(0, pArgs.length() - 1);
				}
			}
		}

		File f = new File(pArgs);
		if (f.exists()) {
			SwingUtilities.invokeLater(new FileOpenTask(f));
		}
	}

	/**
	 * Only a one-character input has its character XORed with 22. Longer and empty inputs are
	 * returned as plain character arrays.
	 */
	private static char[] decodeChars(String str) {
		char chars[] = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 22);
		}
		return chars;
	}

	/**
	 * XORs each character in place with a key chosen by its index mod 5 (21, 82, 5, 17, 22); for
	 * example, index 6 gives 6 % 5 = 1 and uses key 82. The caller's array is modified, and the
	 * result is interned.
	 */
	private static String decodeString(char chars[]) {
		for (int i = 0, n = chars.length; i < n; i++) {
			int key = 0;
			switch (i % 5) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 17;
					break;
				case 4:
					key = 22;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		String str = new String(chars);
		return str.intern();
	}

	private static final String STR0;
	private static final String STR1;
	private static final String STR2;
	private static final String STR3;
	private static final String STR4;
	private static final String STR5;
	private static final String STR6;
	private static final String STR7;
	private static final String STR8;
	private static final String STR9;
	private static final String STR10;
	private static final String STR11;
	private static final String STR12;
	private static final String STR13;
	private static final String STR14;
	private static final String STR15;
	private static final String STR16;
	private static final String STR17;
	private static final String STR18;
	private static final String STR19;
	private static final String STR20;
	private static final String STR21;
	private static final String STR22;
	private static final String STR23;
	private static final String STR24;
	private static final String STR25;
	private static final String STR26;
	private static final String STR27;
	private static final String STR28;
	private static final String STR29;

	/**
	 * Filled by the static block below and then copied into STR0 to STR29. It is allocated before
	 * that block runs because static fields initialize in textual order.
	 */
	private static final String[] STRINGTABLE = new String[30];
	private static final Logger log2;

	// Decode the string table
	static {
		STRINGTABLE[0] = decodeString(decodeChars(""));
		STRINGTABLE[1] = decodeString(decodeChars(""));
		STRINGTABLE[2] = decodeString(decodeChars(""));
		STRINGTABLE[3] = decodeString(decodeChars(""));
		STRINGTABLE[4] = decodeString(decodeChars(""));
		STRINGTABLE[5] = decodeString(decodeChars(""));
		STRINGTABLE[6] = decodeString(decodeChars(""));
		STRINGTABLE[7] = decodeString(decodeChars(""));
		STRINGTABLE[8] = decodeString(decodeChars(""));
		STRINGTABLE[9] = decodeString(decodeChars(""));
		STRINGTABLE[10] = decodeString(decodeChars(""));
		STRINGTABLE[11] = decodeString(decodeChars(""));
		STRINGTABLE[12] = decodeString(decodeChars(""));
		STRINGTABLE[13] = decodeString(decodeChars(""));
		STRINGTABLE[14] = decodeString(decodeChars(""));
		STRINGTABLE[15] = decodeString(decodeChars(""));
		STRINGTABLE[16] = decodeString(decodeChars(""));
		STRINGTABLE[17] = decodeString(decodeChars(""));
		STRINGTABLE[18] = decodeString(decodeChars(""));
		STRINGTABLE[19] = decodeString(decodeChars(""));
		STRINGTABLE[20] = decodeString(decodeChars(""));
		STRINGTABLE[21] = decodeString(decodeChars(""));
		STRINGTABLE[22] = decodeString(decodeChars(""));
		STRINGTABLE[23] = decodeString(decodeChars(""));
		STRINGTABLE[24] = decodeString(decodeChars(""));
		STRINGTABLE[25] = decodeString(decodeChars(""));
		STRINGTABLE[26] = decodeString(decodeChars(""));
		STRINGTABLE[27] = decodeString(decodeChars(""));
		STRINGTABLE[28] = decodeString(decodeChars(""));
		STRINGTABLE[29] = decodeString(decodeChars(""));

		STR0 = STRINGTABLE[0];
		STR1 = STRINGTABLE[1];
		STR2 = STRINGTABLE[2];
		STR3 = STRINGTABLE[3];
		STR4 = STRINGTABLE[4];
		STR5 = STRINGTABLE[5];
		STR6 = STRINGTABLE[6];
		STR7 = STRINGTABLE[7];
		STR8 = STRINGTABLE[8];
		STR9 = STRINGTABLE[9];
		STR10 = STRINGTABLE[10];
		STR11 = STRINGTABLE[11];
		STR12 = STRINGTABLE[12];
		STR13 = STRINGTABLE[13];
		STR14 = STRINGTABLE[14];
		STR15 = STRINGTABLE[15];
		STR16 = STRINGTABLE[16];
		STR17 = STRINGTABLE[17];
		STR18 = STRINGTABLE[18];
		STR19 = STRINGTABLE[19];
		STR20 = STRINGTABLE[20];
		STR21 = STRINGTABLE[21];
		STR22 = STRINGTABLE[22];
		STR23 = STRINGTABLE[23];
		STR24 = STRINGTABLE[24];
		STR25 = STRINGTABLE[25];
		STR26 = STRINGTABLE[26];
		STR27 = STRINGTABLE[27];
		STR28 = STRINGTABLE[28];
		STR29 = STRINGTABLE[29];

		// The logger is assigned last, so nothing in the static initializers may log through log2.
		log2 = LogHelper.getLogger(decodeString(decodeChars("")));
	}
}
