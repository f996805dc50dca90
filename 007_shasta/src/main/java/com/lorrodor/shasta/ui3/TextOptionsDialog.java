/*
 * Edits a TextListWidget through a choice dialog made of a text area with one item per line, three
 * check boxes and a HighlightMode combo. refreshVisibility copies the widget's items and flags
 * into the controls, and onResult writes them back. Past the super call, both skip anything that
 * is not a TextListWidget. populateModes, called by both constructors, uses comboBox2, which only
 * buildContentPanel assigns, so the panel must already be built by then. onToggle enables or dims
 * the text area, its label and the first check box.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.IconItemBase;
import com.lorrodor.shasta.view.HighlightMode;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class TextOptionsDialog extends AbstractChoiceDialog {
  /**
   * the label above the text area
   */
  private static final String messageLabel = QResourceManager.
      getInstance().getString(fromKeyChars(toKeyChars("")));
  /**
   * the label for the first check box
   */
  private static final String firstOptionLabel = QResourceManager.
      getInstance().getString(fromKeyChars(toKeyChars("")));
  /**
   * the label for the second check box
   */
  private static final String secondOptionLabel = QResourceManager.
      getInstance().getString(fromKeyChars(toKeyChars("")));
  /**
   * the label for the third check box
   */
  private static final String thirdOptionLabel = QResourceManager.
      getInstance().getString(fromKeyChars(toKeyChars("")));
  /**
   * the label for the alignment combo
   */
  private static final String comboLabel = QResourceManager.
      getInstance().getString(fromKeyChars(toKeyChars("")));
  /**
   * the text area holding the lines, one per row
   */
  private JTextArea textArea;
  /**
   * a checkbox to select text wrapping
   */
  private JCheckBox firstCheckBox;
  /**
   * a checkbox to toggle italic font
   */
  private JCheckBox secondCheckBox;
  /**
   * a checkbox to toggle bold font style
   */
  private JCheckBox thirdCheckBox;
  /**
   * Kept so that onToggle can recolor it.
   */
  private JLabel label;
  /**
   * the combo for selecting an alignment*/
  private JComboBox comboBox2;
  /**
   * Last flag passed to onToggle, initially false; true means the text controls are currently
   * disabled.
   */
  private boolean enabled = false;
  /**
   * UIManager color keys for the label: index 0 while the controls are enabled, index 1 while they
   * are disabled.
   */
  private static final String[] colorKeys = new String[] {
      fromKeyChars(toKeyChars("")),
      fromKeyChars(toKeyChars(""))};

  /**
   * Constructor for the TextOptionsDialog with a dialog as owner
   * @param dialog the owner dialog
   */
  public TextOptionsDialog(Dialog dialog) {
    super(dialog, com.lorrodor.shasta.view.TextListWidget.displayName);
    // Passing true lets AUTO appear in the combo.
    populateModes(true);
  }

  /**
   * Constructor for the TextOptionsDialog with a frame as owner
   * @param dialog the owner frame
   */
  public TextOptionsDialog(Frame dialog) {
    super(dialog, com.lorrodor.shasta.view.TextListWidget.displayName);
    populateModes(true);
  }

  @Override
  public void refreshVisibility(IconItemBase comp) {
    super.refreshVisibility(comp);
    // The instanceof test already rules out null; only TextListWidget values load the fields
    // below.
    if (comp == null || !(comp instanceof com.lorrodor.shasta.view.TextListWidget))
      return;
    com.lorrodor.shasta.view.TextListWidget tlc =
        (com.lorrodor.shasta.view.TextListWidget) comp;
    // Each item is followed by a newline, so items a and b give "a\nb\n", which onResult splits
    // back apart.
    StringBuffer buff = new StringBuffer();
    Iterator it = tlc.getItems().iterator();
    while (it.hasNext()) {
      buff.append(it.next());
      buff.append("\n");
    }
    textArea.setText(buff.toString());
    // Check boxes map in order to multi-line, auto-scroll and selectable2, and the combo maps to
    // the highlight mode.
    firstCheckBox.setSelected(tlc.isMultiLine());
    secondCheckBox.setSelected(tlc.isAutoScroll());
    thirdCheckBox.setSelected(tlc.isSelectable2());
    // If the mode is not among the combo's items, a non-editable JComboBox keeps its current
    // selection.
    comboBox2.setSelectedItem(tlc.getHighlight());
  }

  @Override
  public void onResult(IconItemBase comp) {
    super.onResult(comp);
    if (comp == null || !(comp instanceof com.lorrodor.shasta.view.TextListWidget))
      return;
    com.lorrodor.shasta.view.TextListWidget tlc =
        (com.lorrodor.shasta.view.TextListWidget) comp;
    StringTokenizer st;
    LinkedList list;
    list = new LinkedList();
    // StringTokenizer drops empty tokens, so blank lines and the trailing newline give no items;
    // e.g. "a\n\nb\n" yields [a, b], while lines of spaces are kept.
    for (st = new StringTokenizer(textArea.getText(), "\n", false);
         st.hasMoreTokens(); )
      list.add(st.nextToken());
    tlc.setItems(list);
    tlc.setMultiLine(firstCheckBox.isSelected());
    tlc.setAutoScroll(secondCheckBox.isSelected());
    tlc.setSelectable2(thirdCheckBox.isSelected());
    // The cast relies on the combo holding only HighlightMode values, which are all that
    // populateModes adds; a null selection passes straight through.
    tlc.setHighlight( (com.lorrodor.shasta.view.HighlightMode)
                     comboBox2.getSelectedItem());
  }

  /**
   * Populates the alignment combo box
   * all status types are valid if automatic is allowed
   */
  public void populateModes(boolean automatic) {
    // Clears first so repeated calls don't duplicate entries, then adds each HighlightMode in
    // declaration order, with AUTO included only when automatic is true.
    comboBox2.removeAllItems();
    HighlightMode acapturestatus[] = HighlightMode.values();
    int i = acapturestatus.length;
    int j = 0;
    while (j < i) {
      HighlightMode capturestatus = acapturestatus[j];
      if (capturestatus != HighlightMode.AUTO ||
          (capturestatus == HighlightMode.AUTO && automatic))
        comboBox2.addItem(capturestatus);
      j++;
    }
  }

  @Override
  protected JPanel buildContentPanel() {
    // Grid: the label in row 0 and the text area in row 1 span three columns, and rows 2 to 4 hold
    // the check boxes in column 0. The combo's label and the combo sit in columns 1 and 2 of row
    // 2, beside the first check box.
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints cons = new GridBagConstraints();
    cons.gridx = 0;
    cons.gridy = 0;
    cons.weightx = 0.0D;
    cons.gridwidth = 3;
    cons.fill = GridBagConstraints.NONE;
    cons.anchor = GridBagConstraints.NORTHWEST;
    label = new JLabel(messageLabel);
    panel.add(label, cons);
    cons.gridy++;
    cons.weightx = 1.0D;
    // Only this row has nonzero weights, so any extra space goes to the text area.
    cons.weighty = 1.0D;
    cons.fill = GridBagConstraints.BOTH;
    cons.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    textArea = new JTextArea();
    textArea.setMargin(new Insets(1, 5, 1, 5));
    JScrollPane scroller = new JScrollPane(textArea);
    scroller.getViewport().setPreferredSize(new Dimension(250, 100));
    panel.add(scroller, cons);
    cons.gridy++;
    cons.weightx = 0.0D;
    cons.weighty = 0.0D;
    cons.gridwidth = 1;
    cons.fill = GridBagConstraints.NONE;
    cons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    firstCheckBox = new JCheckBox(firstOptionLabel);
    panel.add(firstCheckBox, cons);
    cons.gridy++;
    cons.weightx = 0.0D;
    cons.weighty = 0.0D;
    cons.fill = GridBagConstraints.NONE;
    cons.insets.top = ThemeMetrics.getInstance().getRowGap();
    secondCheckBox = new JCheckBox(secondOptionLabel);
    panel.add(secondCheckBox, cons);
    cons.gridy++;
    cons.weightx = 0.0D;
    cons.weighty = 0.0D;
    cons.fill = GridBagConstraints.NONE;
    cons.insets.top = ThemeMetrics.getInstance().getRowGap();
    thirdCheckBox = new JCheckBox(thirdOptionLabel);
    panel.add(thirdCheckBox, cons);

    // cons still carries gridwidth 1 and zero weights from the check-box rows; only position,
    // anchor and insets are changed here.
    cons.gridx = 1;
    cons.gridy = 2;
    cons.fill = GridBagConstraints.NONE;
    cons.anchor = GridBagConstraints.WEST;
    cons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    cons.insets.left = ThemeMetrics.getInstance().getTitleGap();
    panel.add(new JLabel(comboLabel), cons);

    cons.gridx++;
    cons.fill = GridBagConstraints.HORIZONTAL;
    cons.insets.left = ThemeMetrics.getInstance().getTitleGap();
    comboBox2 = new JComboBox();
    comboBox2.setRenderer(new com.lorrodor.shasta.ui4.LocalizedNameRenderer(null));
    panel.add(comboBox2, cons);

    return panel;
  }

  @Override
  public void onToggle(boolean flag) {
    // A repeated call with the same flag changes nothing; e.g. onToggle(true) twice disables the
    // controls once.
    if (flag == enabled)
      return;
    firstCheckBox.setEnabled(!flag);
    textArea.setEnabled(!flag);
    label.setForeground(!flag ? UIManager.getColor(colorKeys[0]) :
                        UIManager.getColor(colorKeys[1]));
    enabled = flag;
  }

  /**
   * XORs the single char with a fixed value only when the input is exactly one char long; any
   * other length passes through unchanged.
   */
  private static char[] toKeyChars(String s) {
    char c[] = s.toCharArray();
    if (c.length == 1)
      c[0] ^= 100;
    return c;
  }

  /**
   * XORs each char in place with a key that repeats every five positions and returns the interned
   * string, used for the resource keys and color keys above.
   */
  private static String fromKeyChars(char ac[]) {
    char ac1[] = ac;
    int i = 0;
    for (int j = ac.length; i < j; i++)
      ac1[i] ^= ( (i % 5 != 0) ?
                 ( (i % 5 != 1) ?
                  ( (i % 5 != 2) ? ( (i % 5 != 3) ? 100 : 96) : 72) : 93) : 35);

    return (new String(ac1)).intern();
  }
}
