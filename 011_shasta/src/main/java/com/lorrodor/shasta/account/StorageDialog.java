/*
 * Runs a nine-page wizard for the account storage flow on top of WizardDialog. initPages registers
 * one panel under each page name. The item selected on the intro panel, read back through
 * getState, decides which later pages isPageVisible admits and what showPage hands to each panel.
 * Most checks fetch the current document from DocumentManager and cast it to PageDocument, so that
 * document type is a precondition; its grid flag and the activation state steer the purchase,
 * activate and intro-leaving rules. showPage sets Back and Next for each page after the base class
 * has switched pages.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.view.NamedItem;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.activation.QActivationManager;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class StorageDialog extends com.lorrodor.shasta.wizard.WizardDialog {

    /**
     * Dialog title and the texts of the two warning boxes, looked up from ResourceManager once in
     * the static initializer.
     */
    private static final String dialogTitle;
    private static final String errorTitle;
    private static final String errorMessage;
    private static final String limitTitle;
    private static final String limitMessage;
    /**
     * Page names, used both as addPage keys and in the equals checks in isPageVisible,
     * canLeavePage, showPage and cancel; they are public, so code outside this class can refer to
     * pages by the same names.
     */
    public static final String stateIntro;
    public static final String statePurchase;
    public static final String stateActivate;
    public static final String stateLoading;
    public static final String stateUpgrade;
    public static final String stateOverview;
    public static final String stateDetails;
    public static final String stateUpsell;
    public static final String stateSpecial;

    /**
     * Width passed to the constructors of most page panels; ItemPanel, ProgressPanel and
     * AccountStoragePanel do not receive it.
     */
    private static final int panelWidth = 450;

    /**
     * Each page's panel is kept in a field so later callbacks can reach it: introPanel holds the
     * selection, and showPage, canLeavePage and cancel call into most of the others.
     */
    private ItemPanel introPanel;
    private ModeSelectionPanel purchasePanel;
    private SummaryPanel summaryPanel;
    private ProgressPanel loadingPanel;
    private StorageUsagePanel usagePanel;
    private AccountStoragePanel overviewPanel;
    private CredentialsPanel detailsPanel;
    private PathPanel upsellPanel;
    private MessagePanel specialPanel;

    /**
     * dialogTitle is already set here, because the static initializer runs before any instance is
     * built; the null and showFlag arguments go straight to WizardDialog.
     */
    public StorageDialog(Frame ownerFrame, boolean showFlag) {
        super(ownerFrame, dialogTitle, null, showFlag);
        setResizable(true);
    }

    /**
     * Six of the panels receive this dialog in their constructor; StorageUsagePanel, for one,
     * keeps it and later switches the dialog's Next and default buttons.
     */
    @Override
    protected void initPages() {
        introPanel = new ItemPanel();
        addPage(stateIntro, introPanel);

        purchasePanel = new ModeSelectionPanel(this, panelWidth);
        addPage(statePurchase, purchasePanel);

        summaryPanel = new SummaryPanel(this, panelWidth);
        addPage(stateActivate, summaryPanel);

        loadingPanel = new ProgressPanel(this);
        addPage(stateLoading, loadingPanel);

        usagePanel = new StorageUsagePanel(this, panelWidth);
        addPage(stateUpgrade, usagePanel);

        overviewPanel = new AccountStoragePanel(this);
        addPage(stateOverview, overviewPanel);

        detailsPanel = new CredentialsPanel(this, panelWidth);
        addPage(stateDetails, detailsPanel);

        upsellPanel = new PathPanel(panelWidth);
        addPage(stateUpsell, upsellPanel);

        specialPanel = new MessagePanel(panelWidth);
        addPage(stateSpecial, specialPanel);
    }

    /**
     * Cancel does not always close the dialog. On the loading page it only asks MovieController to
     * stop its task and stays on that page. On the overview page it closes only when
     * overviewPanel.canClose() agrees. Every other page goes to WizardDialog.cancel().
     */
    @Override
    public void cancel() {
        if (getCurrentPageName().equals(stateLoading)) {
            com.lorrodor.shasta.movie.MovieController.getInstance().stopTask();
            return;
        }

        if (getCurrentPageName().equals(stateOverview)) {
            if (!overviewPanel.canClose()) {
                return;
            }
        }

        super.cancel();
    }

    /**
     * The selection lives in the intro panel, and later pages branch on its runtime type
     * (ConnectionEntry, FileEntry, DialogItem, ItemBase), so changing it through setState changes
     * which pages are visible.
     */
    public NamedItem getState() {
        return introPanel.getSelectedItem();
    }

    public void setState(NamedItem item) {
        introPanel.setSelectedItem(item);
    }

    /**
     * The intro, loading and overview pages are always visible; the others depend on the selected
     * item's type and, for purchase and activate, on the grid flag and activation. When a page's
     * own rule fails and LoggerFactory.stopFlag is zero, the method returns false at once. When
     * stopFlag is nonzero, evaluation continues through the later name checks and ends at the
     * final false unless one of them matches.
     */
    @Override
    public boolean isPageVisible(String pageName) {
        boolean compiledFlag = (LoggerFactory.stopFlag != 0);

        if (pageName.equals(stateIntro)) {
            return true;
        }

        // Purchase is shown when the grid is disabled. When the grid is enabled, asking about this
        // page replaces the document footer with a new PlainNode before hiding the page, so the
        // query changes the document.
        if (pageName.equals(statePurchase)) {
            com.lorrodor.shasta.document2.PageDocument doc = (com.lorrodor.shasta.document2.PageDocument)
                    com.lorrodor.shasta.document.DocumentManager.getInstance().getDocument();
            if (!doc.getGrid().isEnabled()) {
                return true;
            }

            doc.setFooter(new com.lorrodor.shasta.export2.PlainNode(doc));
            if (!compiledFlag) {
                return false;
            }
        }

        // Activate needs all three conditions: grid disabled, QActivationManager not activated,
        // and a ConnectionEntry or FileEntry selected. For example, a FileEntry with activation
        // already done hides the page.
        if (pageName.equals(stateActivate)) {
            NamedItem item = getState();
            com.lorrodor.shasta.document2.PageDocument doc = (com.lorrodor.shasta.document2.PageDocument)
                    com.lorrodor.shasta.document.DocumentManager.getInstance().getDocument();
            boolean activated = QActivationManager.getInstance().isActivated();
            if (!doc.getGrid().isEnabled()
                    && !activated
                    && (item instanceof ConnectionEntry || item instanceof FileEntry)) {
                return true;
            }
            if (!compiledFlag) {
                return false;
            }
        }

        if (pageName.equals(stateLoading)) {
            return true;
        }

        if (pageName.equals(stateUpgrade)) {
            if (getState() instanceof DialogItem) {
                return true;
            }
            if (!compiledFlag) {
                return false;
            }
        }

        if (pageName.equals(stateOverview)) {
            return true;
        }

        // Any ItemBase qualifies here, and DialogItem is assignable to ItemBase (showPage passes
        // one to startUsageLoad), so a DialogItem selection makes both upgrade and details
        // visible.
        if (pageName.equals(stateDetails)) {
            if (getState() instanceof ItemBase) {
                return true;
            }
            if (!compiledFlag) {
                return false;
            }
        }

        if (pageName.equals(stateUpsell)) {
            if (getState() instanceof FileEntry) {
                return true;
            }
            if (!compiledFlag) {
                return false;
            }
        }

        // The special page is the last rule and has no stopFlag branch; it matches the
        // ConnectionEntry cast in showPage.
        if (pageName.equals(stateSpecial)) {
            if (getState() instanceof ConnectionEntry) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the intro and purchase pages can block leaving; every other page returns true.
     */
    @Override
    public boolean canLeavePage(String pageName) {
        if (pageName.equals(stateIntro)) {
            NamedItem item = getState();
            com.lorrodor.shasta.document2.PageDocument doc = (com.lorrodor.shasta.document2.PageDocument)
                    com.lorrodor.shasta.document.DocumentManager.getInstance().getDocument();

            // With the grid enabled, any ItemBase selection, DialogItem included, is refused with
            // the limit warning and the user stays on intro.
            if (doc.getGrid().isEnabled() && item instanceof ItemBase) {
                showLimitDialog();
                return false;
            }

            // A DialogItem that lacks a title or a value opens its editor, and the page is left
            // only when edit returns true; an item with both filled passes on.
            if (item instanceof DialogItem) {
                DialogItem dialogItem = (DialogItem) item;
                if (com.lorrodor.shasta.util.StringUtils.isBlank(dialogItem.getTitle())
                        || com.lorrodor.shasta.util.StringUtils.isBlank(dialogItem.getValue())) {
                    return dialogItem.edit(this);
                }
            }

            // With stopFlag nonzero, control falls through to the purchase check, whose name
            // comparison decides the result.
            if (!(LoggerFactory.stopFlag != 0)) {
                return true;
            }
        }

        // commitChanges must succeed before saveChanges runs. On failure the error warning is
        // shown and the wizard stays on purchase.
        if (pageName.equals(statePurchase)) {
            com.lorrodor.shasta.document2.PageDocument doc = (com.lorrodor.shasta.document2.PageDocument)
                    com.lorrodor.shasta.document.DocumentManager.getInstance().getDocument();
            if (!purchasePanel.commitChanges(doc)) {
                showErrorDialog();
                return false;
            }
            purchasePanel.saveChanges(doc);
            return true;
        }

        return true;
    }

    /**
     * The document is fetched and cast before the switch for every page name, so a PageDocument
     * must be current even for pages that never use it. super.showPage runs first, and the Back
     * and Next settings below are applied after it.
     */
    @Override
    public void showPage(String pageName) {
        boolean compiledFlag = (LoggerFactory.stopFlag != 0);
        com.lorrodor.shasta.document2.PageDocument doc = (com.lorrodor.shasta.document2.PageDocument)
                com.lorrodor.shasta.document.DocumentManager.getInstance().getDocument();

        super.showPage(pageName);

        if (pageName.equals(stateIntro)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            if (!compiledFlag) {
                return;
            }
        }

        if (pageName.equals(statePurchase)) {
            getBackButton().setEnabled(true);
            getNextButton().setEnabled(true);
            purchasePanel.applySelection(doc);
            if (!compiledFlag) {
                return;
            }
        }

        // Entering the loading page marks the document as loaded and disables both buttons; cancel
        // on this page stops the task instead of closing the dialog.
        if (pageName.equals(stateLoading)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            doc.setLoaded(true);
            loadingPanel.showPanel(getState());
            if (!compiledFlag) {
                return;
            }
        }

        // The DialogItem cast holds when the page was reached through isPageVisible, which admits
        // upgrade only for a DialogItem. Next stays disabled here, and
        // StorageUsagePanel.updateUsage later enables or disables it from the quota ratio.
        if (pageName.equals(stateUpgrade)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            updateDefaultButton();
            usagePanel.startUsageLoad((DialogItem) getState());
            if (!compiledFlag) {
                return;
            }
        }

        if (pageName.equals(stateOverview)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            updateDefaultButton();
            overviewPanel.onEnter(getState());
            if (!compiledFlag) {
                return;
            }
        }

        if (pageName.equals(stateDetails)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            updateDefaultButton();
            detailsPanel.refresh();
            if (!compiledFlag) {
                return;
            }
        }

        if (pageName.equals(stateUpsell)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            updateDefaultButton();
            upsellPanel.refresh();
            if (!compiledFlag) {
                return;
            }
        }

        // The ConnectionEntry cast matches the visibility rule for the special page.
        if (pageName.equals(stateSpecial)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            updateDefaultButton();
            specialPanel.showValue((ConnectionEntry) getState());
        }
    }

    /**
     * Warning shown when purchasePanel.commitChanges rejects the document.
     */
    private void showErrorDialog() {
        JOptionPane.showMessageDialog(this, errorMessage, errorTitle,
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Warning shown when the user tries to leave intro with the grid enabled and an ItemBase
     * selected.
     */
    private void showLimitDialog() {
        JOptionPane.showMessageDialog(this, limitMessage, limitTitle,
                JOptionPane.WARNING_MESSAGE);
    }

    // Decodes an embedded string with a repeating five-character XOR key.
    private static String decodeKeyed(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 38;  break;   // '&'
                case 1:  key = 83;  break;   // 'S'
                case 2:  key = 71;  break;   // 'G'
                case 3:  key = 101; break;   // 'e'
                default: key = 116; break;   // 't'
            }
            chars[i] ^= (char) key;
        }
        // The result is interned, so equal names share one String instance; the page checks still
        // compare with equals.
        return new String(chars).intern();
    }

    /**
     * A single-character input gets one extra XOR before decodeKeyed applies its cycling key;
     * empty and longer inputs pass through unchanged. The array comes fresh from toCharArray, so
     * decodeKeyed can change it in place.
     */
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char) 116;
        }
        return chars;
    }

    static {
        // The page names are decoded here, and the five dialog texts are looked up in
        // ResourceManager by decoded keys. All of this runs once at class initialization.
        stateIntro = decodeKeyed(toKeyedChars(""));
        statePurchase = decodeKeyed(toKeyedChars(""));
        stateActivate = decodeKeyed(toKeyedChars(""));
        stateLoading = decodeKeyed(toKeyedChars(""));
        stateUpgrade = decodeKeyed(toKeyedChars(""));
        stateUpsell = decodeKeyed(toKeyedChars(""));
        stateSpecial = decodeKeyed(toKeyedChars(""));
        stateOverview = decodeKeyed(toKeyedChars(""));
        stateDetails = decodeKeyed(toKeyedChars(""));
        dialogTitle = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeKeyed(toKeyedChars("")));
        errorTitle = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeKeyed(toKeyedChars("")));
        errorMessage = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeKeyed(toKeyedChars("")));
        limitTitle = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeKeyed(toKeyedChars("")));
        limitMessage = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeKeyed(toKeyedChars("")));
    }
}
