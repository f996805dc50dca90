package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;
import com.lorrodor.yodeler.component.QCardLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The account usage page of the options dialog: checks the account of the
 * chosen upload entry in the background, then shows the card for its usage
 * level (near the limit, at the limit, over the limit, classic account).
 */
public class AccountPanelFactory extends JPanel
{
    private OptionsDialog2 dialog;
    private int planIndex;
    private QCardLayout cards;
    private BusyPanel busyPanel;
    private ProgressDetailPanel nearLimitPanel;
    private ProgressPanel limitPanel;
    private LinksPanel linksPanel;
    private SummaryPanel classicPanel;

    /** The upload entry whose account is shown. */
    OptionsDialog helpPage;

    public AccountPanelFactory(OptionsDialog2 dialog, int planIndex)
    {
        this.dialog = dialog;
        this.planIndex = planIndex;
        cards = new QCardLayout();
        setLayout(cards);
        busyPanel = new BusyPanel(this, this.planIndex);
        add(busyPanel, BusyPanel.class.getName());
        nearLimitPanel = new ProgressDetailPanel(this, this.planIndex);
        add(nearLimitPanel, ProgressDetailPanel.class.getName());
        limitPanel = new ProgressPanel(this, this.planIndex);
        add(limitPanel, ProgressPanel.class.getName());
        linksPanel = new LinksPanel(this, this.planIndex);
        add(linksPanel, LinksPanel.class.getName());
        classicPanel = new SummaryPanel(this, this.planIndex);
        add(classicPanel, SummaryPanel.class.getName());
        cards.show(this, BusyPanel.class.getName());
    }

    /**
     * Shows the busy card and checks the account of the entry in the
     * background.
     */
    public void setEntry(OptionsDialog entry)
    {
        helpPage = entry;
        cards.show(this, BusyPanel.class.getName());
        JProgressBar progressBar = busyPanel.getProgressBar();
        progressBar.setMaximum(100);
        progressBar.setIndeterminate(true);
        new CacheSizeTask(this, entry).start();
    }

    /**
     * Checks the account of the entry again (the links card offers it).
     */
    void showHelp(OptionsDialog entry)
    {
        setEntry(entry);
    }

    protected void reportError(Exception error)
    {
        JProgressBar progressBar = busyPanel.getProgressBar();
        progressBar.setIndeterminate(false);
        progressBar.setValue(0);
        DialogUtils.showAlert(error.getLocalizedMessage(), this);
    }

    /**
     * Shows the card for the account's usage once this document is uploaded.
     *
     * @param account the account
     * @param bytes the size of the document
     * @param alreadyCounted true when the account holds this document already
     * @param remoteBytes the size of the copy the account holds
     */
    protected void reportUsage(QUserAccountInfo account, long bytes, boolean alreadyCounted, long remoteBytes)
    {
        JProgressBar progressBar = busyPanel.getProgressBar();
        progressBar.setIndeterminate(false);
        progressBar.setValue(100);
        int used = alreadyCounted ? account.getViewletsUsed() : account.getViewletsUsed() + 1;
        float ratio;
        if (account.getViewletsAvailable() > 0) {
            ratio = used / (float) account.getViewletsAvailable();
        } else {
            ratio = 1.0f;
        }
        if (account.isClassic() && !ActivationManager.getInstance().isActivated()) {
            dialog.getNextButton().setEnabled(false);
            cards.show(this, SummaryPanel.class.getName());
        } else if (ratio < 0.8f) {
            dialog.getNextButton().setEnabled(true);
            nearLimitPanel.updateAccount(account, bytes, used, ratio);
            cards.show(this, ProgressDetailPanel.class.getName());
        } else if (ratio <= 1.0f) {
            dialog.getNextButton().setEnabled(true);
            limitPanel.updateAccount(account, bytes, used, ratio);
            cards.show(this, ProgressPanel.class.getName());
        } else {
            dialog.getNextButton().setEnabled(false);
            linksPanel.updateAccount(account, bytes, used, ratio);
            cards.show(this, LinksPanel.class.getName());
        }
        dialog.updateDefaultButton();
    }

    static int setBusyIndex(AccountPanelFactory owner, int planIndex)
    {
        owner.planIndex = planIndex;
        return owner.planIndex;
    }
}
