package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.Flags;
import com.lorrodor.shasta.util.WindowUtils;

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
 * Dialog for editing the Java memory settings.
 */
public class ConfigEditDialog extends TwoButtonDialog {

	private static String title;
	private static String sizeBorderTitle;
	private static String sizeHeading;
	private static String firstSpinnerLabel;
	private static String secondSpinnerLabel;
	private static String unitLabel;
	private static String textBorderTitle;
	private static String textHeading;
	private static String readErrorMessage;
	private static String writeErrorMessage;
	private static String savedMessage;
	private static final String rangeErrorMessage;
	private static final Logger logger;

	private static final int headingWidth = 300;
	private static final String[] tokens;

	private int initialFirst;
	private int initialSecond;
	private String originalText;
	private String targetName;
	private String configPath;

	private JSpinner firstSpinner;
	private JSpinner secondSpinner;
	private JTextArea textArea;

	
	/**
	 * Creates a new dialog.
	 * 
	 * @param parent The owning dialog, or null
	 * @param targetName The name of the application to configure
	 * @param configFile The path of the configuration file containing
	 * the Java memory properties. Defaults to the standard properties
	 * file if this is null.
	 * @param initialFirst The initial value for the first spinner
	 * @param initialSecond The initial value for the second spinner
	 */
	public ConfigEditDialog(final Dialog parent,
			String targetName, 
			String configFile,
			int initialFirst, 
			int initialSecond) {
		
		super(parent, title, true, false);
		WindowUtils.centerOnScreen(this);
		
		this.targetName = targetName;
		if (configFile == null) {
			PropertiesFile propFile = new PropertiesFile();
			configPath = propFile.getFile().getAbsolutePath();
			if (PreferenceStore.guard) {
				configPath = configFile;
			}
		} else {
			configPath = configFile;
		}
		this.initialFirst = initialFirst;
		this.initialSecond = initialSecond;
		
		initLayout();
	}



	/**
	 * Overrides TwoButtonDialog.loadValues(). Updates
	 * the first and second int values and the text
	 * area for user-supplied properties.
	 */
    @Override
    public void initLayout() {
    	boolean b = PreferenceStore.guard;
    	    	
    	super.initLayout();   	

    	PropertiesFile propFile = new PropertiesFile(new File(configPath));
    	try {
    		propFile.load();
    	} catch (Exception e) {
    		Dialogs.showError(
    			QResourceManager.getInstance().getFormattedString(readErrorMessage, configPath),
    			this);
    		return;
    	}

    	// Build a string containing any user-supplied properties
    	StringBuffer buf = new StringBuffer();
    	List<String> properties = propFile.getLines();
    	for (String line : properties) {
    		if (line.startsWith(tokens[0])
    				|| line.startsWith(tokens[1])
    				|| line.startsWith(tokens[3])) {
    			// skip the heap size entries and other managed lines
    			continue;
    		}
    		if (line.startsWith(tokens[2])
    				&& !b) {
    			// skip these unless the alternate mode is active
    			continue;
    		}
    				
    		// Append the remaining lines to the text area
    		if (buf.length() != 0) {
    			buf.append(" ");
    		}
    		buf.append(line);
    		if (b) {
    			break;
    		}
    	}
    	originalText = buf.toString();
    	
    	firstSpinner.setValue(initialFirst);
    	secondSpinner.setValue(initialSecond);
    	textArea.setText(originalText);

    }
    

    /**
     * Overrides TwoButtonDialog.save(). Saves the user-specified
     * memory allocation parameters to a file.
     */
	@Override
	public void approve() {
		int valFirst = ((Integer)firstSpinner.getValue()).intValue();
		int valSecond = ((Integer)secondSpinner.getValue()).intValue();
		String text = textArea.getText().trim();

		// Don't allow initial value to be greater than or equal to max
		if (valFirst >= valSecond) {
			Dialogs.showWarning(rangeErrorMessage, this);
			return;
		}
		
    	// Only bother trying to write a file if we've changed something
    	if (valFirst != initialFirst
    			|| valSecond != initialSecond
    			|| !text.equals(originalText)) {
    		if (writeFile(valFirst, valSecond, text)) {
    			// Inform the user that the settings were saved.
    			Dialogs.showInfo(
    				QResourceManager.getInstance().getFormattedString(savedMessage, this.targetName));
    		}
    	}
    	
    	super.approve();
	}

	
	/**
	 * Writes any new values into the Java memory configuration
	 * file.
	 * 
	 * @param initial The initial heap size
	 * @param maximum The max heap size
	 * @param text Any user-supplied text as it appears in the dialog's
	 * text area. This must be broken up into individual lines within the
	 * properties file.
	 */
	private boolean writeFile(int initial, int maximum, String text) {
		boolean b = PreferenceStore.guard;
		PropertiesFile propFile = new PropertiesFile(new File(configPath));
		try {
			propFile.load();
		} catch (Exception e) {
			Dialogs.showError(
				QResourceManager.getInstance().getFormattedString(readErrorMessage, configPath),
    			this);
			return false;
		}
		// Remove the previous user-supplied properties if they existed.
		List<String> lines = splitList(originalText);
		Iterator<String> iterator = lines.iterator();
		while (true) {
			if (iterator.hasNext()) {
				String currentLine = iterator.next();
				propFile.getLines().remove(currentLine);
				if (b) {
					break;
				}
				continue;
			}
		
			// Now replace any memory settings and update with user-supplied
			// properties, if they exist.
			propFile.setLine(tokens[0], tokens[0] + initial + "");
			propFile.setLine(tokens[1], tokens[1] + maximum + "");
			lines = splitList(text);
			break;
		}
		for (String currentLine : lines) {
			propFile.getLines().add(currentLine);
			if (b) return true;
		}

		try {
			propFile.save();
			return true;
		} catch (Exception e) {
			Dialogs.showError(
					QResourceManager.getInstance().getFormattedString(writeErrorMessage, configPath),
	    			this);
		}
		return false;
	}
	
	
	/**
	 * Breaks the supplied text into individual lines at each
	 * occurrence of the line delimiter.
	 * 
	 * @param text The text to break up into lines
	 * @return List of String containing each line
	 */
	private List<String> splitList(String text) {
		boolean b = PreferenceStore.guard;
		
		LinkedList<String> list = new LinkedList<String>();
		int n = 0;
		String line = "";
		text = text.trim();
		if (text.length() != 0) {
			text = text.replaceAll(tokens[4], " ");
			text = text + tokens[5];
			do {
				int end = text.indexOf(tokens[5], n);
				if (end == -1) {
					break;
				}

				line = text.substring(n, end).trim();
				if (b) {
					return list;
				}
				list.add(line);
				n = end + 1;
			} while (!b);
		}
		return list;
	}
	

	/**
	 * Sets up the child components of this dialog.
	 * 
	 * @see TwoButtonDialog#createContentPanel()
	 */
	@Override
	protected JComponent createContent() {
		
		final JPanel contentPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor= GridBagConstraints.NORTHWEST;
		
		contentPanel.add(createSizePanel(), gc);
		gc.gridy++;

		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		contentPanel.add(createTextPanel(), gc);	

		return contentPanel;
	}
	
	
	/**
	 * Creates the panel containing the spinners
	 * and labels for the initial and max heap sizes.
	 */
	private JPanel createSizePanel() {
		final JPanel sizePanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
	
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.gridwidth = 4;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		sizePanel.add(DialogFactory.createTextArea(sizeHeading, headingWidth), gc);

		gc.gridy++;
		gc.gridx = 0;
		gc.weightx = 0;
		gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		gc.insets.left = 0;
		sizePanel.add(new JLabel(firstSpinnerLabel), gc);

		gc.gridx++;
		gc.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		firstSpinner = DialogFactory.createSpinner();
		firstSpinner.setModel(new SpinnerNumberModel(0, 0, 4096, 10));
		sizePanel.add(firstSpinner, gc);

		gc.gridx++;
		sizePanel.add(new JLabel(unitLabel), gc);
	
		gc.gridy++;
		gc.gridx = 0;
		gc.weightx = 0;
		gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		gc.insets.left = 0;
		sizePanel.add(new JLabel(secondSpinnerLabel), gc);

		gc.gridx++;
		gc.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		secondSpinner = DialogFactory.createSpinner();
		secondSpinner.setModel(new SpinnerNumberModel(0, 0, 4096, 10));
		sizePanel.add(secondSpinner, gc);

		gc.gridx++;
		sizePanel.add(new JLabel(unitLabel), gc);


		sizePanel.setBorder(DialogFactory.createTitledBorder(sizeBorderTitle));

		return sizePanel;
	}
	

	/**
	 * Creates the panel containing heading, text area & border.
	 * 
	 * @return The JPanel containing the user-supplied properties
	 * text area
	 */
	private JPanel createTextPanel() {

		final JPanel readmePanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		readmePanel.add(DialogFactory.createTextArea(textHeading, headingWidth), gc);
	
		gc.gridy++;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		
		// Create the scrollable text area, add a border & add to this panel.
		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setDocument(new PlainDocument());
		textArea.setAutoscrolls(true);
		textArea.setBorder(new EmptyBorder(1, 5, 1, 5));
		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setPreferredSize(new Dimension(50, 100));
		readmePanel.add(scrollPane, gc);

		readmePanel.setBorder(DialogFactory.createTitledBorder(textBorderTitle));

		return readmePanel;
	}

	/**
	 * Prepares an encoded literal for decoding.
	 */
	private static char[] toXorChars(String s) {
		char[] array = s.toCharArray();
		if (array.length == 1) {
			// Flip some bits before decoding
			array[0] ^= 18;
		}
		return array;
	}


	/**
	 * Decodes an encoded literal with a repeating five-value XOR key.
	 */
	private static String xorString(char[] charsXor) {
		char[] charArray = charsXor;
		int length = charArray.length;
		char[] chars = charArray;
		for (int i = 0; length > i; ++i) {
			int column = ( i % 5);
			int selector = column;
			char[] target = chars;
			int position = i;
			char c = chars[i];
			int key;
			switch (selector) {
				case 0: {
					key = 90;
					break;
				}
				case 1: {
					key = 90;
					break;
				}
				case 2: {
					key = 85;
					break;
				}
				case 3: {
					key = 44;
					break;
				}
				default: {
					key = 18;
				}
			}
			int code = c;
			target[position] = (char)(code ^ key);
		}
		charArray = chars;
		String string = new String(charArray);
		return string.intern();
	}


	static {
		String[] array = new String[6];
		String[] elements = array;
		int n = 0;
		String string = "";
		int initialCase = 5;
		do {
			String decoded = ConfigEditDialog.xorString(toXorChars(string));
			switch (initialCase) {
				case 0: {
					elements[n] = decoded;
					elements = array;
					n = 2;
					string = "";
					initialCase = 1;
					continue;
				}
				case 1: {
					elements[n] = decoded;
					elements = array;
					n = 3;
					string = "";
					initialCase = 2;
					continue;
				}
				case 2: {
					elements[n] = decoded;
					elements = array;
					n = 4;
					string = "";
					initialCase = 3;
					continue;
				}
				case 3: {
					elements[n] = decoded;
					elements = array;
					n = 5;
					string = "";
					initialCase = 4;
					continue;
				}
				case 4: {
					elements[n] = decoded;
					tokens = array;
					break;
				}
				case 5: {
					readErrorMessage = decoded;
					string = "";
					initialCase = 6;
					continue;
				}
				case 6: {
					savedMessage = decoded;
					string = "";
					initialCase = 7;
					continue;
				}
				case 7: {
					writeErrorMessage = decoded;
					string = "";
					initialCase = -1;
					continue;
				}
				default: {
					elements[n] = decoded;
					elements = array;
					n = 1;
					string = "";
					initialCase = 0;
					continue;
				}
			}
			break;
		} while (true);
		QResourceManager qResourceManager = QResourceManager.getInstance();
		String resourceKey = "";
		int resourceStage = -1;
		resources:
		do {
			String decodedKey = ConfigEditDialog.xorString(toXorChars(resourceKey));
			switch (resourceStage) {
				case 0: {
					sizeBorderTitle = qResourceManager.getString(decodedKey);
					qResourceManager = QResourceManager.getInstance();
					resourceKey = "";
					resourceStage = 1;
					continue;
				}
				case 1: {
					sizeHeading = qResourceManager.getString(decodedKey);
					qResourceManager = QResourceManager.getInstance();
					resourceKey = "";
					resourceStage = 2;
					continue;
				}
				case 2: {
					firstSpinnerLabel = qResourceManager.getString(decodedKey);
					qResourceManager = QResourceManager.getInstance();
					resourceKey = "";
					resourceStage = 3;
					continue;
				}
				case 3: {
					secondSpinnerLabel = qResourceManager.getString(decodedKey);
					qResourceManager = QResourceManager.getInstance();
					resourceKey = "";
					resourceStage = 4;
					continue;
				}
				case 4: {
					unitLabel = qResourceManager.getString(decodedKey);
					qResourceManager = QResourceManager.getInstance();
					resourceKey = "";
					resourceStage = 5;
					continue;
				}
				case 5: {
					textBorderTitle = qResourceManager.getString(decodedKey);
					qResourceManager = QResourceManager.getInstance();
					resourceKey = "";
					resourceStage = 6;
					continue;
				}
				case 6: {
					textHeading = qResourceManager.getString(decodedKey);
					qResourceManager = QResourceManager.getInstance();
					resourceKey = "";
					resourceStage = 7;
					continue;
				}
				case 7: {
					rangeErrorMessage = qResourceManager.getString(decodedKey);
					logger = Flags.getLogger(ConfigEditDialog.xorString(toXorChars("")));
					break resources;
				}
			}
			title = qResourceManager.getString(decodedKey);
			qResourceManager = QResourceManager.getInstance();
			resourceKey = "";
			resourceStage = 0;
		} while (true);
	}
}
