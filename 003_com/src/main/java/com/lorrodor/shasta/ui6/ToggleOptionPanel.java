package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.export2.ExportFormat;
import com.lorrodor.shasta.export2.ProjectExporter;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;

/**
 * Panel with a single option check box.
 */
class ToggleOptionPanel extends SettingsPanel implements SchemeManager {

  /** Label. */
  private static final String label = QResourceManager.getInstance().getString(decode("")); //$NON-NLS-1$

  /** Option check box. */
  private JCheckBox checkBox = new JCheckBox(label);

  /**
   * Creates panel.
   */
  public ToggleOptionPanel() {
    setLayout(new GridBagLayout());
    final GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.WEST;
    add(checkBox, gc);

    // add empty component to eat free space
    gc.gridx = 0;
    gc.gridy++;
    gc.weightx = 1;
    gc.weighty = 1;
    gc.fill = GridBagConstraints.BOTH;
    add(Box.createGlue(), gc);
  }

  /**
   * Populates the input components with values from the model object.
   *
   * @param model model object
   */
  @Override
  public void loadFormat(final ExportFormat model) {
    super.loadFormat(model);
    final ProjectExporter exporter = (ProjectExporter) model;
    checkBox.setSelected(exporter.isEnabled());
  }

  /**
   * Writes settings to the model object.
   *
   * @param model model object
   */
  @Override
  public void saveFormat(final ExportFormat model) {
    super.saveFormat(model);
    final ProjectExporter exporter = (ProjectExporter) model;
    exporter.setEnabled(checkBox.isSelected());
  }

  /**
   * Decodes a string constant.
   *
   * @param encoded encoded text
   * @return decoded text
   */
  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 93;
          break;
        case 1:
          key = 83;
          break;
        case 2:
          key = 56;
          break;
        case 3:
          key = 70;
          break;
        default:
          key = 27;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
