/*
 * Shows a user's account details in a section panel: email, plan name, used and remaining counts,
 * and optional progress bars. Subclasses choose the layout in createContent, which the constructor
 * calls once and which builds its parts from buildInfoPanel, buildUsageBar and buildViewletBar;
 * these builders also store the labels and bars in fields. updateAccountInfo later writes new
 * account data into whatever those builders created, so it works only after construction has
 * created the labels.
 */
package com.lorrodor.shasta.ui7;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

abstract class AccountInfoPanel extends SectionPanel {

    final UsageProgressPanel owner;

    protected int planType;

    protected JLabel emailLabel;
    protected JLabel planLabel;
    protected JLabel usedLabel;
    protected JLabel remainingLabel;

    protected ProgressPanel2 usageBar;
    protected ProgressPanel2 viewletBar;

    protected QUserAccountInfo accountInfo;

    /**
     * createContent runs inside this constructor, after owner and planType are set but before any
     * subclass field initializers have run, so an override can rely only on those two fields and
     * on the builders here.
     */
    protected AccountInfoPanel(UsageProgressPanel owner, String titleKey, String detailsKey, int planType) {
        super(titleKey, detailsKey);
        this.owner = owner;
        this.planType = planType;
        getBody().add(createContent());
    }

    /**
     * Requires buildInfoPanel to have run, because the four labels are used without null checks;
     * the two bars are optional.
     */
    public void updateAccountInfo(QUserAccountInfo accountInfo, long total, int viewletCount, float fraction) {
        this.accountInfo = accountInfo;
        this.emailLabel.setText(this.accountInfo.getEmail());

        String name = "";

        // Plans 0 to 4 each map to their own label; any other plan value leaves the name empty,
        // which blanks the plan label.
        switch (this.accountInfo.getPlan()) {
            case 0:
                name = UsageProgressPanel.getUsageLabelUpperP();
                break;
            case 1:
                name = UsageProgressPanel.getUsageLabelUpperQ();
                break;
            case 2:
                name = UsageProgressPanel.getUsageLabelUpperR();
                break;
            case 3:
                name = UsageProgressPanel.getUsageLabelUpperS();
                break;
            case 4:
                name = UsageProgressPanel.getUsageLabelUpperT();
                break;
        }

        this.planLabel.setText(name);

        // Clamped at zero so overuse shows 0; for example, 10 available and 12 used gives 0, not
        // -2.
        int remaining = Math.max(0, this.accountInfo.getViewletsAvailable() - this.accountInfo.getViewletsUsed());

        this.usedLabel.setText(this.accountInfo.getViewletsUsed() + "");
        this.remainingLabel.setText(remaining + "");

        // A bar exists only if the subclass called its builder. The usage bar shows used against
        // available, and the viewlet bar shows the viewletCount argument against the same
        // available total.
        if (this.usageBar != null) {
            this.usageBar.update(this.accountInfo.getViewletsUsed(), this.accountInfo.getViewletsAvailable());
        }
        if (this.viewletBar != null) {
            this.viewletBar.update(viewletCount, this.accountInfo.getViewletsAvailable());
        }
    }

    protected abstract JComponent createContent();

    /**
     * Puts email and plan in columns 0 and 1 and used and remaining in columns 3 and 4, with a
     * 30-pixel left inset between the groups. One constraints object is reused for every cell, so
     * each step must reset the insets it changed earlier, such as top going back to 0 on return to
     * row 0.
     */
    protected JPanel buildInfoPanel() {
        JPanel infoPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        // 17 is GridBagConstraints.WEST, which left-aligns this cell and every later one.
        constraints.anchor = 17;
        infoPanel.add(new JLabel(UsageProgressPanel.getLowLabel()), constraints);

        constraints.gridx = 1;
        constraints.insets.left = ThemeMetrics.getInstance().getCheckBoxSpacing().width;
        // Value labels show placeholder text from the strings table until updateAccountInfo
        // replaces it.
        this.emailLabel = new JLabel(strings[1]);
        infoPanel.add(this.emailLabel, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.insets.left = 0;
        constraints.insets.top = 3;
        infoPanel.add(new JLabel(UsageProgressPanel.getMidLabel()), constraints);

        constraints.gridx = 1;
        this.planLabel = new JLabel(strings[1]);
        infoPanel.add(this.planLabel, constraints);

        constraints.gridx = 3;
        constraints.gridy = 0;
        constraints.insets.left = 30;
        constraints.insets.top = 0;
        infoPanel.add(new JLabel(UsageProgressPanel.getUsageLabelN()), constraints);

        constraints.gridx += 1;
        constraints.insets.left = ThemeMetrics.getInstance().getCheckBoxSpacing().width;
        this.usedLabel = new JLabel(strings[1]);
        infoPanel.add(this.usedLabel, constraints);

        constraints.gridx = 3;
        constraints.gridy += 1;
        constraints.insets.left = 30;
        constraints.insets.top = 3;
        infoPanel.add(new JLabel(UsageProgressPanel.getUsageLabelO()), constraints);

        constraints.gridx += 1;
        constraints.insets.left = ThemeMetrics.getInstance().getCheckBoxSpacing().width;
        this.remainingLabel = new JLabel(strings[1]);
        infoPanel.add(this.remainingLabel, constraints);

        return infoPanel;
    }

    /**
     * Stored in usageBar so updateAccountInfo can feed it.
     */
    protected JPanel buildUsageBar() {
        this.usageBar = new ProgressPanel2(this.owner, UsageProgressPanel.getUsageLabelP());
        return this.usageBar;
    }

    protected JPanel buildViewletBar() {
        this.viewletBar = new ProgressPanel2(this.owner, UsageProgressPanel.getUsageLabelQ());
        return this.viewletBar;
    }
    
    
    
private static final String[] strings = new String[] {    decodeString(toXorChars("")) //  0
                                                        , decodeString(toXorChars("")) //  1
                                                     };

//simple string decoder
private static char[] toXorChars(String source) {

    char[] value = source.toCharArray();

    return value;
}

/**
 * XORs each character in place with a key that cycles every five positions and returns the
 * interned result; the array passed in is overwritten.
 */
private static String decodeString(final char[] v) {

    char key;

    for (int i = 0, n = v.length; i < n; i++) {

        switch (i % 5) {
            case 3:
                key = 60;
                break;
            case 2:
                key = 98;
                break;
            case 1:
                key = 58;
                break;
            case 0:
                key = 98;
                break;
            default:
                key = 93;
        }
        
        v[i] = (char) (v[i] ^ key);
    }

    return (new String(v)).intern();
}

    
}
