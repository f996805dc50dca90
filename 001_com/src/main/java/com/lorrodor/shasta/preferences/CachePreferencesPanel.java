/*
 * Builds the cache preferences panel and moves values between its controls and the cache settings.
 * The constructor stores the mode, builds the layout and then calls loadSettings, which copies the
 * current CacheSettings values into the size combo, enabled check box, limit spinner and path
 * field. saveSettings reads the same controls back, writes them to PreferenceStore under the key
 * fields and then applies them to CacheSettings. The combo's labels map to numeric size options
 * through sizeOptions when saving, and through a switch when loading. Package-level static
 * accessors give listener classes the path field and a configured file chooser.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.cache.CacheSettings;
import com.lorrodor.shasta.dialog.FileFilter2;
import com.lorrodor.shasta.dialog.FileViewer;
import com.lorrodor.shasta.dialog.PersistentFileChooser;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.LabeledPanel;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.resource.QResourceManager;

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

final class CachePreferencesPanel extends JPanel {

	/**
	 * pathKey, sizeKey, optionKey and enabledKey name the PreferenceStore entries that
	 * saveSettings writes.
	 */
	private static final String pathKey = xorDecode(toXorChars(""));

	private static final String sizeKey = xorDecode(toXorChars(""));

	private static final String optionKey = xorDecode(toXorChars(""));

	private static final String enabledKey = xorDecode(toXorChars(""));

	private static final String unusedKey = xorDecode(toXorChars(""));

	/**
	 * Entry 0 is the extension used by the chooser's filter and as its default extension; entries
	 * 1 and 2 are image resource names for the two LabeledPanel headers.
	 */
	private static final String[] settingNames = new String[] { xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")) };

	/**
	 * Each label is looked up through QResourceManager once, when the class is initialised.
	 */
	private static final String generalLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String directoryLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String sizeLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String unitLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String clearLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String browseLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String sizeOptionLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String largeOption = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String mediumOption = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String smallOption = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String enabledLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String limitLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String pathLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String cacheTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String storageTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String browseTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String chooserTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String chooserDescription = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final Icon browseIcon = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));

	private static final LookAndFeelMetrics metrics = LookAndFeelMetrics.getInstance();

	/**
	 * Maps each combo label to the numeric size option that saveSettings stores.
	 */
	private static final Map<String, Integer> sizeOptions;

	static {
		// This block must stay below the label fields, because static initialisers run in textual
		// order and the keys would otherwise still be null.
		sizeOptions = new HashMap<>();
		sizeOptions.put(largeOption, new Integer(40000));
		sizeOptions.put(mediumOption, new Integer(20000));
		// Small stores Integer.MIN_VALUE, which loadSettings maps back to the small option because
		// it falls through the switch. The round trip therefore works.
		sizeOptions.put(smallOption, new Integer(Integer.MIN_VALUE));
	}

	/**
	 * Passed to DialogFactory.createTextArea for both description areas.
	 */
	private int cacheMode;

	private JButton clearButton;

	/**
	 * The button in the limit row, labelled browseLabel and wired to SaveActionListener2.
	 */
	private JButton resetButton;

	private JButton browseButton;

	private JComboBox sizeCombo;

	private JCheckBox enabledBox;

	private JTextField pathField;

	private JSpinner sizeSpinner;

	/**
	 * Creates a new CachePreferencesPanel.
	 */
	public CachePreferencesPanel(int mode) {
		super();
		// The mode must be set before buildLayout, which reads it when creating the text areas.
		this.cacheMode = mode;

		buildLayout();
		// loadSettings writes into controls that buildLayout creates, so reversing these calls
		// throws a NullPointerException.
		loadSettings();
	}

	/**
	 * Builds the UI components.
	 */
	public void buildLayout() {
		setLayout(new GridBagLayout());

		setBorder(new EmptyBorder(metrics.getTooltipInsets()));

		GridBagConstraints constraints;
		// One constraints object is reused for every add. GridBagLayout copies it at each add, so
		// later edits do not move earlier components.
		constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		add(new LabeledPanel(generalLabel, QResourceManager.getInstance().getImage(settingNames[1]), createSizePanel()),
				constraints);

		constraints.gridy++;
		// Puts a gap the height of a minimum button above the directory panel.
		constraints.insets.top = metrics.getMinimumButtonSize().height;

		add(new LabeledPanel(directoryLabel, QResourceManager.getInstance().getImage(settingNames[2]), createDirectoryPanel()),
				constraints);

		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		// The glue in row 2 has weighty 1.0 and absorbs spare height, which keeps both panels
		// pinned to the top.
		add(Box.createGlue(), constraints);
	}

	private JPanel createSizePanel() {
		JPanel container;
		container = new JPanel(new GridBagLayout());

		GridBagConstraints constraints;
		constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// Row 0 is a description area spanning every column.
		container.add(DialogFactory.createTextArea(cacheTitle, cacheMode), constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;

		constraints.insets.left = 0;
		constraints.insets.top = metrics.getMenuItemSize().height;
		container.add(new JLabel(sizeOptionLabel), constraints);

		constraints.gridx++;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.left = metrics.getIconTextGapSize().width;
		Vector vector;
		vector = new Vector();
		vector.add(largeOption);
		vector.add(mediumOption);
		vector.add(smallOption);
		// The items are added in the order large, medium, small. They are the same strings used as
		// sizeOptions keys, so the selection can be looked up when saving.
		sizeCombo = new JComboBox(vector);
		container.add(sizeCombo, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 0.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		constraints.insets.top = metrics.getMenuItemSize().height;
		clearButton = new JButton(clearLabel);
		clearButton.addActionListener(new ResetActionListener(this));
		container.add(clearButton, constraints);

		return container;
	}

	private JPanel createDirectoryPanel() {
		JPanel buffer;
		buffer = new JPanel(new GridBagLayout());

		GridBagConstraints constraints;
		constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// Rows of this panel: 0 description, 1 check box, 2 limit label, spinner, unit and button,
		// 3 path label, field and browse button.
		buffer.add(DialogFactory.createTextArea(storageTitle, cacheMode), constraints);

		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;

		constraints.insets.top = metrics.getSmallGapSize().height;
		enabledBox = new JCheckBox(enabledLabel);
		buffer.add(enabledBox, constraints);

		constraints.gridy++;
		constraints.gridwidth = 1;
		constraints.insets.top = metrics.getMenuItemSize().height;

		constraints.insets.left = 0;
		buffer.add(new JLabel(limitLabel), constraints);

		constraints.gridx++;

		constraints.insets.left = metrics.getIconTextGapSize().width;
		// The spinner starts at the default limit, and loadSettings later replaces it with the
		// current limit. SpinnerNumberModel throws IllegalArgumentException if the default lies
		// outside 90 to 1000.
		sizeSpinner = createSpinner(CacheSettings.getInstance().getDefaultLimit(), null);
		buffer.add(sizeSpinner, constraints);

		constraints.gridx++;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets.left = 3;
		buffer.add(new JLabel(unitLabel), constraints);

		constraints.gridx++;
		constraints.weightx = 1.0;
		// The button covers columns 3 and 4 of row 2 and takes the row's spare width.
		constraints.gridwidth = 2;

		constraints.insets.left = metrics.getMenuItemSize().width;
		resetButton = new JButton(browseLabel);
		resetButton.addActionListener(new SaveActionListener2(this));
		buffer.add(resetButton, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		constraints.insets.top = metrics.getMenuItemSize().height;
		buffer.add(new JLabel(pathLabel), constraints);

		constraints.gridx++;
		// The field spans columns 1 to 4, under the spinner, unit label and button, which leaves
		// column 5 for the browse button.
		constraints.gridwidth = 4;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.insets.left = metrics.getIconTextGapSize().width;
		// A one-column preferred width; the real width comes from the horizontal fill and weight.
		pathField = new JTextField(1);
		buffer.add(pathField, constraints);

		constraints.gridx = 5;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 3;
		browseButton = new ToolbarButton(browseIcon);
		browseButton.addActionListener(new BrowseActionListener2(this));
		browseButton.setToolTipText(browseTooltip);
		buffer.add(browseButton, constraints);

		return buffer;
	}

	private PersistentFileChooser createFileChooser() {
		PersistentFileChooser chooser;
		chooser = PersistentFileChooser.createFileChooser(chooserTitle);

		FileViewer viewer;
		viewer = new FileViewer();

		FileFilter2 filter;
		filter = new FileFilter2(viewer);
		// The filter accepts files with the settingNames[0] extension. The same extension is set
		// as the chooser default.
		filter.addExtension(settingNames[0]);
		filter.setDescription(chooserDescription);
		chooser.addChoosableFileFilter(filter);
		// The accept-all filter stays available, but setFileFilter below makes the extension
		// filter the initial choice.
		chooser.setAcceptAllFileFilterUsed(true);
		chooser.setFileView(viewer);
		chooser.setFileFilter(filter);
		chooser.setDefaultExtension(settingNames[0]);
		return chooser;
	}

	/**
	 * Loads the current cache settings into the controls.
	 */
	public void loadSettings() {
		String sizeName = smallOption;
		CacheSettings settings = CacheSettings.getInstance();
		// The switch maps back from the number to a label. For example, 40000 selects large and
		// 20000 selects medium; any other value, including Integer.MIN_VALUE, keeps the small
		// default.
		switch (settings.getSizeOption()) {
		case 40000:
			sizeName = largeOption;
			break;
		case 20000:
			sizeName = mediumOption;
			break;
		}

		sizeCombo.setSelectedItem(sizeName);
		enabledBox.setSelected(settings.isEnabled());
		sizeSpinner.setValue(new Integer(settings.getLimit()));
		// getDirectory must return a non-null File here.
		pathField.setText(settings.getDirectory().getAbsolutePath());
	}

	/**
	 * Stores the values of the controls in the preferences and the cache settings.
	 */
	public void saveSettings() {
		// The model was built from ints, so its value is an Integer and this cast holds.
		int size = ((Integer) sizeSpinner.getValue()).intValue();
		String path = pathField.getText();
		// A default JComboBox is not editable, so the selection is always one of the three
		// sizeOptions keys. For example, medium gives 20000 and small gives Integer.MIN_VALUE.
		int sizeOption = sizeOptions.get((String) sizeCombo.getSelectedItem()).intValue();
		boolean enabled = enabledBox.isSelected();

		// persist the preferences
		PreferenceStore.getInstance().setInt(sizeKey, size);
		PreferenceStore.getInstance().setString(pathKey, path);
		PreferenceStore.getInstance().setBoolean(enabledKey, enabled);
		PreferenceStore.getInstance().setInt(optionKey, sizeOption);

		// apply to the cache settings
		CacheSettings.getInstance().setLimit(size);
		// The text is used as typed; no check here that the directory exists.
		CacheSettings.getInstance().setDirectory(new File(path));
		CacheSettings.getInstance().setSizeOption(sizeOption);
		CacheSettings.getInstance().setEnabled(enabled);
	}

	/**
	 * Creates a spinner with the given initial value and an optional change listener.
	 */
	public JSpinner createSpinner(int value, ChangeListener listener) {
		JSpinner buffer;
		buffer = DialogFactory.createSpinner();
		// The range is 90 to 1000 in steps of 10. For example, a value of 100 steps up to 110, and
		// 1000 cannot rise further.
		buffer.setModel(new SpinnerNumberModel(value, 90, 1000, 10));

		// A null listener is allowed, and then no listener is added.
		if (null != listener) {
			buffer.addChangeListener(listener);
		}

		return buffer;
	}

	/**
	 * Used by listener classes. Each call goes through createFileChooser, which builds a new
	 * viewer and filter.
	 */
	static PersistentFileChooser getFileChooser(CachePreferencesPanel panel) {
		return panel.createFileChooser();
	}

	static JTextField getPathField(CachePreferencesPanel panel) {
		return panel.pathField;
	}

	/**
	 * Only a one-character string is changed, by XOR with 39. Longer strings pass through
	 * untouched.
	 */
	private static char[] toXorChars(String value) {
		char[] input;
		input = value.toCharArray();
		if (input.length == 1) {
			input[0] = (char) (input[0] ^ 39);
		}

		return input;
	}

	/**
	 * XORs each character in place with a mask that cycles every five positions: 1, 94, 14, 12,
	 * 39. Index 5 reuses mask 1. A one-character input from toXorChars therefore ends up XORed
	 * with 39 and then 1. The result is interned.
	 */
	private static String xorDecode(char[] input) {
		for (int index = 0, length = input.length; length > index; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 1;
				break;
			case 1:
				mask = 94;
				break;
			case 2:
				mask = 14;
				break;
			case 3:
				mask = 12;
				break;
			default:
				mask = 39;
				break;
			}
			input[index] = (char) (input[index] ^ mask);
		}

		return new String(input).intern();
	}
}
