/*
 * A wizard dialog in which the user picks a project item, chooses source settings, and then
 * follows a chain of pages that depends on the item's type. Page names and user-facing texts are
 * static strings built once in the static initializer, and initPages registers one panel per page
 * name. The overridden hooks canShowPage, canLeavePage and showPage each compare a page name
 * against those constants. Most of their decisions read the current item from the selection panel,
 * so reloadItems and setCurrentItem change which later pages apply.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.export.BaseNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.dialog3.WizardDialog;
import com.lorrodor.shasta.ui4.ColumnTableDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletSetting;

import java.awt.Frame;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

public final class PagesDialog extends WizardDialog {
    
    /**
     * Resolved through QResourceManager in the static initializer, which runs before any
     * constructor, so it is already set when passed to the super constructor.
     */
    private static final String titleText;
    
    private static final String noItemsText;
    private static final String invalidText;
    private static final String lockedText;
    /**
     * A resource key rather than text: canLeavePage formats it with the work directory name, the
     * source folder and the import folder.
     */
    private static final String duplicateKey;
    
    /**
     * Page names passed to addPage and matched with equals in every page hook.
     */
    public static final String tabSelection;
    public static final String tabSource;
    public static final String tabInfo;
    public static final String tabProgress;
    public static final String tabUsage;
    
    public static final String tabProgressPage;
    public static final String tabInfoDialog;
    public static final String tabReferenceCode;
    public static final String tabReadOnly;
    
    /**
     * Width handed to most of the panels built in initPages.
     */
    private static final int panelWidth = 450;
    
    private SelectionPanel listPanel;
    private SourceSelectionPanel settingsPanel;
    private InfoPanel infoPanel;
    private ProgressPanel chooserPanel;
    private UsageProgressPanel detailPanel;
    private ProgressPage linkPanel;
    private InfoDialog previewPanel;
    private ReferenceCodeDialog tablePanel;
    private ReadOnlyFieldPanel arrangePanel;
    
    public PagesDialog(Frame frame, boolean modal) {
        super(frame, titleText, null, modal);
        
        setResizable(true);
    }
    
    @Override
    protected void initPages() {
        // Each panel is kept in a field so that the page hooks can query or drive it later; the
        // panels given this hold a reference back to the dialog.
        this.listPanel = new SelectionPanel();
        addPage(tabSelection, listPanel);
        
        this.settingsPanel = new SourceSelectionPanel(this, panelWidth);
        addPage(tabSource, settingsPanel);
        
        this.infoPanel = new InfoPanel(this, panelWidth);
        addPage(tabInfo, infoPanel);
        
        this.chooserPanel = new ProgressPanel(this);
        addPage(tabProgress, chooserPanel);
        
        this.detailPanel = new UsageProgressPanel(this, panelWidth);
        addPage(tabUsage, detailPanel);
        
        this.linkPanel = new ProgressPage(this);
        addPage(tabProgressPage, linkPanel);
        
        this.previewPanel = new InfoDialog(this, panelWidth);
        addPage(tabInfoDialog, previewPanel);
        
        this.tablePanel = new ReferenceCodeDialog(panelWidth);
        addPage(tabReferenceCode, tablePanel);
        
        this.arrangePanel = new ReadOnlyFieldPanel(panelWidth);
        addPage(tabReadOnly, arrangePanel);
    }
    
    @Override
    public boolean showModal() {
        // Rebuilds the selection list first, so every showing reflects the current ProjectList
        // contents, including items saved since the last showing.
        reloadItems();
        return super.showModal();
    }
    
    // Lists all items except file items that are not enabled.
    private void reloadItems() {
        boolean flag = AbstractItem.flags != 0;
        ProjectList projectList = ProjectList.getInstance();
        
        List sourceList = projectList.getItems();
        // A fresh list is filled on each call, so the ProjectList's own list is never changed
        // here.
        List targetList = new LinkedList();
        
        for (AbstractItem item : (List<AbstractItem>) sourceList) {
            if (flag) {
                return;
            }
            if (item instanceof FileItem && !((FileItem)item).isEnabled() && !flag) {
                continue;
            }
            targetList.add(item);
            if (flag) break;
        }
        
        listPanel.setItems(targetList);
    }
    
    @Override
    public void cancel() {
        boolean flag = AbstractItem.flags != 0;
        
        // On the progress page, cancelling pauses the active task and then polls the task count
        // every 250 ms. The window closes only once that count reaches zero. An exception thrown
        // by sleep is swallowed and polling goes on. The loop runs on the thread that called
        // cancel.
        if (getCurrentPageName().equals(tabProgress)) {
            Task task = TaskManager.getInstance().getActiveTask();
            if (task != null) {
                task.pause();
            }
            // Wait until all running tasks have finished.
            while (true) {
                if (TaskManager.getInstance().getTaskCount() != 0) {
                    try {
                        Thread.sleep(250L);
                    } catch (Exception exception) {
                        if (flag) {
                            break;
                        }
                        continue;
                    }
                    if (!flag) {
                        continue;
                    }
                    return;
                }
                if (flag) {
                    break;
                }
                super.cancel();
                return;
            }
        }
        
        // While the link panel reports it cannot be closed, cancel does nothing and the dialog
        // stays on this page.
        if (getCurrentPageName().equals(tabProgressPage) && !linkPanel.isCloseable()) {
            return;
        }
        
        super.cancel();
    }
    
    /**
     * Returns null when nothing is selected; instanceof tests in the page hooks then fail, and
     * canLeavePage reports it explicitly.
     */
    public AbstractItem getCurrentItem() {
        return listPanel.getSelected();
    }
    
    public void setCurrentItem(AbstractItem item) {
        listPanel.setSelected(item);
    }
    
    public BaseNode getSourceSettings() {
        return settingsPanel.getSelectedCopy();
    }
    
    /**
     * Selection, Source, Progress and ProgressPage are always reachable. The other pages depend on
     * the current item's type. For example, a FileItem, with margins unlocked and activation off,
     * may show Info and ReferenceCode but not Usage or InfoDialog.
     */
    @Override
    public boolean canShowPage(String tabName) {
        boolean flag = AbstractItem.flags != 0;
        
        if (tabName.equals(tabSelection)) {
            return true;
        }
        
        if (tabName.equals(tabSource)) {
            return true;
        }
        
        if (tabName.equals(tabInfo)) {
            AbstractItem item = getCurrentItem();
            
            DocumentManager documentManager = DocumentManager.getInstance();
            Document2 document = (Document2)documentManager.getDocument();
            
            ActivationManager activationManager = ActivationManager.getInstance();
            boolean flag2 = activationManager.isActivated();
            
            // Info needs all three conditions at once: margins not locked, activation off, and a
            // web page or file item.
            if (!document.getMargins().isLocked() && !flag2 && (item instanceof WebPageEntry || item instanceof FileItem)) {
                return true;
            }
            if (!flag) {
                return false;
            }
        }
        
        if (tabName.equals(tabProgress)) {
            return true;
        }
        
        if (tabName.equals(tabUsage)) {
            AbstractItem item = getCurrentItem();
            if (item instanceof SkipOption) {
                return true;
            }
            if (!flag) {
                return false;
            }
        }
        
        if (tabName.equals(tabProgressPage)) {
            return true;
        }
        
        if (tabName.equals(tabInfoDialog)) {
            AbstractItem item = getCurrentItem();
            if (item instanceof ListItem) {
                return true;
            }
            if (!flag) {
                return false;
            }
        }
        
        if (tabName.equals(tabReferenceCode)) {
            AbstractItem item = getCurrentItem();
            if (item instanceof FileItem) {
                return true;
            }
            if (!flag) {
                return false;
            }
        }
        
        if (tabName.equals(tabReadOnly)) {
            AbstractItem item = getCurrentItem();
            if (item instanceof WebPageEntry) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Only the Selection and Source pages are validated; leaving any other page is always allowed.
     */
    @Override
    public boolean canLeavePage(String tabName) {
        boolean flag = AbstractItem.flags != 0;
        
        if (tabName.equals(tabSelection)) {
            AbstractItem item = getCurrentItem();
            
            DocumentManager documentManager = DocumentManager.getInstance();
            Document2 document = (Document2)documentManager.getDocument();
            
            // Checked before any type test, so the checks below can rely on a selected item.
            if (item == null) {
                showNoItemsMessage();
                return false;
            }
            
            // A locked margin setting blocks list items here, matching canShowPage, which hides
            // Info while margins are locked.
            if (document.getMargins().isLocked() && item instanceof ListItem) {
                showLockedMessage();
                return false;
            }
            
            if (item instanceof SkipOption) {
                SkipOption skipOption = (SkipOption)item;
                // A SkipOption missing its detail or extra value must be completed in its editor
                // first. Cancelling the editor keeps the user on this page. Accepting it saves the
                // project list and rebuilds the selection list.
                if (StringUtils2.isEmpty(skipOption.getDetail()) || StringUtils2.isEmpty(skipOption.getExtra())) {
                    if (!skipOption.showEditor(this)) {
                        return false;
                    }
                    ProjectList.getInstance().save();
                    reloadItems();
                    if (flag) return false;
                }
            }
            
            if (item instanceof ListItem) {
                ListItem listItem = (ListItem)item;
                // A list item with no history setting of its own, but whose text matches existing
                // history entries, asks the user how to link it. The three modes are handled
                // below.
                if (document.getHistory().findSetting(item) == null
                        && !document.getHistory().findByText(listItem.getText()).isEmpty()) {
                    ImportSourceDialog dialog = new ImportSourceDialog(this, true, listItem.getDetail());
                    if (dialog.showModal()) {
                        // CURRENT tags the item with the chosen bundle's name and saves. Because
                        // reloadItems replaces the list contents, the item is selected again
                        // before leaving is allowed.
                        if (dialog.getSelectedSource() == ImportMode.CURRENT) {
                            item.addTag(dialog.getSelectedBundle().getName());
                            ProjectList.getInstance().save();
                            reloadItems();
                            setCurrentItem(item);
                            return true;
                        }
                        
                        // NEW derives a host from the chosen bundle's viewlet URL. A null or
                        // malformed URL leaves the host null, and then no item is created.
                        if (dialog.getSelectedSource() == ImportMode.NEW) {
                            String url = dialog.getSelectedBundle().getViewlet().getViewletUrl();
                            
                            String targetHost = null;
                            try {
                                if (url != null) {
                                    URL targetURL = new URL(url);
                                    targetHost = targetURL.getHost();
                                }
                            } catch (MalformedURLException malformedURLException) {
                            }
                            
                            if (targetHost != null) {
                                AbstractItem item2;
                                // The host decides the new item's type. An accepted editor adds,
                                // saves and selects it. Either way the method returns false, so
                                // the user stays on the selection page.
                                if (targetHost.equals(skipOptionHost)) {
                                    item2 = new SkipOption();
                                } else {
                                    item2 = new ConfirmDialogPresenter();
                                }
                                if (item2.showEditor(this)) {
                                    ProjectList.getInstance().addItem(item2);
                                    ProjectList.getInstance().save();
                                    reloadItems();
                                    setCurrentItem(item2);
                                }
                            }
                            return false;
                        }
                        
                        // IMPORT adds each imported item whose display name is free and tags the
                        // current item with its uid. A name already taken instead tags the
                        // existing item of that name with the imported uid. For example, importing
                        // A (free) and B (taken) adds A, tags the current item with A's uid, and
                        // tags the existing B.
                        if (dialog.getSelectedSource() == ImportMode.IMPORT) {
                            ColumnTableDialog importDialog = new ColumnTableDialog(BaseApplication.getInstance().getFrame(),
                                                          true);
                            if (importDialog.showModal()) {
                                ProjectList projectList = ProjectList.getInstance();
                                List importedItems = importDialog.getItems();
                                
                                if (importedItems != null && !importedItems.isEmpty()) {
                                    for (AbstractItem importedItem : (List<AbstractItem>) importedItems) {
                                        boolean available = projectList.isNameAvailable(importedItem.getDisplayName());
                                        if (flag) {
                                            return available;
                                        }
                                        if (available) {
                                            item.addTag(importedItem.getUid());
                                            projectList.addItem(importedItem);
                                            if (flag) {
                                                projectList.findItemByName(importedItem.getDisplayName()).addTag(importedItem.getUid());
                                            }
                                        } else {
                                            projectList.findItemByName(importedItem.getDisplayName()).addTag(importedItem.getUid());
                                        }
                                        if (flag) break;
                                    }
                                    
                                    ProjectList.getInstance().save();
                                    reloadItems();
                                }
                            }
                            // Importing never leaves the page; the user reviews the rebuilt list
                            // and presses Next again.
                            return false;
                        }
                    }
                    // Closing the import dialog without confirming also keeps the user on the
                    // selection page.
                    return false;
                }
            }
            
            if (item instanceof FileItem) {
                FileItem fileItem = (FileItem)item;
                
                // The import folder is the file item's path joined with the work directory's name.
                String name = document.getWorkDir().getName();
                
                File sourceFolder = document.getFile().getParentFile();
                File importFolder = new File(fileItem.getPath(), name);
                
                // If that folder is the folder holding the document itself, a warning names both
                // folders and leaving is refused.
                if (sourceFolder.equals(importFolder)) {
                    QResourceManager resourceMgr = QResourceManager.getInstance();
                    Dialogs.showWarning(resourceMgr.getFormattedString(duplicateKey, new Object[] { name,
                                                        sourceFolder,
                                                        importFolder }),
                            this);
                    return false;
                }
            }
            if (!flag) {
                return true;
            }
        }
        
        // The source selection is written into the document only after it validates, so an invalid
        // choice never reaches the document.
        if (tabName.equals(tabSource)) {
            Document2 document = (Document2)DocumentManager.getInstance().getDocument();
            
            if (!settingsPanel.isSelectionValid(document)) {
                showInvalidMessage();
                return false;
            }
            
            settingsPanel.applySelected(document);
            return true;
        }
        
        return true;
    }
    
    /**
     * Calls the super implementation first, then sets the button states and starts the work for
     * the page just shown.
     */
    @Override
    public void showPage(String tabName) {
        boolean flag = AbstractItem.flags != 0;
        
        Document2 document = (Document2)DocumentManager.getInstance().getDocument();
        
        super.showPage(tabName);
        
        if (tabName.equals(tabSelection)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            getCancelButton().setEnabled(true);
            if (!flag) {
                return;
            }
        }
        
        if (tabName.equals(tabSource)) {
            getBackButton().setEnabled(true);
            getNextButton().setEnabled(true);
            
            settingsPanel.refreshSelection(document);
            if (!flag) {
                return;
            }
        }
        
        if (tabName.equals(tabProgress)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            
            AbstractItem item = getCurrentItem();
            
            // Stays -1 when the history has no setting for the item or that setting has no
            // viewlet.
            int viewletIndex = -1;
            ViewletSetting viewletSettings = document.getHistory().findSetting(item);
            if (viewletSettings != null && viewletSettings.getViewlet() != null) {
                viewletIndex = viewletSettings.getViewlet().getViewletId();
            }
            
            chooserPanel.showItem(item, getSourceSettings(), viewletIndex);
            
            if (!flag) {
                return;
            }
        }
        
        if (tabName.equals(tabUsage)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            
            hideAllPanels();
            
            AbstractItem item = getCurrentItem();
            // The cast holds because canShowPage admits Usage only for a SkipOption.
            detailPanel.beginRequest((SkipOption)item);
            
            if (!flag) {
                return;
            }
        }
        
        if (tabName.equals(tabProgressPage)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            
            hideAllPanels();
            
            AbstractItem item = getCurrentItem();
            linkPanel.showPage(item);
            
            if (!flag) {
                return;
            }
        }
        
        // InfoDialog, ReferenceCode and ReadOnly are end pages: Back and Cancel are disabled, and
        // Next is kept enabled to serve as Finish.
        if (tabName.equals(tabInfoDialog)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            getCancelButton().setEnabled(false);
            
            hideAllPanels();
            
            previewPanel.refresh();
            if (!flag) {
                return;
            }
        }
        
        if (tabName.equals(tabReferenceCode)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            getCancelButton().setEnabled(false);
            
            hideAllPanels();
            
            tablePanel.refresh();
            if (!flag) {
                return;
            }
        }
        
        if (tabName.equals(tabReadOnly)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            getCancelButton().setEnabled(false);
            
            hideAllPanels();
            
            AbstractItem item = getCurrentItem();
            
            // The cast holds because canShowPage admits ReadOnly only for a WebPageEntry.
            WebPageEntry webItem = (WebPageEntry)item;
            arrangePanel.showInfo(webItem);
        }
    }
    
    // The page just shown is the last one of its path: Next becomes Finish.
    private void hideAllPanels() {
        getNextButton().setText(getFinishLabel());
        getNextButton().setActionCommand(FINISH_ACTION);
    }
    
    private void showNoItemsMessage() {
        Dialogs.showInfo(noItemsText, this);
    }
    
    private void showInvalidMessage() {
        Dialogs.showInfo(invalidText, this);
    }
    
    private void showLockedMessage() {
        Dialogs.showInfo(lockedText, this);
    }
    
    static {
        // Page names and keys are built before the resource lookups below, which take their keys
        // from the same decoding. The field skipOptionHost is declared further down, but Java
        // allows it to be assigned here.
        tabSelection = decodeChars(toChars(""));
        tabSource = decodeChars(toChars(""));
        tabInfo = decodeChars(toChars(""));
        tabProgress = decodeChars(toChars(""));
        tabUsage = decodeChars(toChars(""));
        tabProgressPage = decodeChars(toChars(""));
        tabInfoDialog = decodeChars(toChars(""));
        tabReferenceCode = decodeChars(toChars(""));
        tabReadOnly = decodeChars(toChars(""));
        skipOptionHost = decodeChars(toChars(""));
        duplicateKey = decodeChars(toChars(""));
        
        QResourceManager rm = QResourceManager.getInstance();
        titleText = rm.getString(decodeChars(toChars("")));
        noItemsText = rm.getString(decodeChars(toChars("")));
        invalidText = rm.getString(decodeChars(toChars("")));
        lockedText = rm.getString(decodeChars(toChars("")));
    }
    
    // Host for which a new item is created as a SkipOption.
    private static final String skipOptionHost;
    
    /**
     * A one-character input has that character XORed with 125 before decodeChars runs; longer or
     * empty inputs pass through unchanged.
     */
    private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
        chars[0] ^= 125;
    }
    return chars;
}

/**
 * XORs each character in place with a key chosen by its position modulo 5; for example, position 7
 * uses the key for residue 2. It returns an interned string, so equal results share one instance.
 */
private static String decodeChars(char[] chars) {
    for (int position = 0; position < chars.length; ++position) {
        // Every residue from 0 to 4 has a case, so this starting value is always replaced.
        int key = 125;
        switch (position % 5) {
            case 0: key = 29; break;
            case 1: key = 14; break;
            case 2: key = 13; break;
            case 3: key = 85; break;
            case 4: key = 125; break;
        }
        chars[position] ^= key;
    }
    return new String(chars).intern();
}
    
}
