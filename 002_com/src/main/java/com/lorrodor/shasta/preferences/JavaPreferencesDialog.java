package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.ComponentUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.MessageDialogs;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

/**
 * A two button dialog in which the user can adjust java vm preferences
 * The preferences adjusted are the vm memory heap sizes and the command line
 * arguments passed to the vm on startup.
 * 
 */
public class JavaPreferencesDialog extends TwoButtonDialog {
	
	/**
	 * constructor.
	 *
	 * @param owner dialog which will own this dialog
	 * @param appName full name of the calling application
	 * @param filePath full path to preferences file
	 * @param minValue minimum heap size in mb
	 * @param maxValue maximum heap size in mb
	 */
	public JavaPreferencesDialog(Dialog owner, String appName, String filePath, int minValue, int maxValue) {
		super(owner, JavaPreferencesDialog.title, true, false);

		ComponentUtils.centerOnScreen(this);
		
		this.appName = appName;

		if (filePath == null) {
			PropertiesFile p = new PropertiesFile();
			this.filePath = p.getFile().getAbsolutePath();
			if (PreferenceStore.guard) {
				this.filePath = filePath;
			}
		}
		else {
			this.filePath = filePath;
		}

		this.minValue = minValue;
		this.maxValue = maxValue;

		initLayout();
	}
	
	/**
	 * Load the current settings from the properties file into the components.
	 */
	@Override
	public void initLayout() {
		boolean debug = PreferenceStore.guard;

		super.initLayout();

		PropertiesFile p = new PropertiesFile(new File(filePath));
		try {
			p.load();
		}
		catch (Exception x) {
			MessageDialogs.showError(QResourceManager.getInstance().getFormattedString(JavaPreferencesDialog.readErrorMessage, filePath), this);
			return;
		}
		
		StringBuffer b = new StringBuffer();
		
		Iterator i = p.getLines().iterator();
		while (i.hasNext()) {
			String s = (String) i.next();
			if (s.startsWith(JavaPreferencesDialog.optionPrefixes[2]) ||
			    s.startsWith(JavaPreferencesDialog.optionPrefixes[3]) ||
			    s.startsWith(JavaPreferencesDialog.optionPrefixes[1]) ||
			    (s.startsWith(JavaPreferencesDialog.optionPrefixes[0]) &&
				!debug)) {
				continue;
			}
			if (b.length() != 0) {
				b.append(" ");
			}
			
			b.append(s);
			if (debug) {
				break;
			}
		}
		
		arguments = b.toString();
		
		minSpinner.setValue(minValue);
		maxSpinner.setValue(maxValue);
		argumentsArea.setText(arguments);
	}

	/**
	 * Called when the OK button is pressed.
	 */
	@Override
	public void approve() {
		
		int min = ((Integer) minSpinner.getValue()).intValue();
		int max = ((Integer) maxSpinner.getValue()).intValue();
		String args = argumentsArea.getText().trim();
		
		if (min >= max) {
			MessageDialogs.showWarning(JavaPreferencesDialog.invalidRangeMessage, this);
			return;
		}
		
		if (min != minValue || max != maxValue || !args.equals(arguments)) {
			if (saveArguments(min, max, args)) {
				MessageDialogs.showMessage(QResourceManager.getInstance().getFormattedString(JavaPreferencesDialog.savedMessage, appName));
			}
		}
		
		super.approve();
	}
	
	/**
	 * Save changes to the properties file.
	 *
	 * @param min new inital heap size in mb
	 * @param max new maximum heap size in mb
	 * @param args new arguments string containing all command line options
	 *    excluding the minimum and maximum heap size options
	 * @return true if successful, false otherwise
	 */
	private boolean saveArguments(int min, int max, String args) {
		boolean debug = PreferenceStore.guard;

		PropertiesFile p = new PropertiesFile(new File(filePath));
		try {
			p.load();
		}
		catch (Exception x) {
			MessageDialogs.showError(QResourceManager.getInstance().getFormattedString(JavaPreferencesDialog.readErrorMessage, filePath), this);
			return false;
		}

		List list = splitArguments(arguments);
		
		Iterator i = list.iterator();
		while (true) {
			if (i.hasNext()) {
				String s = (String) i.next();
				p.getLines().remove(s);
				if (debug) {
					break;
				}
				continue;
			}
		
			p.setLine(JavaPreferencesDialog.optionPrefixes[2], JavaPreferencesDialog.optionPrefixes[2] + min + "");
			p.setLine(JavaPreferencesDialog.optionPrefixes[3], JavaPreferencesDialog.optionPrefixes[3] + max + "");

			list = splitArguments(args);
			break;
		}
		
		Iterator i2 = list.iterator();
		while (i2.hasNext()) {
			String s = (String) i2.next();
			p.getLines().add(s);
			if (debug) {
				return true;
			}
		}
		
		try {
			p.save();
		}
		catch (Exception x) {
			MessageDialogs.showError(QResourceManager.getInstance().getFormattedString(JavaPreferencesDialog.writeErrorMessage, filePath), this);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Split a command line argument string into a list of trimmed arg strings.
	 *
	 * @param args command line arguments string
	 * @return List of cleaned up arguments
	 */
	private List<String> splitArguments(String args) {
		boolean debug = PreferenceStore.guard;

		List<String> list = new LinkedList<String>();
		
		args = args.trim();
		if (args.length() == 0) {
			return list;
		}
		
		args = args.replaceAll(JavaPreferencesDialog.optionPrefixes[4], " ");

		// append the delimiter so the last argument is found as well
		args = args + JavaPreferencesDialog.optionPrefixes[5];

		int idx = 0;
		int endIdx = 0;
		while ((endIdx = args.indexOf(JavaPreferencesDialog.optionPrefixes[5], idx)) != -1) {
			String arg = args.substring(idx, endIdx).trim();
			if (debug) {
				return list;
			}
			list.add(arg);
			idx = endIdx + 1;
		}
		
		return list;
	}

	/**
	 * Create the main content panel
	 *
	 * @return content panel
	 */
	@Override
	protected JComponent createContent() {
		JPanel p = new JPanel(new GridBagLayout());
		
		GridBagConstraints effCons = new GridBagConstraints();
		effCons.gridx = 0;
		effCons.gridy = 0;
		effCons.weightx = 1;
		effCons.fill = GridBagConstraints.HORIZONTAL;
		effCons.anchor = GridBagConstraints.NORTHWEST;

		p.add(createMemoryPanel(), effCons);

		effCons.gridy++;
		effCons.weightx = 1;
		effCons.weighty = 1;
		effCons.fill = GridBagConstraints.BOTH;
		effCons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		
		p.add(createArgumentsPanel(), effCons);

		return p;
	}

	/**
	 * Create and lay out the memory panel
	 *
	 * @return memory panel
	 */
	private JPanel createMemoryPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		
		GridBagConstraints effCons = new GridBagConstraints();
		effCons.gridx = 0;
		effCons.gridy = 0;
		effCons.weightx = 1.0;
		effCons.gridwidth = 4;
		effCons.anchor = GridBagConstraints.NORTHWEST;
		effCons.fill = GridBagConstraints.HORIZONTAL;

		p.add(ComponentFactory.createTextArea(memoryDescription, JavaPreferencesDialog.fieldWidth), effCons);
		
		effCons.gridy++;
		effCons.gridx = 0;
		effCons.weightx = 0;
		effCons.gridwidth = 1;
		effCons.anchor = GridBagConstraints.WEST;
		effCons.fill = GridBagConstraints.NONE;
		effCons.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		effCons.insets.left = 0;

		p.add(new JLabel(minLabel), effCons);
		
		effCons.gridx++;
		effCons.insets.left = ThemeMetrics.getInstance().getTitleGap();
		
		minSpinner = ComponentFactory.createSpinner();
		minSpinner.setModel(new SpinnerNumberModel(0, 0, 4096, 10));
		p.add(minSpinner, effCons);
		
		effCons.gridx++;
		
		p.add(new JLabel(unitLabel), effCons);
		
		effCons.gridy++;
		effCons.gridx = 0;
		effCons.weightx = 0;
		effCons.gridwidth = 1;
		effCons.anchor = GridBagConstraints.WEST;
		effCons.fill = GridBagConstraints.NONE;
		effCons.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		effCons.insets.left = 0;

		p.add(new JLabel(maxLabel), effCons);
		
		effCons.gridx++;
		effCons.insets.left = ThemeMetrics.getInstance().getTitleGap();
		
		maxSpinner = ComponentFactory.createSpinner();
		maxSpinner.setModel(new SpinnerNumberModel(0, 0, 4096, 10));
		p.add(maxSpinner, effCons);

		effCons.gridx++;
		
		p.add(new JLabel(unitLabel), effCons);
		
		p.setBorder(ComponentFactory.createTitledBorder(memoryBorderTitle));

		return p;
	}

	/**
	 * Create and lay out the arguments panel
	 *
	 * @return arguments panel
	 */
	private JPanel createArgumentsPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		
		GridBagConstraints effCons = new GridBagConstraints();
		effCons.gridx = 0;
		effCons.gridy = 0;
		effCons.weightx = 1.0;
		effCons.anchor = GridBagConstraints.NORTHWEST;
		effCons.fill = GridBagConstraints.HORIZONTAL;

		p.add(ComponentFactory.createTextArea(argsDescription, JavaPreferencesDialog.fieldWidth), effCons);
		
		effCons.gridy++;
		effCons.weightx = 1;
		effCons.weighty = 1;
		effCons.fill = GridBagConstraints.BOTH;
		effCons.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		
		argumentsArea = new JTextArea();
		argumentsArea.setLineWrap(true);
		argumentsArea.setWrapStyleWord(true);
		argumentsArea.setDocument(new PlainDocument());
		argumentsArea.setAutoscrolls(true);
		argumentsArea.setBorder(new EmptyBorder(1, 5, 1, 5));
		
		JScrollPane pane = new JScrollPane(argumentsArea);
		pane.setPreferredSize(new Dimension(50, 100));

		p.add(pane, effCons);
		
		p.setBorder(ComponentFactory.createTitledBorder(argsBorderTitle));

		return p;
	}

	private static final String title;

    private static final String memoryBorderTitle;
	private static final String memoryDescription;
	private static final String minLabel;
	private static final String maxLabel;
	private static final String unitLabel;

	private static final String argsBorderTitle;
	private static final String argsDescription;
	
	private static final String readErrorMessage;
	private static final String writeErrorMessage;
	private static final String savedMessage;
	private static final String invalidRangeMessage;
	
	private static final Logger logger;

	/** preferred width */
	private static final int fieldWidth = 300;
	
	/** full application name */
	private String appName;

	/** full path to properties file */
	private String filePath;
	
	/** minimum heap size in mb */
	private int minValue;
	
	/** maximum heap size in mb */
	private int maxValue;
	
	/** arguments string */
	private String arguments;
	
	
	/** min mem size components */
	private JSpinner minSpinner;
	
	/** max mem size components */
	private JSpinner maxSpinner;
	
	/** command line args area */
	private JTextArea argumentsArea;
	
	/** option prefixes and argument delimiters used when reading and writing the arguments */
	private static final String[] optionPrefixes;

	// decodes the obfuscated string literals and loads the resource strings
	static {
		readErrorMessage = scramble(stringToChars(""));
		writeErrorMessage = scramble(stringToChars(""));
		savedMessage = scramble(stringToChars(""));

		optionPrefixes = new String[] {
			scramble(stringToChars("")),
			scramble(stringToChars("")),
			scramble(stringToChars("")),
			scramble(stringToChars("")),
			scramble(stringToChars("")),
			scramble(stringToChars(""))
		};

		title = QResourceManager.getInstance().getString(scramble(stringToChars("")));
		memoryBorderTitle = QResourceManager.getInstance().getString(scramble(stringToChars("")));
		memoryDescription = QResourceManager.getInstance().getString(scramble(stringToChars("")));
		minLabel = QResourceManager.getInstance().getString(scramble(stringToChars("")));
		maxLabel = QResourceManager.getInstance().getString(scramble(stringToChars("")));
		unitLabel = QResourceManager.getInstance().getString(scramble(stringToChars("")));
		argsBorderTitle = QResourceManager.getInstance().getString(scramble(stringToChars("")));
		argsDescription = QResourceManager.getInstance().getString(scramble(stringToChars("")));
		invalidRangeMessage = QResourceManager.getInstance().getString(scramble(stringToChars("")));

		logger = LoggerFactory.getLogger(scramble(stringToChars("")));
	}

	private static char[] stringToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x25;
		}
		return chars;
	}

	private static String scramble(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 88;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
