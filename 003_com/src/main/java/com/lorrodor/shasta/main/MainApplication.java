/*
 * Drives startup for a concrete subclass. initialize first clears a scratch directory under the
 * temp directory and logs runtime, product and heap details, then lets the single-instance manager
 * decide whether to continue. The subclass then builds its project, document and stylesheet
 * managers and the frame, before the splash screen is hidden and the frame is shown. After that
 * come license activation, the update check, file opening, a confirmation dialog, document
 * recovery and tracker installation, with an exit if a single-language product's locale differs
 * from the resolved one. The static initializer fills the preference keys, the message table and
 * the logger, and the toolbar, status bar, ruler and grid preferences are read and written through
 * XmlPreferences under those keys.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action4.MoveTracker;
import com.lorrodor.shasta.action4.SizeTrackingAction;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ApplicationType;
import com.lorrodor.shasta.app.LoginSettings;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.console.AppLogger;
import com.lorrodor.shasta.product.ProductInfo;
import com.lorrodor.shasta.product.ProductManager;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.ContentPanel;
import com.lorrodor.shasta.resources.Node;
import com.lorrodor.shasta.ui3.SplashScreenHelper;
import com.lorrodor.shasta.ui3.TextFileDialog;
import com.lorrodor.shasta.update.Launcher2;
import com.lorrodor.shasta.update.UpdateChecker;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.SingleInstanceManager;
import com.lorrodor.shasta.document.DocumentManager;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * @see com.lorrodor.shasta.main.MainHost
 */
public abstract class MainApplication extends Application {
    /**
     * Assigned last in the static initializer, after the preference keys and the message table.
     */
    private static final Logger LOG;

    // preference keys
    private static final String showToolbarKey;
    /**
     * These keys and showToolbarKey are assigned once in the static initializer, and each getter
     * and setter pair below reads and writes the same key.
     */
    private static final String showStatusBarKey;
    private static final String showRulerKey;
    private static final String showGridKey;

    protected static final int DEFAULT_WIDTH = 1190;
    protected static final boolean DEBUG_MODE = false;
    /**
     * Null until initialize sets it to a subdirectory of the temp directory, which is deleted
     * recursively at every start.
     */
    public static File appDataDir = null;
    /**
     * Only read in the shown code; while it is 0, initialize skips the Node.visible toggle and
     * SystemInfoResource.buildPath skips the Linux test after a Mac match.
     */
    public static int startCount = 0;

    /**
     * Table of 29 entries indexed directly by initialize and registerSystemInfoVariable, so every
     * index used must stay below 29.
     */
    private static final String[] strings;

    /**
     * Constructor.
     */
    public MainApplication(String bundleAppName, ApplicationType type,
            String bundleName, String name, String version, int build,
            boolean supervisorMode, String userName) {
        // Passes all arguments unchanged to Application; startup work happens only when initialize
        // is called.
        super(bundleAppName, type, bundleName, name, version, build, supervisorMode, userName);
    }

    /**
     * Create the frame.
     */
    protected abstract JFrame createFrame();

    /**
     * Create and initialize initialProjectManagerVar.
     */
    protected abstract void initProjectManager();

    /**
     * Create and initialize documentManagerVar.
     */
    protected abstract void initDocumentManager();

    /**
     * Create and initialize stylesheetManagerVar.
     */
    protected abstract void initStylesheetManager();

    /*
     * Override.
     */
    @Override
    public void initialize(String[] args)
            throws Exception {
        // Copies the static counter into a local before super.initialize runs, so the activation
        // branch later tests the value it had on entry.
        int startCount = MainApplication.startCount;
        super.initialize(args);

        // application directory inside the temp directory
        appDataDir = new File(FileUtils.getTempDirectory(), strings[1]);
        // Clears anything left in the scratch directory by an earlier run before anything uses it.
        FileUtils.deleteRecursively(appDataDir);

        // The duration logged after the selected file is opened is measured from here, so it
        // excludes the directory cleanup.
        long startTimeMillis = System.currentTimeMillis();

        // Called for its side effect of creating the logger singleton before the startup banner is
        // written.
        AppLogger.getInstance();
        // The same separator message brackets the timestamp, and name, version, build, level, Java
        // and OS details follow it.
        LOG.info(strings[17]);
        LOG.info(DateFormat.getDateTimeInstance().format(new Date()));
        LOG.info(strings[17]);
        LOG.info(strings[27] + getName());
        LOG.info(strings[12] + getVersion());
        LOG.info(strings[4] + getBuild());
        LOG.info(strings[22] + getLevel());
        LOG.info(strings[5] + QSystemUtilities.getJavaVersion());
        LOG.info(strings[11] + QSystemUtilities.getExecutableFile());
        LOG.info(strings[20] + QSystemUtilities.getJavaVendor());
        LOG.info(strings[18] + QSystemUtilities.getOsName());
        LOG.info(strings[23] + QSystemUtilities.getOsVersion());
        QSystemUtilities.logProperties(LOG, System.getProperties());

        // dump settings
        ProductInfo settings = ProductManager.getInstance().getProduct();
        LOG.info(strings[9] + settings.getName());
        LOG.info(strings[28] + settings.getEdition());
        LOG.info(strings[14] + settings.getLocale());
        LOG.info(strings[26] + settings.isMultilingual());

        MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        // Dividing by 1048576 (2^20) logs whole mebibytes, truncated: an init of 268435456 bytes
        // logs 256. getInit and getMax return -1 when undefined, which logs 0.
        LOG.info(strings[7] + heap.getInit()/1048576L + strings[15]);
        LOG.info(strings[21] + heap.getMax()/1048576L + strings[15]);

        // Three application properties become resource variables before any splash message is
        // looked up.
        QResourceManager.getInstance().addVariable(strings[3], getProperty(strings[3]));
        QResourceManager.getInstance().addVariable(strings[10], getProperty(strings[10]));
        QResourceManager.getInstance().addVariable(strings[19], getProperty(strings[19]));

        SingleInstanceManager instanceManager = SingleInstanceManager.getInstance();
        // When handleArguments returns false, the process exits with status 0 before the exception
        // handler, the managers or the frame exist.
        if (!instanceManager.handleArguments(args)) {
            System.exit(0);
        }

        // create the exception handler
        ExceptionHandler.getInstance();

        // Each splash message is written just before the step it announces.
        SplashScreenHelper.writeSplashMessage(QResourceManager.getInstance().getString(strings[13]));

        // The three subclass hooks run in this fixed order, before createFrame, so the frame can
        // be built with all three managers already created.
        initProjectManager();
        initDocumentManager();
        initStylesheetManager();

        LoginSettings.getInstance();

        // Installs the link resolver before the frame is built.
        registerSystemInfoVariable();

        // create the main frame
        SplashScreenHelper.writeSplashMessage(QResourceManager.getInstance().getString(strings[16]));
        // Assigns the inherited frame field, which the later setVisible and repaint calls use.
        frame = createFrame();

        SplashScreenHelper.writeSplashMessage(QResourceManager.getInstance().getString(strings[2]));
        // The Mac handlers are enabled only after the frame exists.
        if (QSystemUtilities.isMac()) {
            SplashScreenHelper.writeSplashMessage(QResourceManager.getInstance().getString(strings[25]));
            enableMacHandlers();
        }

        SplashScreenHelper.writeSplashMessage(QResourceManager.getInstance().getString(strings[8]));
        // Keeps the last splash message up for half a second before the splash is hidden; this
        // blocks the calling thread.
        Thread.sleep(500L);

        // hide splashscreen
        SplashScreenHelper.hideSplash();

        // display main frame
        getFrame().setVisible(true);

        // do activation
        ActivationManager activationManager = ActivationManager.getInstance();
        // The license check runs only once the frame is visible, and its result decides whether
        // the launcher runs.
        activationManager.checkLicense();

        if (activationManager.isActivated()) {
            Launcher2 newLauncher = Launcher2.getInstance();
            newLauncher.launch();

            // With a start count of 0 captured on entry, nothing is toggled; a nonzero count flips
            // the static Node.visible flag and repaints the frame.
            if (startCount != 0) {
                Node.visible = !Node.visible;
                frame.repaint();
            }
        } else {
            frame.repaint();
        }

        // do update-check
        UpdateChecker.getInstance().checkIfDue();

        // The file chosen through the single-instance manager is opened after the update check.
        instanceManager.openSelectedFile();

        long durationTimeMillis = System.currentTimeMillis() - startTimeMillis;
        // Elapsed milliseconds since startTimeMillis, logged at debug level, which excludes the
        // dialog and recovery steps that follow.
        LOG.debug(durationTimeMillis + strings[6]);

        // Declining the dialog exits with status 0 before document recovery, so no document is
        // recovered in that case.
        if (!TextFileDialog.showAndConfirm()) {
            System.exit(0);
        }

        DocumentManager.getInstance().recoverDocument();

        // Both trackers are installed through static instance fields only after recovery.
        MoveTracker tracker = MoveTracker.instance;
        tracker.install();
        SizeTrackingAction actionInstance = SizeTrackingAction.instance;
        actionInstance.install();

        // Two PageCache classes share a simple name, so both are fully qualified; each getInstance
        // is called to create its singleton.
        com.lorrodor.shasta.cache.PageCache.getInstance();
        com.lorrodor.shasta.cache2.PageCache.getInstance();

        // exit when the product locale differs from the resolved locale
        if (!settings.isMultilingual()) {
            // Only single-language products compare locales. A mismatch shows a message naming the
            // product locale and exits with status 0 after the frame and document are already up.
            Locale locale = LocaleManager.getInstance().getResolvedLocale();
            if (!settings.getLocale().equals(locale)) {
                Dialogs.showMessage(strings[24] + settings.getLocale().getDisplayName(), frame);

                System.exit(0);
            }
        }
    }

    /**
     * Registers the system info resource with the link handler.
     */
    protected void registerSystemInfoVariable() {
        // Uses strings[0] as the base name, which SystemInfoResource.buildPath puts at the front
        // of every path it builds.
        SystemInfoResource var = new SystemInfoResource(strings[0]);
        LinkHandler.getInstance().setResolver(var);
    }

    /**
     * Get the last-modified time of the executable file.
     */
    public long getExecutableTimestamp() {
        // File.lastModified returns 0 if the file does not exist or an I/O error occurs.
        File file = QSystemUtilities.getExecutableFile();
        long ts = file.lastModified();
        return ts;
    }

    /**
     * @return <code>true</code> if toolbar should be displayed, the default.
     */
    public boolean getShowToolbarPref() {
        // Defaults to true when no value is stored; the ruler, grid and status bar getters use the
        // same default.
        return XmlPreferences.getInstance().getBooleanOrDefault(showToolbarKey, true);
    }

    /**
     * Set show-toolbar value.
     */
    public void setShowToolbarPref(boolean pref) {
        XmlPreferences.getInstance().setBoolean(showToolbarKey, pref);
    }

    /**
     * @return <code>true</code> if status bar should be displayed, the default.
     */
    public boolean getShowStatusBarPref() {
        return XmlPreferences.getInstance().getBooleanOrDefault(showStatusBarKey, true);
    }

    /**
     * Set show-status-bar value.
     */
    public void setShowStatusBarPref(boolean pref) {
        XmlPreferences.getInstance().setBoolean(showStatusBarKey, pref);
    }

    /**
     * @return <code>true</code> if ruler should be displayed, the default.
     */
    public boolean getShowRulerPref() {
        return XmlPreferences.getInstance().getBooleanOrDefault(showRulerKey, true);
    }

    /**
     * Set show-Ruler value.
     */
    public void setShowRulerPref(boolean pref) {
        XmlPreferences.getInstance().setBoolean(showRulerKey, pref);
    }

    /**
     * @return <code>true</code> if grid should be displayed, the default.
     */
    public boolean getShowGridPref() {
        return XmlPreferences.getInstance().getBooleanOrDefault(showGridKey, true);
    }

    /**
     * Set show-grid value.
     */
    public void setShowGridPref(boolean pref) {
        XmlPreferences.getInstance().setBoolean(showGridKey, pref);
    }

    /**
     * @return the single running instance of this application
     */
    public static MainApplication getInstance2() {
        // The cast throws ClassCastException if the registered application is not a
        // MainApplication.
        MainApplication instance = (MainApplication)Application.getInstance();
        return instance;
    }

    public MainHost getActiveHost() {
        // The cast throws ClassCastException unless the frame returned by createFrame is a
        // MainHost.
        MainHost host = (MainHost)Application.getInstance().getFrame();
        return host;
    }

    public abstract ContentPanel getViewletProjectDocumentType();

    /**
     * Only a one-character input is altered, by XOR with 0x15; any other length comes back as its
     * unchanged char array.
     */
    private static char[] unmaskChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 0x1) {
            chars[0x0] = (char)(chars[0x0] ^ 0x15);
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by index % 5, so the key sequence repeats every
     * five chars: index 7 gives 7 % 5 = 2 and selects 0xf. The result is interned.
     */
    private static String unmaskString(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int index = 0x0; index < length; index++) {
            char[] target = result;
            int position = index;
            char c = result[index];
            char key;
            switch (index % 5) {
            case 0x1:
                key = 0x12;
                break;
            case 0x2:
                key = 0xf;
                break;
            case 0x3:
                key = 0x5b;
                break;
            case 0x4:
                key = 0x15;
                break;
            default:
                key = 0x58;
            }
            target[position] = (char)(c ^ key);
        }
        return new String(result).intern();
    }

    static {
        // Runs at class initialization, so the keys, the 29-entry table and the logger exist
        // before any constructor or static method uses them.
        showRulerKey = unmaskString(unmaskChars(""));
        showToolbarKey = unmaskString(unmaskChars(""));
        showGridKey = unmaskString(unmaskChars(""));
        showStatusBarKey = unmaskString(unmaskChars(""));
        String[] table = new String[29];
        for (int index = 0; index < table.length; index++) {
            table[index] = unmaskString(unmaskChars(""));
        }
        strings = table;
        LOG = DebugLog.getLogger(unmaskString(unmaskChars("")));
    }

}
