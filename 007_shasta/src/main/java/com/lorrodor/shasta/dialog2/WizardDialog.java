/*
 * Drives a multi-page wizard over the workspace's entries: the list page picks an entry, the
 * details page applies mode options to the current document, and later pages are offered according
 * to the selected entry's type. The base class calls addPages, isPageAvailable, canLeavePage and
 * showPage, and this class gates pages by availability, vetoes moves with validation and side
 * dialogs, and sets button states per page. showModal reloads the list from WorkspaceManager
 * before opening, and steps that change entries save the workspace and reload again. The status
 * page starts a job through ProgressPanel, and cancel waits for TaskManager to drain before
 * closing.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.mode.ModeOptions;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.ui3.SelectionDialog2;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.PreviewBox;

import java.awt.Frame;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

public class WizardDialog extends com.lorrodor.shasta.dialog.WizardDialog {
    /**
     * Dialog texts are looked up through QResourceManager by keys built at class load;
     * conflictMessage stays a key and is formatted later in canLeavePage.
     */
    private static final String title = QResourceManager.getInstance().getString(unscrambleChars(toScrambledChars("")));
    private static final String noItemMessage = QResourceManager.getInstance().getString(unscrambleChars(toScrambledChars("")));
    private static final String failedMessage = QResourceManager.getInstance().getString(unscrambleChars(toScrambledChars("")));
    private static final String missingMessage = QResourceManager.getInstance().getString(unscrambleChars(toScrambledChars("")));
    private static final String conflictMessage = unscrambleChars(toScrambledChars(""));
    /**
     * Page names registered in addPages and compared with equals in isPageAvailable, canLeavePage,
     * showPage and cancel; they must stay distinct from one another.
     */
    public static final String listPageKey = unscrambleChars(toScrambledChars(""));
    public static final String detailsPageKey = unscrambleChars(toScrambledChars(""));
    public static final String formPageKey = unscrambleChars(toScrambledChars(""));
    public static final String statusPageKey = unscrambleChars(toScrambledChars(""));
    public static final String serverPageKey = unscrambleChars(toScrambledChars(""));
    public static final String progressPageKey = unscrambleChars(toScrambledChars(""));
    public static final String connectionPageKey = unscrambleChars(toScrambledChars(""));
    public static final String editPageKey = unscrambleChars(toScrambledChars(""));
    public static final String importPageKey = unscrambleChars(toScrambledChars(""));
    private static final int pageWidth = 450;
    private EntryListPanel listPage;
    private ModePanel detailsPage;
    private ResourcePanel formPage;
    private ProgressPanel statusPage;
    private ColorScheme serverPage;
    private DownloadPage progressPage;
    private SettingsDialog connectionPage;
    private ResourceDialog editPage;
    private ValueDialog importPage;
    /**
     * Compared with the host of an imported version's URL to choose between creating a
     * ContentSettingsDialog and a DialogItem.
     */
    private static final String serviceHost = unscrambleChars(toScrambledChars(""));

    /**
     * Opens with the shared title and can be resized.
     */
    public WizardDialog(Frame frame, boolean modal) {
        super(frame, title, null, modal);
        this.setResizable(true);
    }

    @Override
    protected void addPages() {
        this.listPage = new EntryListPanel();
        this.addPage(listPageKey, this.listPage);
        this.detailsPage = new ModePanel(this, 450);
        this.addPage(detailsPageKey, this.detailsPage);
        this.formPage = new ResourcePanel(this, 450);
        this.addPage(formPageKey, this.formPage);
        this.statusPage = new ProgressPanel(this);
        this.addPage(statusPageKey, this.statusPage);
        this.serverPage = new ColorScheme(this, 450);
        this.addPage(serverPageKey, this.serverPage);
        this.progressPage = new DownloadPage(this);
        this.addPage(progressPageKey, this.progressPage);
        this.connectionPage = new SettingsDialog(this, 450);
        this.addPage(connectionPageKey, this.connectionPage);
        this.editPage = new ResourceDialog(450);
        this.addPage(editPageKey, this.editPage);
        this.importPage = new ValueDialog(450);
        this.addPage(importPageKey, this.importPage);
    }

    @Override
    public boolean showModal() {
        this.refreshItems();
        return super.showModal();
    }

    /**
     * Copies WorkspaceManager's items into the list page, dropping any FileEntry whose isEnabled
     * is false; for example, items [ftp, disabled file, enabled file] become [ftp, enabled file].
     * When BaseEntry.debugMode is set and the list is not empty, the method returns at the first
     * item and the list page keeps its previous contents.
     */
    private void refreshItems() {
        boolean debugMode = BaseEntry.debugMode;
        List<BaseEntry> items = WorkspaceManager.getInstance().getItems();
        List<BaseEntry> selected = new LinkedList();

        for(BaseEntry p : items) {
            if(debugMode) {
                return;
            }

            if(p instanceof FileEntry && !((FileEntry)p).isEnabled() && !debugMode) {
                continue;
            }

            selected.add(p);
            if(debugMode) {
                break;
            }
        }

        this.listPage.setItems(selected);
    }

    @Override
    public void cancel() {
        boolean debugMode = BaseEntry.debugMode;
        if(this.getCurrentPageName().equals(statusPageKey)) {
            Task job = TaskManager.getInstance().getActiveTask();
            if(job != null) {
                job.pause();
            }

            // Wait until all running jobs have finished before closing.
            while(true) {
                waitForJobs: {
                    if(TaskManager.getInstance().getTaskCount() != 0) {
                        try {
                            // With debugMode off, a sleep that throws just moves on to the next
                            // check.
                            Thread.sleep(250L);
                        } catch (Exception ex) {
                            if(debugMode) {
                                break waitForJobs;
                            }
                            continue;
                        }

                        if(!debugMode) {
                            continue;
                        }
                        return;
                    }
                }

                if(debugMode) {
                    break;
                }
                super.cancel();
                return;
            }
        }

        if(this.getCurrentPageName().equals(progressPageKey) && !this.progressPage.isClosable()) {
            return;
        }
        super.cancel();
    }

    /**
     * Every page-type check below reads the entry currently selected on the list page.
     */
    public BaseEntry getCurrentItem() {
        return this.listPage.getSelected();
    }

    /**
     * Only selects the entry on the list page and does not add it to the workspace, so callers add
     * it through WorkspaceManager and refresh first.
     */
    public void addItem(BaseEntry item) {
        this.listPage.setSelected(item);
    }

    /**
     * Hands the status page a copy of the details page's selection, made through copySelected.
     */
    public ModeOptions getDetailsOptions() {
        return this.detailsPage.copySelected();
    }

    @Override
    public boolean isPageAvailable(String pageName) {
        boolean debugMode = BaseEntry.debugMode;
        if(pageName.equals(listPageKey)) {
            return true;
        } else if(pageName.equals(detailsPageKey)) {
            return true;
        } else if(pageName.equals(formPageKey)) {
            BaseEntry item = this.getCurrentItem();
            Document2 doc = (Document2)AppController.getInstance().getDocument();
            boolean activated = ActivationManager.getInstance().isActivated();
            // For example, an FtpItem with margins disabled and no activation gets the form page;
            // enabling margins or activating hides it.
            if(!doc.getMargins().isEnabled() && !activated && (item instanceof FtpItem || item instanceof FileEntry)) {
                return true;
            }

            if(!debugMode) {
                return false;
            }
        } else if(pageName.equals(statusPageKey)) {
            return true;
        } else if(pageName.equals(serverPageKey)) {
            if(this.getCurrentItem() instanceof ContentSettingsDialog) {
                return true;
            }

            if(!debugMode) {
                return false;
            }
        } else if(pageName.equals(progressPageKey)) {
            return true;
        } else if(pageName.equals(connectionPageKey)) {
            if(this.getCurrentItem() instanceof BaseItem) {
                return true;
            }

            if(!debugMode) {
                return false;
            }
        } else if(pageName.equals(editPageKey)) {
            if(this.getCurrentItem() instanceof FileEntry) {
                return true;
            }

            if(!debugMode) {
                return false;
            }
        } else if(pageName.equals(importPageKey) && this.getCurrentItem() instanceof FtpItem) {
            return true;
        }

        return false;
    }

    @Override
    public boolean canLeavePage(String pageName) {
        boolean debugMode = BaseEntry.debugMode;
        if(pageName.equals(listPageKey)) {
            BaseEntry selected = this.getCurrentItem();
            Document2 doc = (Document2)AppController.getInstance().getDocument();
            // A null selection, or a BaseItem while margins are enabled, stops the move with an
            // info message.
            if(selected == null) {
                this.showNoItemError();
                return false;
            }

            if(doc.getMargins().isEnabled() && selected instanceof BaseItem) {
                this.showMissingError();
                return false;
            }

            // A ContentSettingsDialog missing its source or target is opened for editing first;
            // cancelling the edit blocks the move, while a completed edit is saved and the list
            // reloaded before the remaining checks run.
            if(selected instanceof ContentSettingsDialog) {
                ContentSettingsDialog content = (ContentSettingsDialog)selected;
                if(StringUtils2.isEmpty(content.getSource()) || StringUtils2.isEmpty(content.getTarget())) {
                    if(!content.edit(this)) {
                        return false;
                    }

                    WorkspaceManager.getInstance().save();
                    this.refreshItems();
                    if(debugMode) {
                        return false;
                    }
                }
            }

            // A BaseItem with no history entry of its own, but with history records under its
            // label, asks through ImportDialog how to relate to them; any outcome other than
            // CURRENT, including closing the dialog, keeps the user on the list page.
            if(selected instanceof BaseItem) {
                BaseItem powered = (BaseItem)selected;
                if(doc.getHistory().findEntry(selected) == null && !doc.getHistory().findRecords(powered.getLabel()).isEmpty()) {
                    ImportDialog importDialog = new ImportDialog(this, true, powered.getKey());
                    if(importDialog.showModal()) {
                        // CURRENT tags the entry with the chosen version's title, saves, reselects
                        // the entry after the reload and allows the move.
                        if(importDialog.getChoice() == ImportChoice.CURRENT) {
                            selected.addTag(importDialog.getSelectedVersion().getTitle());
                            WorkspaceManager.getInstance().save();
                            this.refreshItems();
                            this.addItem(selected);
                            return true;
                        }

                        // NEW builds a fresh entry from the version's URL host: a
                        // ContentSettingsDialog when it matches serviceHost, otherwise a
                        // DialogItem. A missing or malformed URL leaves host null, so nothing is
                        // created. The entry is added only if its edit is accepted, and the move
                        // is refused either way.
                        if(importDialog.getChoice() == ImportChoice.NEW) {
                            String url = importDialog.getSelectedVersion().getViewletInfo().getUrl();
                            String host = null;
                            if(url != null) {
                                try {
                                    host = new URL(url).getHost();
                                } catch (MalformedURLException ex) {
                                }
                            }

                            if(host != null) {
                                BaseEntry entry;
                                if(host.equals(serviceHost)) {
                                    entry = new ContentSettingsDialog();
                                } else {
                                    entry = new DialogItem();
                                }

                                if(entry.edit(this)) {
                                    WorkspaceManager.getInstance().add(entry);
                                    WorkspaceManager.getInstance().save();
                                    this.refreshItems();
                                    this.addItem(entry);
                                }
                            }

                            return false;
                        }

                        // IMPORT lets the user pick records in SelectionDialog2; each record with
                        // a unique display name is added to the workspace and its uid tagged onto
                        // the selected entry, while a name clash tags the existing workspace entry
                        // of that name instead. The workspace is saved and reloaded only when at
                        // least one record comes back, and the move is refused in every case.
                        if(importDialog.getChoice() == ImportChoice.IMPORT) {
                            SelectionDialog2 selectionDialog = new SelectionDialog2(BaseApplication.getInstance().getFrame(), true);
                            boolean unique;
                            if(selectionDialog.showModal()) {
                                WorkspaceManager manager = WorkspaceManager.getInstance();
                                List items = selectionDialog.getItems();
                                if(items != null && !items.isEmpty()) {
                                    for(BaseEntry record : (List<BaseEntry>)items) {
                                        unique = manager.isNameUnique(record.getDisplayName());
                                        if(debugMode) {
                                            return unique;
                                        }

                                        if(unique) {
                                            selected.addTag(record.getUid());
                                            manager.add(record);
                                            if(debugMode) {
                                                manager.findByName(record.getDisplayName()).addTag(record.getUid());
                                            }
                                        } else {
                                            manager.findByName(record.getDisplayName()).addTag(record.getUid());
                                        }

                                        if(debugMode) {
                                            break;
                                        }
                                    }

                                    WorkspaceManager.getInstance().save();
                                    this.refreshItems();
                                }
                            }

                            unique = false;
                            return unique;
                        }
                    }

                    return false;
                }
            }

            // A FileEntry is rejected when its path joined with the work directory's name equals
            // the folder holding the document file; for example, path /a and work dir name b give
            // /a/b, which clashes when the document sits in /a/b.
            if(selected instanceof FileEntry) {
                FileEntry fileEntry = (FileEntry)selected;
                String name = doc.getWorkDir().getName();
                File parentFile = doc.getFile().getParentFile();
                File file = new File(fileEntry.getPath(), name);
                if(parentFile.equals(file)) {
                    // The conflict text is formatted with the work directory name, the document's
                    // folder and the computed target, in that order.
                    Dialogs.showError(QResourceManager.getInstance().getFormattedString(conflictMessage, new Object[]{name, parentFile, file}), this);
                    return false;
                }
            }

            if(!debugMode) {
                return true;
            }
        }

        // The details page must pass validateMode against the document before applyMode writes to
        // it; a failed check shows an info message and keeps the page.
        if(pageName.equals(detailsPageKey)) {
            Document2 doc = (Document2)AppController.getInstance().getDocument();
            if(!this.detailsPage.validateMode(doc)) {
                this.showFailedError();
                return false;
            }

            this.detailsPage.applyMode(doc);
            return true;
        } else {
            return true;
        }
    }

    @Override
    public void showPage(String pageName) {
        boolean debugMode = BaseEntry.debugMode;
        Document2 doc = (Document2)AppController.getInstance().getDocument();
        super.showPage(pageName);
        if(pageName.equals(listPageKey)) {
            this.getNextButton().setEnabled(false);
            this.getBackButton().setEnabled(true);
            this.getCancelButton().setEnabled(true);
            if(!debugMode) {
                return;
            }
        }

        if(pageName.equals(detailsPageKey)) {
            this.getNextButton().setEnabled(true);
            this.getBackButton().setEnabled(true);
            this.detailsPage.selectMode(doc);
            if(!debugMode) {
                return;
            }
        }

        // Navigation is locked, and the job starts with the entry, a copy of the detail options
        // and the history record's viewlet index, or -1 when the entry has no record or the record
        // has no viewlet info.
        if(pageName.equals(statusPageKey)) {
            this.getNextButton().setEnabled(false);
            this.getBackButton().setEnabled(false);
            BaseEntry entry = this.getCurrentItem();
            int index = -1;
            PreviewBox record = doc.getHistory().findEntry(entry);
            if(record != null && record.getViewletInfo() != null) {
                index = record.getViewletInfo().getIndex();
            }

            this.statusPage.start(entry, this.getDetailsOptions(), index);
            if(!debugMode) {
                return;
            }
        }

        if(pageName.equals(serverPageKey)) {
            this.getNextButton().setEnabled(false);
            this.getBackButton().setEnabled(false);
            this.updateDefaultButton();
            // The cast relies on isPageAvailable offering this page only for a
            // ContentSettingsDialog entry.
            this.serverPage.load((ContentSettingsDialog)this.getCurrentItem());
            if(!debugMode) {
                return;
            }
        }

        if(pageName.equals(progressPageKey)) {
            this.getNextButton().setEnabled(false);
            this.getBackButton().setEnabled(false);
            this.updateDefaultButton();
            this.progressPage.load(this.getCurrentItem());
            if(!debugMode) {
                return;
            }
        }

        // On the connection, edit and import pages Back stays enabled while Cancel is disabled,
        // and updateDefaultButton runs after the buttons change.
        if(pageName.equals(connectionPageKey)) {
            this.getNextButton().setEnabled(false);
            this.getBackButton().setEnabled(true);
            this.getCancelButton().setEnabled(false);
            this.updateDefaultButton();
            this.connectionPage.refresh();
            if(!debugMode) {
                return;
            }
        }

        if(pageName.equals(editPageKey)) {
            this.getNextButton().setEnabled(false);
            this.getBackButton().setEnabled(true);
            this.getCancelButton().setEnabled(false);
            this.updateDefaultButton();
            this.editPage.refresh();
            if(!debugMode) {
                return;
            }
        }

        if(pageName.equals(importPageKey)) {
            this.getNextButton().setEnabled(false);
            this.getBackButton().setEnabled(true);
            this.getCancelButton().setEnabled(false);
            this.updateDefaultButton();
            // The cast relies on isPageAvailable limiting this page to FtpItem entries.
            this.importPage.setValue((FtpItem)this.getCurrentItem());
        }

    }

    /**
     * These three helpers show their resource texts as info messages parented to this dialog.
     */
    private void showNoItemError() {
        Dialogs.showInfo(noItemMessage, this);
    }

    private void showFailedError() {
        Dialogs.showInfo(failedMessage, this);
    }

    private void showMissingError() {
        Dialogs.showInfo(missingMessage, this);
    }

    /**
     * Same scheme as FtpItem.encodeChars, but with mask 0x53: only one-character input is altered,
     * and input of any other length returns its characters unchanged.
     */
    private static char[] toScrambledChars(String unscrambledChars) {
        char[] chars = unscrambledChars.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 0x53;
        }

        return chars;
    }

    // Reverses the XOR mask applied to the string constants.
    private static String unscrambleChars(char[] scrambledChars) {
        int N = scrambledChars.length;

        for(int i = 0; i < N; ++i) {
            char c;
            // Five keys cycle by position; the array is changed in place, and the result is
            // interned so equal keys share one String.
            switch(i%5) {
                case 0:
                    c = '4';
                    break;
                case 1:
                    c = 73;
                    break;
                case 2:
                    c = '(';
                    break;
                case 3:
                    c = 'e';
                    break;
                default:
                    c = 83;
            }

            scrambledChars[i] ^= c;
        }

        return (new String(scrambledChars)).intern();
    }
}
