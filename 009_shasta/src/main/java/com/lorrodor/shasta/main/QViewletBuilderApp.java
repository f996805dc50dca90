/*
 * Starts the desktop application. main builds an instance and calls initialize, which runs the
 * superclass setup and logs environment, license and heap details. It then lets ViewletLauncher
 * handle the command-line arguments and shows a launch dialog while the overridable hooks
 * initProjectManager, initDocumentManager, initLinks and createFrame run in that order. After that
 * it shows the frame, checks activation and may exit if the license agreement is not accepted or
 * the locale does not match. Every static string is built by passing a literal through toKeyChars
 * and then xorDecode. Subclasses change startup only by overriding the hooks.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.activation.QActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ProxyConfig;
import com.lorrodor.shasta.archive.FileManager;
import com.lorrodor.shasta.license.LicenseInfo;
import com.lorrodor.shasta.license.ProductRegistry;
import com.lorrodor.shasta.diagram.ClassRegistry;
import com.lorrodor.shasta.diagram.OldPropertyDefaults;
import com.lorrodor.shasta.diagram.PropertyDefaults;
import com.lorrodor.shasta.dialog2.ShortcutInstaller;
import com.lorrodor.shasta.dialog2.Flags;
import com.lorrodor.shasta.exception.ErrorHandler;
import com.lorrodor.shasta.config.AppSettings;
import com.lorrodor.shasta.kb.actions.EventAction;
import com.lorrodor.shasta.editor.EditorState;
import com.lorrodor.shasta.picker.BasicSelectPanel;
import com.lorrodor.shasta.picker.ExtendedSelectPanel;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.store2.FileStore;
import com.lorrodor.shasta.ui2.LicenseAgreementDialog;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.PlatformUtils;
import com.lorrodor.shasta.util.ViewletLauncher;
import com.lorrodor.shasta.project.ProjectRegistry;
import com.lorrodor.shasta.ui2.LaunchDialog;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class QViewletBuilderApp extends Application {


    /**
     * Title
     */
    private final static String appTitle;
    /**
     * App name
     */
    private final static String appName2;
    /**
     * Vendor
     */
    private final static String appVendor;
    private final static String appVersion2;
    private final static String usesTooltipsKey;
    private final static String viewEventIconsKey;
    /**
     * Build number
     */
    protected final static int buildNumber = 1121;

    protected final static String appIdentifier;
    protected final static boolean headless = false;
    private final static Logger LOG;
    /**
     * Launch mode
     */
    public static int launchMode;
    /**
     * Looked up by position throughout initialize and initLinks, with indices up to 26 in use, so
     * reordering entries changes which text is logged or shown.
     */
    private static String[] messages;
    static {
        appVersion2 = xorDecode(toKeyChars(""));
        viewEventIconsKey = xorDecode(toKeyChars(""));
        usesTooltipsKey = xorDecode(toKeyChars(""));
        appVendor = xorDecode(toKeyChars(""));
        appIdentifier = xorDecode(toKeyChars(""));
        appName2 = xorDecode(toKeyChars(""));
        appTitle = xorDecode(toKeyChars(""));
        messages = new String[]{xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars(""))};
        // Assigned last in the static block, after messages, whose entries it does not need.
        LOG = LogConfig.getLogger(xorDecode(toKeyChars("")));
    }


    public static void main(String[] args) {
        try {
            QViewletBuilderApp app = new QViewletBuilderApp(appName2, appTitle, appVendor, appVersion2, buildNumber, headless, "");
            app.initialize(args);
        } catch (Exception e) {
            ErrorHandler.getInstance().handle(e);
        }

    }

    public QViewletBuilderApp(String appName, String appTitle, String appVendor, String appVersion, int buildNumber, boolean headless, String appIdentifier) {
        super(appName, appTitle, appVendor, appVersion, buildNumber, headless, appIdentifier);
    }


    @Override
    public void initialize(String[] args) throws Exception {
        // Captured before super.initialize runs, so the check further down sees launchMode as it
        // stood on entry, not any value set during superclass setup.
        int i = launchMode;
        super.initialize(args);
        // Start time for the elapsed-milliseconds debug line logged after openTarget.
        long time = System.currentTimeMillis();
        AppSettings.getInstance();

        LOG.info(messages[0]);
        LOG.info(DateFormat.getDateTimeInstance().format(new Date()));
        LOG.info(messages[0]);

        LOG.info(messages[23] + getAppName());
        LOG.info(messages[14] + getCompany());
        LOG.info(messages[19] + getEdition());
        LOG.info(messages[25] + getMode());

        LOG.info(messages[16] + PlatformUtils.getDataDirName());
        LOG.info(messages[17] + PlatformUtils.getAppDataDir());
        LOG.info(messages[9] + PlatformUtils.getCacheDir());

        PlatformUtils.logProperties(LOG, System.getProperties());
        LicenseInfo info = ProductRegistry.getInstance().getLicenseInfo();
        LOG.info(messages[3] + info.getName());
        LOG.info(messages[20] + info.getVersion());
        LOG.info(messages[2] + info.getLocale());
        LOG.info(messages[7] + info.isInternational());

        final MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
        final MemoryUsage heap = memory.getHeapMemoryUsage();
        // Converts bytes to mebibytes with integer division, e.g. 268435456 / 1048576 logs 256; if
        // the JVM reports max heap as -1 (undefined), the next line logs 0.
        LOG.info(messages[24] + (heap.getInit() / (1024 * 1024)) + messages[11]);
        LOG.info(messages[8] + (heap.getMax() / (1024 * 1024)) + messages[11]);
        ResourceManager resourceManager = ResourceManager.getInstance();
        // Each message is used both as the replacement name and as the property key it is filled
        // from.
        resourceManager.putReplacement(messages[13], getProperty(messages[13]));
        resourceManager.putReplacement(messages[1], getProperty(messages[1]));
        resourceManager.putReplacement(messages[6], getProperty(messages[6]));

        // Exits before any window opens when the launcher reports that the arguments have been
        // fully handled.
        if (!ViewletLauncher.getInstance().handleArgs(args)) {
            System.exit(0);
        }

        // The dialog stays open while the hooks run, and each setMessage updates its text; it is
        // closed only after the final message.
        LaunchDialog.open(null, null, false);
        ErrorHandler.getInstance();
        LaunchDialog.setMessage(ResourceManager.getInstance().getString(messages[5]));
        // The registries are filled before createFrame is called.
        initProjectManager();
        initDocumentManager();
        ProxyConfig.getInstance();

        initLinks();
        LaunchDialog.setMessage(ResourceManager.getInstance().getString(messages[12]));
        frame = createFrame();
        LaunchDialog.setMessage(ResourceManager.getInstance().getString(messages[21]));
        // Only on macOS is the extra message shown and enableDebugMode called.
        if (PlatformUtils.isMac()) {
            LaunchDialog.setMessage(ResourceManager.getInstance().getString(messages[22]));
            enableDebugMode();
        }

        LaunchDialog.setMessage(ResourceManager.getInstance().getString(messages[4]));
        // Keeps the last launch message on screen for half a second before the dialog closes.
        Thread.sleep(500L);
        LaunchDialog.close();

        getFrame().setVisible(true);
        // The frame is already visible when the license check runs.
        QActivationManager.getInstance().checkLicense();

        if (QActivationManager.getInstance().isActivated()) {
            ShortcutInstaller.getInstance().install();
            Flags.getInstance().refresh();

            // Uses the launchMode captured on entry; if it is zero, the activated path only
            // installs shortcuts and refreshes flags, without a repaint.
            if (i != 0) {
                EditorState.changeCount++;
                frame.repaint();
            }
        } else {
            frame.repaint();
        }

        // Runs even when activation failed; the agreement and locale checks below can still end
        // the process afterwards.
        ViewletLauncher.getInstance().openTarget();
        LOG.debug((System.currentTimeMillis() - time) + messages[15]);
        if (!LicenseAgreementDialog.isAccepted()) {
            System.exit(0);
        }

        EventAction.instance.update();
        FileStore.getInstance();
        ProjectRegistry.getInstance();
        // Non-international licenses are tied to one locale; if it differs from the active locale,
        // a warning dialog (type 2 is WARNING_MESSAGE) is shown and the process exits.
        if (!info.isInternational()) {
            Locale locale = LocaleManager.getInstance().getActiveLocale();
            if (!info.getLocale().equals(locale)) {
                JOptionPane.showMessageDialog(frame, messages[18] + info.getLocale().getDisplayName(), messages[10], 2);
                System.exit(0);
            }
        }

    }

    /**
     * Initializes the online link creation objects.
     */
    protected void initLinks() {

        // The StartupLink built from messages[26] becomes the URL builder for the shared
        // HyperlinkHandler.
        StartupLink link = new StartupLink(messages[26]);
        HyperlinkHandler linkFactory = HyperlinkHandler.getInstance();
        linkFactory.setUrlBuilder(link);
    }

    /**
     * Initializes the project manager.
     */
    protected void initProjectManager() {
        // Base set of two panels; QViewletAceApp overrides this without calling super.
        ClassRegistry registry = ClassRegistry.getInstance();
        registry.addEntry(new BasicSelectPanel());
        registry.addEntry(new ExtendedSelectPanel());
    }

    /**
     * Initializes the document manager.
     */
    protected void initDocumentManager() {
        // Registers the old format before the current one.
        FileManager manager = FileManager.getInstance();
        manager.addFileType(OldPropertyDefaults.INSTANCE);
        manager.addFileType(PropertyDefaults.INSTANCE);

    }

    /**
     * Creates the frame.
     *
     * @return The frame.
     */
    protected JFrame createFrame() {
        return new ViewletBuilderFrame();
    }



    /**
     * Throws ClassCastException if the running Application instance is not this type or a
     * subclass.
     */
    public static QViewletBuilderApp getViewletBuilderApp() {
        return (QViewletBuilderApp) Application.getInstance();
    }

    /**
     * Returns the frame.
     *
     * @return The frame.
     */
    public ViewletBuilderFrame getViewletBuilderFrame() {
        // Casts whatever frame the Application holds, so it depends on createFrame having produced
        // a ViewletBuilderFrame.
        return (ViewletBuilderFrame) Application.getInstance().getFrame();
    }


    /**
     * Returns the date on which the installation was performed.
     *
     * @return The date.
     */
    public long getInstallDate() {
        // File.lastModified gives epoch milliseconds, or 0L if the directory does not exist or
        // cannot be read.
        File dir = PlatformUtils.getAppDataDir();
        return dir.lastModified();
    }

    /**
     * Returns whether or not tool-tips are displayed.
     *
     * @return true if they are.
     */
    public boolean getUsesTooltips() {
        // Returns true when the setting has never been stored.
        return Settings.getInstance().getBooleanOr(usesTooltipsKey, true);
    }

    /**
     * Changes whether or not tool-tips are displayed.
     *
     * @param newValue The new setting.
     */
    public void setUsesTooltips(boolean newValue) {
        // Persists under the same key that getUsesTooltips reads.
        Settings.getInstance().setBoolean(usesTooltipsKey, newValue);
    }

    /**
     * Returns whether or not event icons are displayed.
     *
     * @return true if they are.
     */
    public boolean getViewEventIcons() {
        // Returns true when the setting has never been stored.
        return Settings.getInstance().getBooleanOr(viewEventIconsKey, true);
    }

    /**
     * Changes whether or not event icons are displayed.
     *
     * @param newValue The new setting.
     */
    public void setViewEventIcons(boolean newValue) {
        // Persists under the same key that getViewEventIcons reads.
        Settings.getInstance().setBoolean(viewEventIconsKey, newValue);
    }

    /**
     * Only a one-character input is changed, by XOR with 0x6b; for other lengths the characters
     * pass through unchanged.
     */
    private static char[] toKeyChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x6b);
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by index mod 5 (0x29, 0x66, 0x42, 0x32, 0x6b),
     * e.g. index 7 gives 7 % 5 = 2, so key 0x42, and returns the interned result.
     */
    private static String xorDecode(char[] source) {
        int len = source.length;
        char[] chars = source;
        // The condition reassigns len from the array length on every pass and stops when i reaches
        // it.
        for (int i = 0; (len = chars.length) > i; ++i) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (chars[i] ^ 0x29);
                    break;
                }
                case 1: {
                    chars[i] = (char) (chars[i] ^ 0x66);
                    break;
                }
                case 2: {
                    chars[i] = (char) (chars[i] ^ 0x42);
                    break;
                }
                case 3: {
                    chars[i] = (char) (chars[i] ^ 0x32);
                    break;
                }
                default: {
                    chars[i] = (char) (chars[i] ^ 0x6b);
                    break;
                }
            }
        }
        return new String(chars).intern();
    }




}
