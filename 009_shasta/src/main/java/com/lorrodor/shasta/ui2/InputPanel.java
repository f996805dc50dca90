/*
 * Adds a free-text input row and a four-button row to the panel that ConfigPanel supplies, and
 * carries the typed text to and from a SearchOptions value. createNamePanel creates inputField, so
 * it must have run before load or save, or they hit a null reference. Clicks on the button row
 * arrive at actionPerformed. It sends the two buttons this class owns to the owning dialog's reset
 * or apply, and passes every other source to the superclass.
 */
package com.lorrodor.shasta.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.lorrodor.shasta.widgets.ComponentFactory;

class InputPanel  extends ConfigPanel
{
  protected JTextField inputField;
  protected JButton primaryButton;
  protected JButton secondaryButton;

  /**
   * Built once when the class loads; createButtonPanel reads the entries in the order 0, 2, 1, 3.
   */
  private static String[] labels = {
    decodeString("".toCharArray()),
    decodeString("".toCharArray()),
    decodeString("".toCharArray()),
    decodeString("".toCharArray()),
  };
  
  public InputPanel(FindReplaceDialog owner)
  {
    super(owner);
  }

  @Override
  protected JPanel createNamePanel() 
  {
    // The inherited panel becomes the first grid row, with the label and the stretched text field
    // stacked beneath it.
    JPanel leadPanel = super.createNamePanel();
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    panel.add(leadPanel, gbc);

    gbc.gridy ++;
    gbc.insets.top = FindReplaceDialog.getSettingsG().labelGap().height;
    panel.add(new JLabel(FindReplaceDialog.getReplaceButtonText()), gbc);

    gbc.gridy ++;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.top = FindReplaceDialog.getSettingsH().fieldGap().height;
    inputField = new JTextField();
    panel.add(inputField, gbc);

    return panel;
  }

  @Override
  protected JPanel createButtonPanel()
  {
    AbstractButton[] buttons = new AbstractButton[4];
    // createButtonRow fills buttons in label order and sends clicks to this panel, so slot 1 holds
    // the button labelled labels[2] and slot 2 the one labelled labels[1].
    JPanel buttonPanel = ComponentFactory.createButtonRow(new String[] {
      labels[0], labels[2], labels[1], labels[3] 
      }, this, buttons);

    primaryButton = (JButton)buttons[0];
    secondaryButton = (JButton)buttons[1];
    okButton = (JButton)buttons[2];
    cancelButton = (JButton)buttons[3];

    return buttonPanel;
  }

  @Override
  public void save(SearchOptions options)
  {
    super.save(options);
    options.setValue(inputField.getText());
  }

  @Override
  public void load(SearchOptions options)
  {
    super.load(options);
    inputField.setText(options.getValue());
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Returning after each own button keeps the superclass from handling the same click.
    if (e.getSource() == secondaryButton)
    {
      owner.reset(this);
      return;
    }
    if (e.getSource() == primaryButton)
    {
      owner.apply(this);
      return;
    }
    super.actionPerformed(e);
  }

  // Reverses the XOR obfuscation applied to the string constants
  private static String decodeString(char[] chars)
  {
    // Each character of the caller's array is changed in place by an XOR with a key picked by its
    // index modulo 5, and the result is interned.
    for (int i = 0, length = chars.length; i < length; i++)
    {
      switch (i % 5)
      {
        case 0: chars[i] = (char)(chars[i] ^ 0x7C); break;
        case 1: chars[i] = (char)(chars[i] ^ 0x34); break;
        case 2: chars[i] = (char)(chars[i] ^ 0x75); break;
        case 3: chars[i] = (char)(chars[i] ^ 0x1A); break;
        default: chars[i] = (char)(chars[i] ^ 0x7C); break;
      }
    }
    return new String(chars).intern();
  }
}
