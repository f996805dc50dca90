/*
 * Lets the user pick a Skin from the resource cache's items in a combo box and a count from twelve
 * fixed integers in a list, then read both back. The static block resolves the title and label
 * texts through the resource manager, using keys passed through decode, and caches the theme
 * metrics that set the vertical spacing. createContent builds both selectors. The selection
 * accessors use comboBox and numberList, so they work only after createContent has run.
 * getNumberList hands the private list to package classes that hold only the dialog.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ColumnSettingsDialog extends
        ThreeButtonDialog
{
  private static final String title;

  private static final String typeLabelText;

  private static final String countLabelText;

  /**
   * Shared by all instances; its spacing values become the top insets between rows in
   * createContent.
   */
  protected static ThemeMetrics layoutMetrics;

  static
  {
    // This runs once, when the class loads, so title is ready before the constructor passes it to
    // the superclass.
    title = QResourceManager.getInstance().getString(decode(""));
    typeLabelText = QResourceManager.getInstance().getString(decode(""));
    countLabelText = QResourceManager.getInstance().getString(decode(""));
    layoutMetrics = ThemeMetrics.getInstance();
  }

  /**
   * Assigned in createContent and null until then, so getSelectedItem and setSelectedItem need the
   * content to exist first.
   */
  private JComboBox comboBox;

  private JList numberList;

  public ColumnSettingsDialog(JFrame frame)
  {
    super(frame, title);
  }

  public Skin getSelectedItem()
  {
    return (Skin) comboBox.getSelectedItem();
  }

  public void setSelectedItem(Skin item)
  {
    comboBox.setSelectedItem(item);
  }

  public int getSelectedCount()
  {
    // Falls back to 2 when nothing is selected; for example, selecting 10 returns 10, and a
    // cleared selection returns 2.
    Integer count = (Integer) numberList.getSelectedValue();
    if (count != null)
    {
      return count.intValue();
    }
    return 2;
  }

  public void setSelectedCount(int count)
  {
    // Passing true makes the list also scroll so the matching cell is visible.
    numberList.setSelectedValue(new Integer(count), true);
  }

  @Override
  protected JComponent createContent()
  {
    JPanel mainPanel;
    JScrollPane scrollPane;
    GridBagConstraints constraints;
    List items;
    Vector<Integer> values;
    IconCellRenderer renderer;
    Dimension size;
    Dimension maxSize;

              items = ResourceCache.getInstance().getItems();
              // The combo box is filled from an array copy of the cache items taken at this
              // moment, so later changes to that list are not shown.
              comboBox = new JComboBox(items.toArray());
              comboBox.setRenderer(new ItemListRenderer(this));
      comboBox.addActionListener(new RepaintActionListener(this));

    // The twelve counts in display order; with HORIZONTAL_WRAP set below, they flow across a row
    // before wrapping to the next.
    values = new Vector<Integer>();
    values.add(new Integer(2));
    values.add(new Integer(3));
    values.add(new Integer(4));
    values.add(new Integer(5));
    values.add(new Integer(10));
    values.add(new Integer(11));
    values.add(new Integer(6));
    values.add(new Integer(7));
    values.add(new Integer(8));
    values.add(new Integer(9));
    values.add(new Integer(1));
    values.add(new Integer(0));
    renderer = new IconCellRenderer(this);
    numberList = new JList(values);

    maxSize = new Dimension();

    numberList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
    numberList.setCellRenderer(renderer);
    numberList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    size = renderer.getPreferredSize();
    // The list's size comes from the renderer's preferred cell size, six cells wide and two high;
    // for example, a 30x20 cell gives 180x40, room for all twelve values.
    maxSize.setSize(size.width * 6, size.height * 2);
    numberList.setVisibleRowCount(2);
    numberList.setSize(maxSize);
    numberList.setPreferredSize(maxSize);

    numberList.addMouseListener(new OwnerDoubleClickListener(this));

    scrollPane = new JScrollPane(numberList);
    mainPanel = new JPanel(new GridBagLayout());
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    mainPanel.add(new JLabel(typeLabelText), constraints);
    constraints.gridy++;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // The insets object belongs to the constraints and is carried to every later add, so each top
    // inset stays until it is reassigned.
    constraints.insets.top = layoutMetrics.getCheckBoxSpacing().height;
    mainPanel.add(comboBox, constraints);

    constraints.gridy++;
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets.top = layoutMetrics.getIconSize().height;
    mainPanel.add(new JLabel(countLabelText), constraints);

    constraints.gridy++;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1;
    // Only the scroll pane gets vertical weight, so it takes all extra height when the dialog
    // grows.
    constraints.weighty = 1;
    constraints.insets.top = layoutMetrics.getCheckBoxSpacing().height;
    constraints.gridy++;
    mainPanel.add(scrollPane, constraints);

    return mainPanel;
  }

  /*
   * Accessors for the inner classes.
   */
  static JList getNumberList(ColumnSettingsDialog dialog)
  {
    // Returns null if createContent has not yet run for this dialog.
    return dialog.numberList;
  }

  /**
   * Decodes a resource key.
   *
   * @param s the encoded key.
   * @return the decoded key.
   */
  private static String decode(String s)
  {
    char[] chars;
    int key;

    chars = s.toCharArray();
    // XORs each char with a key chosen by its position modulo 5 (61, 110, 100, 64, 104); for
    // example, index 7 gives 7 % 5 = 2, so the key is 100. Running it twice restores the input.
    for (int i = 0; i < chars.length; i++)
    {
      switch (i % 5)
      {
        case 0:
          key = 61;
          break;

        case 1:
          key = 110;
          break;

        case 2:
          key = 100;
          break;

        case 3:
          key = 64;
          break;

        default:
          key = 104;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    // Interning returns the canonical instance, so equal keys share one String.
    return new String(chars).intern();
  }
}
