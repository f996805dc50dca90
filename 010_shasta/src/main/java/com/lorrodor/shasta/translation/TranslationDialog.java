/*
 * Builds a dialog with a two-row form (a source field, a target field and a check box) and an OK,
 * Apply and Cancel button bar, and forwards each button press to a SearchTarget. The two
 * BaseDialog overrides create the components and keep them in fields that actionPerformed reads
 * later, so both must run before any button event arrives. All visible text comes from the static
 * labels array, which is filled once at class load by running each stored string through decode.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.dialog3.BaseDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TranslationDialog extends BaseDialog implements ActionListener {

  private JTextField sourceField;
  private JTextField targetField;
  private JButton okButton;
  private JButton applyButton;
  private JButton cancelButton;
  private JCheckBox checkBox;
  private SearchTarget listener;

  /**
   * Seven entries: indexes 0–3 are named by the constants below, and createFormPanel uses 4–6
   * directly for the two captions and the check box.
   */
  private static final String[] labels;

  /**
   * These indexes must match the slots the static initializer fills: 0 title, 1 cancel, 2 apply, 3
   * OK.
   */
  private static final int OK_BUTTON_INDEX = 3;
  private static final int APPLY_BUTTON_INDEX = 2;
  private static final int CANCEL_BUTTON_INDEX = 1;
  private static final int TITLE_INDEX = 0;

  public TranslationDialog(Frame parent, SearchTarget listener) {
    // Static initialization finishes before any constructor runs, so labels is already filled when
    // the title is read here.
    super(parent, labels[TITLE_INDEX], false);
    this.listener = listener;
  }  //ctor

//BaseDialog override for the content area:
//
  @Override
  protected JComponent createContent() {
    return createFormPanel();
  }  //createContent

//BaseDialog override for the button bar:
//
@Override
protected JComponent createToolbar() {
  JPanel toolBar = new JPanel();
  toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
  // One spacer value is used for both struts, so the gaps between OK, Apply and Cancel are equal.
  int spacer = SpacingUtil.getButtonSpacing();
  okButton = new JButton(labels[OK_BUTTON_INDEX]);
  okButton.addActionListener(this);
  applyButton = new JButton(labels[APPLY_BUTTON_INDEX]);
  applyButton.addActionListener(this);
  cancelButton = new JButton(labels[CANCEL_BUTTON_INDEX]);
  cancelButton.addActionListener(this);
  // The leading glue takes up all spare width, which pushes the three buttons to the right end of
  // the bar.
  toolBar.add(Box.createHorizontalGlue());
  toolBar.add(okButton);
  toolBar.add(Box.createHorizontalStrut(spacer));
  toolBar.add(applyButton);
  toolBar.add(Box.createHorizontalStrut(spacer));
  toolBar.add(cancelButton);
  return toolBar;  
}  //createToolbar


  protected JComponent createFormPanel() {
    // Column 0 holds the captions for rows 0 and 1, and column 1 holds the matching text fields,
    // with the check box under them in row 2.
    JPanel formPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    JLabel captionLabel = new JLabel(labels[4]);
    formPanel.add(captionLabel, gbc);
    ++gbc.gridy;
    gbc.insets.top = SpacingUtil.getRowSpacing().height;
    captionLabel = new JLabel(labels[5]);
    formPanel.add(captionLabel, gbc);

    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.insets.top = 0;
    // With weight 1.0 and horizontal fill, the fields take all extra width while the captions keep
    // their preferred width.
    gbc.weightx = 1.0;
    gbc.insets.left = SpacingUtil.getLabelSpacing().width;
    gbc.fill = GridBagConstraints.HORIZONTAL;
  sourceField = new JTextField();
    formPanel.add(sourceField, gbc);
    ++gbc.gridy;
    gbc.insets.top = SpacingUtil.getRowSpacing().height;
  targetField = new JTextField();
    formPanel.add(targetField, gbc);

    // The check box keeps the weight, fill and insets last set for the target row; only the row
    // and anchor change.
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.EAST;
    checkBox = new JCheckBox(labels[6]);
    formPanel.add(checkBox, gbc);
    return formPanel;
  } //createFormPanel

  @Override
  public void actionPerformed(ActionEvent e) {
    // When flowFlag is false, each matched branch returns straight after its action; when it is
    // true, control goes on to the later source checks.
    boolean flag = QTranslator.flowFlag;

    Object source = e.getSource();

    if(source == cancelButton) {
      cancel();
      if(!flag) return;
    }

    // Search uses only the source text and the check-box state; the target text is read only by
    // apply below.
    if(source == okButton) {
      listener.search(sourceField.getText(), checkBox.isSelected());
      if(!flag) return;
    }

    if(source == applyButton) {
      listener.apply(sourceField.getText(), targetField.getText(),
          checkBox.isSelected());
    }
  }  //actionPerformed

  /**
   * XORs each character with one of five keys picked by pos % 5, so the keys repeat every five
   * characters: positions 0 and 5 use 73, and positions 1 and 6 use 106. The result is interned.
   */
  private static String decode(String encoded) {
    char chars[] = encoded.toCharArray();
    int length = chars.length;
    for(int pos = 0; (length = length) > pos; pos++) {
      char ch = chars[pos];
      int key;
      switch(pos % 5) {
      case 0:
        key = 73;
        break;

      case 1:
        key = 106;
        break;

      case 2:
        key = 49;
        break;

      case 3:
        key = 13;
        break;

      default:
        key = 35;
        break;
      }
      chars[pos] = (char) (ch ^ key);
    }
    return new String(chars).intern();
  }  //decode
  
  
  static {
  // The array size of 7 covers indexes 0 through 6 used by the constants and by createFormPanel.
  String strings[] = new String[7];
  strings[TITLE_INDEX] = decode("");

  strings[CANCEL_BUTTON_INDEX] = decode("");          
  strings[APPLY_BUTTON_INDEX] = decode("");
  strings[OK_BUTTON_INDEX] = decode("");

  strings[4] = decode("");
  strings[5] = decode("");

  strings[6] = decode("");
  // The final field is assigned only after every slot is set, so no reader sees a partly filled
  // array.
  labels = strings;
  }  //static
}  //class TranslationDialog
