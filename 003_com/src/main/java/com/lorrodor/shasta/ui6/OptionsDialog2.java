/*
 * Runs a wizard whose nine pages are all created in initPages. canShowPage filters them by the
 * type of the entry chosen on the general page and, for the projects page, by the open document
 * and activation state. canLeavePage validates the general and folders pages and applies the
 * folder settings on the way out. showPage sets the back and next buttons per page and hands the
 * current entry or document to that page. cancel stops a running job or defers to the sources
 * page's close check.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.data.JobController;
import com.lorrodor.shasta.dialog3.WizardDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.Frame;

/**
 * Dialog whose pages are shown depending on the selected entry.
 */
public class OptionsDialog2 extends WizardDialog {

    // page names are stored in encoded form and decoded on class load
    public static final String pageSources = decodeString(encodeChars(""));
    public static final String pageGeneral = decodeString(encodeChars(""));
    public static final String pageTable = decodeString(encodeChars(""));
    public static final String pageDirectories = decodeString(encodeChars(""));
    public static final String pageProjects = decodeString(encodeChars(""));
    public static final String pageFolders = decodeString(encodeChars(""));
    public static final String pageCsv = decodeString(encodeChars(""));
    public static final String pageWeb = decodeString(encodeChars(""));
    public static final String pageDatabase = decodeString(encodeChars(""));

    /**
     * These messages are resolved once through QResourceManager when the class loads.
     */
    private static final String dialogTitle = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String warningMessage = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String errorMessage = QResourceManager.getInstance().getString(decodeString(encodeChars("")));

    /**
     * Holds the entry selection that getCurrentEntry reads, so every entry-dependent page decision
     * depends on this page.
     */
    private SelectionPanel generalPage;
    private ViewletModePanel folderPage;
    private ActionPanel projectPage;
    private ProgressPage directoryPage;
    private AccountPanelFactory accountPanelFactory;
    private LoadingPanel sourcePage;
    private CredentialsPanel databasePage;
    private LocationDialog csvPage;
    private DetailsPanel tablePage;

    /**
     * Width passed to each page constructor that takes one.
     */
    private static final int PANEL_WIDTH = 450;


    /**
     * @param frame owner frame
     * @param modal is modal
     */
    public OptionsDialog2(Frame frame, boolean modal) {
        super(frame, dialogTitle, null, modal);
        setResizable(true);
    }

    /**
     * Creates every page eagerly, so all page fields are set before showPage, canShowPage or
     * canLeavePage use them; which pages can be reached is decided later by canShowPage.
     */
    @Override
    protected void initPages() {
        
        generalPage = new SelectionPanel();
        addPage(pageGeneral, generalPage);

        folderPage = new ViewletModePanel(this, PANEL_WIDTH);
        addPage(pageFolders, folderPage);

        projectPage = new ActionPanel(this, PANEL_WIDTH);
        addPage(pageProjects, projectPage);

        directoryPage = new ProgressPage(this);
        addPage(pageDirectories, directoryPage);

        accountPanelFactory = new AccountPanelFactory(this, PANEL_WIDTH);
        addPage(pageWeb, accountPanelFactory);

        sourcePage = new LoadingPanel(this);
        addPage(pageSources, sourcePage);

        databasePage = new CredentialsPanel(this, PANEL_WIDTH);
        addPage(pageDatabase, databasePage);

        csvPage = new LocationDialog(PANEL_WIDTH);
        addPage(pageCsv, csvPage);

        tablePage = new DetailsPanel(PANEL_WIDTH);
        addPage(pageTable, tablePage);
    }

    /**
     * On the directories page the running job is cancelled before the dialog closes. On the
     * sources page, closing is refused while sourcePage.canClose() is false, which leaves the
     * dialog open.
     */
    @Override
    public void cancel() {
        if (getCurrentPageName().equals(pageDirectories)) {
            JobController.getInstance().cancelTask();
            // With the flag false the dialog closes right after the cancel request; otherwise the
            // sources check below still runs before closing.
            if (!ProfileItem.enabled) {
                super.cancel();
                return;
            }
        }
        if (getCurrentPageName().equals(pageSources)
                && !sourcePage.canClose()) {
            return;
        }
        super.cancel();
    }

    /**
     * Delegates to the general page, so the answer changes as soon as the user picks another entry
     * there.
     */
    public ProfileItem getCurrentEntry() {
        return generalPage.getSelection();
    }

    public void setCurrentEntry(ProfileItem item) {
        generalPage.setSelection(item);
    }

    /**
     * The general, folders, directories and sources pages are always reachable. Each other page
     * needs a specific entry type, and a name that matches no page returns false.
     */
    @Override
    public boolean canShowPage(String pageName) {
        boolean b1 = ProfileItem.enabled;
        if (pageName.equals(pageGeneral)) {
            return true;
        }
        if (pageName.equals(pageFolders)) {
            return true;
        }
        if (pageName.equals(pageProjects)) {
            // Projects is offered only when the document's backgrounds are not primary,
            // ActivationManager reports no activation, and the entry is an FtpServer or
            // FileResource. An open document is assumed here.
            ProfileItem entry = getCurrentEntry();
            PageDocument document = (PageDocument)DocumentManager.getInstance().getDocument();
            boolean licensed = ActivationManager.getInstance().isActivated();
            if (!document.getBackgrounds().isPrimary() && !licensed
                    && (entry instanceof FtpServer || entry instanceof FileResource)) {
                return true;
            }
            // When ProfileItem.enabled is set, a failed check does not return here but falls
            // through the later checks to the final false.
            if (!b1) {
                return false;
            }
        }
        if (pageName.equals(pageDirectories)) {
            return true;
        }
        if (pageName.equals(pageWeb)) {
            // The web page is tied to OptionsDialog entries, and showPage relies on this when it
            // casts the entry.
            if (getCurrentEntry() instanceof OptionsDialog) {
                return true;
            }
            if (!b1) {
                return false;
            }
        }
        if (pageName.equals(pageSources)) {
            return true;
        }
        if (pageName.equals(pageDatabase)) {
            // The database page is offered only for ServerItem entries.
            if (getCurrentEntry() instanceof ServerItem) {
                return true;
            }
            if (!b1) {
                return false;
            }
        }
        if (pageName.equals(pageCsv)) {
            // The csv page is offered only for FileResource entries.
            if (getCurrentEntry() instanceof FileResource) {
                return true;
            }
            if (!b1) {
                return false;
            }
        }
        if (pageName.equals(pageTable)) {
            // The table page is offered only for FtpServer entries, which matches the FtpServer
            // cast in showPage.
            if (getCurrentEntry() instanceof FtpServer) {
                return true;
            }
            if (!b1) {
                return false;
            }
        }
        return false;
    }

    /**
     * Leaving the general page is refused for a ServerItem entry while the document's backgrounds
     * are primary, and an OptionsDialog entry without a user or password must first pass its
     * editor. Leaving the folders page requires folderPage.canApply, after which the changes are
     * written to the document.
     */
    @Override
    public boolean canLeavePage(String pageName) {
        if (pageName.equals(pageGeneral)) {
            ProfileItem entry = getCurrentEntry();
            PageDocument document = (PageDocument)DocumentManager.getInstance().getDocument();
            if (document.getBackgrounds().isPrimary() && entry instanceof ServerItem) {
                showError();
                return false;
            }
            if (entry instanceof OptionsDialog) {
                OptionsDialog dialog = (OptionsDialog)entry;
                if (TextUtils.isEmpty(dialog.getUser())
                        || TextUtils.isEmpty(dialog.getPassword())) {
                    // The editor's result decides: true lets the wizard move on, and false keeps
                    // the user on this page.
                    return dialog.showEditor(this);
                }
            }
            if (!ProfileItem.enabled) {
                return true;
            }
        }
        if (pageName.equals(pageFolders)) {
            PageDocument document = (PageDocument)DocumentManager.getInstance().getDocument();
            if (!folderPage.canApply(document)) {
                showWarning();
                return false;
            }
            // applyChanges runs only after canApply has accepted the same document.
            folderPage.applyChanges(document);
            return true;
        }
        return true;
    }

    /**
     * super.showPage runs first, then the button states are overridden per page. Every page except
     * folders disables Back, and the directories, web and sources pages also disable Next.
     */
    @Override
    public void showPage(String pageName) {
        boolean b1 = ProfileItem.enabled;
        // Fetched before any branch; the folders and directories branches use it directly, so they
        // assume an open document.
        PageDocument document = (PageDocument)DocumentManager.getInstance().getDocument();
        super.showPage(pageName);
        if (pageName.equals(pageGeneral)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            if (!b1) {
                return;
            }
        }
        if (pageName.equals(pageFolders)) {
            getBackButton().setEnabled(true);
            getNextButton().setEnabled(true);
            folderPage.selectCurrent(document);
            if (!b1) {
                return;
            }
        }
        if (pageName.equals(pageDirectories)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            // Marks the document as loaded before the progress page starts showing the current
            // entry.
            document.setLoaded(true);
            directoryPage.showItem(getCurrentEntry());
            if (!b1) {
                return;
            }
        }
        if (pageName.equals(pageWeb)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            updateDefaultButton();
            // The cast holds because canShowPage admits the web page only for OptionsDialog
            // entries.
            accountPanelFactory.setEntry((OptionsDialog)getCurrentEntry());
            if (!b1) {
                return;
            }
        }
        if (pageName.equals(pageSources)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            updateDefaultButton();
            sourcePage.showFor(getCurrentEntry());
            if (!b1) {
                return;
            }
        }
        if (pageName.equals(pageDatabase)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            updateDefaultButton();
            databasePage.loadValues();
            if (!b1) {
                return;
            }
        }
        if (pageName.equals(pageCsv)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            updateDefaultButton();
            csvPage.refreshPath();
            if (!b1) {
                return;
            }
        }
        if (pageName.equals(pageTable)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            updateDefaultButton();
            // The cast holds because canShowPage admits the table page only for FtpServer entries.
            tablePage.setDetails((FtpServer)getCurrentEntry());
        }
    }

    /**
     * Both helpers use Dialogs.showInfo, so the warning and the error differ only in their text.
     */
    private void showWarning() {
        Dialogs.showInfo(warningMessage, this);
    }

    private void showError() {
        Dialogs.showInfo(errorMessage, this);
    }

    /**
     * Returns a new array and XORs its character only when the key is exactly one character long.
     */
    private static char[] encodeChars(String key) {
        char[] bytes = key.toCharArray();
        if (bytes.length == 1) {
            bytes[0] ^= 47;
        }
        return bytes;
    }

    /**
     * XORs each character in place with one of five values chosen by index modulo 5, then interns
     * the result.
     */
    private static String decodeString(char[] bytes) {
        for (int i = 0, size = bytes.length; size > i; i++) {
            switch (i % 5) {
                case 0:
                    bytes[i] ^= 42;
                    break;
                case 1:
                    bytes[i] ^= 107;
                    break;
                case 2:
                    bytes[i] ^= 121;
                    break;
                case 3:
                    bytes[i] ^= 78;
                    break;
                default:
                    bytes[i] ^= 47;
                    break;
            }
        }
        return new String(bytes).intern();
    }

}
