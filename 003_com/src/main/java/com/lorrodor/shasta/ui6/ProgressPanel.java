/*
 * Shows the account summary from AccountInfoPanel, followed by a quota panel and a section holding
 * a formatted message and an action button. buildHeader assembles these rows. createProgressPanel
 * fills messageArea with the format text applied to a ratio of 1.0. Each updateAccount call lets
 * AccountInfoPanel update its own display first, then reformats the message with the actual ratio.
 * messageArea is assigned only in createProgressPanel, so the header must be built before
 * updateAccount is called.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.ActionButtonPanel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Displays the account summary with a formatted message and an
 * action button.
 */
class ProgressPanel extends AccountInfoPanel
{
   /**
    * Assigned by createProgressPanel and rewritten on every updateAccount call.
    */
   protected JTextArea messageArea;
   protected JButton button;
   final AccountPanelFactory dialog;
   
   /**
    * Resource key of the message format, which is always given one Float argument, the usage
    * ratio.
    */
   private final static String formatKey = decode("");

   public ProgressPanel(AccountPanelFactory dialog, int planIndex)
   {
      // The panel's labels and plan index go to AccountInfoPanel; planIndex read below is the
      // inherited field.
      super(dialog, UsageProgressPanel.getUsageLabelW(),
         UsageProgressPanel.getUsageLabelX(), planIndex);
      this.dialog = dialog;
   }

   /**
    * Restores a text stored in masked form.
    */
   private static String decode(String text)
   {
      // Each character is XORed with the mask for its index modulo 5; the five masks here differ
      // from those in LinksPanel.
      char[] chars = text.toCharArray();
      for (int i=0; i<chars.length; i++)
      {
         int mask;
         switch (i % 5)
         {
            case 0:
               mask = 124;
               break;
            case 1:
               mask = 37;
               break;
            case 2:
               mask = 68;
               break;
            case 3:
               mask = 89;
               break;
            default:
               mask = 87;
               break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
   }
   
   @Override
   public void updateAccount(QUserAccountInfo account,
      long usedBytes, int usableGb, float ratio)
   {
      super.updateAccount(account, usedBytes, usableGb, ratio);
      // The ratio is boxed as a Float to be the single format argument, so a ratio of 0.5 is
      // formatted from the value 0.5.
      String message = QResourceManager.getInstance().getFormattedString(
         formatKey,
         new Float(ratio));
      // Requires createProgressPanel to have run; before that messageArea is still null.
      this.messageArea.setText(message);
   }
   
   @Override
   protected JComponent buildHeader()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      // Constraints are reused across rows, and each add copies them, so later edits only affect
      // later rows.
      GridBagConstraints cc = new GridBagConstraints();
      
      cc.gridx = 0;
      cc.gridy = 0;
      cc.anchor = GridBagConstraints.WEST;
      panel.add(createInfoPanel(), cc);
      
      // Advance to new row.
      cc.gridy++;
      cc.weightx = 1.0;
      cc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      cc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(createUsagePanel(), cc);
      // Advance to new row.
      cc.gridy++;
      // The quota and progress rows keep the usage row's weight, horizontal fill and theme gap.
      panel.add(createQuotaPanel(), cc);
      
      // Advance to new row.
      cc.gridy++;
      panel.add(createProgressPanel(), cc);
      return panel;
   }
   
   protected JPanel createProgressPanel()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints cc = new GridBagConstraints();
      ActionButtonPanel actionButton;
      String message;
      
      message = QResourceManager.getInstance().getFormattedString(
         formatKey,
         new Float(1.0F));
      this.messageArea = ComponentFactory.createTextArea(
         message,
         planIndex);
      
      actionButton = new ActionButtonPanel(UiConstants.BUTTON_STYLE,
         UsageProgressPanel.getUsageLabelZ(),
         UsageProgressPanel.getUsageLabelA());
      // Clicks on the action button go to a ResourceActionListener3 built with this panel.
      actionButton.addActionListener(new ResourceActionListener3(this));
      
      // Create first row.
      cc.gridx = 0;
      cc.gridy = 0;
      cc.weightx = 1.0;
      cc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(this.messageArea, cc);
      
      // Create second row.
      cc.gridy++;
      // A 20-pixel gap and no fill keep the button at its preferred size below the message.
      cc.insets.top = 20;
      cc.weightx = 0.0;
      cc.fill = GridBagConstraints.NONE;
      panel.add(actionButton, cc);
      
      return panel;
   }
}
