/*
 * Abstract Swing application base whose initialize method runs the whole startup sequence. It logs
 * an environment report, publishes resource variables, and shows splash progress while subclasses
 * build the project, document and stylesheet managers and the main frame through the abstract
 * hooks, called in a fixed order. It then shows the frame, checks activation and updates, creates
 * core singletons and enforces the product locale. Last, it opens a recovered session, a restored
 * capture or the file named on the command line. It also receives files from later launches
 * through the StartupNotification listener, and stores five boolean preferences in XmlPreferences.
 */
package com.lorrodor.shasta.main;

import com.install4j.api.launcher.StartupNotification;
import com.lorrodor.shasta.core.actions.CaptureRequest;
import com.lorrodor.shasta.core.actions.ActionSet;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.Edition;
import com.lorrodor.shasta.app.ProxyConfig;
import com.lorrodor.shasta.archive2.DocumentSession;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.catalog.CatalogManager;
import com.lorrodor.shasta.common.RuntimeFlags;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.index.InstallerLauncher;
import com.lorrodor.shasta.index.UpdateChecker;
import com.lorrodor.shasta.layout.PageLinker;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.cache.CacheSettings;
import com.lorrodor.shasta.product.ProductContext;
import com.lorrodor.shasta.product.ProductInfo;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.ResourceDispatcher;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.startup.StartupComponent;
import com.lorrodor.shasta.timing.RuleManager;
import com.lorrodor.shasta.ui3.SplashRenderer;
import com.lorrodor.shasta.ui3.StartupGate;
import com.lorrodor.shasta.util.DialogUtil;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.NodeSource;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public abstract class MainApplication extends com.lorrodor.shasta.app.BaseApplication implements StartupNotification.Listener {

	private static final Logger LOG = LogFactory.getLogger(decodeChars(encodeChars("")));
	
	/**
	 * Preference keys for the five getFlagN/setFlagN pairs; each getter treats a missing key as
	 * true.
	 */
	private static final String flag4Key = decodeChars(encodeChars(""));
	private static final String flag3Key = decodeChars(encodeChars(""));
	private static final String flag1Key = decodeChars(encodeChars(""));
	private static final String flag2Key = decodeChars(encodeChars(""));
	private static final String flag5Key = decodeChars(encodeChars(""));
	
	protected static final int BUILD_CODE = 1427;
	protected static final boolean ENABLED_DEFAULT = false;

	/**
	 * Log labels, property names and resource keys that initialize and registerResourceVariables
	 * look up by index; every index from 0 to 29 is referenced, so entries must not be reordered
	 * or removed.
	 */
	private static final String[] messages = {
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
	};

	/**
	 * Shared across instances: initialize reads it on entry and, when RuntimeFlags.flag is
	 * non-zero, sets it to that entry value plus one; a non-zero entry value makes the activated
	 * path repaint the frame.
	 */
	public static int startCount = 0;

	public MainApplication(final String appId,
                           final Edition edition,
                           final String title,
                           final String vendor,
                           final String mode,
                           final int level,
                           final boolean modal,
                           final String errorPrefix) {
		super(appId, edition, title, vendor, mode, level, modal, errorPrefix);
	}
	
	/**
	 * Called once by initialize after the managers, proxy settings and resource variables are set
	 * up; the result is stored in the inherited frame field and is later made visible and
	 * repainted.
	 */
	protected abstract JFrame createFrame();
	
	/**
	 * initialize calls this, then initDocumentManager, then initStylesheetManager, after the
	 * exception reporter and first splash message exist and before ProxyConfig and the frame are
	 * created.
	 */
	protected abstract void initProjectManager();

	protected abstract void initDocumentManager();

	protected abstract void initStylesheetManager();

	@Override
	public void initialize(String[] args) throws Exception {
		
		// Captured before super.initialize so that the repaint decision and the final startCount
		// update both use the value seen on entry.
		final int flag = startCount;

		super.initialize(args);

		final long time = System.currentTimeMillis();

		// Called only to obtain the cache-settings singleton; the returned object is discarded.
		CacheSettings.getInstance();

		// /////////////////////////////////
		// Startup information reports
		// /////////////////////////////////
		if (QSystemUtilities.getBooleanProperty(messages[9], true)) {
			// This report block runs only when the system property named by messages[9] is true; a
			// missing property counts as true because of the default.
			LOG.info(messages[10]);
			LOG.info(DateFormat.getDateTimeInstance().format(new Date()));
			LOG.info(messages[10]);
			LOG.info(messages[25] + getAppId());
			LOG.info(messages[3] + getTitle());
			LOG.info(messages[16] + getBuild());
			LOG.info(messages[1] + this.getLevel());
			LOG.info(messages[23] + QSystemUtilities.getPlatformKey());
			LOG.info(messages[14] + QSystemUtilities.getInstallDir());
			LOG.info(messages[11] + QSystemUtilities.getAppDataDir());
			LOG.info(messages[5] + QSystemUtilities.getUserDataDir());
			LOG.info(messages[18] + QSystemUtilities.getDocumentsDir());
		}
		
		final Properties props = System.getProperties();
		// The full system-property dump is logged regardless of the messages[9] switch.
		QSystemUtilities.logProperties(LOG, props);

		// Kept for the later locale check as well as for the product report below.
		final ProductInfo productInfo = ProductContext.getInstance().getProductInfo();

		if (QSystemUtilities.getBooleanProperty(messages[9], true)) {
			LOG.info(messages[4] + productInfo.getProductName());
			LOG.info(messages[15] + productInfo.getProductVersion());
			LOG.info(messages[24] + productInfo.getLocale());
			LOG.info(messages[8] + productInfo.isLocaleUnrestricted());
		}
	
		final MemoryUsage heapMemoryUsage = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		// Byte counts divided by 1048576 give whole mebibytes, truncated; for example a
		// 268435456-byte maximum heap logs 256. getMax returns -1 when undefined, which integer
		// division turns into 0.
		LOG.info(messages[27] + heapMemoryUsage.getInit() / 1048576 + messages[13]);
		LOG.info(messages[7] + heapMemoryUsage.getMax() / 1048576 + messages[13]);
		
		// /////////////////////////////////
		// Resource management
		// /////////////////////////////////
		final QResourceManager resourceManager = QResourceManager.getInstance();
		// Each entry serves as both the resource variable name and the application property key it
		// is read from.
		resourceManager.addVariable(messages[12], getProperty(messages[12]));
		resourceManager.addVariable(messages[26], getProperty(messages[26]));
		resourceManager.addVariable(messages[0], getProperty(messages[0]));

		// /////////////////////////////////
		// Handler initialization
		// /////////////////////////////////
		ExceptionReporter.getInstance();

		// /////////////////////////////////
		// Splash screen to show the user...
		// /////////////////////////////////
		SplashRenderer.drawSplash(QResourceManager.getInstance().getString(messages[2]));

		// Manager hooks run here, before any frame exists, so their implementations cannot rely on
		// getFrame.
		initProjectManager();
		initDocumentManager();
		initStylesheetManager();

		ProxyConfig.getInstance();
		
		registerResourceVariables();

		// /////////////////////////////////
		// Initialize the main frame
		// /////////////////////////////////
		SplashRenderer.drawSplash(QResourceManager.getInstance().getString(messages[28]));

		// Assigns the inherited frame field that getFrame, the repaints and the locale error
		// dialog below depend on.
		frame = createFrame();

		SplashRenderer.drawSplash(QResourceManager.getInstance().getString(messages[22]));

		// Runs only on macOS: one more splash message and the Mac handlers, installed after the
		// frame exists.
		if (QSystemUtilities.isMacOs()) {
			SplashRenderer.drawSplash(QResourceManager.getInstance().getString(messages[6]));
			installMacHandlers();
		}

		SplashRenderer.drawSplash(QResourceManager.getInstance().getString(messages[17]));

		// Flash the intro screen(for a moment...
		if (QSystemUtilities.getBooleanProperty(messages[20], true)) {
			// Keeps the last splash message visible for half a second unless the property named by
			// messages[20] is false; an InterruptedException propagates out of initialize.
			Thread.sleep(500);
		}

		// Close the splash window...
		SplashRenderer.closeSplash();

		// /////////////////////////////////
		// Show the main frame
		// /////////////////////////////////

		getFrame().setVisible(true);

		// Activation is checked only after the frame is visible, and the result decides whether
		// the installer runs.
		ActivationManager.getInstance().checkActivation();

		// An activated product runs the installer and repaints only if startCount was non-zero on
		// entry; a non-activated one always repaints.
		if (ActivationManager.getInstance().isActivated()) {
			InstallerLauncher.getInstance().install();
	
			if (flag != 0) {
				frame.repaint();
			}
		} 
		else {
			frame.repaint();
		}

		UpdateChecker.getInstance().checkIfDue();

	    // Elapsed milliseconds measured from just after super.initialize, logged at debug level.
	    LOG.debug(System.currentTimeMillis() - time + messages[21]);

	    // Exits with status 0 if the startup gate was not accepted, before the action sets and the
	    // singletons below are created.
	    if (!StartupGate.isAccepted()) {
			System.exit(0);
		}

		// Action initialization and singleton creation happen only after the gate check, in this
		// order.
		CaptureRequest.INSTANCE.initialize();
		ActionSet.INSTANCE.initialize();

		StartupComponent.getInstance();

		CatalogManager.getInstance();

		PageLinker.getInstance();

		RuleManager.getInstance();

		SpellChecker.getInstance();

		// Check the product's locale against the current one
		if (!productInfo.isLocaleUnrestricted()) {
			// Only locale-restricted products reach this; Locale.equals compares language, country
			// and variant, so en and en_US count as a mismatch, which shows an error over the
			// frame and exits.
			final Locale menuType = LocaleManager.getInstance().getLocale();
			if (!productInfo.getLocale().equals(menuType)) {
				DialogUtil.showError(messages[19] + productInfo.getLocale().getDisplayName(), frame);
				System.exit(0);
			}
		}

		// Receive files passed to the already running instance
		StartupNotification.registerStartupListener(this);

		// The startup listener is registered just above, after both exit points, so files from
		// later launches are handled only once the gate and locale checks have passed.
		DocumentSession session = DocumentSession.getInstance();
		
		// The command-line file is opened only if offerRecovery returns false and the capture
		// manager's crash restore also returns false; when recovery returns true, the capture
		// restore is not attempted.
		if (!session.offerRecovery()) {
			if (!QCaptureManager.getInstance().restoreAfterCrash()) {
				openStartupFile(args);
			}
		}

		// Only when RuntimeFlags.flag is non-zero does the counter advance; otherwise startCount
		// keeps whatever value it had.
		if (RuntimeFlags.flag != 0) {
			startCount = flag + 1;
		}
	}

	/**
	 * Registers a SystemInfoResource named by messages[29] with the ResourceDispatcher; it is
	 * protected and not final, so subclasses may override it.
	 */
	protected void registerResourceVariables() {
		SystemInfoResource item = new SystemInfoResource(messages[29]);
		ResourceDispatcher.getInstance().addResource(item);
	}
	
	/**
	 * Uses the install directory's timestamp; File.lastModified returns 0 when the path does not
	 * exist.
	 */
	public long getLastModified() {
		final File itemFile = QSystemUtilities.getInstallDir();
		return itemFile.lastModified();
	}

	/**
	 * Reads the preference with true as the default when unset; setFlag1 writes the same key, and
	 * the other four pairs follow this pattern with their own keys.
	 */
	public boolean getFlag1() {
		final XmlPreferences dialog = XmlPreferences.getInstance();
		boolean flag = dialog.getBoolean(flag1Key, true);
		return flag;
	}
	
	public void setFlag1(final boolean enabled) {
		final XmlPreferences dialog = XmlPreferences.getInstance();
		dialog.setBoolean(flag1Key, enabled);
	}
	
	public boolean getFlag2() {
		final XmlPreferences dialog = XmlPreferences.getInstance();
		boolean flag = dialog.getBoolean(flag2Key, true);
		return flag;
	}
	
	public void setFlag2(final boolean enabled) {
		final XmlPreferences dialog = XmlPreferences.getInstance();
		dialog.setBoolean(flag2Key, enabled);
	}

	public boolean getFlag3() {
		final XmlPreferences dialog = XmlPreferences.getInstance();
		boolean flag = dialog.getBoolean(flag3Key, true);
		return flag;
	}

	public void setFlag3(final boolean enabled) {
		final XmlPreferences dialog = XmlPreferences.getInstance();
		dialog.setBoolean(flag3Key, enabled);
	}	
	
	public boolean getFlag4() {
		final XmlPreferences dialog = XmlPreferences.getInstance();
		boolean flag = dialog.getBoolean(flag4Key, true);
		return flag;
	}
	
	public void setFlag4(final boolean enabled) {
		final XmlPreferences dialog = XmlPreferences.getInstance();
		dialog.setBoolean(flag4Key, enabled);
	}
	
	public boolean getFlag5() {
		final XmlPreferences dialog = XmlPreferences.getInstance();
		boolean flag = dialog.getBoolean(flag5Key, true);
		return flag;
	}
	
	public void setFlag5(final boolean enabled) {
		final XmlPreferences dialog = XmlPreferences.getInstance();
		dialog.setBoolean(flag5Key, enabled);
	}

	/**
	 * Casts the BaseApplication singleton and throws ClassCastException if the running application
	 * is not a MainApplication.
	 */
	public static MainApplication getInstance2() {
		return (MainApplication) BaseApplication.getInstance();
	}

	/**
	 * Casts the current frame and throws ClassCastException if createFrame produced a JFrame that
	 * is not a MainFrame.
	 */
	public MainFrame getTypedInstance() {
		return (MainFrame) (BaseApplication.getInstance().getFrame());
	}
	
	public abstract NodeSource getViewletProjectDocumentType();
	
	/**
	 * Only the first argument is used, and only if that path exists (a directory also passes
	 * File.exists); the open is queued on the Swing event thread.
	 */
	protected void openStartupFile(String[] args) {
		if (args != null && args.length > 0) {
			String name = args[0];
			File file = new File(name);
			if (file.exists()) {
					// Open the file on the event dispatch thread
				SwingUtilities.invokeLater(new FileOpenTask(file));
			}
		}
	}
	
	@Override
	public void startupPerformed(String args) {
		String fileName = args;

		// After trimming, strings longer than one character lose one leading and one trailing
		// double quote; for example "a b.txt" wrapped in quotes, length 9, becomes a b.txt. A
		// single character, even a quote, is left unchanged.
		if (fileName != null) {
			fileName = fileName.trim();

			if (fileName.length() > 1) {
				if (fileName.charAt(0) == '"') {
					fileName = fileName.substring(1);
				}
				if (fileName.charAt(fileName.length() - 1) == '"') {
					fileName = fileName.substring(0, fileName.length() - 1);
				}
			}
		}

		// Paths that do not exist are ignored without any message to the user.
		File file = new File(fileName);
		if (file.exists()) {
				// Open the file on the event dispatch thread
			SwingUtilities.invokeLater(new FileOpenTask(file));
		}
	}

	/**
	 * Returns the string's characters, flipping bits of the character only when the input is
	 * exactly one character long; longer input is returned unchanged.
	 */
	private static char[] encodeChars(String decodedString) {
		char[] chars = decodedString.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0xf;
		}

		return chars;
	}

	/**
	 * XORs each character in place with a key picked by its position modulo 5, so the argument
	 * array is modified, then returns the interned String; applying the same routine twice
	 * restores the input.
	 */
	private static String decodeChars(char[] encodedChars) {
		int length = encodedChars.length;

		char[] chars = encodedChars;

		for (int i = 0; i < length; i++) {
			int k = 0;

			switch (i % 5) {
			case 0:
				k = 123;
				break;
			case 1:
				k = 123;
				break;
			case 2:
				k = 40;
				break;
			case 3:
				k = 5;
				break;
			case 4:
				k = 15;
				break;
			}

			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}
}
