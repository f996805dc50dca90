/*
 * Runs a nine-page wizard that starts with picking a profile item and then shows later pages
 * depending on that item's type, the document's protection state and the activation state.
 * canShowPage decides which pages are reachable, canLeavePage validates the first two pages, and
 * showPage sets the back and next buttons and loads each page's content. showNextPage saves
 * history when leaving the export page and holds the user on the extra page until its panel allows
 * leaving. Each check fetches the current document from DocumentManager, so a document must be
 * open while the dialog runs.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.export.HistoryManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.WizardDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Frame;
import java.io.File;

public class OptionsDialog extends WizardDialog {

    private static final String dialogTitle = QResourceManager.getInstance().getString(decode(unmask("")));
    private static final String unsavedWarning = QResourceManager.getInstance().getString(decode(unmask("")));
    private static final String protectedWarning = QResourceManager.getInstance().getString(decode(unmask("")));
    /**
     * Unlike the other messages, this is used directly as a format pattern for getFormattedString
     * with three arguments: project name, current folder and selected folder.
     */
    private static final String duplicateWarning = decode(unmask(""));

    /**
     * The public tab names are the keys given to addPage and compared in canShowPage,
     * canLeavePage, showPage and showNextPage, so they must stay consistent across all of them.
     */
    public static final String firstTab = decode(unmask(""));

    public static final String secondTab = decode(unmask(""));

    public static final String addTab = decode(unmask(""));

    public static final String exportTab = decode(unmask(""));

    public static final String editTab = decode(unmask(""));

    public static final String extraTab = decode(unmask(""));

    public static final String orderTab = decode(unmask(""));

    public static final String filterTab = decode(unmask(""));

    public static final String viewTab = decode(unmask(""));

    /**
     * The page height, 450, passed to the constructors of the panels that take one.
     */
    private static final int panelHeight = 450;

    private SelectionPanel filesPanel;

    private ModeSelectionPanel settingsPanel;

    private ButtonPage addPanel;

    private ProgressPage progressPage;

    private AccountDialog editPanel;

    private ProgressPanel extraPanel;

    private OrderPanel orderPanel;

    private FolderPathPanel filterPanel;

    private InfoPanel viewPanel;

    public OptionsDialog(Frame owner, boolean isModal) {
        super(owner, dialogTitle, null, isModal);
        setResizable(true);
    }

    @Override
	protected void initPages() {
        this.filesPanel = new SelectionPanel();
        addPage(firstTab, filesPanel);

        settingsPanel = new ModeSelectionPanel(this, panelHeight);
        addPage(secondTab, settingsPanel);

        addPanel = new ButtonPage(this, panelHeight);
        addPage(addTab, addPanel);

        progressPage = new ProgressPage(this);
        addPage(exportTab, progressPage);

        editPanel = new AccountDialog(this, panelHeight);
        addPage(editTab, editPanel);

        extraPanel = new ProgressPanel(this);
        addPage(extraTab, extraPanel);

        orderPanel = new OrderPanel(this, panelHeight);
        addPage(orderTab, orderPanel);

        filterPanel = new FolderPathPanel(panelHeight);
        addPage(filterTab, filterPanel);

        viewPanel = new InfoPanel(panelHeight);
        addPage(viewTab, viewPanel);
    }

    @Override
	public void showNextPage() {
        // Leaving the export page saves the history and advances. When ProfileItem.enabled is
        // true, control instead falls through the extra-page check, which cannot match, and
        // advances once at the end.
        if (getCurrentPageName().equals(exportTab)) {
            HistoryManager.getInstance().save();
            if (!ProfileItem.enabled) {
                super.showNextPage();
                return;
            }
        }
        if (getCurrentPageName().equals(extraTab)) {
            // The extra page keeps the user in place until its panel's canLeave agrees.
            if (!extraPanel.canLeave()) {
                return;
            }
        }
        super.showNextPage();
    }

    public ProfileItem getCurrentItem() {
        return filesPanel.getSelected();
    }

    public void setCurrentItem(ProfileItem currentItem) {
        filesPanel.setSelected(currentItem);
    }

    @Override
	public boolean canShowPage(String tabName) {
        if (tabName.equals(firstTab)) {
            return true;
        }
        if (tabName.equals(secondTab)) {
            return true;
        }
        if (tabName.equals(addTab)) {
            ProfileItem item = getCurrentItem();
            Document2 document = (Document2)DocumentManager.getInstance().getDocument();
            boolean activated = ActivationManager.getInstance().isActivated();
            // The add page shows only when all three hold: the document is not protected,
            // activation is off, and the item is a ServerConfig or FileItem.
            if (!document.getProtection().isEnabled() && !activated && (item instanceof ServerConfig || item instanceof FileItem)) {
                return true;
            }
            if (!ProfileItem.enabled) return false;
        }
        if (tabName.equals(exportTab)) {
            return true;
        }
        if (tabName.equals(editTab)) {
            if (getCurrentItem() instanceof DialogLinkOption) {
                return true;
            }
            if (!ProfileItem.enabled) return false;
        }
        if (tabName.equals(extraTab)) {
            return true;
        }
        if (tabName.equals(orderTab)) {
            if (getCurrentItem() instanceof OptionItem) {
                return true;
            }
            if (!ProfileItem.enabled) return false;
        }
        if (tabName.equals(filterTab)) {
            if (getCurrentItem() instanceof FileItem) {
                return true;
            }
            if (!ProfileItem.enabled) return false;
        }
        if (tabName.equals(viewTab) && getCurrentItem() instanceof ServerConfig) {
            return true;
        }
        return false;
    }

    @Override
	public boolean canLeavePage(String tabName) {
        // On the first page, an OptionItem in a protected document is refused with a warning. A
        // DialogLinkOption missing its title or path opens its editor, and the result decides
        // whether the user may leave.
        if (tabName.equals(firstTab)) {
            ProfileItem item = getCurrentItem();
            Document2 document = (Document2)DocumentManager.getInstance().getDocument();
            if (document.getProtection().isEnabled()) {
                if (item instanceof OptionItem) {
                    showProtectedWarning();
                    return false;
                }
            }
            if (item instanceof DialogLinkOption) {
                DialogLinkOption link = (DialogLinkOption)item;
                if (StringUtils2.isEmpty(link.getTitle()) || StringUtils2.isEmpty(link.getPath())) {
                    return link.showEditor(this);
                }
            }
            if (item instanceof FileItem) {
                FileItem fileLink = (FileItem)item;
                String documentName = document.getProject().getName();
                File currentFolder = document.getFile().getParentFile();
                // Refuses a FileItem whose path plus project name equals the document's own
                // folder. Example: path /work, project demo and document /work/demo/main give
                // /work/demo for both, so an error is shown.
                File selectedFolder = new File(fileLink.getPath(), documentName);
                if (currentFolder.equals(selectedFolder)) {
                    Dialogs.showError(QResourceManager.getInstance().getFormattedString(duplicateWarning, new Object[] { documentName, currentFolder, selectedFolder }), this);
                    return false;
                }
            }
            // Both values of the flag end in true here, either directly or by falling through the
            // second-tab check.
            if (!ProfileItem.enabled) return true;
        }
        if (tabName.equals(secondTab)) {
            Document2 document = (Document2)DocumentManager.getInstance().getDocument();
            // The selection is saved to the document only after it validates, so an invalid choice
            // never reaches the document.
            if (!settingsPanel.isSelectionValid(document)) {
                showUnsavedWarning();
                return false;
            }
            settingsPanel.saveSelection(document);
            return true;
        }
        return true;
    }

    @Override
	public void showPage(String tabName) {
        Document2 document = (Document2)DocumentManager.getInstance().getDocument();
        super.showPage(tabName);

        if (tabName.equals(firstTab)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            if (!ProfileItem.enabled) return;
        }

        if (tabName.equals(secondTab)) {
            getBackButton().setEnabled(true);
            getNextButton().setEnabled(true);
            settingsPanel.showSelectedOption(document);
            if (!ProfileItem.enabled) return;
        }

        if (tabName.equals(exportTab)) {
            getBackButton().setEnabled(false);
            // The export page disables both buttons, marks the document loaded, and then lets
            // progressPage run against the current item.
            getNextButton().setEnabled(false);
            document.setLoaded(true);
            progressPage.showPage(this.getCurrentItem());
            if (!ProfileItem.enabled) return;
        }

        if (tabName.equals(editTab)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            updateButtons();
            // The cast relies on canShowPage allowing this page only for DialogLinkOption items;
            // the view branch relies on the same rule for ServerConfig.
            editPanel.setItem((DialogLinkOption)getCurrentItem());
            if (!ProfileItem.enabled) return;
        }

        if (tabName.equals(extraTab)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            updateButtons();
            extraPanel.showItem(getCurrentItem());
            if (!ProfileItem.enabled) return;
        }

        if (tabName.equals(orderTab)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            updateButtons();
            orderPanel.refresh();
            if (!ProfileItem.enabled) return;
        }

        if (tabName.equals(filterTab)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            updateButtons();
            filterPanel.refresh();
            if (!ProfileItem.enabled) return;
        }

        if (tabName.equals(viewTab)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            updateButtons();
            viewPanel.setRecord((ServerConfig)getCurrentItem());
        }
    }

    private void showUnsavedWarning() {
        Dialogs.showWarning(unsavedWarning, this);
    }

    private void showProtectedWarning() {
        Dialogs.showWarning(protectedWarning, this);
    }

    /**
     * A one-char input is also XORed with 89; longer inputs pass through unchanged.
     */
    private static char[] unmask(String s) {
        char[] cArray = s.toCharArray();
        if (cArray.length == 1) {
            cArray[0] ^= 89;
        }
        return cArray;
    }

    // XOR-decodes an encoded string constant
    private static String decode(char[] cArray) {
        // Uses the same in-place, index-modulo-5 XOR scheme as the other dialogs, with this
        // class's own five keys, and interns the result.
        int length = cArray.length;
        for (int i = 0; length > i; i++) {
            char c = cArray[i];
            switch (i % 5) {
            case 0:
                c ^= 81;
                break;
            case 1:
                c ^= 24;
                break;
            case 2:
                c ^= 43;
                break;
            case 3:
                c ^= 126;
                break;
            default:
                c ^= 89;
            }
            cArray[i] = c;
        }
        return new String(cArray).intern();
    }
}
