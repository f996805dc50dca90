/*
 * Builds a preferences page with two labeled sections, one choosing a threshold level from three
 * options and one for file output settings: an enabled flag, a size spinner, and a file path with
 * a browse button. The constructor lays out the widgets and then fills them from the LogManager2
 * singleton. saveSettings reads the widgets back, stores each value in XmlPreferences under its
 * key, and pushes the same values to LogManager2. The threshold combo shows resource strings, and
 * the typeValues map turns the chosen string into its integer.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.filechooser.RegisteredFileView;

import com.lorrodor.shasta.console.LogManager2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.LabeledPanel;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.filechooser.ExtensionFileFilter;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.style.LayoutMetrics;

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
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

class ListOwner extends JPanel {
  /**
   * Each text constant is looked up in the QResourceManager singleton once, when the class loads,
   * using a key produced by xorDecode.
   */
  private static final String typeTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String locationTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String unitText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String sizeUnitText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String resetButtonText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String clearButtonText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String typeLabelText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String optionLarge = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String optionSmall = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String optionNone = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String enableCheckText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String sizeLabelText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String folderLabelText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String typeHeading = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String locationHeading = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String browseTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String chooserTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String filterDescription = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final Icon browseIcon = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
  /**
   * Preference keys used by saveSettings; they go to XmlPreferences directly rather than through
   * the resource manager.
   */
  private static final String pathKey = xorDecode(toXorChars(""));
  private static final String sizeKey = xorDecode(toXorChars(""));
  private static final String unusedKey = xorDecode(toXorChars(""));
  private static final String enabledKey = xorDecode(toXorChars(""));
  private static final String typeKey = xorDecode(toXorChars(""));
  /**
   * Indexes 2 and 1 name the section icons used by buildLayout; index 0 is both the extension
   * added to the chooser filter and the chooser's directory key.
   */
  private static final String[] iconNames = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
  private static final LayoutMetrics spacing = LayoutMetrics.getInstance();
  /**
   * Maps each option label to the threshold that saveSettings stores and applies: optionLarge to
   * 40000, optionSmall to 20000, optionNone to Integer.MIN_VALUE. The keys are the resource
   * strings themselves, so the combo items must be these same strings for the lookup to succeed.
   */
  private static final Map typeValues = new HashMap(); static {
    typeValues.put(optionLarge, new Integer(40000));
    typeValues.put(optionSmall, new Integer(20000));
    typeValues.put(optionNone, new Integer(Integer.MIN_VALUE));
  }
  
  private JButton resetButton;
  private JButton clearButton;
  private JButton browseButton;
  private JComboBox typeCombo;
  private JCheckBox enabledCheck;
  private JTextField pathField;
  
  /**
   * Passed to ComponentFactory.createTextArea for both section headings.
   */
  private int mode;
  private JSpinner altSpinner;
  private JSpinner sizeSpinner;

  /**
   * buildLayout must run first, because loadSettings writes into the combo, checkbox, spinner and
   * text field that the section builders create.
   */
  public ListOwner(int mode) {
    this.mode = mode;
    buildLayout();
    loadSettings();
  }
  
  public void buildLayout() {
    setLayout(new GridBagLayout());
    setBorder(new EmptyBorder(spacing.getTableInsets()));
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1;
    // fill 1 is BOTH and anchor 18 is NORTHWEST, so each section stretches across the width and
    // sits at the top left.
    constraints.fill = 1;
    constraints.anchor = 18;
    add(new LabeledPanel(typeTitle, QResourceManager.getInstance().getImage(iconNames[2]), buildTypePanel()), constraints);
    
    constraints.gridy += 1;
    // Sets the gap above the second section; the constraints object is reused, so this top inset
    // also stays on the glue row below.
    constraints.insets.top = spacing.getArrowButtonSize().height;
    add(new LabeledPanel(locationTitle, QResourceManager.getInstance().getImage(iconNames[1]), buildLocationPanel()), constraints);
    
    constraints.gridy += 1;
    constraints.weightx = 1;
    // The glue row takes all spare vertical space, keeping both sections packed at the top.
    constraints.weighty = 1;
    constraints.fill = 1;
    add(Box.createGlue(), constraints);
  }

  private JPanel buildTypePanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1;
    // gridwidth 0 is REMAINDER and fill 2 is HORIZONTAL, so the heading spans the whole row and
    // stretches only sideways.
    constraints.gridwidth = 0;
    constraints.anchor = 18;
    constraints.fill = 2;
    panel.add(ComponentFactory.createTextArea(typeHeading, mode), constraints);
        
    constraints.gridx = 0;
    constraints.gridy += 1;
    constraints.weightx = 0;
    constraints.gridwidth = 1;
    // anchor 17 is WEST; the label sits alone in column 0 of the second row.
    constraints.anchor = 17;
    constraints.fill = 0;
    constraints.insets.left = 0;
    constraints.insets.top = spacing.getPopupGapSize().height;
    panel.add(new JLabel(typeLabelText), constraints);
    
    constraints.gridx += 1;
    constraints.gridwidth = 0;
    constraints.anchor = 18;
    constraints.insets.left = spacing.getIconTextGapSize().width;
    // Choices are added in the same order as the typeValues keys, and saveSettings relies on every
    // item being a key of that map.
    Vector typeChoices = new Vector();
    typeChoices.add(optionLarge);
    typeChoices.add(optionSmall);
    typeChoices.add(optionNone);
    typeCombo = new JComboBox(typeChoices);
    panel.add(typeCombo, constraints);    
    
    constraints.gridx = 0;
    constraints.gridy += 1;
    constraints.gridwidth = 0;
    constraints.weightx = 0;
    constraints.anchor = 17;
    constraints.fill = 0;
    constraints.insets.left = 0;
    constraints.insets.top = spacing.getPopupGapSize().height;
    resetButton = new JButton(resetButtonText);
    resetButton.addActionListener(new ClearCacheListener(this));
    panel.add(resetButton, constraints);
    return panel; 
  }
  
  private JPanel buildLocationPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1;
    constraints.gridwidth = 0;
    constraints.anchor = 18;
    constraints.fill = 2;
    panel.add(ComponentFactory.createTextArea(locationHeading, mode), constraints);
    
    // Row 1 holds the checkbox alone; gridx is still 0 from the heading row.
    constraints.gridy += 1;
    constraints.weightx = 0;
    constraints.gridwidth = 0;
    constraints.anchor = 17;
    constraints.fill = 0;
    constraints.insets.top = spacing.getTightSpacerSize().height;
    enabledCheck = new JCheckBox(enableCheckText);
    panel.add(enabledCheck, constraints);
    
    // Row 2 has size label, spinner, unit label and button; fill stays NONE from row 1.
    constraints.gridy += 1;
    constraints.gridwidth = 1;
    constraints.insets.top = spacing.getPopupGapSize().height;
    constraints.insets.left = 0;
    panel.add(new JLabel(sizeLabelText), constraints);
    
    constraints.gridx += 1;
    constraints.insets.left = spacing.getIconTextGapSize().width;
    // The initial value comes from LogManager2's backlog; loadSettings overwrites it with the file
    // size right after construction.
    sizeSpinner = createSizeSpinner(LogManager2.getInstance().getBacklog(), null);
    panel.add(sizeSpinner, constraints);
    
    constraints.gridx += 1;
    constraints.anchor = 17;
    constraints.insets.left = 3;
    panel.add(new JLabel(sizeUnitText), constraints);
    
    constraints.gridx += 1;
    // Only the button's cells carry horizontal weight, so spare width in this row goes to them
    // while columns 0 to 2 keep their preferred widths.
    constraints.weightx = 1;
    constraints.gridwidth = 2;
    constraints.insets.left = spacing.getPopupGapSize().width; 
    clearButton = new JButton(clearButtonText);
    clearButton.addActionListener(new RefreshCacheListener(this));
    panel.add(clearButton, constraints);
    
    constraints.gridx = 0;
    constraints.gridy += 1;
    constraints.weightx = 0;
    constraints.gridwidth = 1;
    constraints.anchor = 17;
    constraints.fill = 0;
    constraints.insets.left = 0;
    constraints.insets.top = spacing.getPopupGapSize().height;
    panel.add(new JLabel(folderLabelText), constraints);
    
    constraints.gridx += 1;
    // The path field spans columns 1 through 4, under the spinner, unit label and button, and
    // stretches horizontally.
    constraints.gridwidth = 4;
    constraints.fill = 2;
    constraints.insets.left = spacing.getIconTextGapSize().width;
    pathField = new JTextField();
    panel.add(pathField, constraints);
    
    // Column 5 lies past the button's two-column span; REMAINDER closes the row.
    constraints.gridx = 5;
    constraints.gridwidth = 0;
    constraints.fill = 0;
    constraints.insets.left = 3;
    browseButton = new PaintedButton(browseIcon);
    browseButton.addActionListener(new BrowseFileListener(this));
    browseButton.setToolTipText(browseTooltip);
    panel.add(browseButton, constraints);
    return panel;
  }
  
  /**
   * A new chooser is built on each call. The filter and the chooser share one RegisteredFileView,
   * the filter is both added and preselected, and the accept-all filter stays available.
   */
  private FileChooser createFileChooser() {
    FileChooser fileChooser = new FileChooser(chooserTitle);
    RegisteredFileView viewer = new RegisteredFileView();
    ExtensionFileFilter fileFilter = new ExtensionFileFilter(viewer);
    fileFilter.addExtension(iconNames[0]);
    fileFilter.setDescription(filterDescription);
    fileChooser.addChoosableFileFilter(fileFilter);
    fileChooser.setAcceptAllFileFilterUsed(true);
    fileChooser.setFileView(viewer);
    fileChooser.setFileFilter(fileFilter);
    fileChooser.setDirectoryKey(iconNames[0]);
    return fileChooser;
  }
  
  public void loadSettings() {
    int runs = XmlPreferences.loopBreak;
    LogManager2 logger = LogManager2.getInstance();
    String typeName = null;
    // The threshold is matched against the same numbers as typeValues: when
    // XmlPreferences.loopBreak is zero, 20000 selects optionSmall and 40000 selects optionLarge,
    // while a threshold matching neither reaches optionNone through default.
    switch (logger.getThreshold()) {
    case 20000:
      typeName = optionSmall;
      if (runs == 0) break;
    case 40000:
      typeName = optionLarge;
      if (runs == 0) break;
    default:
    case Integer.MIN_VALUE:
      typeName = optionNone; 
    }
    typeCombo.setSelectedItem(typeName);
    enabledCheck.setSelected(logger.isEnabled());
    sizeSpinner.setValue(new Integer(logger.getFileSizeKb()));
    // getLogFile must return a non-null File, since its absolute path is read directly.
    pathField.setText(logger.getLogFile().getAbsolutePath());
  }
  
  /**
   * Each value is written to XmlPreferences first and then applied to LogManager2. The spinner
   * value casts to Integer because its model is a SpinnerNumberModel built from int arguments.
   */
  public void saveSettings() {
    int size = ((Integer) sizeSpinner.getValue()).intValue();
    String path = pathField.getText();
    // If the selection were not a typeValues key, get would return null and unboxing would throw
    // NullPointerException.
    int threshold = ((Integer) typeValues.get(typeCombo.getSelectedItem())).intValue();
    boolean enabled = enabledCheck.isSelected();
    XmlPreferences.getInstance().setInt(sizeKey, size);
    XmlPreferences.getInstance().setAttribute(pathKey, path);
    XmlPreferences.getInstance().setBoolean(enabledKey, enabled);
    XmlPreferences.getInstance().setInt(typeKey, threshold);
    LogManager2.getInstance().setFileSizeKb(size);
    // The text is used as typed, so a relative path becomes a File relative to the working
    // directory.
    LogManager2.getInstance().setLogFile(new File(path));
    LogManager2.getInstance().setThreshold(threshold);
    LogManager2.getInstance().setEnabled(enabled);
  }
  
  /**
   * The allowed range is 90 to 1000 in steps of 10. SpinnerNumberModel throws
   * IllegalArgumentException if value lies outside it, for example a backlog of 50. A null
   * listener is simply not attached.
   */
  public JSpinner createSizeSpinner(int value, ChangeListener listener) {
    JSpinner spinner = ComponentFactory.createSpinner();
    spinner.setModel(new SpinnerNumberModel(value, 90, 1000, 10));
    if (listener != null)
      spinner.addChangeListener(listener); 
    return spinner;
  }
  
  /**
   * Package-level accessors for other classes in this package; chooserOf builds a fresh
   * FileChooser on every call rather than reusing one.
   */
  static FileChooser chooserOf(ListOwner entry) {
    return entry.createFileChooser();
  }
  
  static JTextField pathFieldOf(ListOwner entry) {
    return entry.pathField;
  }

  // Decodes the encoded string literals used by this class.
  private static char[] toXorChars(String value) {
	// A single-character input gets an extra XOR with 0x6e before the mask pass; inputs of any
	// other length pass through unchanged.
	char[] chars = value.toCharArray();
	if ( 1 == chars.length )
		chars[0] ^= 0x6e;
	return chars;
  }  
  private static String xorDecode(char[] chars) {
	// Each character is XORed with the mask entry at index i % 5, so the mask repeats every five
	// characters; interning makes equal results share one String instance.
	char[] xorMask = new char[] {'\011','\031','\166','\007','\156'};
	for ( int i = 0; chars.length > i; i++ ) {
		int xorCharPosition = i % xorMask.length;
		char xorMaskChar = xorMask[xorCharPosition];
		chars[i] ^= xorMaskChar;
	}
	return new String(chars).intern();
  }
}
