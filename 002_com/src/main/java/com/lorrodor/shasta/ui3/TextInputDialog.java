/*
 * OptionsPanel for a FindReplaceDialog that adds a label and a text field under the inherited name
 * row, plus a second OK and Cancel pair. The field's text is stored as the ConfigEntry path in
 * saveTo and restored in loadFrom, after the inherited values. Its own OK makes the owner save
 * this panel, its own Cancel makes the owner reload it, and every other action goes to
 * OptionsPanel.
 */
package com.lorrodor.shasta.ui3;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.lorrodor.shasta.ui2.ComponentFactory;

class TextInputDialog extends OptionsPanel
{
  protected JTextField input;
  protected JButton okButton2;
  protected JButton cancelButton2;
  private static final String[] labels = { decode(""), decode(""), decode(""), decode("") };

  public TextInputDialog(FindReplaceDialog owner)
  {
    super(owner);
  }

  @Override
  protected JPanel buildNameRow()
  {
    JPanel row = super.buildNameRow();
    JPanel pane = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    // 18 is GridBagConstraints.NORTHWEST and fill 2 is HORIZONTAL, so each row stretches across
    // the width and keeps to the top left.
    gbc.anchor = 18;
    gbc.weightx = 1.0D;
    gbc.fill = 2;
    pane.add(row, gbc);

    gbc.gridy += 1;
    // The top gaps come from FindReplaceDialog metrics: the label gap above the label and the
    // field padding height above the text field.
    gbc.insets.top = FindReplaceDialog.getLabelMetrics().getLabelGap().height;
    pane.add(new JLabel(FindReplaceDialog.getNotFoundLabel()), gbc);

    gbc.gridy += 1;
    gbc.weightx = 1.0D;
    gbc.fill = 2;
    gbc.insets.top = FindReplaceDialog.getFieldMetrics().getPaddingWidth().height;

    // The field is created here, so input stays null until buildNameRow runs, and saveTo and
    // loadFrom need it.
    this.input = new JTextField();
    pane.add(this.input, gbc);

    return pane;
  }

  @Override
  protected JPanel buildButtonRow()
  {
    AbstractButton[] buttons = new AbstractButton[4];
    // The key order 0, 1, 3, 2 means okButton2 gets labels[0], cancelButton2 gets labels[1], the
    // inherited okButton gets labels[3] and cancelButton gets labels[2].
    JPanel pane = ComponentFactory.createButtonRow(new String[] { labels[0], labels[1], labels[3], labels[2] }, this,
        buttons);
    this.okButton2 = ((JButton) buttons[0]);
    this.cancelButton2 = ((JButton) buttons[1]);
    // The inherited okButton and cancelButton fields are filled here as well, from the last two
    // buttons.
    this.okButton = ((JButton) buttons[2]);
    this.cancelButton = ((JButton) buttons[3]);
    return pane;
  }

  @Override
  public void saveTo(ConfigEntry item)
  {
    // The inherited values are saved first and the path last.
    super.saveTo(item);
    item.setPath(this.input.getText());
  }

  @Override
  public void loadFrom(ConfigEntry item)
  {
    super.loadFrom(item);
    this.input.setText(item.getPath());
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == this.cancelButton2)
    {
      this.owner.loadFrom(this);
    }
    else if (e.getSource() == this.okButton2)
    {
      this.owner.saveTo(this);
    }
    else
    {
      super.actionPerformed(e);
    }
  }

  // Reverses the XOR obfuscation of the string literals of this class.
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 75;
        break;
      case 1:
        key = 77;
        break;
      case 2:
        key = 16;
        break;
      case 3:
        key = 39;
        break;
      default:
        key = 84;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
