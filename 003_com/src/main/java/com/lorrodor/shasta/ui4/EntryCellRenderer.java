/*
 * A Swing list cell renderer that draws one entry as a panel: the icon sits at the left across two
 * rows, the bold title and bold subtitle stand beside it, and the description runs across the
 * bottom. The constructor builds the child components once from a first entry. Each call to
 * getListCellRendererComponent refills those same components from the row's value and recolors
 * them, so one instance paints every row in turn. The four colors are static and are looked up
 * from UIManager once, when the class loads.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

class EntryCellRenderer extends JPanel implements ListCellRenderer
{
  ////////////////
  //  Constants
  ////////////////

  private static final int TEXT_WIDTH = 130;
  
  ////////////////
  // Attributes
  ////////////////

  private JLabel iconLabel;
  private JLabel titleLabel;
  private JLabel subtitleLabel;
  private JTextArea descriptionArea;
  
  private static Color unselectedBackground;
  private static Color unselectedForeground;
  private static Color selectedBackground;
  private static Color selectedForeground;

  /////////////////
  // Constructors
  /////////////////

  static {
    // The loop sets the four colors in a fixed order. State starts at -1, which falls to the
    // default branch and sets unselectedBackground; states 0, 1 and 2 then set
    // unselectedForeground, selectedBackground and selectedForeground. Each key is decoded just
    // before the UIManager lookup that uses it.
    String temp = decode("");
    byte state = -1;
    loading:
    while (true)
    switch (state)
    {
      case 0:
        unselectedForeground = UIManager.getColor(temp);
        temp = decode("");
        state = 1;
        break;
      case 1:
        selectedBackground = UIManager.getColor(temp);
        temp = decode("");
        state = 2;
        break;
      case 2:
        selectedForeground = UIManager.getColor(temp);
        break loading;
      default:
        unselectedBackground = UIManager.getColor(temp);
        temp = decode("");
        state = 0;
    }
  }

  public EntryCellRenderer(EntryInfo info)
  {
    iconLabel = new JLabel(info.getIcon());
    titleLabel = new JLabel(info.getTitle());
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
    subtitleLabel = new JLabel(info.getSubtitle());
    subtitleLabel.setFont(subtitleLabel.getFont().deriveFont(Font.BOLD));
    descriptionArea = ComponentFactory.createTextArea(info.getDescription(), TEXT_WIDTH);
    
    setLayout(new GridBagLayout());
    
    // A single constraints object is reused for every add, so any field not reset carries over to
    // later adds. For example, weightx 1 and fill HORIZONTAL, set for the title, still apply to
    // the subtitle and the description. The grid puts the icon at column 0 across rows 0 and 1,
    // the title and subtitle in column 1, and the description in row 2 across both columns.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets(4, 6, 2, 6);
    add(iconLabel, gbc);
    gbc.gridx = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(5, 0, 0, 6);
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    add(titleLabel, gbc);
    gbc.gridy++;
    gbc.insets = new Insets(0, 0, 0, 6);
    add(subtitleLabel, gbc);
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 2;
    gbc.insets = new Insets(0, 6, 4, 6);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    add(descriptionArea, gbc);
  }

  //////////////////////////////////
  // ListCellRenderer implementation
  //////////////////////////////////

  public Component getListCellRendererComponent(JList list, Object object, int row, boolean selected,
    boolean focused)
  {
    // The value must be an EntryInfo; any other type throws ClassCastException here, and a null
    // value fails on the next line.
    EntryInfo info = (EntryInfo)object;
    iconLabel.setIcon(info.getIcon());
    titleLabel.setText(info.getTitle());
    subtitleLabel.setText(info.getSubtitle());
    descriptionArea.setText(info.getDescription());

    // When debugFlag is 0, a selected row returns with the selection colors. Otherwise control
    // falls through to the lines below, which set the normal colors.
    if (selected)
    {
      setBackground(selectedBackground);
      titleLabel.setForeground(selectedForeground);
      subtitleLabel.setForeground(selectedForeground);
      descriptionArea.setForeground(selectedForeground);
      if (SettingsPage.debugFlag == 0)
      {
        return this;
      }
    }
    setBackground(unselectedBackground);
    titleLabel.setForeground(unselectedForeground);
    subtitleLabel.setForeground(unselectedForeground);
    descriptionArea.setForeground(unselectedForeground);

    return this;
  }

  // Reverses the XOR masking of the UI color keys
  private static String decode(String text)
  {
    // Each char is XORed with a mask chosen by its index mod 5, giving 78, 47, 6, 10 and 49 in
    // turn; for example, index 7 gives 7 % 5 = 2 and is XORed with 6. Because XOR undoes itself,
    // running the same pass again restores the input. The result is interned.
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 78;
          break;
        case 1:
          mask = 47;
          break;
        case 2:
          mask = 6;
          break;
        case 3:
          mask = 10;
          break;
        default:
          mask = 49;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
