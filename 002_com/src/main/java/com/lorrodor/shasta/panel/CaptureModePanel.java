/*
 * Swing panel for choosing between smart and manual capture, with further settings edited in a
 * separate dialog. Labels and icons load once at class load, using keys unmasked by prepareChars
 * and decodeChars. The combo and a stored settings object work as a pair: setSettings selects the
 * mode and keeps the object, and getSettings writes the selected mode back into that same object.
 * The settings button edits the same object, so setSettings must be called before getSettings or
 * the settings dialog is used.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.capture.QCaptureSettings;
import com.lorrodor.shasta.capture.CaptureSettingsDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CaptureModePanel extends JPanel {
  private static final String title;
  private static final String modeLabel;
  private static final String smartDescription;
  private static final String manualDescription;
  private static final String buttonText;
  private static final Icon smartIcon;
  private static final Icon manualIcon;
  private static final ThemeMetrics metrics;
  /**
   * Resource key for the header icon that the constructor loads.
   */
  private static final String iconKey = decodeChars(prepareChars(""));

  static {
    QResourceManager resMgr = QResourceManager.getInstance();
    title = resMgr.getString(decodeChars(prepareChars("")));
    resMgr = QResourceManager.getInstance();
    modeLabel = resMgr.getString(decodeChars(prepareChars("")));
    resMgr = QResourceManager.getInstance();
    smartDescription = resMgr.getString(decodeChars(prepareChars("")));
    resMgr = QResourceManager.getInstance();
    manualDescription = resMgr.getString(decodeChars(prepareChars("")));
    resMgr = QResourceManager.getInstance();
    buttonText = resMgr.getString(decodeChars(prepareChars("")));
    resMgr = QResourceManager.getInstance();
    smartIcon = resMgr.getImage(decodeChars(prepareChars("")));
    resMgr = QResourceManager.getInstance();
    manualIcon = resMgr.getImage(decodeChars(prepareChars("")));
    metrics = ThemeMetrics.getInstance();
  }

  private int index;
  private JComboBox modeCombo;
  private JButton settingsButton;
  private QCaptureSettings settings;

  public CaptureModePanel(java.awt.Window dlg, int idx) {
    // index must be set before createModePanel runs, because the mode label is built with it.
    index = idx;
    QResourceManager resMgr = QResourceManager.getInstance();
    ImageIcon icon = resMgr.getImage(iconKey);
    LabeledPanel ap = new LabeledPanel(title, icon, createModePanel());
    setLayout(new GridBagLayout());
    GridBagConstraints lc = new GridBagConstraints();
    lc.gridx = 0;
    lc.gridy = 0;
    lc.fill = GridBagConstraints.HORIZONTAL;
    lc.weightx = 1;
    add(ap, lc);
  }

  public void setSettings(QCaptureSettings s) {
    // The mode is pushed into the combo, so getSettings later reads the mode from the combo rather
    // than from s.
    modeCombo.setSelectedItem(s.getMode());
    settings = s;
  }

  public QCaptureSettings getSettings() {
    // The combo holds only Mode values, so the cast holds.
    QCaptureSettings.Mode m = (QCaptureSettings.Mode) modeCombo.getSelectedItem();
    settings.setMode(m);
    return settings;
  }

  protected JPanel createModePanel() {
    modeCombo = new JComboBox();
    modeCombo.setRenderer(new ModeCellRenderer(null));
    modeCombo.addItem(QCaptureSettings.Mode.SMART);
    modeCombo.addItem(QCaptureSettings.Mode.MANUAL);
    // Pins the minimum size to the preferred size so GridBagLayout does not squeeze the combo
    // below its contents.
    modeCombo.setMinimumSize(modeCombo.getPreferredSize());
    modeCombo.setSelectedIndex(0);

    JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints lc = new GridBagConstraints();
    lc.gridx = 0;
    lc.gridy = 0;
    lc.weightx = 1;
    lc.anchor = GridBagConstraints.NORTHWEST;
    lc.fill = GridBagConstraints.HORIZONTAL;
    p.add(ComponentFactory.createTextArea(modeLabel, index), lc);
    lc.gridy++;
    lc.insets.top = metrics.getSmallSeparatorSize().height;
    p.add(modeCombo, lc);

    settingsButton = new JButton(buttonText);
    settingsButton.addActionListener(new ClearActionListener(this));
    lc.gridy++;
    // The button sits alone at the right edge with no fill and no horizontal weight.
    lc.anchor = GridBagConstraints.EAST;
    lc.weightx = 0;
    lc.fill = GridBagConstraints.NONE;
    lc.insets.top = metrics.getSectionSpacing().height;
    p.add(settingsButton, lc);
    return p;
  }

  private void openSettingsDialog() {
    // Requires the panel to sit inside a JDialog, because the ancestor is cast to one.
    JDialog anc = (JDialog) SwingUtilities.getWindowAncestor(this);
    CaptureSettingsDialog dlg = new CaptureSettingsDialog(anc);
    dlg.applySettings(settings);
    // Settings are written back only when the modal dialog is confirmed; cancelling leaves them
    // unchanged.
    if (dlg.showModal()) {
      dlg.storeSettings(settings);
    }
  }

  /**
   * Static bridge that lets other classes in the package open the settings dialog.
   */
  static void openSettingsDialogOf(CaptureModePanel p) {
    p.openSettingsDialog();
  }

  static Icon getSmartIcon() {
    return smartIcon;
  }

  static String getSmartDescription() {
    return smartDescription;
  }

  static Icon getManualIcon() {
    return manualIcon;
  }

  static String getManualDescription() {
    return manualDescription;
  }

  private static char[] prepareChars(String s) {
    char[] cs = s.toCharArray();
    // A one-character input is first XORed with 0x12; longer inputs pass through unchanged to
    // decodeChars.
    if (cs.length == 1) {
      cs[0] ^= 0x12;
    }
    return cs;
  }

  /** Unmasks an XOR-encoded resource key. */
  private static String decodeChars(char[] cs) {
    // Masks chars in place with keys cycling by index modulo 5, then interns the result.
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 67;
        break;
      case 1:
        key = 94;
        break;
      case 2:
        key = 122;
        break;
      case 3:
        key = 111;
        break;
      default:
        key = 18;
        break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
