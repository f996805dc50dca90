/*
 * Button dialog showing a heading, three option rows and a check box, with all text and icons
 * fetched through ResourceManager. Resource keys are kept scrambled and are turned into strings by
 * toScrambled and unscramble at class load. encodedStrings is filled first, and then the static
 * block sets the three labels, all before any constructor runs. Callers read the check box through
 * isCheckBoxSelected.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog3.ButtonDialog;

public class OptionsDialog2 extends ButtonDialog
{

  private static final String TITLE;
  private static final String LABEL;
  private static final String CHECKBOX_LABEL;
  private static final int WRAP_WIDTH = 360;
  private JCheckBox checkBox;

  public OptionsDialog2(Frame frame, boolean modal)
  {
    super(frame, TITLE, modal);
    getDefaultButton().setText(ResourceManager.getInstance().getString(
        encodedStrings[3]));
  }

  /**
   * checkBox is set only in createContent, so calling this before the content is built throws
   * NullPointerException.
   */
  public boolean isCheckBoxSelected()
  {
    return checkBox.isSelected();
  }

  @Override
  protected JComponent createContent()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.NORTHWEST;
    panel.add(ComponentFactory.createLabel(LABEL), c);
    c.gridy++;
    // This top inset is set after the heading, so it spaces each row and the check box but not the
    // heading.
    c.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
    panel.add(this.createRow(1, encodedStrings[1]), c);
    c.gridy++;
    panel.add(this.createRow(2, encodedStrings[0]), c);
    c.gridy++;
    panel.add(this.createRow(3, encodedStrings[2]), c);
    c.gridy++;
    checkBox = new JCheckBox(CHECKBOX_LABEL);
    panel.add(checkBox, c);
    return panel;
  }

  /**
   * Row n reads its name from key entry 7 + n + entry 6 and its description from entry 7 + n +
   * entry 4, so n must match the numbered resource entries. str is appended to the icon path
   * prefix.
   */
  private JPanel createRow(int n, String str)
  {
    ImageIcon icon = ResourceManager.getInstance().loadIcon(
        encodedStrings[5] + str);
    String opName = ResourceManager.getInstance().getString(
        encodedStrings[7] + n + encodedStrings[6]);
    String opDesc = ResourceManager.getInstance().getString(
        encodedStrings[7] + n + encodedStrings[4]);
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(0, 0, 0, ThemeMetrics.getInstance().getTitleGap());
    JLabel labelLeft = new JLabel(opName);
    labelLeft.setFont(ThemeMetrics.getInstance().getLabelFont());
    panel.add(labelLeft, c);
    c.gridx = 1;
    c.insets.right = 0;
    panel.add(new JLabel(icon), c);
    c.gridx = 0;
    c.gridy++;
    c.weightx = 1;
    c.weightx = 1;
    // The description spans both the name and icon columns and is created with width 360.
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(2, 0, 0, 0);
    panel.add(ComponentFactory.createTextArea(opDesc, 360), c);
    return panel;
  }

  private static char[] toScrambled(String s)
  {
    char[] chrs = s.toCharArray();
    // Only single-character strings are XORed with 69. Any other string passes through unchanged.
    if(chrs.length == 1)
      chrs[0] ^= 69;
    return chrs;
  }

  // XORs each character with a rotating five-value key
  private static String unscramble(char[] ca)
  {
    // Overwrites ca in place. Character i is XORed with the key chosen by i % 5, so the keys
    // repeat every five characters; index 7, for example, uses the case-2 key. The result is
    // interned, so equal decoded strings share one instance.
    int limit = ca.length;
    int i = 0;
    int toInt = limit;
    do
    {
      limit = toInt;
      if(limit <= i)
        break;
      char[] toChar = ca;
      int index = i;
      char key;
      switch(i % 5)
      {
      case 0:
        key = 'x';
        break;

      case 1:
        key = '\033';
        break;

      case 2:
        key = 'N';
        break;

      case 3:
        key = 'b';
        break;

      default:
        key = 'E';
        break;
      }
      toChar[index] = (char) (ca[i] ^ key);
      toInt = limit;
      i++;
    } while(true);
    return (new String(ca)).intern();
  }

  private static String[] encodedStrings = {
    unscramble(toScrambled("")),
    unscramble(toScrambled("")),
    unscramble(toScrambled("")),
    unscramble(toScrambled("")),
    unscramble(toScrambled("")),
    unscramble(toScrambled("")),
    unscramble(toScrambled("")),
    unscramble(toScrambled(""))
  };

  static 
  {
    TITLE = ResourceManager.getInstance().getString(
        unscramble(toScrambled("")));
    LABEL = ResourceManager.getInstance().getString(
        unscramble(toScrambled("")));
    CHECKBOX_LABEL = ResourceManager.getInstance().getString(
        unscramble(toScrambled("")));
  }
}
