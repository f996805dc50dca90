/*
 * Starts the desktop application. Its main builds the application from product constants and calls
 * initialize. That method logs environment details, registers resource replacements, checks the
 * license and shows a splash dialog. It then runs the overridable hooks that fill the item
 * registry, project listeners and document handlers, creates and shows the frame, and finally runs
 * activation, install and update checks. Subclasses change startup through initProjectManager,
 * initDocumentManager and createFrame, and both manager hooks run before createFrame. String
 * constants are produced by passing text through unmask and then decode. Tooltip and event-icon
 * preferences are read and written through the shared Settings store.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui.menu.ProjectEventAction;
import com.lorrodor.shasta.activation.QActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ProxySettings;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.database.SplashDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.ItemRegistry;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.listing.BlankPanel;
import com.lorrodor.shasta.listing.SelectionPanel;
import com.lorrodor.shasta.settings2.SettingsManager;
import com.lorrodor.shasta.settings2.AppSettings;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.resource.UrlBuilder;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.update.Installer;
import com.lorrodor.shasta.update.UpdateChecker;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.ui2.LicenseAgreementDialog;
import com.lorrodor.shasta.util.LicenseChecker;
import com.lorrodor.shasta.util.LoggingSetup;
import com.lorrodor.shasta.util.Platform;
import com.lorrodor.shasta.style.StyleManager;
import com.lorrodor.shasta.ui5.CaptureSettingsPage;
import com.lorrodor.shasta.ui5.FolderOutputPanel;
import com.lorrodor.shasta.ui5.ItemListPanel3;
import com.lorrodor.shasta.ui5.SmartCapturePanel;
import com.lorrodor.shasta.ui5.SpinnerOptionPanel;
import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.view.RootItem;
import com.lorrodor.shasta.view.RootProvider;
import com.lorrodor.shasta.view.ToolPalette;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class QViewletBuilderApp extends ApplicationBase {

    /**
     * These constants are computed during class initialization, so unmask and decode run before
     * main starts.
     */
    private static final String productName = decode(unmask(""));
    private static final String productVersion = decode(unmask(""));
    private static final String productCode = decode(unmask(""));
    private static final String productDirectory = decode(unmask(""));
    protected static final int defaultWidth = 1050;
    protected static final String iconPath = decode(unmask(""));
    protected static final boolean headless = false;
    private static final String tooltipsKey = decode(unmask(""));
    private static final String eventIconsKey = decode(unmask(""));
    private static final Logger log;
    /**
     * A message table read by fixed index in initialize and initLinks. It holds 21 entries, so
     * valid indices run from 0 to 20.
     */
    private static String[] messages;
    /**
     * initialize copies this counter at entry and uses the copy to decide whether to repaint after
     * activation. At the end it may set the counter to that copy plus one.
     */
    public static int launchCount;

    static {
        messages = new String[]
        {
            decode(unmask("")), //0
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")), //5
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")), //10
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")), //15
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")), //20
};

        log = LoggingSetup.getLogger(decode(unmask("")));
    }

    public static void main( String[] args )
    {     
        final QViewletBuilderApp qva;
        try {
            // A failure anywhere in construction or startup is passed to the exception handler
            // rather than escaping main.
            qva = new QViewletBuilderApp(productName, productVersion, productCode, productDirectory, defaultWidth, headless, "" );
            qva.initialize( args );
        
	}
	catch (Exception e) {
            ExceptionHandler.getInstance().reportException(e);
        }
        

    }

    public QViewletBuilderApp(String appTitle, String appVersion, String appVendor, String appIdentifier, int defaultWidth, boolean headless, String iconPath) {
        super(appTitle, Edition.STANDARD, appVersion, appVendor, appIdentifier, defaultWidth, headless, iconPath);
    }

    @Override
    public void initialize(String[] args)
            throws Exception {
        long startTime;
        long diff;
        AppSettings userSettings;
        String text;
        ResourceManager resourceManager;
        // Captured before any startup work, so both the repaint decision and the final increment
        // use the value seen at launch.
        final int initialCount = launchCount;

        initApplication(args);

        // startTime is read after initApplication, so that call falls outside the measured span.
        startTime = System.currentTimeMillis();

        // The return value is discarded; the call creates the shared settings instance before the
        // code below reads it.
        Settings.getInstance();

        log.info(messages[1]);
        log.info(DateFormat.getDateTimeInstance().format(new Date()));
        log.info(messages[1]);
        log.info(messages[5] + getAppName());
        log.info(messages[9] + getGroup());
        log.info(messages[2] + getSuffix());
        log.info(messages[14] + getLevel());
        log.info(messages[19] + Platform.getPlatformKey());
        log.info(messages[6] + Platform.getDataDir());
        log.info(messages[18] + Platform.getCacheDir());

        Platform.logProperties(log, System.getProperties());

        userSettings = SettingsManager.getInstance().getSettings();
        // User settings can be absent, in which case the name, host and locale lines are skipped.
        if (userSettings != null) {
        log.info(messages[15] + userSettings.getName());
        log.info(messages[3] + userSettings.getHost());
        log.info(messages[17] + userSettings.getLocale());
        }

        resourceManager = ResourceManager.getInstance();
        // Each replacement value comes from getProperty, using the same message entry as both the
        // replacement key and the property name.
        resourceManager.putReplacement(messages[16], getProperty(messages[16]));
        resourceManager.putReplacement(messages[8], getProperty(messages[8]));
        resourceManager.putReplacement(messages[4], getProperty(messages[4]));

        // A failed license check ends the process with status 0 before the splash or any window
        // appears.
        if (!LicenseChecker.getInstance().checkLicense(args)) {
            System.exit(0);
        }

        SplashDialog.show(null, null, false);

        ExceptionHandler.getInstance();

        text = ResourceManager.getInstance().getString(messages[13]);
        SplashDialog.setStatus(text);

        // Initialize the manager for projects
        initProjectManager();

        // Initialize the manager for documents
        initDocumentManager();

        ProxySettings.getInstance();

        initLinks();

        text = ResourceManager.getInstance().getString(messages[0]);
        SplashDialog.setStatus(text);

        // The frame is created only after both manager hooks and initLinks have run.
        frame = createFrame();

        text = ResourceManager.getInstance().getString(messages[7]);
        SplashDialog.setStatus(text);

        // System-class configuration, with its own splash status line, happens only on macOS.
        if (Platform.isMacOs()) {
            text = ResourceManager.getInstance().getString(messages[10]);
            SplashDialog.setStatus(text);

            configureSystemClass();
        }

        text = ResourceManager.getInstance().getString(messages[12]);
        SplashDialog.setStatus(text);

        // The final status stays on screen for at least 500 ms before the splash closes.
        Thread.sleep(500);
        SplashDialog.close();

        getFrame().show();

        QActivationManager.getInstance().checkLicense();

        // When activated, install and update checks run, and the frame repaints only if the launch
        // count was non-zero at entry. When not activated, the frame always repaints. For example,
        // initialCount 0 with activation gives no repaint here.
        if (QActivationManager.getInstance().isActivated()) {
            Installer.getInstance().install();
            UpdateChecker.getInstance().checkForUpdates();
            if(initialCount != 0)
            	frame.repaint();
        } else {
            frame.repaint();
        }

        LicenseChecker.getInstance().openSelected();

        // The elapsed time excludes initApplication but includes the 500 ms splash pause.
        diff = System.currentTimeMillis() - startTime;
        log.debug(diff + messages[11]);

        if (!LicenseAgreementDialog.shouldShow()) {
            System.exit(0);
        }
        ProjectEventAction.instance.updateState();
        // The counter advances only when the toggle flag is set, and always from the value
        // captured at entry: a launch that starts at 2 ends at 3.
        if(BaseAction.toggled)
        	launchCount = initialCount + 1;
    }

    protected void initLinks() {
        UrlBuilder linkAction;

        // All hyperlink handling shares one URL builder made from the last message entry.
        linkAction = new UrlBuilder(messages[20]);
        HyperlinkHandler.getInstance().setUrlBuilder(linkAction);
    }

    protected void initProjectManager() {
        ItemRegistry projectManager;

        projectManager = ItemRegistry.getInstance();
        // Only two panels go into the item registry. The five capture panels are attached as
        // project-manager listeners instead.
        projectManager.addItem(new BlankPanel());
        projectManager.addItem(new SelectionPanel());
        ProjectManager.getInstance().addListener(new SpinnerOptionPanel());
        ProjectManager.getInstance().addListener(new SmartCapturePanel());
        ProjectManager.getInstance().addListener(new ItemListPanel3());
        ProjectManager.getInstance().addListener(new FolderOutputPanel());
        ProjectManager.getInstance().addListener(new CaptureSettingsPage());
    }

    protected void initDocumentManager() {
        DocumentManager documentManager;

        documentManager = DocumentManager.getInstance();
        // The root item is registered before the tool palette. A subclass that overrides this hook
        // replaces both registrations.
        documentManager.addHandler(RootItem.INSTANCE);
        documentManager.addHandler(ToolPalette.instance);
    }

    protected void initStylesheetManager() {
        StyleManager.getInstance();
    }

    public RootProvider getViewletProjectDocumentType() {
        // Returns the same tool palette singleton that initDocumentManager registers as a document
        // handler.
        return ToolPalette.instance;
    }

    protected JFrame createFrame() {
        return new MainFrame();
    }

    public static QViewletBuilderApp getViewletBuilderApp() {
        // The cast throws ClassCastException if the running application was not created as this
        // class or a subclass of it.
        return (QViewletBuilderApp) Application.getInstance();
    }

    public MainFrame getViewletBuilderFrame() {
        // The cast relies on the frame coming from createFrame; both versions shown return a
        // MainFrame.
        return (MainFrame) Application.getInstance().getFrame();
    }

    public long getInstallDate() {
        // The install date is taken as the last-modified time of the data directory.
        return Platform.getDataDir().lastModified();
    }

    public boolean getUsesTooltips() {
        // Passes true as the fallback, so tooltips count as on when the key has never been stored.
        return Settings.getInstance().getBooleanOr(tooltipsKey, true);
    }

    public void setUsesTooltips(boolean usesTooltips) {
        Settings.getInstance().setBoolean(tooltipsKey, usesTooltips);
    }

    /**
     * Determines whether event icons should be displayed.
     * @return true if the event icons should be displayed
     */
    public boolean getViewEventIcons() {
        // Uses the same default-on fallback as the tooltip setting.
        return Settings.getInstance().getBooleanOr(eventIconsKey, true);
    }

    public void setViewEventIcons(boolean value) {
        Settings.getInstance().setBoolean(QViewletBuilderApp.eventIconsKey, value);
    }

    // First step of the string decoding: flips the single character of a one-character string.
    private static char[] unmask(String text) {
        // Strings of any length other than one pass through unchanged. decode then modifies the
        // returned array in place.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 6;
        }
        return chars;
    }

    // Second step of the string decoding: XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key cycles with the index: positions 0 to 4 use 107, 17, 116, 1 and 6, and
            // position 5 starts again at 107. For a one-character input, the XOR with 6 in unmask
            // and the XOR with 107 here combine into a single XOR with 109.
            switch (index % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
