/*
 * Wizard dialog that steps through pages keyed by the public action-name constants. initPages
 * registers one panel per name. canShowPage decides from the selected ProfileItem's type, the
 * current document and activation state whether a page applies, and canLeavePage validates before
 * the wizard moves on. showPage sets the Back/Next states and hands each panel its data. The
 * selected item lives in the settings panel, so every check depends on initPages having run.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.WizardDialog;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Frame;
import java.io.File;

public class ToolDialog
    extends WizardDialog
{
    private static final String title = QResourceManager.getInstance().getString(xorDecode(decodeChars(""))); //$NON-NLS-1$
    private static final String restrictedMessage = QResourceManager.getInstance().getString(xorDecode(decodeChars(""))); //$NON-NLS-1$
    private static final String errorMessage = QResourceManager.getInstance().getString(xorDecode(decodeChars(""))); //$NON-NLS-1$
    private static final String duplicateMessageFormat = xorDecode(decodeChars("")); //$NON-NLS-1$

    public static final String importAction = xorDecode(decodeChars("")); //$NON-NLS-1$
    public static final String exportAction = xorDecode(decodeChars("")); //$NON-NLS-1$
    public static final String createAction = xorDecode(decodeChars("")); //$NON-NLS-1$
    public static final String processAction = xorDecode(decodeChars("")); //$NON-NLS-1$
    public static final String packAction = xorDecode(decodeChars("")); //$NON-NLS-1$
    public static final String verifyAction = xorDecode(decodeChars("")); //$NON-NLS-1$
    public static final String unpackAction = xorDecode(decodeChars("")); //$NON-NLS-1$
    public static final String deleteAction = xorDecode(decodeChars("")); //$NON-NLS-1$
    public static final String renameAction = xorDecode(decodeChars("")); //$NON-NLS-1$

    //  Size passed to the page panels
    private static final int DEFAULT_HEIGHT = 450;

    /**
     * Page panels are created in initPages and reached again by showPage, canLeavePage and cancel.
     * The field names do not match their pages: itemPanel sits under importAction, importPanel
     * under exportAction, and so on down the list.
     */
    private SettingsPanel itemPanel;
    private ReportSelectorPanel importPanel;
    private StartupPanel createPanel;
    private ProgressPanel processPanel;
    private PageOwner packPanel;
    private ProgressPanel2 verifyPanel;
    private ConnectionPanel unpackPanel;
    private PathSettingPanel deletePanel;
    private InfoPanel renamePanel;


    public ToolDialog(Frame frame, boolean modal)
    {
        super(frame, title, null, modal);
        setResizable(true);
    }


    @Override
    protected void initPages()
    {
        // This settings panel holds the ProfileItem that every later page and every page test
        // reads through getSelectedItem.
        itemPanel = new SettingsPanel();
        addPage(importAction, itemPanel);

        importPanel = new ReportSelectorPanel(this, DEFAULT_HEIGHT);
        addPage(exportAction, importPanel);

        createPanel = new StartupPanel(this, DEFAULT_HEIGHT);
        addPage(createAction, createPanel);

        processPanel = new ProgressPanel(this);
        addPage(processAction, processPanel);

        packPanel = new PageOwner(this, DEFAULT_HEIGHT);
        addPage(packAction, packPanel);

        verifyPanel = new ProgressPanel2(this);
        addPage(verifyAction, verifyPanel);

        unpackPanel = new ConnectionPanel(this, DEFAULT_HEIGHT);
        addPage(unpackAction, unpackPanel);

        deletePanel = new PathSettingPanel(DEFAULT_HEIGHT);
        addPage(deleteAction, deletePanel);

        renamePanel = new InfoPanel(DEFAULT_HEIGHT);
        addPage(renameAction, renamePanel);
    }


    @Override
    public void cancel()
    {
        // Only on the processing page, the active task (if any) is paused, then this loop polls
        // the task count every 250 ms until it reaches zero.
        if (this.getCurrentPageName().equals(processAction)) {
            Task task = TaskManager.getInstance().getActiveTask();
            if (task != null) {
                task.pause();
            }

            //  Wait until no task is running any more
            while (true) {
                // The loop has no timeout and blocks the calling thread until the count is zero.
                // An interrupted sleep just resumes polling.
                if (TaskManager.getInstance().getTaskCount() == 0) {
                    break;
                }

                try {
                    Thread.sleep(250);
                } catch (Exception e) {
                    continue;
                }
            }
        }
        // The verify page can veto closing. When canClose is false the dialog stays open and
        // super.cancel is skipped.
        if (this.getCurrentPageName().equals(verifyAction) && !verifyPanel.canClose()) {
            return;
        }
        super.cancel();
    }


    /**
     * Delegates to the settings page, so itemPanel must already exist when this is called.
     */
    public ProfileItem getSelectedItem()
    {
        return itemPanel.getSettings();
    }

    public void setSelectedItem(ProfileItem item)
    {
        itemPanel.setSettings(item);
    }


    //  Page handling of the WizardDialog

    @Override
    public boolean canShowPage(String tool)
    {
        // The import, export, processing and verify pages are always allowed. The other pages
        // depend on the selected item's type.
        if (tool.equals(importAction)) {
            return true;
        }
        if (tool.equals(exportAction)) {
            return true;
        }
        // The create page applies only when the document's backgrounds are not primary, activation
        // is off, and the item is a ServerConfig or FileItem. When activated, it is always
        // skipped. A current document is required here.
        if (tool.equals(createAction)) {
            ProfileItem source = getSelectedItem();
            PageDocument document = (PageDocument)DocumentController.getInstance().getDocument();
            boolean enabled = ActivationManager.getInstance().isActivated();
            if (!document.getBackgrounds().isPrimary() && !enabled &&
                    (source instanceof ServerConfig || source instanceof FileItem)) {
                return true;
            }
        }
        if (tool.equals(processAction)) {
            return true;
        }
        if (tool.equals(packAction)) {
            // instanceof is false for null, so with no item selected the pack, unpack, delete and
            // rename pages are all refused.
            if (getSelectedItem() instanceof OptionSetting) {
                return true;
            }
        }
        if (tool.equals(verifyAction)) {
            return true;
        }
        if (tool.equals(unpackAction)) {
            if (getSelectedItem() instanceof SettingItem) {
                return true;
            }
        }
        if (tool.equals(deleteAction)) {
            if (getSelectedItem() instanceof FileItem) {
                return true;
            }
        }
        if (tool.equals(renameAction)) {
            if (getSelectedItem() instanceof ServerConfig) {
                return true;
            }
        }
        // Unknown names and conditional cases whose test failed all end here with false.
        return false;
    }

    @Override
    public boolean canLeavePage(String actionName)
    {
        // Leaving the first page runs the item checks in turn. The first one that fails keeps the
        // wizard on this page.
        if (actionName.equals(importAction)) {
            ProfileItem item = getSelectedItem();
            PageDocument document = (PageDocument)DocumentController.getInstance().getDocument();
            // A SettingItem may not proceed while the document's backgrounds are primary; an error
            // alert is shown instead.
            if (document.getBackgrounds().isPrimary() &&
                    item instanceof SettingItem) {

                showError();
                return false;
            }

            // An OptionSetting with an empty key, or failing that an empty value, opens its
            // editor. Leaving then depends only on the editor's result.
            if (item instanceof OptionSetting) {
                OptionSetting option = (OptionSetting)item;
                boolean empty = false;
                if (StringUtils2.isEmpty(option.getKey())) {
                    empty = true;
                } else if (StringUtils2.isEmpty(option.getValue())) {
                    empty = true;
                }

                if (empty) {
                    return option.showEditor(this);
                }
            }

            if (item instanceof FileItem) {
                FileItem current = (FileItem)item;
                // The target folder is the item's path plus the document's work-dir name. For
                // example, path /data with work dir Report gives /data/Report, and if the document
                // file sits in /data/Report, leaving is refused.
                String nodeName = document.getWorkDir().getName();
                File docDir = document.getFile().getParentFile();
                File expDir = new File(current.getPath(), nodeName);

                //  Refuse when the document's own folder is the target folder
                if (docDir.equals(expDir)) {
                    // The message arguments are the folder name, the document's folder and the
                    // target folder, in that order.
                    String message = QResourceManager.getInstance().getFormattedString(duplicateMessageFormat,
                            new Object[]{nodeName, docDir, expDir});

                    DialogUtils.showNotice(message, this);
                    return false;
                }
            }
        }
        if (actionName.equals(exportAction)) {
            PageDocument document = (PageDocument)DocumentController.getInstance().getDocument();
            // On the export page the panel's choice is saved into the document only when valid.
            // Otherwise the restricted alert is shown and the page cannot be left.
            if (importPanel.isValid(document)) {
                importPanel.saveItem(document);
                return true;
            } else {
                showWarning();
                return false;
            }
        }
        // Every other page can always be left.
        return true;
    }

    @Override
    public void showPage(String actionName)
    {
        PageDocument document = (PageDocument)DocumentController.getInstance().getDocument();

        // The per-page setup below runs after the base class has shown the page, so these
        // setEnabled calls are the last ones applied.
        super.showPage(actionName);

        if (actionName.equals(importAction)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
        }
        if (actionName.equals(exportAction)) {
            getBackButton().setEnabled(true);
            getNextButton().setEnabled(true);
            importPanel.selectItem(document);
        }
        // Entering the processing page disables both buttons, marks the document loaded and starts
        // the panel on the selected item. cancel() later waits for the tasks this starts.
        if (actionName.equals(processAction)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            document.setLoaded(true);
            processPanel.showItem(getSelectedItem());
        }
        // The casts on the final pages rely on canShowPage having admitted only OptionSetting here
        // and ServerConfig for rename.
        if (actionName.equals(packAction)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            markFinalPage();
            packPanel.showOption((OptionSetting)getSelectedItem());
        }
        if (actionName.equals(verifyAction)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            markFinalPage();
            verifyPanel.show(getSelectedItem());
        }
        // Unpack, delete and rename keep Next enabled because markFinalPage has turned it into the
        // finish button.
        if (actionName.equals(unpackAction)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            markFinalPage();
            unpackPanel.refreshFields();
        }
        if (actionName.equals(deleteAction)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            markFinalPage();
            deletePanel.refresh();
        }
        if (actionName.equals(renameAction)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            markFinalPage();
            renamePanel.setRecord((ServerConfig)getSelectedItem());
        }
    }


    /**
     * Turn the next button into the finish button: the page just shown is
     * the last one of the chosen action.
     */
    private void markFinalPage()
    {
        getNextButton().setText(getFinishLabel());
        getNextButton().setActionCommand(FINISH_ACTION);
    }

    /**
     * Shown when the export panel rejects the current document.
     */
    private void showWarning()
    {
        DialogUtils.showAlert(restrictedMessage, this);
    }

    /**
     * Shown when a SettingItem is chosen while the document's backgrounds are primary.
     */
    private void showError()
    {
        DialogUtils.showAlert(errorMessage, this);
    }

    /**
     * Only a one-character input is changed, by XOR with a fixed mask, before it reaches
     * xorDecode. Longer inputs pass through unchanged.
     */
    private static char[] decodeChars(String codedString)
    {
        char[] chars = codedString.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5, then interns the
     * result so equal constants share one String instance.
     */
    private static String xorDecode(char[] chars)
    {
        for (int i = 0, l = chars.length; i < l; i++) {
            int xorKey;
            switch (i % 5) {
                case 0: xorKey = '\\'; break;
                case 1: xorKey = 'o'; break;
                case 2: xorKey = '\n'; break;
                case 3: xorKey = 't'; break;
                default: xorKey = ':'; break;
            }
            chars[i] = (char)((int)chars[i] ^ xorKey);
        }
        return new String(chars).intern();
    }
}
