/*
 * Two-button dialog for choosing a size. One section shows a current width and height as text, a
 * second takes a new width and height in spinners, and a third lists ten DisplayMode presets in a
 * wrapped grid. Labels and the spinner number format are loaded once at class load. Callers fill
 * it with showDimension, setDimensions and setSelectedPreset, then read results with
 * getSpinnerDimension and getSelectedPreset. All of these use widgets created in createContent, so
 * they need it to have run first.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.diagram.DisplayMode;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.LineBorder;

public class ResolutionDialog extends TwoButtonDialog {

  private static String titleText;
  private static String sizeGroupTitle;
  private static String presetGroupTitle;
  private static String widthText;
  private static String heightText;
  /**
   * Number format pattern handed to both spinner editors in createSpinnerPanel.
   */
  private static final String numberFormat;
  private static String presetsHint;
  private JLabel widthValueLabel;
  private JLabel heightValueLabel;
  private JSpinner widthSpinner;
  private JSpinner heightSpinner;
  private JList presetList;

  static {
    numberFormat = fromXorChars(toXorChars(""));
    QResourceManager manager = QResourceManager.getInstance();
    String str = "";
    int step = -1;
    while (true) {
      String token = fromXorChars(toXorChars(str));
      switch (step) {
        case 0:
          sizeGroupTitle = manager.getString(token);
          manager = QResourceManager.getInstance();
          str = "";
          step = 1;
          continue;
        case 1:
          presetGroupTitle = manager.getString(token);
          manager = QResourceManager.getInstance();
          str = "";
          step = 2;
          continue;
        case 2:
          widthText = manager.getString(token);
          manager = QResourceManager.getInstance();
          str = "";
          step = 3;
          continue;
        case 3:
          heightText = manager.getString(token);
          manager = QResourceManager.getInstance();
          str = "";
          step = 4;
          continue;
        case 4:
          presetsHint = manager.getString(token);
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

  public ResolutionDialog(Dialog owner) {
    // titleText is already set here, because the static block runs before any constructor.
    super(owner, titleText);
  }

  public ResolutionDialog(Frame owner) {
    super(owner, titleText);
  }

  public void showDimension(Dimension dimension) {
    // Updates only the read-only labels; the spinners are left as they are.
    widthValueLabel.setText(Integer.toString(dimension.width));
    heightValueLabel.setText(Integer.toString(dimension.height));
  }

  public void setDimensions(Dimension min, Dimension selected) {
    // Each rebuilt model starts at the selected size, cannot go below the given minimum, is capped
    // at 2000 and steps by 1. For example, min 640x480 and selected 800x600 give a width range of
    // 640..2000 starting at 800. A selected value outside its min..2000 range makes
    // SpinnerNumberModel throw IllegalArgumentException.
    widthSpinner.setModel(new SpinnerNumberModel(selected.width, min.width, 2000, 1));
    heightSpinner.setModel(new SpinnerNumberModel(selected.height, min.height, 2000, 1));
    // These editors use the default decimal pattern rather than numberFormat.
    widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner));
    heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner));
    // getWidth returns a double, so the spinner now holds a Double value; getSpinnerDimension
    // copes with that.
    widthSpinner.setValue(selected.getWidth());
    heightSpinner.setValue(selected.getHeight());
  }

  public Dimension getSpinnerDimension() {
    // Reads through Number, so either an Integer or a Double from setDimensions works; any
    // fraction is truncated by intValue.
    return new Dimension(((Number) widthSpinner.getValue()).intValue(), ((Number) heightSpinner.getValue()).intValue());
  }

  public void setSelectedPreset(DisplayMode type) {
    // Scrolls the list to show the preset; a null or unlisted value clears the selection instead.
    presetList.setSelectedValue(type, true);
  }

  public DisplayMode getSelectedPreset() {
    // Returns null when nothing is selected.
    return (DisplayMode) presetList.getSelectedValue();
  }

  @Override
  protected JComponent createContent() {
    // Stacks the three sections top to bottom in a single column that stretches horizontally.
    JPanel container = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    container.add(createLabelsPanel(), gbc);
    gbc.gridy++;
    // Set once before the second section and kept, so the spinner and preset sections both get the
    // same top gap.
    gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    container.add(createSpinnerPanel(), gbc);
    gbc.gridy++;
    container.add(createPresetPanel(), gbc);
    return container;
  }

  /**
   * Read-only row of width caption, width value, height caption and height value, followed by glue
   * that absorbs extra width so the four stay left-aligned.
   */
  protected JPanel createLabelsPanel() {
    JPanel container = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    container.setBorder(ComponentFactory.createTitledBorder(sizeGroupTitle));
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.fill = 0;
    container.add(new JLabel(widthText), gbc);
    gbc.gridx = 1;
    // The gap between a caption and its value is the theme's vertical gap, while the gap before
    // the height caption uses the section spacing height.
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    widthValueLabel = new JLabel();
    container.add(widthValueLabel, gbc);
    gbc.gridx = 2;
    gbc.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
    container.add(new JLabel(heightText), gbc);
    gbc.gridx = 3;
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    heightValueLabel = new JLabel();
    container.add(heightValueLabel, gbc);
    gbc.gridx = 4;
    gbc.insets.right = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    container.add(Box.createGlue(), gbc);
    return container;
  }

  /**
   * Uses the same column layout as createLabelsPanel, with spinners in place of the value labels.
   * Both spinners start at 0 within 0..2000 until setDimensions replaces their models.
   */
  protected JPanel createSpinnerPanel() {
    JPanel container = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    container.setBorder(ComponentFactory.createTitledBorder(presetGroupTitle));
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.fill = 0;
    container.add(new JLabel(widthText), gbc);
    gbc.gridx = 1;
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    widthSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
    widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner, numberFormat));
    container.add(widthSpinner, gbc);
    gbc.gridx = 2;
    gbc.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
    container.add(new JLabel(heightText), gbc);
    gbc.gridx = 3;
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    heightSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
    heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner, numberFormat));
    container.add(heightSpinner, gbc);
    gbc.gridx = 4;
    gbc.insets.right = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    container.add(Box.createGlue(), gbc);
    return container;
  }

  protected JPanel createPresetPanel() {
    // Insertion order sets where each preset appears in the wrapped grid, which fills across each
    // row before moving down.
    Vector types = new Vector(11);
    types.add(DisplayMode.TOP_LEFT);
    types.add(DisplayMode.TOP);
    types.add(DisplayMode.TOP_RIGHT);
    types.add(DisplayMode.LEFT);
    types.add(DisplayMode.CENTER);
    types.add(DisplayMode.RIGHT);
    types.add(DisplayMode.BOTTOM_LEFT);
    types.add(DisplayMode.BOTTOM);
    types.add(DisplayMode.BOTTOM_RIGHT);
    types.add(DisplayMode.TILE);
    presetList = new JList(types);
    // 2 is JList.HORIZONTAL_WRAP; the 0 passed to setSelectionMode on the next line means single
    // selection.
    presetList.setLayoutOrientation(2);
    presetList.setSelectionMode(0);
    presetList.setCellRenderer(new ListItemRenderer());
    // Four visible rows set the list's preferred height, which in turn shapes how the ten cells
    // wrap.
    presetList.setVisibleRowCount(4);
    presetList.setBorder(new LineBorder(SystemColor.controlShadow, 1));
    JPanel container = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    container.setBorder(ComponentFactory.createTitledBorder(presetsHint));
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    container.add(presetList, gbc);
    return container;
  }

  /**
   * XORs the character of a one-character string with a fixed value; strings of any other length
   * pass through unchanged.
   */
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 4;
    }
    return chars;
  }

  /**
   * XORs each character in place with a key picked by its position modulo five and returns the
   * interned string; applying it twice with the same key restores the input.
   */
  private static String fromXorChars(char[] chars) {
    int length = chars.length;
    for (int index = 0; index < length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 32;
          break;
        case 1:
          key = 97;
          break;
        case 2:
          key = 45;
          break;
        case 3:
          key = 17;
          break;
        default:
          key = 4;
          break;
      }
      chars[index] ^= key;
    }
    return new String(chars).intern();
  }
}
