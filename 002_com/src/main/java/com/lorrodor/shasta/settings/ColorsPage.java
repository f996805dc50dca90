/*
 * Builds a settings page that stacks titled sections vertically, each with a description text area
 * over an input control, and moves values between those controls and the document's CurveSettings.
 * The section holding modeCombo is added only when the application label matches lookups[1], so
 * modeCombo stays null otherwise and both loadFrom and saveTo check it. loadFrom divides two
 * stored integers by 1000 to show them as decimals, and saveTo multiplies them back, dropping any
 * fraction. onShow and onHide do nothing, and isValid accepts every state.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.CurveSettings;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ZoomLevel3;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class ColorsPage extends JPanel implements ItemEditor {

  /**
   * These labels are looked up through QResourceManager once, when the class initializes, so they
   * keep the text in effect at that moment.
   */
  private static final String firstBorderTitle = QResourceManager.getInstance().getString(decode(unmask("")));
  private static final String firstTitle = QResourceManager.getInstance().getString(decode(unmask("")));
  private static final String firstUnit = QResourceManager.getInstance().getString(decode(unmask("")));
  private static final String secondBorderTitle = QResourceManager.getInstance().getString(decode(unmask("")));
  private static final String secondTitle = QResourceManager.getInstance().getString(decode(unmask("")));
  private static final String secondUnit = QResourceManager.getInstance().getString(decode(unmask("")));
  private static final String thirdBorderTitle = QResourceManager.getInstance().getString(decode(unmask("")));
  private static final String thirdTitle = QResourceManager.getInstance().getString(decode(unmask("")));
  private static final String fourthBorderTitle = QResourceManager.getInstance().getString(decode(unmask("")));
  private static final String fourthTitle = QResourceManager.getInstance().getString(decode(unmask("")));
  private static final String fifthBorderTitle = QResourceManager.getInstance().getString(decode(unmask("")));
  private static final String checkBoxText = QResourceManager.getInstance().getString(decode(unmask("")));
  private static final String fifthTitle = QResourceManager.getInstance().getString(decode(unmask("")));

  private static final ThemeMetrics metrics = ThemeMetrics.getInstance();

  private JSpinner firstSpinner;
  private JSpinner secondSpinner;
  private JSpinner thirdSpinner;
  private JComboBox modeCombo;
  private JCheckBox enabledCheckBox;

  /**
   * Each section takes the next grid row through ++row, so the rows stay consecutive whether or
   * not the optional section is added.
   */
  public ColorsPage(int mode) {
    super();
    setLayout(new GridBagLayout());
    final GridBagConstraints constraints = new GridBagConstraints();
    int row = 0;
    constraints.gridx = 0;
    constraints.gridy = row;
    constraints.weightx = 1.0d;
    constraints.weighty = 0.0d;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // The bottom inset puts a border-height gap under every section.
    constraints.insets = new Insets(0, 0, metrics.getBorderSize().height, 0);

    add(firstSection(mode), constraints);
    constraints.gridy = ++row;
    add(secondSection(mode), constraints);
    // When this test fails, thirdSection never runs and modeCombo stays null.
    if (Application.getInstance().getLabel().equals(lookups[1])) {
      constraints.gridy = ++row;
      add(thirdSection(mode), constraints);
    }
    constraints.gridy = ++row;
    add(fourthSection(mode), constraints);
    constraints.gridy = ++row;
    add(fifthSection(mode), constraints);
    constraints.gridy = ++row;
    // The trailing glue row takes all spare vertical space (weighty 1), so the sections stay
    // packed at the top instead of spreading out.
    constraints.weightx = 1.0d;
    constraints.weighty = 1.0d;
    constraints.fill = GridBagConstraints.BOTH;
    add(Box.createVerticalGlue(), constraints);
  }

  private JComponent firstSection(int mode) {
    final JPanel panel = new JPanel(new GridBagLayout());
    final GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0d;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // The text area spans all three columns of the row below it: spinner, unit label and glue.
    constraints.gridwidth = 3;
    panel.add(ComponentFactory.createTextArea(firstTitle, mode), constraints);
    constraints.gridy++;
    // From here the same constraints object is changed and reused. This is harmless because
    // GridBagLayout keeps its own copy of the constraints on each add.
    constraints.insets.top = metrics.getBorderSize().height;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0d;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridwidth = 1;
    firstSpinner = ComponentFactory.createSpinner();
    // The model has to be set before the NumberEditor is built, because that editor throws
    // IllegalArgumentException unless the spinner already has a SpinnerNumberModel. The Double
    // bounds make getValue return a Double, which saveTo casts on.
    firstSpinner.setModel(new SpinnerNumberModel(
          new Double(0.0d), new Double(0.0d), new Double(9999.0d), new Double(1.0d)));
    final JSpinner.NumberEditor editor = new JSpinner.NumberEditor(firstSpinner,
                                                                   lookups[0]);
    ((JSpinner.DefaultEditor)editor).getTextField().setColumns(5);
    firstSpinner.setEditor(editor);
    panel.add(firstSpinner, constraints);
    constraints.gridx++;
    // An icon-width gap separates the spinner from its unit label. It is set back to 0 before the
    // glue cell so the glue gets no gap.
    constraints.insets.left = metrics.getIconSize().width;
    panel.add(new JLabel(firstUnit), constraints);
    constraints.gridx++;
    constraints.insets.left = 0;
    // The glue takes all extra width, so the spinner and label keep their preferred sizes at the
    // left.
    constraints.weightx = 1.0d;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(Box.createGlue(), constraints);
    panel.setBorder(ComponentFactory.createTitledBorder(firstBorderTitle));
    return panel;
  }

  private JComponent secondSection(int mode) {
    final JPanel panel = new JPanel(new GridBagLayout());
    final GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0d;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = 3;
    panel.add(ComponentFactory.createTextArea(secondTitle, mode), constraints);
    constraints.gridy++;
    constraints.insets.top = metrics.getBorderSize().height;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0d;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridwidth = 1;
    secondSpinner = ComponentFactory.createSpinner();
    // Unlike the other spinners this model uses int values and a step of 10, so getValue returns
    // an Integer, which saveTo relies on.
    secondSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 10));
    panel.add(secondSpinner, constraints);
    constraints.gridx++;
    constraints.insets.left = metrics.getIconSize().width;
    panel.add(new JLabel(secondUnit), constraints);
    constraints.gridx++;
    constraints.insets.left = 0;
    constraints.weightx = 1.0d;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(Box.createGlue(), constraints);
    panel.setBorder(ComponentFactory.createTitledBorder(secondBorderTitle));
    return panel;
  }

  private JComponent thirdSection(int mode) {
    final JPanel panel = new JPanel(new GridBagLayout());
    final GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0d;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // Only two columns follow here: the combo and the glue.
    constraints.gridwidth = 2;
    panel.add(ComponentFactory.createTextArea(thirdTitle, mode), constraints);
    constraints.gridy++;
    constraints.insets.top = metrics.getBorderSize().height;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0d;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridwidth = 1;
    // Only this method assigns modeCombo, so the field is non-null exactly when this section was
    // added.
    modeCombo = new JComboBox<ZoomLevel3>(ZoomLevel3.VALUES);
    modeCombo.setRenderer(new LabelCellRenderer(this));
    panel.add(modeCombo, constraints);
    constraints.gridx++;
    constraints.insets.left = 0;
    constraints.weightx = 1.0d;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(Box.createGlue(), constraints);
    panel.setBorder(ComponentFactory.createTitledBorder(thirdBorderTitle));
    return panel;
  }

  private JComponent fourthSection(int mode) {
    final JPanel panel = new JPanel(new GridBagLayout());
    final GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0d;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = 3;
    panel.add(ComponentFactory.createTextArea(fourthTitle, mode), constraints);
    constraints.gridy++;
    constraints.insets.top = metrics.getBorderSize().height;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0d;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridwidth = 1;
    // thirdSpinner lives in the fourth section, and it reuses firstUnit as its unit label.
    thirdSpinner = ComponentFactory.createSpinner();
    thirdSpinner.setModel(new SpinnerNumberModel(
          new Double(0.0d), new Double(0.0d), new Double(9999.0d), new Double(1.0d)));
    final JSpinner.NumberEditor editor = new JSpinner.NumberEditor(thirdSpinner,
                                                                   lookups[0]);
    ((JSpinner.DefaultEditor)editor).getTextField().setColumns(5);
    thirdSpinner.setEditor(editor);
    panel.add(thirdSpinner, constraints);
    constraints.gridx++;
    constraints.insets.left = metrics.getIconSize().width;
    panel.add(new JLabel(firstUnit), constraints);
    constraints.gridx++;
    constraints.insets.left = 0;
    constraints.weightx = 1.0d;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(Box.createGlue(), constraints);
    panel.setBorder(ComponentFactory.createTitledBorder(fourthBorderTitle));
    return panel;
  }

  private JComponent fifthSection(int mode) {
    final JPanel panel = new JPanel(new GridBagLayout());
    final GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0d;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // gridwidth is left at its default of 1, so the text area and the checkbox share a single
    // column.
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0d;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(ComponentFactory.createTextArea(fifthTitle, mode), constraints);
    constraints.gridy++;
    constraints.insets.top = metrics.getBorderSize().height;
    constraints.weightx = 0.0d;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    // The checkbox keeps its preferred size (fill NONE) and is anchored to the left.
    enabledCheckBox = new JCheckBox(checkBoxText);
    panel.add(enabledCheckBox, constraints);
    panel.setBorder(ComponentFactory.createTitledBorder(fifthBorderTitle));
    return panel;
  }

  @Override
  public void onShow(Document2 project) {
    // nothing to do
  }

  @Override
  public void loadFrom(Document2 project) {
    // Stored values are scaled down by 1000 for display: a max-items value of 2500 shows as 2.5 in
    // firstSpinner.
    final CurveSettings config = project.getSections();
    firstSpinner.setValue(new Double(config.getMaxItems() / 1000.0d));
    secondSpinner.setValue(new Integer(config.getMinItems()));
    thirdSpinner.setValue(new Double(config.getCapacity() / 1000.0d));
    // Skipped when the optional section was not built, so the stored type is left untouched.
    if (modeCombo != null) {
      modeCombo.setSelectedItem(config.getType());
    }
    enabledCheckBox.setSelected(config.isActive());
  }

  @Override
  public void saveTo(Document2 project) {
    final CurveSettings config = project.getSections();
    // The displayed value is multiplied by 1000 and then truncated toward zero: 1.2345 becomes
    // 1234.5 and is stored as 1234.
    config.setMaxItems((int)(((Double)firstSpinner.getValue()).doubleValue() * 1000.0d));
    // This cast holds only because secondSpinner's model holds Integer values.
    config.setMinItems(((Integer)secondSpinner.getValue()).intValue());
    config.setCapacity((int)(((Double)thirdSpinner.getValue()).doubleValue() * 1000.0d));
    if (modeCombo != null) {
      config.setType((ZoomLevel3)modeCombo.getSelectedItem());
    }
    config.setActive(enabledCheckBox.isSelected());
  }

  @Override
  public boolean isValid(Document2 project) {
    return true;
  }

  @Override
  public void onHide(Document2 project) {
    // nothing to do
  }

  /**
   * Only instance code reads this array. It is therefore already set when used, even though it is
   * declared after the other static fields.
   */
  private static final String[] lookups =
    new String[] {decode(unmask("")), decode(unmask(""))};

  // strings are stored masked; these two steps restore them
  private static char[] unmask(String text) {
    // Only a one-character input has its single character changed here. Longer or empty inputs are
    // returned unchanged.
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x6f;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    // Each character is XORed with one of five keys picked by its index modulo 5, so the keys
    // repeat every five characters. Applying the same XOR twice restores the input.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 127;
          break;
        case 1:
          key = 82;
          break;
        case 2:
          key = 99;
          break;
        case 3:
          key = 78;
          break;
        default:
          key = 111;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    // Interning makes equal results share a single String instance.
    return new String(chars).intern();
  }
}
