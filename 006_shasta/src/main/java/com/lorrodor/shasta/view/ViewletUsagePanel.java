/*
 * Abstract base for titled panels that show an account's plan, viewlets used and viewlets left,
 * with optional gauges. The constructor stores owner and fieldWidth and then calls the subclass's
 * createContent, so subclass fields are still unset at that point. createContent is expected to
 * call createUsagePanel and whichever gauge factories it needs. updateUsage later fills the labels
 * from a QUserAccountInfo and refreshes only the gauges that were created.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.ui.panel.TitledPanel;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

abstract class ViewletUsagePanel
    extends TitledPanel {

  /***** FIELDS *****/

  protected int fieldWidth;

  // Usage info components
  protected JLabel planCaption;
  protected JLabel planLabel;
  protected JLabel viewletsUsedLabel;
  protected JLabel viewletsLeftLabel;
  protected UsageMeterPanel usedGauge;
  protected UsageMeterPanel availableGauge;

  protected QUserAccountInfo accountInfo;

  final ColorTheme owner;

  private static final String[] strings = { "", "" };

  /***** CONSTRUCTORS *****/

  // Constructor

  protected ViewletUsagePanel(ColorTheme newOwner, String newUsageTitle,
      String newMeterTitle, int newFieldWidth) {
    super(newUsageTitle, newMeterTitle);
    owner = newOwner;
    fieldWidth = newFieldWidth;

    // owner and fieldWidth are assigned above because createContent, called here, reads them.
    getContentPanel().add(createContent(), strings[1]);
  }

  /***** PUBLIC METHODS *****/

  public void updateUsage(QUserAccountInfo newAccountInfo, long pastUsage,
      int sectionCount, float percentageUsed) {
    accountInfo = newAccountInfo;

    // Update the plan
    String planName = "";
    // Plan codes 0 to 4 map to their labels; any other code leaves planName empty, which clears
    // the label.
    switch (accountInfo.getPlan()) {
    case 0:
      planName = UsageProgressPanel.getUsageLabelUpperP();
      break;

    case 1:
      planName = UsageProgressPanel.getUsageLabelUpperQ();
      break;

    case 2:
      planName = UsageProgressPanel.getUsageLabelUpperR();
      break;

    case 3:
      planName = UsageProgressPanel.getUsageLabelUpperS();
      break;

    case 4:
      planName = UsageProgressPanel.getUsageLabelUpperT();
      break;
    }
    planLabel.setText(planName);

    // Update the viewlet count
    int viewletsRemaining = Math.max(0, accountInfo.getViewletsAvailable()
        - accountInfo.getViewletsUsed());
    // Remaining is clamped at zero: with 10 available and 12 used, the used label shows 12 and the
    // left label shows 0.
    viewletsUsedLabel.setText(accountInfo.getViewletsUsed() + "");
    viewletsLeftLabel.setText(viewletsRemaining + "");

    // Refresh the meters
    if (usedGauge != null) {
      usedGauge.updateProgress(accountInfo.getViewletsUsed(), accountInfo.getViewletsAvailable());
    }
    // A gauge exists only if the subclass called its factory, so a panel may update just the used
    // gauge. The available gauge plots sectionCount, not viewlets used, against the available
    // total.
    if (availableGauge != null) {
      availableGauge.updateProgress(sectionCount, accountInfo.getViewletsAvailable());
    }
  }

  /***** PROTECTED METHODS *****/

  protected abstract JComponent createContent();

  /**
   * Builds three caption and value rows. The value labels are kept in fields so that updateUsage
   * can set them, which means this must run before updateUsage.
   */
  protected JPanel createUsagePanel() {
    JPanel usagePanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    usagePanel.add(new JLabel(UsageProgressPanel.getMidLabel()), gbc);
    gbc.gridx++;
    // The value column is indented 20 pixels, and the left inset is reset to 0 for each caption so
    // only the values are indented.
    gbc.insets.left = 20;
    planLabel = new JLabel(strings[0]);
    usagePanel.add(planLabel, gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.insets.left = 0;
    // Rows after the first get a 3-pixel gap above, and that setting carries into the third row.
    gbc.insets.top = 3;
    usagePanel.add(new JLabel(UsageProgressPanel.getUsageLabelN()), gbc);
    gbc.gridx++;
    gbc.insets.left = 20;
    viewletsUsedLabel = new JLabel(strings[0]);
    usagePanel.add(viewletsUsedLabel, gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.insets.left = 0;
    usagePanel.add(new JLabel(UsageProgressPanel.getUsageLabelO()), gbc);
    gbc.gridx++;
    gbc.insets.left = 20;
    viewletsLeftLabel = new JLabel(strings[0]);
    usagePanel.add(viewletsLeftLabel, gbc);

    return usagePanel;
  }

  protected JPanel createUsedGauge() {
    usedGauge = new UsageMeterPanel(owner, UsageProgressPanel.getUsageLabelP());

    return usedGauge;
  }

  protected JPanel createAvailableGauge() {
    availableGauge = new UsageMeterPanel(owner, UsageProgressPanel.getUsageLabelQ());

    return availableGauge;
  }

}
