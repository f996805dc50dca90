/*
 * Builds a preferences panel with two titled sections: a mode section with a mode combo box and a
 * button, and a disk section with a check box, a size spinner, a browse button, a path field and
 * an open-folder button. The constructor builds the controls first and then fills them from the
 * shared LogPreferences singleton. saveSettings reads the controls back and writes each value
 * twice: into the Preferences store under keys made by xorString, then into LogPreferences. A
 * static map turns the selected combo text into a numeric level, and loadSettings turns the level
 * back into text. Two package-level static accessors expose the panel's file chooser factory and
 * path field.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.logging.LogPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.PaintedButton;
import com.lorrodor.shasta.ui.SectionPanel;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.dialog3.ExtensionFileFilter;
import com.lorrodor.shasta.dialog3.FilteredFileView;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

class CachePreferencesPanel extends JPanel {
  /**
   * Wrap width handed to UiFactory for the header text areas at the top of both sections.
   */
  private int textWidth;
  private JButton browseButton;
  private JButton openFolderButton;
  private JButton modeButton;
  private JComboBox modeComboBox;
  private JCheckBox clearOnExitCheckBox;
  private JTextField pathField;
  private JSpinner spareSpinner;
  private JSpinner sizeSpinner;

  private static final String fallbackText = xorString(xorChars(""));
  private static final String modeKey = xorString(xorChars(""));
  private static final String sizeKey = xorString(xorChars(""));
  private static final String pathKey = xorString(xorChars(""));
  private static final String clearOnExitKey = xorString(xorChars(""));
  /**
   * Index 0 names the disk section image, index 1 the mode section image, and index 2 is both the
   * chooser's filtered extension and its preference key.
   */
  private static final String[] iconNames = new String[] {xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};

  /**
   * These are resolved once, when the class is initialized, through the resource manager
   * singleton, so later resource changes do not reach this panel.
   */
  private static final String modeSectionTitle = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String diskSectionTitle = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String cacheSizeText = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String sizeUnitsText = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String modeButtonText = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String browseButtonText = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String modeLabelText = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String memoryModeText = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String diskModeText = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String noneModeText = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String clearOnExitText = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String sizeLabelText = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String pathLabelText = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String modeHeaderText = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String diskHeaderText = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String openFolderTooltip = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String fileChooserTitle = QResourceManager.getInstance().getString(xorString(xorChars("")));
  private static final String fileFilterDescription = QResourceManager.getInstance().getString(xorString(xorChars("")));

  private static final Icon openFolderIcon = QResourceManager.getInstance().getImage(xorString(xorChars("")));

  private static final UiMetrics layoutMetrics = UiMetrics.getInstance();

  // maps the combo box entries to the stored level values
  private static final Map modeValues = new HashMap();

  static {
    // The three levels must match the switch cases in loadSettings, or a saved level would not map
    // back to the same combo entry.
    modeValues.put(memoryModeText, new Integer(40000));
    modeValues.put(diskModeText, new Integer(20000));
    modeValues.put(noneModeText, new Integer(Integer.MIN_VALUE));
  }

  /**
   * buildLayout must run before loadSettings, because loadSettings writes into the combo box,
   * check box, spinner and path field that the build methods create.
   */
  public CachePreferencesPanel(int width) {
    super();
    textWidth = width;

    buildLayout();
    loadSettings();
  }

  /**
   * Stacks the two sections in one column at gridx 0, rows 0 and 1. A third row of glue with
   * weighty 1.0 takes all extra vertical space, so both sections stay pinned to the top.
   */
  public void buildLayout() {
    setLayout(new GridBagLayout());
    setBorder(new EmptyBorder(layoutMetrics.getTextFieldInsets()));

    // constraints object used to place controls
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.NORTHWEST;

    SectionPanel modeSection = new SectionPanel(modeSectionTitle, QResourceManager.getInstance().getImage(iconNames[1]), buildModePanel());
    add(modeSection, constraints);

    constraints.gridy++;
    // Only rows after the first get this top gap, so the space falls between the two sections and
    // not above the first one.
    constraints.insets.top = layoutMetrics.getArrowSize().height;

    SectionPanel diskSection = new SectionPanel(diskSectionTitle, QResourceManager.getInstance().getImage(iconNames[0]), buildDiskPanel());
    add(diskSection, constraints);

    constraints.gridy++;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    Component glue = Box.createGlue();
    add(glue, constraints);
  }

  /**
   * Lays out three rows: a full-width header text, then the mode label and combo box, then the
   * mode button alone on its own row.
   */
  private JPanel buildModePanel() {
    JPanel modePanel = new JPanel(new GridBagLayout());

    GridBagConstraints modeConstraints = new GridBagConstraints();
    modeConstraints.gridx = 0;
    modeConstraints.gridy = 0;
    modeConstraints.weightx = 1.0;
    modeConstraints.gridwidth = GridBagConstraints.REMAINDER;
    modeConstraints.anchor = GridBagConstraints.NORTHWEST;
    modeConstraints.fill = GridBagConstraints.HORIZONTAL;

    JTextArea label = UiFactory.createTextArea(modeHeaderText, textWidth);
    modePanel.add(label, modeConstraints);
    modeConstraints.gridx = 0;
    modeConstraints.gridy++;
    modeConstraints.weightx = 0;
    modeConstraints.gridwidth = 1;
    modeConstraints.anchor = GridBagConstraints.WEST;
    modeConstraints.fill = GridBagConstraints.NONE;
    modeConstraints.insets.left = 0;
    modeConstraints.insets.top = layoutMetrics.getMenuItemSize().height;

    JLabel modeLabel = new JLabel(modeLabelText);
    modePanel.add(modeLabel, modeConstraints);
    modeConstraints.gridx++;
    modeConstraints.gridwidth = GridBagConstraints.REMAINDER;
    modeConstraints.anchor = GridBagConstraints.NORTHWEST;
    // The left inset sets the gap between the label and the combo box; it is reset to 0 before the
    // next row starts at column 0.
    modeConstraints.insets.left = layoutMetrics.getIconGapSize().width;

    // The combo items are the same String objects used as keys in modeValues, so saveSettings can
    // look the selection up directly.
    Vector modes = new Vector();
    modes.add(memoryModeText);
    modes.add(diskModeText);
    modes.add(noneModeText);

    modeComboBox = new JComboBox(modes);
    modePanel.add(modeComboBox, modeConstraints);

    modeConstraints.gridx = 0;
    modeConstraints.gridy++;
    modeConstraints.gridwidth = GridBagConstraints.REMAINDER;
    modeConstraints.weightx = 0;
    modeConstraints.anchor = GridBagConstraints.WEST;
    modeConstraints.fill = GridBagConstraints.NONE;
    modeConstraints.insets.left = 0;
    modeConstraints.insets.top = layoutMetrics.getMenuItemSize().height;

    modeButton = new JButton(modeButtonText);
    // The listener gets this panel so it can act on it; its behavior lives in ModeButtonListener.
    modeButton.addActionListener(new ModeButtonListener(this));
    modePanel.add(modeButton, modeConstraints);
    return modePanel;
  }

  /**
   * Row 2 places the size label at column 0, the spinner at 1, the units label at 2 and the browse
   * button at columns 3 to 4. Row 3 places the path label at 0, the path field across columns 1 to
   * 4, and the open-folder button at 5, so the field lines up under the size controls.
   */
  private JPanel buildDiskPanel() {
    JPanel diskPanel = new JPanel(new GridBagLayout());

    GridBagConstraints diskConstraints = new GridBagConstraints();
    diskConstraints.gridx = 0;
    diskConstraints.gridy = 0;
    diskConstraints.weightx = 1.0;
    diskConstraints.gridwidth = GridBagConstraints.REMAINDER;
    diskConstraints.anchor = GridBagConstraints.NORTHWEST;
    diskConstraints.fill = GridBagConstraints.HORIZONTAL;

    JTextArea label = UiFactory.createTextArea(diskHeaderText, textWidth);
    diskPanel.add(label, diskConstraints);
    diskConstraints.gridy++;
    diskConstraints.weightx = 0;
    diskConstraints.gridwidth = GridBagConstraints.REMAINDER;
    diskConstraints.anchor = GridBagConstraints.WEST;
    diskConstraints.fill = GridBagConstraints.NONE;
    diskConstraints.insets.top = layoutMetrics.getTitleGapSize().height;

    clearOnExitCheckBox = new JCheckBox(clearOnExitText);
    diskPanel.add(clearOnExitCheckBox, diskConstraints);

    diskConstraints.gridy++;
    diskConstraints.gridwidth = 1;
    diskConstraints.insets.top = layoutMetrics.getMenuItemSize().height;
    diskConstraints.insets.left = 0;

    JLabel sizeLabel = new JLabel(sizeLabelText);
    diskPanel.add(sizeLabel, diskConstraints);
    diskConstraints.gridx++;
    diskConstraints.insets.left = layoutMetrics.getIconGapSize().width;

    // The spinner starts from the line count only as a placeholder value; loadSettings replaces it
    // right after construction with the file size in KB.
    sizeSpinner = createSizeSpinner(LogPreferences.getInstance().getLineCount(), null);
    diskPanel.add(sizeSpinner, diskConstraints);
    diskConstraints.gridx++;
    diskConstraints.anchor = GridBagConstraints.WEST;
    diskConstraints.insets.left = 3;

    JLabel unitLabel = new JLabel(sizeUnitsText);
    diskPanel.add(unitLabel, diskConstraints);
    diskConstraints.gridx++;
    diskConstraints.weightx = 1.0;
    diskConstraints.gridwidth = 2;
    diskConstraints.insets.left = layoutMetrics.getMenuItemSize().width;

    browseButton = new JButton(browseButtonText);
    browseButton.addActionListener(new BrowseButtonListener(this));
    diskPanel.add(browseButton, diskConstraints);
    diskConstraints.gridx = 0;
    diskConstraints.gridy++;
    diskConstraints.weightx = 0;
    diskConstraints.gridwidth = 1;
    diskConstraints.anchor = GridBagConstraints.WEST;
    diskConstraints.fill = GridBagConstraints.NONE;
    diskConstraints.insets.left = 0;
    diskConstraints.insets.top = layoutMetrics.getMenuItemSize().height;

    JLabel pathLabel = new JLabel(pathLabelText);
    diskPanel.add(pathLabel, diskConstraints);
    diskConstraints.gridx++;
    diskConstraints.gridwidth = 4;
    diskConstraints.fill = GridBagConstraints.HORIZONTAL;
    diskConstraints.insets.left = layoutMetrics.getIconGapSize().width;

    pathField = new JTextField();
    diskPanel.add(pathField, diskConstraints);
    // gridx is set explicitly to 5 because the path field spans four columns starting at 1, so
    // column 5 is the first free cell.
    diskConstraints.gridx = 5;
    diskConstraints.gridwidth = GridBagConstraints.REMAINDER;
    diskConstraints.fill = GridBagConstraints.NONE;
    diskConstraints.insets.left = 3;

    openFolderButton = new PaintedButton(openFolderIcon);
    openFolderButton.addActionListener(new OpenFolderListener(this));
    openFolderButton.setToolTipText(openFolderTooltip);
    diskPanel.add(openFolderButton, diskConstraints);
    return diskPanel;
  }

  /**
   * A new chooser is built on each call. The extension filter is added and also preselected, while
   * the accept-all filter stays available in the list.
   */
  private PreferredFileChooser createFileChooser() {
    PreferredFileChooser chooser = new PreferredFileChooser(fileChooserTitle);

    FilteredFileView fileView = new FilteredFileView();
    // The filter and the chooser share one FilteredFileView instance.
    ExtensionFileFilter filter = new ExtensionFileFilter(fileView);
    filter.addExtension(iconNames[2]);
    filter.setDescription(fileFilterDescription);

    chooser.addChoosableFileFilter(filter);
    chooser.setAcceptAllFileFilterUsed(true);
    chooser.setFileView(fileView);
    chooser.setFileFilter(filter);
    chooser.setPreferenceKey(iconNames[2]);
    return chooser;
  }

  /**
   * Any level other than the three known values leaves the default none-mode text selected. For
   * example, a level of 30000 shows noneModeText.
   */
  public void loadSettings() {
    LogPreferences logPreferences = LogPreferences.getInstance();
    String modeString = noneModeText;

    switch (logPreferences.getLevel()) {
      case 40000:
        modeString = memoryModeText;
        break;

      case 20000:
        modeString = diskModeText;
        break;

      case Integer.MIN_VALUE:
        modeString = noneModeText;
        break;
    }

    modeComboBox.setSelectedItem(modeString);
    // The check box mirrors the LogPreferences enabled flag, and saveSettings writes it back
    // through setEnabled.
    clearOnExitCheckBox.setSelected(logPreferences.isEnabled());
    sizeSpinner.setValue(new Integer(logPreferences.getFileSizeKb()));
    pathField.setText(logPreferences.getLogFile().getAbsolutePath());
  }

  /**
   * Each value is read from the controls once and written to the Preferences store before
   * LogPreferences. The path text is stored as typed, while LogPreferences receives a File built
   * from it.
   */
  public void saveSettings() {
    int size = ((Integer)sizeSpinner.getValue()).intValue();
    String path = pathField.getText();

    String modeString = (String)modeComboBox.getSelectedItem();
    // The selected text maps through modeValues. For example, diskModeText gives 20000, which
    // loadSettings maps back to diskModeText.
    int mode = ((Integer)modeValues.get(modeString)).intValue();
    boolean clearOnExit = clearOnExitCheckBox.isSelected();

    Preferences.getStore().setInt(sizeKey, size);
    Preferences.getStore().setString(pathKey, path);
    Preferences.getStore().setBoolean(clearOnExitKey, clearOnExit);
    Preferences.getStore().setInt(modeKey, mode);

    LogPreferences.getInstance().setFileSizeKb(size);
    LogPreferences.getInstance().setLogFile(new File(path));
    LogPreferences.getInstance().setLevel(mode);
    LogPreferences.getInstance().setEnabled(clearOnExit);
  }

  /**
   * The spinner model's range is 90 to 1000 in steps of 10. SpinnerNumberModel's constructor
   * throws IllegalArgumentException when the initial size lies outside that range, such as 50.
   */
  public JSpinner createSizeSpinner(int size, ChangeListener listener) {
    JSpinner spinner = UiFactory.createSpinner();
    spinner.setModel(new SpinnerNumberModel(size, 90, 1000, 10));

    if (listener != null) {
      spinner.addChangeListener(listener);
    }
    return spinner;
  }

  /**
   * Static accessor that lets other classes in the package get a freshly configured chooser for a
   * given panel.
   */
  static PreferredFileChooser openFileChooser(CachePreferencesPanel panel) {
    return panel.createFileChooser();
  }

  static JTextField getPathField(CachePreferencesPanel panel) {
    return panel.pathField;
  }

  /**
   * Converts the string to a char array. Only a one-character input gets an extra mask of 0x71 on
   * its first character before xorString applies the key cycle.
   */
  private static char[] xorChars(String encoded) {
    char[] data = encoded.toCharArray();

    // strings shorter than two characters carry an extra mask on the first character
    if (data.length == 1) {
      data[0] ^= 0x71;
    }

    return data;
  }

  /**
   * XORs each char with the five keys in turn, using index % 5, so chars 0 and 5 share key 64. For
   * example, a one-character input 'A' (0x41) becomes 0x30 after xorChars and 0x70 ('p') after XOR
   * with 64. The result is interned, so equal strings share one instance.
   */
  private static String xorString(char[] data) {
    char[] keys = {64, 15, 17, 47, 113};
    int keylen = 5;

    for (int index = 0; index < data.length; index++) {
      data[index] = (char)(data[index] ^ keys[index % keylen]);
    }

    return new String(data).intern();
  }
}
