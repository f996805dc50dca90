/*
 * Concrete account panel that stacks four parts in one column: the plan rows, the two usage bars,
 * and an action area holding a notice and a button. createContent is invoked from the
 * AccountInfoPanel constructor, so the notice area and button are built before this class's
 * constructor assigns dialogFactory. update first fills the inherited labels and bars, then
 * reformats the notice text with the given quota through QResourceManager.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui2.DialogFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.IconButton5;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * UsagePanel shows the account usage together with a notice and an action button.
 */
class UsagePanel extends AccountInfoPanel {
  protected JTextArea noticeArea;
  protected JButton actionButton;
  final DialogFactory dialogFactory;

  /**
   * Format passed to QResourceManager.getFormattedString with a single Float argument.
   */
  private static final String noticeFormat = decode("");

  public UsagePanel(final DialogFactory factory, final int slot) {
    super(factory, DialogFactory.getPanelTitle(), DialogFactory.getPanelDescription(), slot);
    dialogFactory = factory;
  }

  /**
   * @param accountInfo QUserAccountInfo
   * @param quota       amount shown in the notice
   */
  @Override
  public void update(final QUserAccountInfo accountInfo, final long bytesUsed, final int viewletSize, final float quota) {
    super.update(accountInfo, bytesUsed, viewletSize, quota);
    // The quota is boxed as the single format argument, replacing the placeholder text set in
    // createActionPanel.
    final String noticeText = QResourceManager.getInstance().getFormattedString(noticeFormat, new Float(quota));
    noticeArea.setText(noticeText);
  }

  /**
   * @return JComponent
   */
  @Override
  protected JComponent createContent() {
    final JPanel panel = new JPanel(new GridBagLayout());
    final GridBagConstraints gridbag = new GridBagConstraints();
    gridbag.gridx = 0;
    gridbag.gridy = 0;
    gridbag.anchor = GridBagConstraints.WEST;
    // The plan panel in row 0 has no fill and weight 0, so it keeps its preferred width at the
    // west edge.
    panel.add(createPlanPanel(), gridbag);
    gridbag.gridy++;
    gridbag.weightx = 1.0D;
    // Set after the plan panel was added, so the theme's vertical gap and horizontal stretching
    // apply only to the bars and the action panel.
    gridbag.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    gridbag.fill = GridBagConstraints.HORIZONTAL;
    panel.add(createUsedBar(), gridbag);
    gridbag.gridy++;
    panel.add(createSizeBar(), gridbag);
    gridbag.gridy++;
    panel.add(createActionPanel(), gridbag);
    return panel;
  }

  /**
   * @return JPanel
   */
  protected JPanel createActionPanel() {
    final JPanel panel = new JPanel(new GridBagLayout());
    final GridBagConstraints gridbag = new GridBagConstraints();
    // Starts with the notice formatted for 1.0 until the first update. slot is readable here
    // because the superclass assigned it before calling createContent.
    noticeArea = ComponentFactory.createTextArea(QResourceManager.getInstance().getFormattedString(noticeFormat, new Float(1.0F)), slot);
    final IconButton5 button = new IconButton5(OptionsDialogAction.ICON, DialogFactory.getButtonText(), DialogFactory.getButtonTooltip());
    // The listener receives this panel, not the factory, since dialogFactory is still unset at
    // this point.
    button.addActionListener(new ResourceActionListener(this));
    gridbag.gridx = 0;
    gridbag.gridy = 0;
    gridbag.weightx = 1.0D;
    gridbag.fill = GridBagConstraints.HORIZONTAL;
    panel.add(noticeArea, gridbag);
    gridbag.gridy++;
    // The notice stretches across the width. The button sits in row 1 with a 20 pixel top gap, no
    // fill and weight 0, so it keeps its preferred size at the default centre anchor.
    gridbag.insets.top = 20;
    gridbag.weightx = 0.0D;
    gridbag.fill = GridBagConstraints.NONE;
    panel.add(button, gridbag);
    return panel;
  }

  /**
   * Decodes an XOR-encoded string constant.
   */
  private static String decode(final String encoded) {
    // Same position-modulo-5 XOR pass as AccountInfoPanel's decode, but with its own five keys.
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 122;
          break;
        case 1:
          key = 109;
          break;
        case 2:
          key = 80;
          break;
        case 3:
          key = 115;
          break;
        default:
          key = 14;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
