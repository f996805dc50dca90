package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.ButtonDialog;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;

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

/**
 * Allows the user to select a frame rate setting.
 */
public final class FrameRateDialog extends ButtonDialog {
  /** Serial id */
  private static final long serialVersionUID = 8833113159862822201L;

  // Constants
  /** Title */
  private final static String title;
  /** Label for the cache combo */
  private final static String comboLabel;
  /** Label for the list */
  private final static String listLabel;

  // Controls
  /** Preset combo */
  private JComboBox presetCombo;
  /** Frame rate list */
  private JList valueList;

  // Other
  /** Common dimensions */
  protected static UiMetrics metrics;

  static {
    QResourceManager resources = QResourceManager.getInstance();
    title = resources.getString(
            decode("".toCharArray()));
    comboLabel = resources.getString(
            decode("".toCharArray()));
    listLabel = resources.getString(
            decode("".toCharArray()));
    metrics = UiMetrics.getInstance();
  }

  /**
   * Create the dialog.
   * @param owner the parent frame
   */
  public FrameRateDialog(final JFrame owner) {
    super(owner, title);
  }

  /**
   * Get the preset name the user currently has selected.
   * @return the selection, or null if nothing is selected
   */
  public Skin getSelectedPreset() {
    return (Skin) presetCombo.getSelectedItem();
  }

  /**
   * Set the value the list is showing as selected.
   * @param preset the preset name
   */
  public void setSelectedPreset(final Skin preset) {
    presetCombo.setSelectedItem(preset);
  }

  /**
   * Get the value the user currently has selected.
   * @return the selection, or 2 if nothing is selected
   */
  public int getSelectedValue() {
    Integer r = (Integer) valueList.getSelectedValue();
    if (r != null) {
      return r.intValue();
    }
    return 2;
  }

  /**
   * Set the value the list is showing as selected.
   * @param value the value
   */
  public void setSelectedValue(final int value) {
    valueList.setSelectedValue(new Integer(value), true);
  }

  /**
   * Create the main component.
   * @return the main component
   */
  @Override
  protected JComponent createMainComponent() {
    // Get the list of presets
    List settings = ResourceCache.getInstance().getItems();

    presetCombo = new JComboBox(settings.toArray());
    presetCombo.setRenderer(new InfoCellRenderer(this));
    presetCombo.addActionListener(new ValueListRepaintListener(this));

    // Create the predefined set
    Vector useRates = new Vector();
    useRates.add(new Integer(2));
    useRates.add(new Integer(3));
    useRates.add(new Integer(4));
    useRates.add(new Integer(5));
    useRates.add(new Integer(10));
    useRates.add(new Integer(11));
    useRates.add(new Integer(6));
    useRates.add(new Integer(7));
    useRates.add(new Integer(8));
    useRates.add(new Integer(9));
    useRates.add(new Integer(1));
    useRates.add(new Integer(0));

    // Create the list
    IconListCellRenderer icr = new IconListCellRenderer(this);
    valueList = new JList(useRates);
    valueList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
    valueList.setCellRenderer(icr);
    valueList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Set the list to show 2 rows using a rough guess at the width
    Dimension d = icr.getPreferredSize();
    Dimension ld = new Dimension(
        d.width * 6,
        d.height * 2);

    valueList.setVisibleRowCount(2);
    valueList.setSize(ld);
    valueList.setPreferredSize(ld);
    valueList.addMouseListener(
        new DoubleClickAdapter4(this));

    JScrollPane lp = new JScrollPane(valueList);

    // And put into a neat layout
    JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    // Cache combo
    p.add(new JLabel(comboLabel), c);
    c.gridy++;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets.top = metrics.getSmallGap().height;
    p.add(presetCombo, c);
    // Frame rate list
    c.gridy++;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    c.insets.top = metrics.getIconSize().height;
    p.add(new JLabel(listLabel), c);
    c.gridy++;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    c.weighty = 1;
    c.insets.top = metrics.getSmallGap().height;
    c.gridy++;
    p.add(lp, c);

    return p;
  }

  /**
   * Get the frame rate list of a dialog.
   * @param dialog the dialog
   * @return the list
   */
  static JList getValueList(final FrameRateDialog dialog) {
    return dialog.valueList;
  }

  /**
   * Decode a string of this class.
   * @param chars encoded characters
   * @return decoded string
   */
  private static final String decode(final char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int k = 0;

      switch (i % 5) {
        case 0:
          k = 12;
          break;
        case 1:
          k = 13;
          break;
        case 2:
          k = 109;
          break;
        case 3:
          k = 10;
          break;
        default:
         k = 62;
      }

      chars[i] = (char) (chars[i] ^ k);
    }
    return (new String(chars)).intern();
  }
}
