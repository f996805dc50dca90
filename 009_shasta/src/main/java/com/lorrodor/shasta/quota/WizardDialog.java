/*
 * Builds a multi-page wizard on top of ButtonDialog and decides, page by page, which pages may be
 * shown or left and how the Previous and Next buttons behave on each. The choice made on the start
 * page (a WizardStep held by stepHolder) drives most decisions: canShowPage admits the server,
 * client, table, list and options pages only for particular step subclasses. canLeavePage
 * validates the start and source pages and applies the source mode to the current PageDocument.
 * showPage then prepares the chosen page, and cancel either stops loading, keeps the dialog open,
 * or closes it, depending on the current page.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.activation.QActivationManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.archive.FileManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.export2.StateDispatcher;
import com.lorrodor.shasta.dialog.ButtonDialog;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class WizardDialog extends ButtonDialog {

    public static final String PAGE_START = fromXorChars(toXorChars(""));
    public static final String PAGE_SOURCE = fromXorChars(toXorChars(""));
    public static final String PAGE_OPTIONS = fromXorChars(toXorChars(""));
    public static final String PAGE_SUMMARY = fromXorChars(toXorChars(""));
    public static final String PAGE_SERVER = fromXorChars(toXorChars(""));
    public static final String PAGE_CONFIRM = fromXorChars(toXorChars(""));
    public static final String PAGE_CLIENT = fromXorChars(toXorChars(""));
    public static final String PAGE_TABLE = fromXorChars(toXorChars(""));
    public static final String PAGE_LIST = fromXorChars(toXorChars(""));
    /**
     * Width handed to each page constructor that takes a size, so those pages share one layout
     * width.
     */
    private static final int PAGE_WIDTH = 450;

    /**
     * Resolved once through the ResourceManager singleton during class initialization, so the
     * resources must be loadable before the first WizardDialog is created.
     */
    private static final String dialogTitle = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String warningTitle = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String warningMessage = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String errorTitle = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String errorMessage = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    /**
     * Holds the user's chosen WizardStep; getCurrentStep reads it, and every step-dependent check
     * in canShowPage, canLeavePage and showPage goes through it.
     */
    private StepSelectionPage stepHolder;
    private StorageModePanel sourcePage;
    private OptionsPage optionsPage;
    private StatusPage summaryPage;
    private ServerPage serverPage;
    private ProgressCardPanel confirmPage;
    private ClientPage clientPage;
    private TablePage tablePage;
    private ListPage listPage;

    public WizardDialog(Frame frame, boolean modal) {
        super(frame, dialogTitle, null, modal);
        setResizable(true);
    }

    /**
     * Creates each page once and registers it under its name constant; the fields keep typed
     * references so later methods can call page-specific methods such as selectMode, showItem or
     * load.
     */
    @Override
    protected void onInit() {
        stepHolder = new StepSelectionPage();
        addPage(PAGE_START, stepHolder);

        sourcePage = new StorageModePanel(this, PAGE_WIDTH);
        addPage(PAGE_SOURCE, sourcePage);

        optionsPage = new OptionsPage(this, PAGE_WIDTH);
        addPage(PAGE_OPTIONS, optionsPage);

        summaryPage = new StatusPage(this);
        addPage(PAGE_SUMMARY, summaryPage);

        serverPage = new ServerPage(this, PAGE_WIDTH);
        addPage(PAGE_SERVER, serverPage);

        confirmPage = new ProgressCardPanel(this);
        addPage(PAGE_CONFIRM, confirmPage);

        clientPage = new ClientPage(this, PAGE_WIDTH);
        addPage(PAGE_CLIENT, clientPage);

        tablePage = new TablePage(PAGE_WIDTH);
        addPage(PAGE_TABLE, tablePage);

        listPage = new ListPage(PAGE_WIDTH);
        addPage(PAGE_LIST, listPage);
    }

    /**
     * On the summary page, Cancel asks StateDispatcher to stop loading instead of closing. On the
     * confirm page, while confirmPage reports it cannot close, Cancel does nothing and the dialog
     * stays open. Everywhere else the base class closes the dialog.
     */
    @Override
    public void cancel() {
        if (getCurrentPageName().equals(PAGE_SUMMARY)) {
            StateDispatcher.getInstance().cancelLoading();
        }
        else if (getCurrentPageName().equals(PAGE_CONFIRM) && !confirmPage.canClose()) {
        } else {
            super.cancel();
        }
    }

    public WizardStep getCurrentStep() {
        return stepHolder.getPreference();
    }

    public void setCurrentStep(WizardStep choice) {
        stepHolder.setPreference(choice);
    }

    /**
     * Start, source, summary and confirm are always allowed; the other pages depend on the step
     * type and, for options, on document and activation state.
     */
    @Override
    public boolean canShowPage(String pageName) {
        if (pageName.equals(PAGE_START)) {
            return true;
        } else if (pageName.equals(PAGE_SOURCE)) {
            return true;
        } else if (pageName.equals(PAGE_OPTIONS)) {
            WizardStep currentStep = getCurrentStep();
            // Assumes FileManager's current document is a PageDocument; any other type fails this
            // cast.
            PageDocument doc = (PageDocument) FileManager.getInstance().getDocument();
            boolean activated = QActivationManager.getInstance().isActivated();
            // Options is shown only when no background flag is set, the product is not activated,
            // and the step is a SettingItem or LocalFile; for example, an activated copy choosing
            // LocalFile skips this page.
            if (!doc.getBackgrounds().anyFlagSet() && !activated &&
                    ((currentStep instanceof SettingItem)
                            || (currentStep instanceof LocalFile))) {
                return true;
            }

        } else if (pageName.equals(PAGE_SUMMARY)) {
            return true;
        } else if (pageName.equals(PAGE_SERVER)) {
            if (getCurrentStep() instanceof DefaultEntry)
                return true;
        } else if (pageName.equals(PAGE_CONFIRM)) {
            return true;
        } else if (pageName.equals(PAGE_CLIENT)) {
            if (getCurrentStep() instanceof AttributedEntry)
                return true;
        } else if (pageName.equals(PAGE_TABLE)) {
            if (getCurrentStep() instanceof LocalFile)
                return true;
        } else if (pageName.equals(PAGE_LIST)) {
            if (getCurrentStep() instanceof SettingItem)
                return true;
        }
        return false;
    }

    /**
     * Returning false keeps the wizard on the current page; the start and source pages are the
     * only ones checked here, and every other page may always be left.
     */
    @Override
    public boolean canLeavePage(String pageName) {
        if (pageName.equals(PAGE_START)) {
            WizardStep currentStep = getCurrentStep();
            PageDocument doc = (PageDocument) FileManager.getInstance().getDocument();
            // A document with any background flag set cannot proceed with an AttributedEntry step;
            // the user sees the error dialog instead.
            if (doc.getBackgrounds().anyFlagSet()) {
                if (currentStep instanceof AttributedEntry) {
                    showError();
                    return false;
                }
            }
            if (currentStep instanceof DefaultEntry) {
                DefaultEntry entry = (DefaultEntry) currentStep;
                // When either value of a DefaultEntry is blank, the step itself decides through
                // isAvailable, given this dialog as its owner window; with both values filled, the
                // start page may be left.
                if (com.lorrodor.shasta.util.StringUtils.isBlank(entry.getPrimaryValue()) ||
                        com.lorrodor.shasta.util.StringUtils.isBlank(entry.getSecondaryValue())) {
                    return entry.isAvailable(this);
                }
            }
        } else if (pageName.equals(PAGE_SOURCE)) {
            PageDocument doc = (PageDocument) FileManager.getInstance().getDocument();
            // The mode is checked before it is applied, so a rejected mode shows the warning and
            // leaves the document unchanged.
            if (!sourcePage.canApply(doc)) {
                showWarning();
                return false;
            }
            sourcePage.applyMode(doc);
        }
        return true;
    }

    @Override
    public void showPage(String pageName) {
        PageDocument doc = (PageDocument) FileManager.getInstance().getDocument();
        // The base class switches pages first, so the button states set below are the ones left in
        // place.
        super.showPage(pageName);
        if (pageName.equals(PAGE_START)) {
            getPreviousButton().setEnabled(false);
            getNextButton().setEnabled(true);
        } else if (pageName.equals(PAGE_SOURCE)) {
            getPreviousButton().setEnabled(true);
            getNextButton().setEnabled(true);
            sourcePage.selectMode(doc);
        } else if (pageName.equals(PAGE_SUMMARY)) {
            getPreviousButton().setEnabled(false);
            getNextButton().setEnabled(false);
            // Marks the document as loading and disables both navigation buttons; during this page
            // Cancel goes to StateDispatcher.cancelLoading.
            doc.setLoading(true);
            summaryPage.showItem(getCurrentStep());
        } else if (pageName.equals(PAGE_SERVER)) {
            getPreviousButton().setEnabled(false);
            getNextButton().setEnabled(false);
            updateDefaultButton();
            // This cast relies on canShowPage admitting the server page only when the current step
            // is a DefaultEntry.
            serverPage.load((DefaultEntry) getCurrentStep());
        } else if (pageName.equals(PAGE_CONFIRM)) {
            getPreviousButton().setEnabled(false);
            getNextButton().setEnabled(false);
            updateDefaultButton();
            confirmPage.showPage(getCurrentStep());
        } else if (pageName.equals(PAGE_CLIENT)) {
            getPreviousButton().setEnabled(false);
            getNextButton().setEnabled(true);
            updateDefaultButton();
            clientPage.refresh();
        } else if (pageName.equals(PAGE_TABLE)) {
            getPreviousButton().setEnabled(false);
            getNextButton().setEnabled(true);
            updateDefaultButton();
            tablePage.refreshValue();
        } else if (pageName.equals(PAGE_LIST)) {
            getPreviousButton().setEnabled(false);
            getNextButton().setEnabled(true);
            updateDefaultButton();
            // This cast relies on canShowPage admitting the list page only for a SettingItem step.
            listPage.showValue((SettingItem) getCurrentStep());
        }
    }

    private void showWarning() {
        JOptionPane.showMessageDialog(this, warningMessage, warningTitle, JOptionPane.WARNING_MESSAGE);
    }

    private void showError() {
        JOptionPane.showMessageDialog(this, errorMessage, errorTitle, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Returns the string's characters as a new array; only a one-character string has its
     * character XOR-ed here, and fromXorChars then rewrites that array in place.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // Unmasks the characters with a repeating five-value XOR key
    private static String fromXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance, the same instance that string
        // literals with equal text use.
        return new String(chars).intern();
    }

}
