/*
 * Builds a preferences tab with two titled sections that edit the LogManager2 settings: an output
 * threshold picked from three named options, and an enable check box, a size spinner and a file
 * path. The constructor builds every component, then copies the current LogManager2 values into
 * them. saveSettings reads the components back, writes them to PreferenceStore and then pushes the
 * same values into LogManager2. All labels and keys are static strings passed through xor and
 * then, for labels, looked up in QResourceManager. Two package-level static accessors give the
 * button listeners a fresh file chooser and the path field.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.console.LogManager2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.IconButton2;
import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.ui2.laf.ThemeMetrics;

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

/**
 * Property sheet tab for the console log settings.
 */

class CachePreferencesPanel extends JPanel {

	// preference keys
	private static final String sizeKey = xor(maskedChars(""));
	private static final String directoryKey = xor(maskedChars(""));
	private static final String policyKey = xor(maskedChars(""));
	private static final String chooserKey = xor(maskedChars(""));
	private static final String rememberKey = xor(maskedChars(""));

	private static final String firstSectionTitle = resourceString(xor(maskedChars("")));
	private static final String secondSectionTitle = resourceString(xor(maskedChars("")));
	private static final String sizeHintText = resourceString(xor(maskedChars("")));
	private static final String spinnerUnitText = resourceString(xor(maskedChars("")));
	private static final String clearButtonText = resourceString(xor(maskedChars("")));
	private static final String browseButtonText = resourceString(xor(maskedChars("")));
	private static final String sizeLabelText = resourceString(xor(maskedChars("")));
	private static final String smallOptionText = resourceString(xor(maskedChars("")));
	private static final String mediumOptionText = resourceString(xor(maskedChars("")));
	private static final String largeOptionText = resourceString(xor(maskedChars("")));
	private static final String rememberCheckText = resourceString(xor(maskedChars("")));
	private static final String directoryLabelText = resourceString(xor(maskedChars("")));
	private static final String pathLabelText = resourceString(xor(maskedChars("")));
	private static final String sizeSectionTitle = resourceString(xor(maskedChars("")));
	private static final String directorySectionTitle = resourceString(xor(maskedChars("")));
	private static final String openTooltipText = resourceString(xor(maskedChars("")));
	private static final String chooserTitle = resourceString(xor(maskedChars("")));
	private static final String chooserDescription = resourceString(xor(maskedChars("")));
	private static final String[] resourceNames = new String[] { xor(maskedChars("")),
			xor(maskedChars("")), xor(maskedChars("")), };
	/**
	 * Loaded once at class initialization and shared by every panel instance.
	 */
	private static final Icon openIcon = QResourceManager.getInstance().getImage(
			xor(maskedChars("")));

	private static final ThemeMetrics layoutStyle = ThemeMetrics.getInstance();

	/**
	 * Maps each threshold option's display text to the threshold saved for it; saveSettings looks
	 * up the combo selection here.
	 */
	private static final Map policyValues = new HashMap();

	static {
		// Static initializers run in declaration order, so this block runs after the option text
		// fields above are resolved and uses their values as keys.
		policyValues.put(smallOptionText, new Integer(40000));
		policyValues.put(mediumOptionText, new Integer(20000));
		policyValues.put(largeOptionText, new Integer(Integer.MIN_VALUE));
	}

	/**
	 * Passed to ComponentFactory.createSectionLabel for both section labels; it has no other use
	 * here.
	 */
	private int index;

	private JButton clearButton;
	private JButton browseButton;
	private JButton openButton;
	private JComboBox policyCombo;
	private JCheckBox rememberCheckBox;
	private JTextField pathField;
	private JSpinner sizeSpinner;
	private JSpinner limitSpinner;

	/**
	 * buildLayout must run first because loadSettings writes into the combo, check box, spinner
	 * and text field that buildLayout creates; in the other order those fields are still null and
	 * loadSettings throws NullPointerException.
	 */
	public CachePreferencesPanel(int i) {
		this.index = i;
		buildLayout();
		loadSettings();
	}

	/**
	 * Create all the components and layout the property sheet tab.
	 */

	public void buildLayout() {
		setLayout(new GridBagLayout());
		// The outer panel has three rows: the size section, the directory section, and a glue row.
		setBorder(new EmptyBorder(layoutStyle.getFrameInsets()));

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;

		IconTitledPanel panel = new IconTitledPanel(firstSectionTitle,
				QResourceManager.getInstance().getImage(resourceNames[1]),
				createSizePanel());

		add(panel, c);
		c.gridy++;

		// Set only after the first section is added, so the top gap separates the two sections and
		// is not added above the first one.
		c.insets.top = layoutStyle.getBorderSize().height;

		panel = new IconTitledPanel(secondSectionTitle,
				QResourceManager.getInstance().getImage(resourceNames[0]),
				createDirectoryPanel());

		add(panel, c);
		c.gridy++;

		// The glue row takes all extra vertical space (weighty 1), which keeps both sections
		// pinned to the top of the tab. It also inherits the top inset set above because the
		// constraints object is reused.
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;

		add(Box.createGlue(), c);
	}

	/**
	 * Create a panel with the output threshold selector and its
	 * action button.
	 */

	private JPanel createSizePanel() {
		JPanel p = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		// Row 0 is the section label, spanning the full width through REMAINDER.
		JLabel label = ComponentFactory.createSectionLabel(sizeSectionTitle, index);
		p.add(label, c);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;

		// Row 1 holds the text label in column 0, with no left inset, and the combo box after it,
		// indented by the check box spacing.
		c.insets.left = 0;
		c.insets.top = layoutStyle.getTitleSpacing().height;

		label = new JLabel(sizeLabelText);
		p.add(label, c);

		c.gridx++;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.NORTHWEST;

		c.insets.left = layoutStyle.getCheckBoxSpacing().width;

		// The order here sets the order shown in the combo; the same three texts are the
		// policyValues keys.
		Vector options = new Vector();
		options.add(smallOptionText);
		options.add(mediumOptionText);
		options.add(largeOptionText);

		policyCombo = new JComboBox(options);
		p.add(policyCombo, c);

		// Row 2 holds the clear button alone, left-aligned.
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;

		c.insets.left = 0;
		c.insets.top = layoutStyle.getTitleSpacing().height;

		clearButton = new JButton(clearButtonText);
		clearButton.addActionListener(new ApplyActionListener(this));
		p.add(clearButton, c);

		return p;
	}

	/**
 	 * Create a panel to contain fields associated with configuring the console
 	 * log file.
 	 */

	private JPanel createDirectoryPanel() {
		JPanel p = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		JLabel label = ComponentFactory.createSectionLabel(directorySectionTitle,
				index);
		p.add(label, c);

		// gridx is still 0, so the check box sits in column 0 of its own full-width row.
		c.gridy++;
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = layoutStyle.getRowGap().height;

		rememberCheckBox = new JCheckBox(rememberCheckText);

		p.add(rememberCheckBox, c);

		c.gridy++;
		c.gridwidth = 1;
		c.insets.top = layoutStyle.getTitleSpacing().height;
		c.insets.left = 0;

		label = new JLabel(directoryLabelText);
		p.add(label, c);

		c.gridx++;
		c.insets.left = layoutStyle.getCheckBoxSpacing().width;
		// The spinner starts at LogManager2's backlog, not at the file size; loadSettings later
		// overwrites it with getFileSizeKb. The backlog must lie between 90 and 1000 or the
		// SpinnerNumberModel constructor in createSpinner throws IllegalArgumentException.
		limitSpinner = createSpinner(LogManager2
				.getInstance().getBacklog(), null);
		p.add(limitSpinner, c);

		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		c.insets.left = 3;

		label = new JLabel(spinnerUnitText);
		p.add(label, c);

		// The browse button starts in column 3 and spans columns 3 and 4, so its right edge lines
		// up with the path field in the next row.
		c.gridx++;
		c.weightx = 1;
		c.gridwidth = 2;
		c.insets.left = layoutStyle.getTitleSpacing().width;

		browseButton = new JButton(browseButtonText);
		browseButton.addActionListener(new ReloadActionListener(this));
		p.add(browseButton, c);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;

		c.insets.left = 0;
		c.insets.top = layoutStyle.getTitleSpacing().height;

		label = new JLabel(pathLabelText);
		p.add(label, c);

		// The path field starts in column 1 and spans columns 1 to 4, under the spinner, the unit
		// label and the browse button. The open button goes in column 5.
		c.gridx++;
		c.gridwidth = 4;
		c.fill = GridBagConstraints.HORIZONTAL;

		c.insets.left = layoutStyle.getCheckBoxSpacing().width;

		pathField = new JTextField();
		p.add(pathField, c);

		c.gridx = 5;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.NONE;

		c.insets.left = 3;

		openButton = new IconButton2(openIcon);
		openButton.addActionListener(new BrowseDirectoryListener(this));
		openButton.setToolTipText(openTooltipText);
		p.add(openButton, c);

		return p;
	}

	/**
	 * Configure a file chooser with a single extension filter.
	 */

	private ShastaFileChooser createFileChooser() {
		ShastaFileChooser c = new ShastaFileChooser(chooserTitle);

		AppFileView fileView = new AppFileView();
		ExtensionFileFilter filter = new ExtensionFileFilter(fileView);
		// The extension filter shares its AppFileView with the chooser.
		filter.addExtension(resourceNames[2]);
		filter.setDescription(chooserDescription);

		c.addChoosableFileFilter(filter);
		// The accept-all filter stays available, but setFileFilter below makes the extension
		// filter the one selected when the chooser opens.
		c.setAcceptAllFileFilterUsed(true);
		c.setFileView(fileView);
		c.setFileFilter(filter);
		c.setCategory(resourceNames[2]);

		return c;
	}

	/**
	 * Initialize all components on the property sheet with
	 * the current log settings.
	 */

	public void loadSettings() {
		int threshold = LogManager2.getInstance().getThreshold();

		String size;

		// 40000 and 20000 select the small and medium options. Integer.MIN_VALUE and every other
		// value select large. For example, a threshold of 30000 shows as large, and a later save
		// stores Integer.MIN_VALUE, the value mapped to large.
		switch (threshold) {
			case 40000:
				size = smallOptionText;
				break;

			case 20000:
				size = mediumOptionText;
				break;

			case Integer.MIN_VALUE:
				size = largeOptionText;
				break;

			default:
				size = largeOptionText;
				break;
		}

		policyCombo.setSelectedItem(size);
		rememberCheckBox.setSelected(LogManager2.getInstance()
				.isEnabled());

		int fileSizeKb = LogManager2.getInstance().getFileSizeKb();
		limitSpinner.setValue(new Integer(fileSizeKb));

		File logFile = LogManager2.getInstance().getLogFile();
		// getLogFile must return a non-null File; the field shows its absolute form, which is what
		// saveSettings reads back.
		pathField.setText(logFile.getAbsolutePath());
	}

	/**
	 * Save GUI component values to the preference store and
	 * apply them to the log manager.
	 */

	public void saveSettings() {
		// The spinner model holds Integer values, so this cast matches the model built in
		// createSpinner.
		int limit = ((Integer) limitSpinner.getValue()).intValue();
		String path = pathField.getText();

		String key = (String) policyCombo.getSelectedItem();
		// This expects the selection to be one of the three policyValues keys; a null lookup
		// result would throw NullPointerException when intValue is called.
		int size = ((Integer) policyValues.get(key)).intValue();
		boolean enabled = rememberCheckBox.isSelected();

		// The values are persisted before they are applied, so PreferenceStore already holds them
		// when the LogManager2 setters run.
		PreferenceStore.getInstance().putInt(sizeKey, limit);
		PreferenceStore.getInstance().putString(directoryKey, path);
		PreferenceStore.getInstance().putBoolean(rememberKey, enabled);
		PreferenceStore.getInstance().putInt(policyKey, size);

		LogManager2.getInstance().setFileSizeKb(limit);
		LogManager2.getInstance().setLogFile(new File(path));
		LogManager2.getInstance().setThreshold(size);
		LogManager2.getInstance().setEnabled(enabled);
	}

	/**
	 * Create a spinner for values from 90 to 1000 in steps of 10.
	 */

	public JSpinner createSpinner(int value, ChangeListener listener) {
		JSpinner spinner = ComponentFactory.newSpinner();
		// Throws IllegalArgumentException if the value lies outside 90 to 1000. Each arrow click
		// changes the value by 10.
		spinner.setModel(new SpinnerNumberModel(value, 90, 1000, 10));

		// A null listener is allowed and leaves the spinner without a change listener; this class
		// always passes null.
		if (listener != null) {
			spinner.addChangeListener(listener);
		}

		return spinner;
	}

	// package-level access to the file chooser and the path field
	static ShastaFileChooser chooserFor(CachePreferencesPanel panel) {
		// Each call builds and configures a new chooser; nothing is cached between calls.
		return panel.createFileChooser();
	}

	static JTextField pathFieldOf(CachePreferencesPanel panel) {
		return panel.pathField;
	}

	private static String resourceString(String key) {
		return QResourceManager.getInstance().getString(key);
	}

	private static char[] maskedChars(String s) {
		char[] chars = s.toCharArray();
		// Only a one-character input is changed here, by XOR with 0x22 on that character; inputs
		// of any other length pass through unchanged to xor.
		if (chars.length == 1) {
			chars[0] ^= 0x22;
		}
		return chars;
	}

	private static String xor(char[] chars) {
		// Each character is XORed with a key chosen by its position mod 5, from the cycle 10, 10,
		// 4, 9, 34. For example, position 7 gives 7 % 5 = 2 and key 4. XOR with the same key
		// restores the input, so applying this twice returns the original characters.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 10;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 34;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The result is interned, so equal strings share one instance.
		return new String(chars).intern();
	}

}
