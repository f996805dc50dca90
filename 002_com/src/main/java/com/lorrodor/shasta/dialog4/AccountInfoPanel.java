/*
 * Builds an account section panel that shows plan and usage rows and fills them from account data.
 * The constructor hands title and description to SectionPanel and adds whatever the subclass's
 * createContent returns to the body. Subclasses build that content from createPlanPanel,
 * createUsedBar and createSizeBar, and these methods assign the label and bar fields as they go.
 * update reads those fields, so it can only run after construction has finished. The bars are
 * optional and are skipped while null.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui2.DialogFactory;

import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * AccountInfoPanel is an abstract class which represents the basic panel which presents account information for use by
 * DialogFactory.
 */
abstract class AccountInfoPanel extends SectionPanel {
  /**
   * Set before createContent runs, so a subclass can read it while building its content;
   * UsagePanel passes it to ComponentFactory.createTextArea.
   */
  protected int slot;
  protected JLabel planLabel;
  protected JLabel planNameLabel;
  protected JLabel usedLabel;
  protected JLabel remainingLabel;
  protected UsageBarPanel usedBar;
  protected UsageBarPanel sizeBar;
  protected QUserAccountInfo accountInfo;
  /**
   * Handed to each UsageBarPanel created by createUsedBar and createSizeBar.
   */
  final DialogFactory owner;

  /**
   * Decoded once at class load. Index 1 is the constraint used when adding the content to the
   * body, and index 0 is the initial text of the three value labels.
   */
  private static final String[] strings = {decode(""), decode("")};

  protected AccountInfoPanel(final DialogFactory factory, final String title, final String description, final int slot) {
    super(title, description);
    owner = factory;
    this.slot = slot;
    // An abstract method is called from the constructor here, so fields that a subclass
    // initialises in its own constructor are still unset inside createContent.
    getBody().add(createContent(), strings[1]);
  }

  /**
   * Shows the plan and usage figures of the given account.
   */
  public void update(final QUserAccountInfo accountInfo, final long bytesUsed, final int viewletSize, final float quota) {
    String planName = "";
    this.accountInfo = accountInfo;
    // Plan codes 0 to 4 each select a name from DialogFactory. Any other code leaves planName
    // empty, which blanks the label.
    switch (accountInfo.getPlan()) {
      case 0:
        planName = DialogFactory.getFreePlanName();
        break;
      case 1:
        planName = DialogFactory.getBasicPlanName();
        break;
      case 2:
        planName = DialogFactory.getProPlanName();
        break;
      case 3:
        planName = DialogFactory.getBusinessPlanName();
        break;
      case 4:
        planName = DialogFactory.getEnterprisePlanName();
        break;
    }
    planNameLabel.setText(planName);
    // Clamped so the label never shows a negative count. For example, 12 available and 15 used
    // gives -3, which becomes 0.
    final int remaining = Math.max(0, accountInfo.getViewletsAvailable() - accountInfo.getViewletsUsed());
    usedLabel.setText(accountInfo.getViewletsUsed() + "");
    remainingLabel.setText(remaining + "");
    // Null when the subclass's content did not call createUsedBar or createSizeBar.
    if (usedBar != null) {
      usedBar.update(accountInfo.getViewletsUsed(), accountInfo.getViewletsAvailable());
    }
    if (sizeBar != null) {
      sizeBar.update(viewletSize, accountInfo.getViewletsAvailable());
    }
  }

  /**
   * @return JComponent
   */
  protected abstract JComponent createContent();

  /**
   * @return JPanel
   */
  protected JPanel createPlanPanel() {
    // Three rows of caption and value. Captions sit in column 0 and the value labels sit in column
    // 1 with a 20 pixel left inset.
    final JPanel panel = new JPanel(new GridBagLayout());
    final GridBagConstraints gridbag = new GridBagConstraints();
    gridbag.gridx = 0;
    gridbag.gridy = 0;
    gridbag.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(DialogFactory.getPlanLabel()), gridbag);
    gridbag.gridx++;
    gridbag.insets.left = 20;
    planNameLabel = new JLabel(strings[0]);
    panel.add(planNameLabel, gridbag);
    gridbag.gridx = 0;
    gridbag.gridy++;
    // The single constraints object is reused for every add, so the left inset must be reset for
    // each caption column. GridBagLayout copies the constraints when a component is added.
    gridbag.insets.left = 0;
    // Set once and never reset, so the top gap of 3 applies to the used and remaining rows but not
    // to the plan row.
    gridbag.insets.top = 3;
    panel.add(new JLabel(DialogFactory.getUsedLabel()), gridbag);
    gridbag.gridx++;
    gridbag.insets.left = 20;
    usedLabel = new JLabel(strings[0]);
    panel.add(usedLabel, gridbag);
    gridbag.gridx = 0;
    gridbag.gridy++;
    gridbag.insets.left = 0;
    panel.add(new JLabel(DialogFactory.getRemainingLabel()), gridbag);
    gridbag.gridx++;
    gridbag.insets.left = 20;
    remainingLabel = new JLabel(strings[0]);
    panel.add(remainingLabel, gridbag);
    return panel;
  }

  /**
   * @return JPanel
   */
  protected JPanel createUsedBar() {
    // Kept in the field so update can refresh the bar later.
    usedBar = new UsageBarPanel(owner, DialogFactory.getUsedBarTitle());
    return usedBar;
  }

  /**
   * @return JPanel
   */
  protected JPanel createSizeBar() {
    sizeBar = new UsageBarPanel(owner, DialogFactory.getSizeBarTitle());
    return sizeBar;
  }

  /**
   * Decodes an XOR-encoded string constant.
   */
  private static String decode(final String encoded) {
    // Each character is XORed with one of five keys chosen by its position modulo 5. For example,
    // index 6 gives 6 % 5 = 1, which uses key 9. Applying the same pass twice restores the input.
    // The result is interned.
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 42;
          break;
        case 1:
          key = 9;
          break;
        case 2:
          key = 10;
          break;
        case 3:
          key = 69;
          break;
        default:
          key = 24;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
