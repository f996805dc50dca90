/*
 * Wizard-style preferences dialog with nine pages keyed by decoded strings, all driven by the
 * SettingItem held as the general page's model. canShowPage decides which pages are reachable from
 * that item's type, the document's serial key and activation. canLeavePage validates the general
 * and display pages, and showPage sets Back and Next and refreshes the page being entered.
 * SettingItem.traceEnabled changes the flow of these methods: when it is set, several early
 * returns are skipped and control falls through to later checks.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui2.DialogFactory;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.dialog3.WizardDialog;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Frame;
import java.io.File;

public class PreferencesDialog
    extends WizardDialog
{
	private static final String dialogTitle;
    private static final String passwordErrorMessage;
    private static final String nameErrorMessage;
    private static final String nameConflictFormat;
    
    public static final String generalKey;
    public static final String displayKey;
    public static final String itemKey;
    public static final String progressKey;
    public static final String listKey;
    public static final String actionKey;
    public static final String sizeKey;
    public static final String colorKey;
    public static final String fontKey;

    /**
     * Shared page width. WrapperPanel, ProgressPanel and ProgressPanel2 are built without it.
     */
    private static final int PANEL_WIDTH = 450;


	// //////////////////////////////////////////////////////////////////////////
	// class members
	// //////////////////////////////////////////////////////////////////////////

	public PreferencesDialog(Frame graphicalOwner, boolean modality)
	{
        super(graphicalOwner, dialogTitle, null, modality);
		setResizable(true);
	}

	    private WrapperPanel generalPage;
        private ModelSelectorPanel displayPage;
        private WelcomePanel itemPage;
        private ProgressPanel progressPage;
        private DialogFactory listPage;
        private ProgressPanel2 actionPage;
        private EndpointDialog sizePage;
        private FolderPathPanel colorPage;
        private InfoFieldPanel fontPage;

    @Override
    protected void initPages()
	{
        // Each page is registered under its key. The other methods identify pages only by
        // comparing against these keys, so each key and its field must stay paired as here.
        generalPage = new WrapperPanel();
        addPage(generalKey, generalPage);

        displayPage = new ModelSelectorPanel(this, PANEL_WIDTH);
        addPage(displayKey, displayPage);

		itemPage = new WelcomePanel(this, PANEL_WIDTH);
	    addPage(itemKey, itemPage);

		progressPage = new ProgressPanel(this);
	    addPage(progressKey, progressPage);

		listPage = new DialogFactory(this, PANEL_WIDTH);
	    addPage(listKey, listPage);

        actionPage = new ProgressPanel2(this);
	    addPage(actionKey, actionPage);

        sizePage = new EndpointDialog(this, PANEL_WIDTH);
	    addPage(sizeKey, sizePage);

        colorPage = new FolderPathPanel(PANEL_WIDTH);
	    addPage(colorKey, colorPage);

        fontPage = new InfoFieldPanel(PANEL_WIDTH);
	    addPage(fontKey, fontPage);
	}

    @Override
    public void cancel()
    {
    		boolean invert = SettingItem.traceEnabled;

    		if (this.getCurrentPageName().equals(progressKey))
        {
            // Complete the last task if possible
            Task task = TaskManager.getInstance().getActiveTask();
    			if (task != null)
        			task.pause();

    			// The active task, if any, has already been paused. With traceEnabled clear, the
    			// loop polls every 250 ms until the task count is zero, retries after an
    			// interrupted sleep, and then closes. With traceEnabled set, the first completed
    			// sleep returns without closing, an interrupted sleep leaves the loop, and a count
    			// of zero at the start goes straight to the action-page check.
    			while (TaskManager.getInstance().getTaskCount() != 0)
    			{
                try { Thread.sleep(250); }
                catch (Exception ignore)
                {
                    if (invert) break;
                    continue;
                }
                if (invert) return;
            }
            if (!invert)
            {
    			    super.cancel();
                return;
            }
        }
        // The action page can veto cancelling: while canClose is false, the dialog stays open and
        // nothing else happens.
        if (this.getCurrentPageName().equals(actionKey) && !actionPage.canClose())
        {
            return;
        }
		    super.cancel();
    }

    public SettingItem getCurrentItem()
    {
        // The current item lives in the general page's model, so every page decision below follows
        // what that page holds.
        return generalPage.getModel();
    }

    public void setCurrentItem(SettingItem item)
    {
        generalPage.setModel(item);
    }

    @Override
    public boolean canShowPage(String page)
	{
        boolean invert = SettingItem.traceEnabled;
        // The general, display, progress and action keys return true unconditionally; the others
        // depend on the current item. With traceEnabled clear, a failed check returns false at
        // once; with it set, control falls through to the next key test.
        if (page.equals(generalKey))
        {
            return true;
        }

        if (page.equals(displayKey))
        {
            return true;
        }

        if (page.equals(itemKey))
        {
            SettingItem item = getCurrentItem();

            Document2 project = (Document2)DocumentManager.getInstance().getDocument();
            // Example: with no serial key in the document margins, no activation, and a
            // ConfigEntry or FileSettingItem as the item, the empty branch is passed over and true
            // is returned. A serial key, activation or another item type each skip that return.
            boolean serial = project.getMargins().hasSerialKey();

            boolean actflg = ActivationManager.getInstance().isActivated();

            if (serial || actflg || !(item instanceof ConfigEntry || item instanceof FileSettingItem))
                ;
            else
                return true;

            if (!invert)
                return false;
        }

        if (page.equals(progressKey))
        {
            return true;
        }

        if (page.equals(listKey))
        {
            SettingItem item = getCurrentItem();

            // Only OptionsDialogAction items reach the list page, which matches the cast showPage
            // makes for it.
            if (item instanceof OptionsDialogAction)
            {
                return true;
            }
            if (!invert)
                return false;
        }

        if (page.equals(actionKey))
        {
            return true;
        }

        if (page.equals(sizeKey))
        {
            SettingItem item = getCurrentItem();

            // The size page needs an AbstractConfigEntry, the colour page a FileSettingItem and
            // the font page a ConfigEntry; the last one matches the cast in showPage.
            if (item instanceof AbstractConfigEntry)
            {
                return true;
            }
            if (!invert)
                return false;
        }

        if (page.equals(colorKey))
        {
            SettingItem item = getCurrentItem();

            if (item instanceof FileSettingItem)
            {
                return true;
            }

            if (!invert)
                return false;
        }

        if (page.equals(fontKey))
        {
            SettingItem item = getCurrentItem();

            if (item instanceof ConfigEntry)
            {
                return true;
            }
        }

        return false;
	}

	@Override
	public boolean canLeavePage(String page)
	{
        if (page.equals(generalKey))
        {
            // Leaving the general page is blocked, with a message, in two cases: a document serial
            // key with an AbstractConfigEntry item, and a FileSettingItem whose path joined with
            // the work directory's name equals the project file's directory.
            SettingItem item = getCurrentItem();

            Document2 project = (Document2)DocumentManager.getInstance().getDocument();
            boolean serial = project.getMargins().hasSerialKey();

            if (serial && item instanceof AbstractConfigEntry)
            {
                showNameError();
                return false;
            }

            if (item instanceof OptionsDialogAction)
            {
                OptionsDialogAction dialog = (OptionsDialogAction)item;
                if (StringUtils2.isEmpty(dialog.getName()) || StringUtils2.isEmpty(dialog.getPath()))
                {
                    // An OptionsDialogAction that lacks a name or path must be edited first, and
                    // the result of its edit dialog decides whether the page can be left.
                    return dialog.edit(this);
                }
            }

            if (item instanceof FileSettingItem)
            {
                FileSettingItem file = (FileSettingItem)item;
                String cacheDirName = project.getWorkDir().getName();
                File cacheDestDir = project.getFile().getParentFile();
                // Example: path /data, a work directory named cache and project file
                // /data/cache/p.x give newDir /data/cache, which equals the project file's parent,
                // so the error shows and the page is kept.
                File newDir = new File(file.getPath(), cacheDirName);
                
                    if (cacheDestDir.equals(newDir))
                    {
                        MessageDialogs.showError(QResourceManager.getInstance().
                            getFormattedString(nameConflictFormat, new Object[]{cacheDirName, cacheDestDir, newDir}), this);
                        return false;
                    }
            }

            // With traceEnabled set, this return is skipped, and the display-page test below runs
            // before the final true.
            if (!SettingItem.traceEnabled)
            {
                return true;
            }
        }

        if (page.equals(displayKey))
        {
            Document2 project = (Document2)DocumentManager.getInstance().getDocument();

            // The display page can only be left with a selection that passes validation against
            // the current document. A valid selection is saved into the document first; an invalid
            // one shows the warning held in passwordErrorMessage.
            boolean selvalid = displayPage.validateSelection(project);

            if (!selvalid)
            {
                // Display warning message
                showPasswordError();
                return false;
            }

            displayPage.saveSelection(project);
            return true;
        }
		    return true;
	}

	@Override
	public void showPage(String page)
	{
        boolean invert = SettingItem.traceEnabled;
        Document2 project = (Document2)DocumentManager.getInstance().getDocument();
        
        super.showPage(page);
        // Each branch sets Back and Next for its page. With traceEnabled clear, it then returns;
        // with it set, the following key tests still run.
        if (page.equals(generalKey))
        {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            if (!invert) return;
        }
        if (page.equals(displayKey))
        {
            getBackButton().setEnabled(true);
            getNextButton().setEnabled(true);
            displayPage.selectCurrent(project);
            if (!invert) return;
        }
        if (page.equals(progressKey))
        {
            // On the progress page, both buttons are disabled, the document is marked dirty, and
            // the progress page is shown for the current item.
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            project.setDirty(true);
            progressPage.showPage(getCurrentItem());
            if (!invert) return;
        }
        if (page.equals(listKey))
        {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            updateDefaultButton();
            listPage.setItem((OptionsDialogAction)getCurrentItem());
            if (!invert) return;
        }
        if (page.equals(actionKey))
        {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            updateDefaultButton();
            actionPage.showPage(getCurrentItem());
            if (!invert) return;
        }
        if (page.equals(sizeKey))
        {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            updateDefaultButton();
            sizePage.refresh();
            if (!invert) return;
        }
        if (page.equals(colorKey))
        {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            updateDefaultButton();
            colorPage.refreshPath();
            if (!invert) return;
        }
        if (page.equals(fontKey))
        {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            updateDefaultButton();
            fontPage.setValueFrom((ConfigEntry)this.getCurrentItem());
        }
	}

    //*****************************************************************
    // Support Methods
    //*****************************************************************

    private void showPasswordError()
    {
        MessageDialogs.showWarning(passwordErrorMessage, this);
    }

    private void showNameError()
    {
        MessageDialogs.showWarning(nameErrorMessage, this);
    }

    /**
     * Strings are stored XOR-encoded.
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with a key chosen by its index modulo 5; for example, index 3
        // gives key 68. A one-character input is also XORed with 0x26, which is the same value as
        // the key for index 4.
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x26;
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }

    static
    {
        // Decodes the nine page keys and the conflict format once at class load, then reads the
        // title and both warning texts from QResourceManager.
        actionKey = decode("");

        itemKey = decode("");

        listKey = decode("");

        displayKey = decode("");

        colorKey = decode("");

        progressKey = decode("");

        nameConflictFormat = decode("");

        sizeKey = decode("");

        generalKey = decode("");

        fontKey = decode("");

        QResourceManager resourceManager = QResourceManager.getInstance();
        dialogTitle = resourceManager.getString(decode(""));

        resourceManager = QResourceManager.getInstance();
        passwordErrorMessage = resourceManager.getString(decode(""));

        resourceManager = QResourceManager.getInstance();
        nameErrorMessage = resourceManager.getString(decode(""));

    }
}
