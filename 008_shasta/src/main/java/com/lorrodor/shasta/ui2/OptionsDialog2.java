package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.ui4.ColorChooserDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialogs2.ThreeButtonDialog;
import com.lorrodor.shasta.view.ShapeStyle;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Dialog with three style editing panels and a check box.
 */
public class OptionsDialog2 extends ThreeButtonDialog {
    private static final ThemeMetrics panelStyle = ThemeMetrics.getInstance();


  /** Width. */
  private static final int DIALOG_WIDTH = 350;

  /** Label. */
  private static final String dialogTitle;

  /** Label. */
  private static final String firstLabel;

  /** Label for panel title. */
  private static final String secondLabel;

  /** Label. */
  private static final String thirdLabel;

  /** Label. */
  private static final String pickerHintOne;

  /** Label. */
  private static final String pickerHintTwo;

  /** Label. */
  private static final String pickerHintThree;

  /** Label. */
  private static final String pickerHintFour;

  /** Label. */
  private static final String pickerHintFive;

  /** Label. */
  private static final String pickerHintSix;

  /**
   * Label for checkbox.
   */
  private static final String flagText;

  static {
    QResourceManager qrm = QResourceManager.getInstance();

    dialogTitle = qrm.getString(
        xorToString(""));

    qrm = QResourceManager.getInstance();

    firstLabel = qrm.getString(
        xorToString(""));

    qrm = QResourceManager.getInstance();

    secondLabel = qrm.getString(
        xorToString(""));

    qrm = QResourceManager.getInstance();

    thirdLabel = qrm.getString(
        xorToString(""));

    qrm = QResourceManager.getInstance();

    pickerHintOne = qrm.getString(
        xorToString(""));

    qrm = QResourceManager.getInstance();

    pickerHintTwo = qrm.getString(
        xorToString(""));

    qrm = QResourceManager.getInstance();

    pickerHintThree = qrm.getString(
        xorToString(""));

    qrm = QResourceManager.getInstance();

    pickerHintFour = qrm.getString(
        xorToString(""));

    qrm = QResourceManager.getInstance();

    pickerHintFive = qrm.getString(
        xorToString(""));

    qrm = QResourceManager.getInstance();

    pickerHintSix = qrm.getString(
        xorToString(""));

    qrm = QResourceManager.getInstance();

    flagText = qrm.getString(
        xorToString(""));

  }


  /** Editor. */
  private ColorChooserDialog editor;

  /** Editing panel. */
  private EffectSettingsPanel firstPicker;

  /** Another editing panel. */
  private EffectSettingsPanel secondPicker;

  /** Another editing panel. */
  private EffectSettingsPanel thirdPicker;

  /** Editing checkbox. */
  private JCheckBox flagBox;


  /**
   * Constructs an instance of this class, assigning it to the given owner.
   *
   * @param own the parent window.
   */
  public OptionsDialog2(Frame own) {
    super(own, dialogTitle, true, false);
    buildLayout();
  }


  /**
   * Constructs an instance of this class, assigning it to the given owner.
   *
   * @param own the dialog parent.
   */
  public OptionsDialog2(Dialog own) {
    super(own, dialogTitle, true, false);
    buildLayout();
  }


  /**
   * Builds the content of this dialog.
   *
   * @return the content panel.
   */
  @Override
  protected JComponent createContent() {

    JPanel p = new JPanel();

    firstPicker = new EffectSettingsPanel(this, firstLabel);

    secondPicker = new EffectSettingsPanel(this, secondLabel);

    thirdPicker = new EffectSettingsPanel(this, thirdLabel);

    flagBox = new JCheckBox(flagText);

    p.setLayout(new GridBagLayout());
    GridBagConstraints bag = new GridBagConstraints();
    bag.gridx = 0;
    bag.gridy = 0;
    bag.weightx = 1.0;
    bag.fill = GridBagConstraints.HORIZONTAL;
    bag.anchor = GridBagConstraints.NORTHWEST;
    p.add(firstPicker, bag);

    bag.gridy++;
    bag.insets.top = panelStyle.getSectionSpacing().height;
    p.add(secondPicker, bag);

    bag.gridy++;
    p.add(thirdPicker, bag);

    bag.gridy++;

    p.add(flagBox, bag);

    p.setPreferredSize(new Dimension(DIALOG_WIDTH, p.getPreferredSize().height));

    return p;
  } // end buildContent()


  /**
   * Sets the first value.
   *
   * @param arg the style to set.
   */
  public void setFirstValue(ShapeStyle arg) {
    firstPicker.setValues(arg);
  }


  /**
   * Returns the first value from this dialog.
   *
   * @return the first options value.
   */
  public ShapeStyle getFirstValue() {
    return firstPicker.getValues();
  }


  /**
   * Sets the second value.
   *
   * @param arg the style to set.
   */
  public void setSecondValue(ShapeStyle arg) {
    secondPicker.setValues(arg);
  }


  /**
   * Returns the second value from this dialog.
   *
   * @return the second options value.
   */
  public ShapeStyle getSecondValue() {
    return secondPicker.getValues();
  }


  /**
   * Sets the third value.
   *
   * @param arg the value to set.
   */
  public void setThirdValue(ShapeStyle arg) {
    thirdPicker.setValues(arg);
  }


  /**
   * Gets the third value.
   *
   * @return the third value.
   */
  public ShapeStyle getThirdValue() {
    return thirdPicker.getValues();
  }


  /**
   * Sets the flag value.
   *
   * @param arg the value to set.
   */
  public void setFlag(boolean arg) {
    flagBox.setSelected(arg);
  }


  /**
   * Checks the flag status.
   *
   * @return true if flag is checked, false if not.
   */
  public boolean isFlag() {
    return flagBox.isSelected();
  }


  static String getPickerHintOne() {
    return pickerHintOne;
  }

  static String getPickerHintTwo() {
    return pickerHintTwo;
  }

  static String getPickerHintThree() {
    return pickerHintThree;
  }

  static String getPickerHintFour() {
    return pickerHintFour;
  }

  static String getPickerHintFive() {
    return pickerHintFive;
  }

  static String getPickerHintSix() {
    return pickerHintSix;
  }

  static ColorChooserDialog getEditor(OptionsDialog2 dialog) {
    return dialog.editor;
  }

  static void setEditor(OptionsDialog2 dialog, ColorChooserDialog editor) {
    dialog.editor = editor;
  }

  /**
   * Decodes an encoded resource key.
   */
  private static String xorToString(String arg) {
    char[] xorEncodedString = arg.toCharArray();
    int stringLength = xorEncodedString.length;
    for (int i = 0; i < stringLength; ++i) {
      char xorOperator;
      switch (i % 5) {
        case 0 :
          xorOperator = '\'';
          break;
        case 1 :
          xorOperator = 'l';
          break;
        case 2 :
          xorOperator = '\u0004';
          break;
        case 3 :
          xorOperator = '\u0016';
          break;
        default :
          xorOperator = '\'';
      }
      xorEncodedString[i] = (char) (xorEncodedString[i] ^ xorOperator);
    }
    return new String(xorEncodedString).intern();
  }


}
// end class OptionsDialog2
