/*
 * Edits a TextListWidget through a form: a text area with one item per line, three checkboxes
 * bound to the multi-line, auto-scroll and selectable2 flags, and a combo box holding every
 * HighlightMode. createPanel builds the controls and stores them in fields that loadFrom, saveTo
 * and setLocked later read, so it must run before any of them. loadFrom copies the widget's state
 * into the controls and saveTo writes it back, each after the base class has handled its own part.
 * Prompt texts and the two label colour keys are produced at class load by passing literals
 * through toXorChars and then toIntern.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.view.HighlightMode;
import com.lorrodor.shasta.view.IconItemBase;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * <p/>
 * A dialog for editing the properties of a {@link TextListWidget} widget.
 */
public class ExportOptionsDialog extends BaseDialog
{
  /** Resource manager. */
  private static final QResourceManager manager = QResourceManager.getInstance();

  /** XOR keys. */
  private static final int XOR_KEYS[] = {
    62, 37, 116, 16, 66
  };

  /** Text area prompt. */
  private static final String areaLabelText = manager.getString(toIntern(toXorChars("")));

  /** First checkbox prompt. */
  private static final String checkOneText = manager.getString(toIntern(toXorChars("")));

  /** Second checkbox prompt. */
  private static final String checkTwoText = manager.getString(toIntern(toXorChars("")));

  /** Third checkbox prompt. */
  private static final String checkThreeText = manager.getString(toIntern(toXorChars("")));

  /** Highlight box prompt. */
  private static final String typeLabelText = manager.getString(toIntern(toXorChars("")));

  /** Text list to edit. */
  private JTextArea textArea;

  /** First checkbox. */
  private JCheckBox flagOne;

  /** Second checkbox. */
  private JCheckBox flagTwo;

  /** Third checkbox. */
  private JCheckBox flagThree;
  
  /** Text area label. */
  private JLabel label;

  /** Highlight box. */
  private JComboBox typeBox;
  
  /** Locked flag. */
  private boolean locked = false;

  /** Color keys. */
  private static final String colorKeys[] = {
    toIntern(toXorChars("")),
    toIntern(toXorChars(""))
  };
  
  /**
   * Constructor.
   *
   * @param owner dialog owner
   */
  public ExportOptionsDialog(Dialog owner)
  {
    // Both constructors pass the widget's display name to the base dialog as the title.
    super(owner, TextListWidget.displayName);
  }

  /**
   * Constructor.
   *
   * @param owner frame owner
   */
  public ExportOptionsDialog(Frame owner)
  {
    super(owner, TextListWidget.displayName);
  }

  /** {@inheritDoc} */
  @Override
  public void loadFrom(IconItemBase item)
  {
    // The base class handles the shared item state first; null or any item that is not a
    // TextListWidget gets nothing more.
    super.loadFrom(item);
    if (item == null || !(item instanceof TextListWidget)) {
      return;
    }
    TextListWidget widget = (TextListWidget)item;
    // Every item is followed by a newline, so items a and b become "a\nb\n" with a trailing line
    // break.
    StringBuffer buffer = new StringBuffer();
    for (Iterator iterator = widget.getItems().iterator();
         iterator.hasNext(); ) {
      buffer.append(iterator.next());
      buffer.append("\n");
    }
    textArea.setText(buffer.toString());
    flagOne.setSelected(widget.isMultiLine());
    flagTwo.setSelected(widget.isAutoScroll());
    flagThree.setSelected(widget.isSelectable2());
    typeBox.setSelectedItem(widget.getHighlight());
  }

  /** {@inheritDoc} */
  @Override
  public void saveTo(IconItemBase item)
  {
    super.saveTo(item);
    if (item == null || !(item instanceof TextListWidget)) {
      return;
    }
    TextListWidget widget = (TextListWidget)item;
    List list = new LinkedList();
    // StringTokenizer skips empty tokens, so blank lines and the trailing newline from loadFrom
    // produce no items: "a\n\nb\n" yields [a, b]. An item that itself contains a newline comes
    // back split into several items.
    for (StringTokenizer tokenizer = new StringTokenizer(textArea.getText(), "\n", false);
         tokenizer.hasMoreTokens(); ) {
      String item2 = tokenizer.nextToken();
      list.add(item2);
    }
    widget.setItems(list);
    widget.setMultiLine(flagOne.isSelected());
    widget.setAutoScroll(flagTwo.isSelected());
    widget.setSelectable2(flagThree.isSelected());
    widget.setHighlight((HighlightMode)typeBox.getSelectedItem());
  }

  /** {@inheritDoc} */
  @Override
  protected JPanel createPanel()
  {
    // Row 0 holds the area label and row 1 the scrolled text area, both spanning three columns.
    // Rows 2 to 4 hold the checkboxes in column 0, and row 2 also carries the highlight label and
    // combo box in columns 1 and 2. One constraints object is reused, so any field not reset
    // carries over to the next component.
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0;
    constraints.gridwidth = 3;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    label = new JLabel(areaLabelText);
    panel.add(label, constraints);
    constraints.gridy++;

    // Only the text area gets weight, so it alone absorbs extra space when the dialog is resized.
    constraints.weightx = 1;
    constraints.weighty = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    textArea = new JTextArea();
    textArea.setMargin(new Insets(1, 5, 1, 5));
    JScrollPane scrollPane = new JScrollPane(textArea);
    // Sizing the viewport rather than the scroll pane sets the visible text region to 250 by 100
    // pixels, excluding scroll bars.
    scrollPane.getViewport().setPreferredSize(new Dimension(250, 100));
    panel.add(scrollPane, constraints);
    constraints.gridy++;

    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.gridwidth = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    flagOne = new JCheckBox(checkOneText);
    panel.add(flagOne, constraints);
    constraints.gridy++;

    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    flagTwo = new JCheckBox(checkTwoText);
    panel.add(flagTwo, constraints);
    constraints.gridy++;

    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    flagThree = new JCheckBox(checkThreeText);
    panel.add(flagThree, constraints);

    // gridy goes back to 2 so the highlight controls sit in the first checkbox row, beside it.
    constraints.gridx = 1;
    constraints.gridy = 2;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
    panel.add(new JLabel(typeLabelText), constraints);
    constraints.gridx++;

    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
    typeBox = new JComboBox();
    // The items are the HighlightMode constants themselves, so saveTo can cast the selection
    // straight back and loadFrom can select the widget's value directly.
    typeBox.setRenderer(new LocalizedNameRenderer(null));
    for (HighlightMode mode : HighlightMode.values()) {
      typeBox.addItem(mode);
    }
    panel.add(typeBox, constraints);

    return panel;
  }
  
  /**
   * Sets or clears the locked state of the dialog. Disables the first checkbox
   * and the text area when locked.
   * 
   * @param lockedState locked flag, {@code true} to lock the dialog
   */
  @Override
  public void setLocked(boolean lockedState)
  {
    // Returning on an unchanged state skips redundant updates; the field starts false, so a first
    // call with false does nothing.
    if (lockedState == locked) {
      return;
    }
    boolean enabled = !lockedState;
    flagOne.setEnabled(enabled);
    textArea.setEnabled(enabled);
    // Key 0 gives the label colour when enabled and key 1 when locked.
    label.setForeground(
        enabled ? UIManager.getColor(colorKeys[0]) : UIManager.getColor(colorKeys[1]));
    locked = lockedState;
  }
  
  /**
   * Converts a string into a char array; a single character is XORed with 0x42.
   * 
   * @param string input string
   * @return char array
   */
  private static char[] toXorChars(String string)
  {
    char ar[] = string.toCharArray();
    // Only a one-character array gets this extra 0x42 XOR, which is applied before toIntern's key
    // cycle.
    if (ar.length == 1) {
      ar[0] ^= 0x42;
    }
    return ar;
  }
  
  /**
   * Decodes a string with the XOR cipher and interns the resulting string.
   * 
   * @param ar string to decrypt
   * @return decoded string
   */
  private static String toIntern(char ar[])
  {
    // Keys repeat every five characters: index 6 uses XOR_KEYS[6 % 5], that is XOR_KEYS[1], which
    // is 37. The array passed in is overwritten in place, and interning lets equal decoded strings
    // share one String instance.
    for (int i = 0; i < ar.length; i++) {
      ar[i] = (char)(ar[i] ^ XOR_KEYS[i % XOR_KEYS.length]);
    }
    return (new String(ar)).intern();
  }
}
