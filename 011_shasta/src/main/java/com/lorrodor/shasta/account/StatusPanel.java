package com.lorrodor.shasta.account;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ActionButtonPanel;
import com.lorrodor.shasta.ui2.ComponentFactory;

/**
 * Status display for the page document currently open in the
 * editor UI.
 */
class StatusPanel extends AccountInfoPanel
{
  // text area component
  protected JTextArea textArea;
  // help button
  protected JButton button;

  private final static String text;

  static
  {
    text = decode("");
  }


  // reverses the character masking applied to the string literals
  private static String decode(String masked)
  {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 27;
          break;
        case 1:
          mask = 1;
          break;
        case 2:
          mask = 45;
          break;
        case 3:
          mask = 5;
          break;
        default:
          mask = 116;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }


  /**
   * Create a new panel to display file item status.
   */
  public StatusPanel(StorageUsagePanel panel, int index)
  {
    super(panel, StorageUsagePanel.getButtonText(), StorageUsagePanel.getHintText(), index);
  }


  /**
   * Update the visual display with new account data.
   */
  @Override
  public void updateAccount(QUserAccountInfo account, long bytesUsed, long bytesAvailable, float percentUsed)
  {
    // let the diagram and button display the new data
    super.updateAccount(account, bytesUsed, bytesAvailable, percentUsed);

    // update the text message
    String message = ResourceManager.getInstance().formatString(text, new Float(percentUsed));
    this.textArea.setText(message);
  }


  @Override
  protected JComponent buildContent()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbConstraints = new GridBagConstraints();

    gbConstraints.gridx = 0;
    gbConstraints.gridy = 0;
    gbConstraints.anchor = GridBagConstraints.WEST;
    panel.add(createInfoPanel(), gbConstraints);

    gbConstraints.gridy++;
    gbConstraints.weightx = 1;
    gbConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    gbConstraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(createUsageBar(), gbConstraints);

    gbConstraints.gridy++;
    panel.add(createBandwidthBar(), gbConstraints);

    gbConstraints.gridy++;
    panel.add(createStatusRow(), gbConstraints);

    return panel;
  }


  /**
   * Create the row with the usage message and the help button.
   */
  protected JPanel createStatusRow()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbConstraints = new GridBagConstraints();

    // build the text message, loading an initial placeholder value
    this.textArea = ComponentFactory.createTextArea(ResourceManager.getInstance().formatString(text, new Float(1)), index);

    // build the help button and its note area
    ActionButtonPanel helpPanel = new ActionButtonPanel(DialogItem.primaryIcon, StorageUsagePanel.getDetailText(), StorageUsagePanel.getFooterNoteText());
    // attach a listener that refers back to this panel
    ResourceLinkListener itemListener = new ResourceLinkListener(this);
    helpPanel.addActionListener(itemListener);

    gbConstraints.gridx = 0;
    gbConstraints.gridy = 0;
    gbConstraints.weightx = 1;
    gbConstraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(this.textArea, gbConstraints);

    gbConstraints.gridy++;
    gbConstraints.insets.top = 20;
    gbConstraints.weightx = 0;
    gbConstraints.fill = GridBagConstraints.NONE;
    panel.add(helpPanel, gbConstraints);

    return panel;
  }
}
