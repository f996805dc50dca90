package com.lorrodor.shasta.view;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;
import com.lorrodor.yodeler.component.QCardLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The account usage page of the tool dialog: checks the account of the
 * chosen upload option in the background, then shows the card for its usage
 * level (near the limit, at the limit, over the limit, classic account).
 */
public class PageOwner extends JPanel
{
    private ToolDialog dialog;
    private int planType;
    private QCardLayout cards;
    private BusyPanel busyPanel;
    private PercentPanel percentPanel;
    private UsageRatioPanel ratioPanel;
    private LinkPanel linkPanel;
    private InfoPanel2 infoPanel;

    /** The upload option whose account is shown. */
    OptionSetting targetPage;

    public PageOwner(ToolDialog dialog, int planType)
    {
        this.dialog = dialog;
        this.planType = planType;
        cards = new QCardLayout();
        setLayout(cards);
        busyPanel = new BusyPanel(this, this.planType);
        add(busyPanel, BusyPanel.class.getName());
        percentPanel = new PercentPanel(this, this.planType);
        add(percentPanel, PercentPanel.class.getName());
        ratioPanel = new UsageRatioPanel(this, this.planType);
        add(ratioPanel, UsageRatioPanel.class.getName());
        linkPanel = new LinkPanel(this, this.planType);
        add(linkPanel, LinkPanel.class.getName());
        infoPanel = new InfoPanel2(this, this.planType);
        add(infoPanel, InfoPanel2.class.getName());
        cards.show(this, BusyPanel.class.getName());
    }

    /**
     * Shows the busy card and checks the account of the option in the
     * background.
     */
    public void showOption(OptionSetting option)
    {
        targetPage = option;
        cards.show(this, BusyPanel.class.getName());
        JProgressBar progressBar = busyPanel.getProgressBar();
        progressBar.setMaximum(100);
        progressBar.setIndeterminate(true);
        new CacheSizeTask(this, option).start();
    }

    protected void showError(Exception error)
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
    protected void showAccountInfo(QUserAccountInfo account, long bytes, boolean alreadyCounted, long remoteBytes)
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
            cards.show(this, InfoPanel2.class.getName());
        } else if (ratio < 0.8f) {
            dialog.getNextButton().setEnabled(true);
            percentPanel.updateAccount(account, bytes, used, ratio);
            cards.show(this, PercentPanel.class.getName());
        } else if (ratio <= 1.0f) {
            dialog.getNextButton().setEnabled(true);
            ratioPanel.updateAccount(account, bytes, used, ratio);
            cards.show(this, UsageRatioPanel.class.getName());
        } else {
            dialog.getNextButton().setEnabled(false);
            linkPanel.updateAccount(account, bytes, used, ratio);
            cards.show(this, LinkPanel.class.getName());
        }
        dialog.updateDefaultButton();
    }

    static int bindBusyPanel(PageOwner owner, int planType)
    {
        owner.planType = planType;
        return owner.planType;
    }
}
