/*
 * Builds the usage panel variant with both the used and the available gauges, a summary of the
 * percentage used, and a button wired to a ResourceActionListener. Its content is built from the
 * ViewletUsagePanel constructor, which creates summaryArea before any updateUsage call can reach
 * it. updateUsage first lets the base class refresh the labels and gauges, then rewrites the
 * summary.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ActionButtonPanel;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class TextSizeUsagePanel
    extends ViewletUsagePanel {

  /***** FIELDS *****/

  // Components
  protected JTextArea summaryArea;
  protected JButton actionButton;

  final ColorTheme host;

  private static final String strings = "";

  /***** CONSTRUCTORS *****/

  // Main constructor

  public TextSizeUsagePanel(ColorTheme newHost, int newWidth) {
    super(newHost, UsageProgressPanel.getUsageLabelR(), UsageProgressPanel.getUsageLabelS(), newWidth);

    host = newHost;
  }

  /***** PUBLIC METHODS *****/

  @Override
  public void updateUsage(QUserAccountInfo newAccountInfo, long pastUsage,
      int sectionCount, float percentageUsed) {
    // After the base refresh, percentageUsed is boxed into a Float and passed as the only argument
    // of the formatted resource string shown in summaryArea.
    super.updateUsage(newAccountInfo, pastUsage, sectionCount, percentageUsed);

    // Update the summary text
    String summary = QResourceManager.getInstance().getFormattedString(strings,
        new Float(percentageUsed));
    summaryArea.setText(summary);
  }

  /***** PROTECTED METHODS *****/

  @Override
  protected JComponent createContent() {
    JPanel textSizePanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    textSizePanel.add(createUsagePanel(), gbc);

    gbc.gridy++;
    gbc.weightx = 1;
    gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    textSizePanel.add(createUsedGauge(), gbc);

    // The constraints carry over from the row above, so the available gauge and the text panel
    // also stretch horizontally below the same top gap.
    gbc.gridy++;
    textSizePanel.add(createAvailableGauge(), gbc);

    gbc.gridy++;
    textSizePanel.add(createTextPanel(), gbc);

    return textSizePanel;
  }

  protected JPanel createTextPanel() {
    JPanel textPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    // Status area
    String initialSummary = QResourceManager.getInstance().getFormattedString(strings,
        new Float(1.0f));
    // The first summary is formatted with 1.0 until updateUsage supplies the real percentage.
    summaryArea = DialogFactory.createTextArea(initialSummary, fieldWidth);

    // Action button
    ActionButtonPanel plusButton = new ActionButtonPanel(Assets.plusIcon, UsageProgressPanel.getUsageLabelU(),
        UsageProgressPanel.getUsageLabelV());
    plusButton.addActionListener(new ResourceActionListener(this));

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    textPanel.add(summaryArea, gbc);

    gbc.gridy++;
    // The button sits 20 pixels below the summary and keeps its preferred width instead of
    // stretching.
    gbc.insets.top = 20;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    textPanel.add(plusButton, gbc);

    return textPanel;
  }

}
