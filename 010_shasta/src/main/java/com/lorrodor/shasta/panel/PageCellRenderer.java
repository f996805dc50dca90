/*
 * Renders each Configurable list entry as a panel: an icon spanning two rows on the left, a bold
 * title and subtitle beside it, and a description across the full width below. The constructor
 * builds the layout once from one item. Each getListCellRendererComponent call then refills the
 * same components from the current value and applies selected or normal colours, returning this
 * one panel for every cell. The colours come from UIManager keys read once when the class loads.
 */
package com.lorrodor.shasta.panel;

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

class PageCellRenderer extends JPanel implements ListCellRenderer {
  /**
   * Read once at class load, so a look-and-feel change after that point is not reflected here.
   */
  private static Color normalBackground;
  private static Color normalForeground;
  private static Color selectedBackground;
  private static Color selectedForeground;
  private JLabel      iconLabel;
  private JLabel      titleLabel;
  private JLabel      subtitleLabel;
  private JTextArea   descriptionArea;
  /**
   * Width handed to ComponentFactory.createTextArea when the description area is built.
   */
  private static final int TEXT_WIDTH = 130;

  // The UIManager colour keys are stored encoded and decoded at class load.
  static {
    normalBackground   = UIManager.getColor(decode(""));
    normalForeground   = UIManager.getColor(decode(""));
    selectedBackground = UIManager.getColor(decode(""));
    selectedForeground = UIManager.getColor(decode(""));
  }

  /**
   * Creates a new PageCellRenderer object.
   */
  public PageCellRenderer(Configurable item) {
    // The constructor item only supplies initial content for sizing; every rendered cell refills
    // these components.
    iconLabel = new JLabel(item.getIcon());
    titleLabel = new JLabel(item.getTitle());
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
    subtitleLabel = new JLabel(item.getSubtitle());
    subtitleLabel.setFont(subtitleLabel.getFont().deriveFont(Font.BOLD));
    descriptionArea = ComponentFactory.createTextArea(item.getDescription(), TEXT_WIDTH);

    setLayout(new GridBagLayout());

    GridBagConstraints gridConstraints = new GridBagConstraints();
    gridConstraints.gridx   = 0;
    gridConstraints.gridy   = 0;
    // The icon spans rows 0 and 1, beside both the title and the subtitle.
    gridConstraints.gridheight = 2;
    gridConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridConstraints.insets = new Insets(4, 6, 2, 6);
    add(iconLabel, gridConstraints);
    // One constraints object is reused, so each value set here carries into later add calls unless
    // reset. For example, weightx 1 and horizontal fill stay in force for the description.
    gridConstraints.gridx = 1;
    gridConstraints.gridheight = 1;
    gridConstraints.insets = new Insets(5, 0, 0, 6);
    gridConstraints.weightx = 1d;
    gridConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridConstraints.anchor = GridBagConstraints.WEST;
    add(titleLabel, gridConstraints);
    gridConstraints.gridy = gridConstraints.gridy + 1;
    gridConstraints.insets = new Insets(0, 0, 0, 6);
    add(subtitleLabel, gridConstraints);
    // The description takes row 2 and spans both columns under the icon and the text.
    gridConstraints.gridx = 0;
    gridConstraints.gridy = gridConstraints.gridy + 1;
    gridConstraints.gridwidth = 2;
    gridConstraints.insets = new Insets(0, 6, 4, 6);
    gridConstraints.anchor = GridBagConstraints.NORTHWEST;
    add(descriptionArea, gridConstraints);

  }

  @Override
  public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // Unchecked cast: the list must hold only Configurable values, or a ClassCastException is
    // thrown.
    Configurable item = (Configurable) value;
    iconLabel.setIcon(item.getIcon());
    titleLabel.setText(item.getTitle());
    subtitleLabel.setText(item.getSubtitle());
    descriptionArea.setText(item.getDescription());

    // Because one panel is shared by all cells, both branches set every colour; otherwise the
    // previous cell's colours would carry over.
    if (isSelected) {
      setBackground(selectedBackground);
      titleLabel.setForeground(selectedForeground);
      subtitleLabel.setForeground(selectedForeground);
      descriptionArea.setForeground(selectedForeground);

    } else {
      setBackground(normalBackground);
      titleLabel.setForeground(normalForeground);
      subtitleLabel.setForeground(normalForeground);
      descriptionArea.setForeground(normalForeground);
    }

    return this;
  }

  /**
   * Same XOR scheme as in the other files, with its own five keys chosen by index % 5.
   */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 44;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 43;
          break;
        case 3:
          key = 88;
          break;
        default:
          key = 94;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
