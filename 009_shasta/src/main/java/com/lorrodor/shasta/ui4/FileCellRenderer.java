/*
 * Renders each library item of an AdaptiveFileList as a panel with an icon label above a text
 * label, reusing one panel and two labels for every cell. Colours and the font come from UIManager
 * under keys held in the strings table, which the static block fills at class load before any
 * instance field initializer reads it. For each cell the renderer sets colours and the border from
 * the selection state, picks the thumbnail or the small icon according to the owner's
 * layoutPending flag, and sets the title.
 */
package com.lorrodor.shasta.ui4;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import com.lorrodor.shasta.browse.LibraryItem;

public class FileCellRenderer
    extends JPanel
    implements ListCellRenderer
{
  /*
   * Fields
   */
  protected final Color background = UIManager.getColor(strings[1]);
  protected final Color foreground = UIManager.getColor(strings[5]);
  protected final Color selectionBackground = UIManager.getColor(strings[4]);
  protected final Color selectionForeground = UIManager.getColor(strings[2]);
  protected final Font font = UIManager.getFont(strings[0]);
  protected final Border highlightBorder = new LineBorder(SystemColor.controlHighlight);
  protected final Border selectedBorder = new LineBorder(SystemColor.textHighlight);
  protected JLabel iconLabel;
  protected JLabel textLabel;
  final AdaptiveFileList owner;
  /**
   * Indexes 0, 1, 2, 4 and 5 are UIManager keys, and index 3 is the initial text of the text
   * label.
   */
  private static String[] strings;

  static {
    String[] s = new String[6];
    s[0] = decodeString("");
    s[1] = decodeString("");
    s[2] = decodeString("");
    s[3] = decodeString("");
    s[4] = decodeString("");
    s[5] = decodeString("");
    strings = s;
  }
  
  /**
   * Each character is XORed with one of five repeating values chosen by its position modulo 5, and
   * the result is interned.
   */
  private static String decodeString(String value) {
    char[] c = value.toCharArray();
    for (int i = 0; i < c.length; i++) {
      char c1 = c[i];
      int i1;
      switch (i % 5) {
        case 0:
          i1 = 103;
          break;
        case 1:
          i1 = 50;
          break;
        case 2:
          i1 = 52;
          break;
        case 3:
          i1 = 105;
          break;
        default:
          i1 = 75;
          break;
      }
      c[i] = (char)(c1 ^ i1);
    }
    return new String(c).intern();
  }
  
  /*
   * Construction
   */
  public FileCellRenderer(AdaptiveFileList list)
  {
    super();
    this.owner = list;

    // GridBagLayout places the icon in row 0 and the text in row 1, both centred in a single
    // column.
    this.setLayout(new GridBagLayout());
    // The panel is not opaque, so the list background shows around the cell. Only the text label
    // is opaque, so the selection colour paints behind the title alone.
    this.setOpaque(false);

    GridBagConstraints c1 = new GridBagConstraints();
    c1.gridx = 0;
    c1.gridy = 0;
    c1.insets.top = 5;
    c1.insets.bottom = 3;
    c1.insets.left = 5;
    c1.insets.right = 5;
    // GridBag internal padding adds 10 pixels to the icon label's size beyond
    // LibraryItem.DEFAULT_SIZE.
    c1.ipadx = 10;
    c1.ipady = 10;
    c1.anchor = GridBagConstraints.CENTER;

    this.iconLabel = new JLabel();
    this.iconLabel.setHorizontalAlignment(JLabel.CENTER);
    this.iconLabel.setVerticalAlignment(JLabel.CENTER);
    this.iconLabel.setPreferredSize(LibraryItem.DEFAULT_SIZE);
    this.iconLabel.setMinimumSize(LibraryItem.DEFAULT_SIZE);
    this.iconLabel.setBorder(highlightBorder);
    this.add(this.iconLabel, c1);

    // The same constraints object is reused for the text row. Only gridy, the top inset and the
    // padding change, so the left, right and bottom insets carry over.
    c1.gridy++;
    c1.insets.top = 0;
    c1.ipadx = 1;
    c1.ipady = 0;

    this.textLabel = new JLabel(strings[3]);
    this.textLabel.setFont(font);
    this.textLabel.setOpaque(true);
    this.add(this.textLabel, c1);
  }

  /*
   * @see javax.swing.ListCellRenderer#getListCellRendererComponent()
   */
  public Component getListCellRendererComponent(JList list, Object value,
      int ix, boolean isSelected, boolean cellHasFocus)
  {
    boolean present = SelectionManager.guard != 0;
    LibraryItem item = (LibraryItem)value;
    // Both branches set every colour and the border explicitly. This is needed because the same
    // labels are reused for every cell, and settings from the previous cell would otherwise
    // remain.
    if (isSelected == true) {
      this.textLabel.setBackground(this.selectionBackground);
      this.textLabel.setForeground(this.selectionForeground);
      this.iconLabel.setBorder(this.selectedBorder);
      if (present == true) {
        this.textLabel.setBackground(this.background);
        this.textLabel.setForeground(this.foreground);
        this.iconLabel.setBorder(this.highlightBorder);
      }
    } else {
      this.textLabel.setBackground(this.background);
      this.textLabel.setForeground(this.foreground);
      this.iconLabel.setBorder(this.highlightBorder);
    }
    Icon icon = null;
    // While the owner's layoutPending flag is set, the thumbnail is preferred. Otherwise, and
    // whenever the thumbnail is null, the small icon is used.
    if (AdaptiveFileList.isLayoutPending(this.owner) == true) {
      icon = item.getThumbnail();
    } else {
      icon = item.getSmallIcon();
    }
    if (icon == null) {
      icon = item.getSmallIcon();
    }
    // When there is no icon at all, the icon label is hidden so the cell holds only the title.
    if (icon == null) {
      this.iconLabel.setVisible(false);
      if (present == true) {
        iconLabel.setVisible(true);
      }
    } else {
      this.iconLabel.setVisible(true);
    }
    this.iconLabel.setIcon(icon);
    // The icon label carries no text; the title goes to the text label.
    this.iconLabel.setText(null);
    this.textLabel.setText(item.getTitle());
    // Returns the shared panel itself, so each caller must use it before the next call
    // reconfigures it.
    return this;
  }
}
