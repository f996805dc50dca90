package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog.TitledPanel;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An abstract titled panel that displays the user's account
 * information and viewlet usage, optionally with usage gauges.
 */
abstract class AccountInfoPanel extends TitledPanel {

  /** The number of text columns used by subclasses */
  protected int columns;

  /** The label for the email */
  protected JLabel emailLabel;

  /** The label for the plan */
  protected JLabel planLabel;

  /** The label for the used count */
  protected JLabel usedLabel;

  /** The label for the remaining count */
  protected JLabel remainingLabel;

  /** The gauge displaying the used count */
  protected CountGaugePanel usedMeter;

  /** The gauge created by {@link #createAvailableMeterPanel()} */
  protected CountGaugePanel availableMeter;

  /** The owning {@link ColorScheme} */
  final ColorScheme labels;

  /** The most recently displayed account information */
  protected QUserAccountInfo accountInfo;
  
  /** Encoded string constants */
  private static final String[] stringTable;
  
  static {
    String[] encoded = { "", "" };
    stringTable = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 93;
            break;
          case 1:
            key = 39;
            break;
          case 2:
            key = 71;
            break;
          case 3:
            key = 99;
            break;
          default:
            key = 54;
            break;
        }
        chars[i] = (char)(chars[i] ^ key);
      }
      stringTable[n] = new String(chars).intern();
    }
  }
  
  /**
   * Creates a content panel for this dialog.
   *
   * @param labels        the owning {@link ColorScheme}
   * @param title         the {@link TitledPanel}'s title
   * @param message       the {@link TitledPanel}'s message
   * @param columns       the number of text columns
   */
  protected AccountInfoPanel(ColorScheme labels, String title, 
                             String message, int columns) {
    super(title, message);
    this.labels = labels;
    this.columns = columns;
    getContentPanel().add(buildContent(), stringTable[1]);
  }

  /**
   * Updates the displayed fields from the given account information.
   */
  public void refresh(QUserAccountInfo accountInfo, long lastUsageTimestamp, 
                      int usedImageCount, float usedRatio) {
    this.accountInfo = accountInfo;
    this.emailLabel.setText(accountInfo.getEmail());
    String str1 = "";
    switch (this.accountInfo.getPlan()) {
      case 0:
        str1 = UsageProgressPanel.getUsageLabelUpperP();
        break;
      case 1:
        str1 = UsageProgressPanel.getUsageLabelUpperQ();
        break;
      case 2:
        str1 = UsageProgressPanel.getUsageLabelUpperR();
        break;
      case 3:
        str1 = UsageProgressPanel.getUsageLabelUpperS();
        break;
      case 4:
        str1 = UsageProgressPanel.getUsageLabelUpperT();
        break;
    }
    this.planLabel.setText(str1);
    int i = Math.max(0, this.accountInfo.getViewletsAvailable() - 
                     this.accountInfo.getViewletsUsed());
    this.usedLabel.setText(this.accountInfo.getViewletsUsed() + "");
    this.remainingLabel.setText(i + "");
    if (this.usedMeter != null)
      this.usedMeter.update(this.accountInfo.getViewletsUsed(), 
                            this.accountInfo.getViewletsAvailable());
    if (this.availableMeter != null)
      this.availableMeter.update(usedImageCount, this.accountInfo.getViewletsAvailable());
  }

  /**
   * Builds a content panel for this panel.
   *
   * @return the content panel
   */
  protected abstract JComponent buildContent();

  /**
   * Creates a panel containing a key-value list.
   *
   * @return the panel
   */
  protected JPanel createInfoPanel() {
    JPanel localJPanel = new JPanel(new GridBagLayout());
    GridBagConstraints localGridBagConstraints = new GridBagConstraints();
    localGridBagConstraints.gridx = 0;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.anchor = 17;
    localJPanel.add(new JLabel(UsageProgressPanel.getLowLabel()), localGridBagConstraints);
    localGridBagConstraints.gridx = 1;
    GridBagConstraints localGridBagConstraints2 = localGridBagConstraints;
    localGridBagConstraints2.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    localJPanel.add(this.emailLabel = new JLabel(stringTable[0]), localGridBagConstraints2);
    localGridBagConstraints.gridx = 0;
    GridBagConstraints localGridBagConstraints3 = localGridBagConstraints;
    localGridBagConstraints3.gridy += 1;
    localGridBagConstraints3.insets.left = 0;
    localGridBagConstraints3.insets.top = 3;
    localJPanel.add(new JLabel(UsageProgressPanel.getMidLabel()), localGridBagConstraints3);
    localGridBagConstraints.gridx = 1;
    localJPanel.add(this.planLabel = new JLabel(stringTable[0]), localGridBagConstraints3);
    localGridBagConstraints.gridx = 3;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.insets.left = 30;
    localGridBagConstraints.insets.top = 0;
    localJPanel.add(new JLabel(UsageProgressPanel.getUsageLabelN()), localGridBagConstraints);
    GridBagConstraints localGridBagConstraints4 = localGridBagConstraints;
    localGridBagConstraints4.gridx += 1;
    localGridBagConstraints4.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    localJPanel.add(this.usedLabel = new JLabel(stringTable[0]), localGridBagConstraints4);
    localGridBagConstraints.gridx = 3;
    GridBagConstraints localGridBagConstraints5 = localGridBagConstraints;
    localGridBagConstraints5.gridy += 1;
    localGridBagConstraints5.insets.left = 30;
    localGridBagConstraints5.insets.top = 3;
    localJPanel.add(new JLabel(UsageProgressPanel.getUsageLabelO()), localGridBagConstraints5);
    GridBagConstraints localGridBagConstraints6 = localGridBagConstraints;
    localGridBagConstraints6.gridx += 1;
    localGridBagConstraints6.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    localJPanel.add(this.remainingLabel = new JLabel(stringTable[0]), localGridBagConstraints6);
    return localJPanel;
  }

  /**
   * Creates a panel containing a meter showing the number of
   * used viewlets.
   *
   * @return the panel
   */
  protected JPanel createUsedMeterPanel() {
    this.usedMeter = new CountGaugePanel(this.labels, UsageProgressPanel.getUsageLabelP());
    return this.usedMeter;
  }

  /**
   * Creates a panel containing a second usage meter.
   *
   * @return the panel
   */
  protected JPanel createAvailableMeterPanel() {
    this.availableMeter = new CountGaugePanel(this.labels, UsageProgressPanel.getUsageLabelQ());
    return this.availableMeter;
  }
}
