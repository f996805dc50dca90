/*
 * Three-button dialog that edits three ShapeStyle values, each in its own ColorSpinnerPanel, plus
 * one check box, stacked in a column of fixed width. The static block loads the title, the three
 * panel captions, the check box text and several more labels, which static getters pass to other
 * classes in the package. Callers push values in with the set methods and read them back with the
 * matching getters. Each dialog holds a ColorChooserDialog reference that the static setHandler
 * and getHandler accessors set and read.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui4.ColorChooserDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.view.ShapeStyle;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.lorrodor.shasta.resource.QResourceManager;

public class SettingsDialog extends ThreeButtonDialog {

  /**
   * Preferred content width in pixels; the height still follows the components.
   */
  private static final int PREFERRED_WIDTH = 350;
  private static String titleText;
  private static String firstLabel;
  private static String secondLabel;
  private static String thirdLabel;
  private static String fileLabel;
  private static String widthLabel;
  private static String heightLabel;
  private static String hintText;
  private static String dimensionHint;
  private static String optionLabel;
  private static String checkBoxText;

  static {
    QResourceManager manager = QResourceManager.getInstance();
    char[] chars;
    int key;
    int length;
    char[] buffer;
    int index;
    String str = "";
    int step = -1;
    while (true) {
      // phase keeps this pass's step, since the switch below sets step for the next pass.
      int phase = step;
      chars = str.toCharArray();
      length = chars.length;
      buffer = chars;
      for (index = 0; length > index; index++) {
        switch (index % 5) {
          case 0:
            key = 80;
            break;
          case 1:
            key = 39;
            break;
          case 2:
            key = 41;
            break;
          case 3:
            key = 33;
            break;
          default:
            key = 73;
            break;
        }
        buffer[index] ^= key;
      }
      String token = new String(buffer).intern();
      switch (phase) {
        case 0:
          firstLabel = manager.getString(token);
          manager = QResourceManager.getInstance();
          str = "";
          step = 1;
          continue;
        case 1:
          secondLabel = manager.getString(token);
          manager = QResourceManager.getInstance();
          str = "";
          step = 2;
          continue;
        case 2:
          thirdLabel = manager.getString(token);
          manager = QResourceManager.getInstance();
          str = "";
          step = 3;
          continue;
        case 3:
          fileLabel = manager.getString(token);
          manager = QResourceManager.getInstance();
          str = "";
          step = 4;
          continue;
        case 4:
          widthLabel = manager.getString(token);
          manager = QResourceManager.getInstance();
          str = "";
          step = 5;
          continue;
        case 5:
          heightLabel = manager.getString(token);
          manager = QResourceManager.getInstance();
          str = "";
          step = 6;
          continue;
        case 6:
          hintText = manager.getString(token);
          manager = QResourceManager.getInstance();
          str = "";
          step = 7;
          continue;
        case 7:
          dimensionHint = manager.getString(token);
          manager = QResourceManager.getInstance();
          str = "";
          step = 8;
          continue;
        case 8:
          optionLabel = manager.getString(token);
          manager = QResourceManager.getInstance();
          str = "";
          step = 9;
          continue;
        case 9:
          checkBoxText = manager.getString(token);
          break;
        default:
          titleText = manager.getString(token);
          manager = QResourceManager.getInstance();
          str = "";
          step = 0;
          continue;
      }
      break;
    }
  }

  /**
   * Colour dialog reference for this instance; within this class only getHandler reads it.
   */
  private ColorChooserDialog handler;
  private ColorSpinnerPanel pathSelector;
  private ColorSpinnerPanel widthSelector;
  private ColorSpinnerPanel heightSelector;
  private JCheckBox enabledBox;

  public SettingsDialog(Frame owner) {
    super(owner, titleText, true, false);
    // Runs from both constructors once the base dialog is set up.
    initLayout();
  }

  public SettingsDialog(Dialog owner) {
    super(owner, titleText, true, false);
    initLayout();
  }

  @Override
  protected JComponent createContent() {
    // Creates the three panels and the check box; the set and get methods below depend on this
    // having run.
    JPanel container = new JPanel();
    pathSelector = new ColorSpinnerPanel(this, firstLabel);
    widthSelector = new ColorSpinnerPanel(this, secondLabel);
    heightSelector = new ColorSpinnerPanel(this, thirdLabel);
    enabledBox = new JCheckBox(checkBoxText);
    container.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    container.add(pathSelector, gbc);
    gbc.gridy++;
    // Set once before the second item and kept, so every item after the first gets the same top
    // inset.
    gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    container.add(widthSelector, gbc);
    gbc.gridy++;
    container.add(heightSelector, gbc);
    gbc.gridy++;
    container.add(enabledBox, gbc);
    // Pins the width to 350 and takes the height from the layout's own preferred height, read
    // after all children are added.
    container.setPreferredSize(new Dimension(PREFERRED_WIDTH, container.getPreferredSize().height));
    return container;
  }

  /**
   * Each setter and getter pair forwards to one panel: first to pathSelector, second to
   * widthSelector, third to heightSelector.
   */
  public void setFirstValue(ShapeStyle shape) {
    pathSelector.setValues(shape);
  }

  public ShapeStyle getFirstValue() {
    return pathSelector.getValues();
  }

  public void setSecondValue(ShapeStyle shape) {
    widthSelector.setValues(shape);
  }

  public ShapeStyle getSecondValue() {
    return widthSelector.getValues();
  }

  public void setThirdValue(ShapeStyle shape) {
    heightSelector.setValues(shape);
  }

  public ShapeStyle getThirdValue() {
    return heightSelector.getValues();
  }

  /**
   * Sets the check box directly, so it takes effect at once.
   */
  public void setChecked(boolean value) {
    enabledBox.setSelected(value);
  }

  public boolean isChecked() {
    return enabledBox.isSelected();
  }

  /**
   * Stores and returns the handler, so a caller can assign it and use it in one expression.
   */
  static ColorChooserDialog setHandler(SettingsDialog dialog, ColorChooserDialog handler) {
    dialog.handler = handler;
    return handler;
  }

  static ColorChooserDialog getHandler(SettingsDialog dialog) {
    return dialog.handler;
  }

  /**
   * Static getters pass the labels loaded at class load to other classes in this package.
   */
  static String getFileLabel() {
    return fileLabel;
  }

  static String getHintText() {
    return hintText;
  }

  static String getWidthLabel() {
    return widthLabel;
  }

  static String getHeightLabel() {
    return heightLabel;
  }

  static String getDimensionHint() {
    return dimensionHint;
  }

  static String getOptionLabel() {
    return optionLabel;
  }
}
