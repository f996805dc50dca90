/*
 * Settings panel with two titled sections stacked above glue. The level section holds a
 * three-entry level combo and a button that calls LogManager2.clear. The file section holds an
 * enabled check box, a size spinner, a button that calls LogManager2.rollOver, and a path field
 * with a browse button. The constructor builds the widgets and then fills them from
 * LogPreferences. saveSettings reads them back and writes them both to Settings under fixed keys
 * and to LogPreferences. Level labels are translated to and from integer levels through the static
 * levelValues map.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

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

import com.lorrodor.shasta.console.LogManager2;
import com.lorrodor.shasta.logging.LogPreferences;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.StateButton;
import com.lorrodor.shasta.ui2.TitledRowPanel;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog.PersistentFileChooser;

class CacheSettingsPanel extends JPanel
{

	/**
	 * Passed unchanged to ComponentFactory.createTextArea for each section heading.
	 */
	private int mode;

	/**
	 * Builds three rows: a heading that spans the row, then a label beside the level combo, then
	 * the add button alone. gridwidth 0 is REMAINDER, which ends a row; anchors 18 and 17 are
	 * NORTHWEST and WEST.
	 */
	private JPanel createLevelPanel()
	{
		JPanel localJPanel1 = new JPanel(new GridBagLayout());
		GridBagConstraints localGridBagConstraints = new GridBagConstraints();
		localGridBagConstraints.gridx = 0;
		localGridBagConstraints.gridy = 0;
		localGridBagConstraints.weightx = 1.0D;
		localGridBagConstraints.gridwidth = 0;
		localGridBagConstraints.anchor = 18;
		localGridBagConstraints.fill = 2;
		localJPanel1.add(ComponentFactory.createTextArea(levelHeading, mode),
				localGridBagConstraints);
		localGridBagConstraints.gridx = 0;
		localGridBagConstraints.gridy += 1;
		localGridBagConstraints.weightx = 0.0D;
		localGridBagConstraints.gridwidth = 1;
		localGridBagConstraints.anchor = 17;
		localGridBagConstraints.fill = 0;
		localGridBagConstraints.insets.left = 0;
		localGridBagConstraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
		localJPanel1.add(new JLabel(levelLabelText), localGridBagConstraints);
		localGridBagConstraints.gridx += 1;
		localGridBagConstraints.gridwidth = 0;
		localGridBagConstraints.anchor = 18;
		localGridBagConstraints.insets.left = theme.getLabelSpacing().width;
		Vector localVector = new Vector();
		localVector.add(levelHigh);
		localVector.add(levelMedium);
		localVector.add(levelNone);
		// The entries are high, medium and none. Each one must be a key of levelValues, or
		// saveSettings cannot turn it back into a level.
		levelCombo = new JComboBox<String>(localVector);
		localJPanel1.add(levelCombo, localGridBagConstraints);
		localGridBagConstraints.gridx = 0;
		localGridBagConstraints.gridy += 1;
		localGridBagConstraints.gridwidth = 0;
		localGridBagConstraints.weightx = 0.0D;
		localGridBagConstraints.anchor = 17;
		localGridBagConstraints.fill = 0;
		localGridBagConstraints.insets.left = 0;
		localGridBagConstraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
		addButton = new JButton(addButtonText);
		// Acts on LogManager2 as soon as the button is pressed, independent of saveSettings.
		addButton.addActionListener(e -> LogManager2.getInstance().clear());
		localJPanel1.add(addButton, localGridBagConstraints);
		return localJPanel1;
	}

	/**
	 * Builds four rows on one shared column grid. They are: the heading; the enabled check box; a
	 * label, the size spinner in column 1, the unit label in column 2 and the remove button over
	 * columns 3 and 4; and a label, the path field over columns 1 to 4 and the browse button in
	 * column 5.
	 */
	private JPanel createFilePanel()
	{
		JPanel localJPanel1 = new JPanel(new GridBagLayout());
		GridBagConstraints localGridBagConstraints = new GridBagConstraints();
		localGridBagConstraints.gridx = 0;
		localGridBagConstraints.gridy = 0;
		localGridBagConstraints.weightx = 1.0D;
		localGridBagConstraints.gridwidth = 0;
		localGridBagConstraints.anchor = 18;
		localGridBagConstraints.fill = 2;
		localJPanel1.add(ComponentFactory.createTextArea(sizeHeading, mode), localGridBagConstraints);

		localGridBagConstraints.gridy += 1;
		localGridBagConstraints.weightx = 0.0D;
		localGridBagConstraints.gridwidth = 0;
		localGridBagConstraints.anchor = 17;
		localGridBagConstraints.fill = 0;
		localGridBagConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		enabledCheckBox = new JCheckBox(enabledText);
		localJPanel1.add(enabledCheckBox, localGridBagConstraints);

		localGridBagConstraints.gridy += 1;
		localGridBagConstraints.gridwidth = 1;
		localGridBagConstraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
		localGridBagConstraints.insets.left = 0;
		localJPanel1.add(new JLabel(maxLabelText),
				localGridBagConstraints);
		localGridBagConstraints.gridx += 1;
		localGridBagConstraints.insets.left = theme.getLabelSpacing().width;
		// The starting value from getLineCount is replaced by loadSettings, but it still has to
		// fall within 90 to 1000 when the model is built.
		sizeSpinner = createSizeSpinner(LogPreferences.getInstance().getLineCount(), null);
		localJPanel1.add(sizeSpinner, localGridBagConstraints);

		localGridBagConstraints.gridx += 1;
		localGridBagConstraints.anchor = 17;
		localGridBagConstraints.insets.left = 3;
		localJPanel1.add(new JLabel(unitLabelText),
				localGridBagConstraints);

		localGridBagConstraints.gridx += 1;
		localGridBagConstraints.weightx = 1.0D;
		localGridBagConstraints.gridwidth = 2;
		localGridBagConstraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
		removeButton = new JButton(removeButtonText);
		// Like the add button, this calls LogManager2 straight away rather than waiting for
		// saveSettings.
		removeButton.addActionListener(e -> LogManager2.getInstance().rollOver());
		localJPanel1.add(removeButton, localGridBagConstraints);

		localGridBagConstraints.gridx = 0;
		localGridBagConstraints.gridy += 1;
		localGridBagConstraints.weightx = 0.0D;
		localGridBagConstraints.gridwidth = 1;
		localGridBagConstraints.anchor = 17;
		localGridBagConstraints.fill = 0;
		localGridBagConstraints.insets.left = 0;
		localGridBagConstraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
		localJPanel1.add(new JLabel(pathLabelText),
				localGridBagConstraints);
		localGridBagConstraints.gridx += 1;
		localGridBagConstraints.gridwidth = 4;
		localGridBagConstraints.fill = 2;
		localGridBagConstraints.insets.left = theme.getLabelSpacing().width;
		pathField = new JTextField();
		localJPanel1.add(pathField, localGridBagConstraints);
		// Set absolutely instead of incremented because the path field spans columns 1 to 4, so
		// the next free column is 5.
		localGridBagConstraints.gridx = 5;
		localGridBagConstraints.gridwidth = 0;
		localGridBagConstraints.fill = 0;
		localGridBagConstraints.insets.left = 3;
		fileButton = new StateButton(browseIcon);
		fileButton.addActionListener(new BrowseFileAction(this));
		fileButton.setToolTipText(browseTooltip);
		localJPanel1.add(fileButton, localGridBagConstraints);
		return localJPanel1;
	}

	/**
	 * Builds a new chooser on every call, with the extension filter preselected and the accept-all
	 * filter still offered. levelNames[2] serves as both the accepted extension and the folder
	 * name.
	 */
	private PersistentFileChooser createFileChooser()
	{
		PersistentFileChooser localPersistentFileChooser = new PersistentFileChooser(fileChooserTitle);
		AppFileView localExportFileView = new AppFileView();
		ExtensionFileFilter localExtensionFileFilter = new ExtensionFileFilter(localExportFileView);
		localExtensionFileFilter.addExtension(levelNames[2]);
		localExtensionFileFilter.setDescription(filterDescription);
		localPersistentFileChooser.addChoosableFileFilter(localExtensionFileFilter);
		localPersistentFileChooser.setAcceptAllFileFilterUsed(true);
		localPersistentFileChooser.setFileView(localExportFileView);
		localPersistentFileChooser.setFileFilter(localExtensionFileFilter);
		localPersistentFileChooser.setFolderName(levelNames[2]);
		return localPersistentFileChooser;
	}

	/**
	 * Order matters: initComponents creates the widgets that loadSettings then fills.
	 */
	public CacheSettingsPanel(int mode)
	{
		this.mode = mode;
		initComponents();
		loadSettings();
	}

	public void initComponents()
	{
		setLayout(new GridBagLayout());
		setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

		GridBagConstraints localGridBagConstraints = new GridBagConstraints();
		localGridBagConstraints.gridx = 0;
		localGridBagConstraints.gridy = 0;
		localGridBagConstraints.weightx = 1.0D;
		localGridBagConstraints.fill = 1;
		localGridBagConstraints.anchor = 18;
		add(new TitledRowPanel(sizeLabelText,
				ResourceManager.getInstance().loadIcon(levelNames[1]), createLevelPanel()), localGridBagConstraints);

		// The file section goes on row 1, below the level section, separated from it by section
		// spacing.
		localGridBagConstraints.gridy += 1;
		localGridBagConstraints.insets.top = theme.getSectionSpacing().height;
		add(new TitledRowPanel(fileLabelText,
				ResourceManager.getInstance().loadIcon(levelNames[0]), createFilePanel()), localGridBagConstraints);

		localGridBagConstraints.gridy += 1;
		localGridBagConstraints.weightx = 1.0D;
		localGridBagConstraints.weighty = 1.0D;
		localGridBagConstraints.fill = 1;
		// Glue with weighty 1 takes all extra height, which keeps both sections pinned to the top.
		add(Box.createGlue(), localGridBagConstraints);
	}

	/**
	 * Maps the stored level back to a combo label: 40000 selects high, 20000 selects medium, and
	 * every other value falls to none, including the Integer.MIN_VALUE stored for none. For
	 * example, level 20000 shows medium when stopFlag is 0 and none when stopFlag is 1.
	 */
	public void loadSettings()
	{
		int flag = LoggerFactory.stopFlag;
		String str1 = levelNone;
		LogPreferences localCacheConfig = LogPreferences.getInstance();
		// a non-zero global flag always selects the lowest level
		switch (localCacheConfig.getLevel())
		{
		case 40000:
			str1 = levelHigh;
			if (flag != 0)
				str1 = levelNone;
			break;
		case 20000:
			str1 = levelMedium;
			if (flag != 0)
				str1 = levelNone;
			break;
		default:
			str1 = levelNone;
		}

		levelCombo.setSelectedItem(str1);
		enabledCheckBox.setSelected(localCacheConfig.isEnabled());
		sizeSpinner.setValue(new Integer(localCacheConfig.getFileSizeKb()));
		pathField.setText(localCacheConfig.getLogFile().getAbsolutePath());
	}

	/**
	 * Reads every widget first, then writes the values twice: to the persistent Settings under
	 * four keys and to the live LogPreferences. The level label becomes its integer through
	 * levelValues, so the medium label gives 20000.
	 */
	public void saveSettings()
	{
		// The cast holds because createSizeSpinner built its SpinnerNumberModel from int
		// arguments, so the spinner's values are Integers.
		int i = ((Integer) sizeSpinner.getValue()).intValue();
		String str1 = pathField.getText();
		String str2 = (String) levelCombo.getSelectedItem();
		Integer localInteger = (Integer) levelValues.get(str2);
		int j = localInteger.intValue();
		boolean k = enabledCheckBox.isSelected();

		Settings.getInstance().setInt(sizeKey,i);
		Settings.getInstance().setString(pathKey,str1);
		Settings.getInstance().setBoolean(enabledKey,k);
		Settings.getInstance().setInt(levelKey, j);
		LogPreferences.getInstance().setFileSizeKb(i);

		// The path text is stored as typed. loadSettings later shows it through getAbsolutePath.
		LogPreferences.getInstance().setLogFile(new File(str1));
		LogPreferences.getInstance().setLevel(j);
		LogPreferences.getInstance().setEnabled(k);

	}

	/**
	 * Range 90 to 1000 in steps of 10. paramInt must lie in that range, or the SpinnerNumberModel
	 * constructor throws IllegalArgumentException. A null listener is skipped.
	 */
	public JSpinner createSizeSpinner(int paramInt, ChangeListener paramChangeListener)
	{
		JSpinner localJSpinner = ComponentFactory.createSpinner();
		SpinnerNumberModel localSpinnerNumberModel = new SpinnerNumberModel(paramInt, 90, 1000, 10);
		localJSpinner.setModel(localSpinnerNumberModel);
		if (paramChangeListener != null)
		{
			localJSpinner.addChangeListener(paramChangeListener);
		}
		return localJSpinner;
	}

	/**
	 * Every label is fetched from ResourceManager once, during class initialisation, in the order
	 * declared.
	 */
	private static final String sizeLabelText = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String fileLabelText = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String titleText = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String unitLabelText = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String addButtonText = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String removeButtonText = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String levelLabelText = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String levelHigh = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String levelMedium = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String levelNone = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String enabledText = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String maxLabelText = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String pathLabelText = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String levelHeading = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String sizeHeading = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String browseTooltip = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String fileChooserTitle = ResourceManager.getInstance().getString(
			decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final String filterDescription = ResourceManager.getInstance().getString(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final Icon browseIcon = ResourceManager.getInstance().loadIcon(decodeChars(prepareChars(""))); //$NON-NLS-1$

	private static final ThemeMetrics theme = ThemeMetrics.getInstance();

	/**
	 * Raw map from a combo label to its integer level, filled by the second static block below.
	 */
	private static final Map levelValues = new HashMap();

	private JTextField pathField;

	private JSpinner sizeSpinner;

	private JSpinner minSpinner;

	private JCheckBox enabledCheckBox;

	private JComboBox levelCombo;

	private JButton fileButton;

	private JButton removeButton;

	private JButton addButton;

	/**
	 * Keys under which saveSettings writes size, path, level and enabled state to Settings.
	 */
	private static final String sizeKey = decodeChars(prepareChars("")); //$NON-NLS-1$

	private static final String pathKey = decodeChars(prepareChars("")); //$NON-NLS-1$

	private static final String unusedKey = decodeChars(prepareChars("")); //$NON-NLS-1$

	private static final String levelKey = decodeChars(prepareChars("")); //$NON-NLS-1$

	private static final String enabledKey = decodeChars(prepareChars("")); //$NON-NLS-1$

	/**
	 * Holds three names: [0] and [1] are the icon names for the file and level sections, and [2]
	 * is the chooser's extension and folder name.
	 */
	private static String[] levelNames = new String[3];
	static
	{
		levelNames[0] = decodeChars(prepareChars("")); //$NON-NLS-1$
		levelNames[1] = decodeChars(prepareChars("")); //$NON-NLS-1$
		levelNames[2] = decodeChars(prepareChars("")); //$NON-NLS-1$
	}

	/**
	 * Static initialisers run in textual order, so this block must stay after the label fields and
	 * levelValues, which it reads. The levels are: high 40000, medium 20000, none
	 * Integer.MIN_VALUE (-2147483648).
	 */
	static
	{
		levelValues.put(levelHigh, new Integer(40000));
		levelValues.put(levelMedium, new Integer(20000));
		Integer localInteger = new Integer(-2147483648);
		levelValues.put(levelNone, localInteger);
	}

	/**
	 * These package-level accessors let other classes in the package, such as the browse action
	 * built with this panel, reach the private chooser factory and the private path field.
	 */
	static PersistentFileChooser newFileChooser(CacheSettingsPanel panel)
	{
		return panel.createFileChooser();
	}

	static JTextField getPathField(CacheSettingsPanel panel)
	{
		return panel.pathField;
	}

	// The string constants are stored XOR-encoded; these two helpers restore them.
	private static char[] prepareChars(String paramString)
	{
		char[] arrayOfChar = paramString.toCharArray();
		if (arrayOfChar.length == 1)
		{
			arrayOfChar[0] ^= 0x59;
		}
		return arrayOfChar;
	}

	private static String decodeChars(char[] paramArrayOfChar)
	{
		for (int i = 0; i < paramArrayOfChar.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 91;
				break;
			case 1:
				key = 11;
				break;
			case 2:
				key = 43;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 89;
				break;
			}
			paramArrayOfChar[i] = (char) (paramArrayOfChar[i] ^ key);
		}
		return new String(paramArrayOfChar).intern();
	}

}
