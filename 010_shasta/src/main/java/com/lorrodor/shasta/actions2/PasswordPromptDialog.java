/*
 * Two-button dialog that asks for a text entry. Accept goes through only when the trimmed entry
 * equals the name of ProfileManager's current object; otherwise it shows a notice and the dialog
 * stays open. The title, heading and field label come from ProfileManager's pending texts.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.DialogUtils;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class PasswordPromptDialog extends TwoButtonDialog2
{
  public PasswordPromptDialog(ProfileManager paramProfileManager, Frame paramFrame)
  {
    super(paramFrame, ProfileManager.getPendingTitle());
    this.owner = paramProfileManager;
  }
  
  
  protected JComponent getFocusTarget()
  {
    // The entry field receives focus when the dialog opens.
    return this.passwordField;
  }
  
  
  protected JComponent createMainComponent()
  {
    // Two-row grid: the heading spans both columns of row 0. Row 1 has a label in column 0 and the
    // entry field in column 1, which alone takes extra width through weightx 1.
    JPanel localJPanel = new JPanel(new GridBagLayout());
    GridBagConstraints localGridBagConstraints = new GridBagConstraints();
    localGridBagConstraints.gridx = 0;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.gridwidth = 2;
    // 17 is GridBagConstraints.WEST, so each cell's content is left-aligned.
    localGridBagConstraints.anchor = 17;
    localJPanel.add(new JLabel(ProfileManager.getPendingSuffix()), localGridBagConstraints);
    localGridBagConstraints.gridy += 1;
    localGridBagConstraints.gridwidth = 1;
    localGridBagConstraints.insets.top = ThemeMetrics.getInstance().getRowGap();
    localJPanel.add(new JLabel(ProfileManager.getPendingMessage()), localGridBagConstraints);
    localGridBagConstraints.gridx += 1;
    localGridBagConstraints.weightx = 1.0D;
    localGridBagConstraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
    this.passwordField = new JPasswordField(20);
    localJPanel.add(this.passwordField, localGridBagConstraints);
    return localJPanel;
  }
  
  
  public void accept()
  {
    // Leading and trailing spaces are dropped before the exact, case-sensitive comparison.
    String str = this.passwordField.getText().trim();
    if (!this.owner.getCurrent().getName().equals(str))
    {

      DialogUtils.showNotice(ProfileManager.getPendingName(), this);
      return; }
    // Reached only on a match; a mismatch returns early above, so super.accept never runs for it.
    super.accept();
  }
  
  

  final ProfileManager owner;
  
  private JTextField passwordField;
}
