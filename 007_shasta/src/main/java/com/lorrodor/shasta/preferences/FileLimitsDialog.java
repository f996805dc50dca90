package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LoggerFactory;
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
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

/**
 * Dialog for editing two limits and a list of text entries stored in a configuration file.
 */
public final class FileLimitsDialog extends TwoButtonDialog2 {
    private static final long serialVersionUID = -8664112908688144290L;
    /** Resources */
    private static final String dialogTitle;
    private static final String limitsBorderTitle;
    private static final String limitsHeader;
    private static final String firstLimitLabel;
    private static final String secondLimitLabel;
    private static final String unitLabel;
    private static final String textBorderTitle;
    private static final String textHeader;
    private static final String formatMessage;
    private static final String readErrorMessage;
    private static final String writeErrorMessage;
    private static final String invalidRangeMessage;

    private static final Logger LOG;
    
    private static final int panelWidth = 300;

    private String configName;
    private String filePath;            // configuration file to edit
    private int initialFirstLimit;
    private int initialSecondLimit;
    private String originalText;
    private JSpinner firstSpinner;      // lower limit
    private JSpinner secondSpinner;     // upper limit
    private JTextArea textArea;         // free-text entries
    private static final String[] keys;

    static{
        String[] keyStrings = new String[6];
        formatMessage = xorDecode(toXorChars(""));
        writeErrorMessage = xorDecode(toXorChars(""));
        readErrorMessage = xorDecode(toXorChars(""));
        keyStrings[0] = xorDecode(toXorChars(""));
        keyStrings[1] = xorDecode(toXorChars(""));
        keyStrings[2] = xorDecode(toXorChars(""));
        keyStrings[3] = xorDecode(toXorChars(""));
        keyStrings[4] = xorDecode(toXorChars(""));
        keyStrings[5] = xorDecode(toXorChars(""));
        keys = keyStrings;
        dialogTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        limitsBorderTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        limitsHeader = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        firstLimitLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        secondLimitLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        unitLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        textBorderTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        textHeader = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        invalidRangeMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        
        LOG = LoggerFactory.getLogger(xorDecode(toXorChars("")));
    }

    /**
     * Constructs a new instance.
     * @param parent the parent window.
     * @param configName the text used in the confirmation message.
     * @param filePath the absolute path of the configuration file to be edited.
     * @param initialFirstLimit the initial value for the first limit.
     * @param initialSecondLimit the initial value for the second limit.
     */
    public FileLimitsDialog(Dialog parent, String configName, String filePath,
            int initialFirstLimit, int initialSecondLimit) {
        super(parent, dialogTitle, true, false);
        WindowUtils.centerOnScreen(this);
        this.configName = configName;
        if (filePath == null) {
            TextListFile textListFile = new TextListFile();
            File file = textListFile.getFile();
            this.filePath = file.getAbsolutePath();
            if ((LoggerFactory.stopFlag != 0)) {
                this.filePath = filePath;
            }
        } else {
            this.filePath = filePath;
        }
        this.initialFirstLimit = initialFirstLimit;
        this.initialSecondLimit = initialSecondLimit;
        layoutComponents();
    }

    /** Initializes controls. */
    @Override
    public void layoutComponents() {
		boolean redFlagged = (LoggerFactory.stopFlag != 0);
		super.layoutComponents();
        // Show the selected values of the spinners & extract the list of entries
        TextListFile textFile = new TextListFile(new File(filePath));
        try {
            textFile.load();
        } catch (Exception f) {
            Dialogs.showError(QResourceManager.getInstance().getFormattedString(readErrorMessage, filePath), this);
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (String line : textFile.getLines()) {
            if (line.startsWith(keys[4])) {
                continue;
            }
            if (line.startsWith(keys[2])) {
                continue;
            }
            if (line.startsWith(keys[5])) {
                continue;
            }
            if (line.startsWith(keys[3])) {
                if (!redFlagged) {
                    continue;
                }
            }
            if (sb.length() != 0) {
                sb.append(" ");
            }
            sb.append(line);

			if (redFlagged) {
				break;
			}
        }
        originalText = sb.toString();
        firstSpinner.setValue(initialFirstLimit);
        secondSpinner.setValue(initialSecondLimit);
        textArea.setText(originalText);
    }

	/**
	 * Validates the limits, saves changed settings and accepts the dialog.
	 */
	@Override
	public void accept() {
		int firstLimit = (Integer) firstSpinner.getValue();
		int secondLimit = (Integer) secondSpinner.getValue();
		String editedText = textArea.getText();
		editedText = editedText.trim();
		// Check for valid range (low < high)
		if (firstLimit >= secondLimit) {
			Dialogs.showInfo(invalidRangeMessage, this);
			return;
		}
		// Only write the configuration when something changed
		if (firstLimit != initialFirstLimit || secondLimit != initialSecondLimit || !editedText.equals(originalText)) {
			if (writeConfig(firstLimit, secondLimit, editedText)) {
				Dialogs.showWarning(QResourceManager.getInstance().getFormattedString(formatMessage, configName));
			}
		}

		super.accept();
	}

    /**
     * @return (private) true if the config file was updated successfully
     */
    private boolean writeConfig(int firstLimit, int secondLimit, String text) {
        boolean redFlagged = (LoggerFactory.stopFlag != 0);
        TextListFile textFile = new TextListFile(new File(filePath));
        try {
            textFile.load();
        } catch (Exception e) {
            Dialogs.showError(QResourceManager.getInstance().getFormattedString(readErrorMessage, filePath), this);
            return false;
        }

        // Remove the previous entries from the file
        List<String> entries = splitEntries(originalText);
        Iterator<String> iterator = entries.iterator();
        while (true) {
            if (iterator.hasNext()) {
                textFile.getLines().remove(iterator.next());
                if (redFlagged) {
                    break;
                }
                continue;
            }

            // Add the new values for the two limits
            textFile.putLine(keys[4], keys[4] + firstLimit + "");
            textFile.putLine(keys[2], keys[2] + secondLimit + "");

            entries = splitEntries(text);
            break;
        }
        for (String entry : entries) {
			textFile.getLines().add(entry);

    		if (redFlagged) {
    			return true;
    		}
        }

        // Write the config file
        try {
            textFile.save();
            return true;
        } catch (Exception e) {
            Dialogs.showError(QResourceManager.getInstance().getFormattedString(writeErrorMessage, filePath), this);
            return false;
        }
    }

    /**
     * Splits the given text into trimmed entries.
     * @param textCfg the text to split
     * @return (private) a list containing the parts of the string.
     */
    private List<String> splitEntries(String textCfg) {
		boolean redFlagged = (LoggerFactory.stopFlag != 0);
		List<String> verzoek = new LinkedList<String>();
		int start = 0;
		int index = 0; // position of the separator
		String trimmed = textCfg.trim();
		if (trimmed.length() != 0) {
			textCfg = trimmed;

			textCfg = textCfg.replaceAll(keys[0], " ");
			textCfg += keys[1];
			while ((index = textCfg.indexOf(keys[1], start)) != -1) {
				String entry = textCfg.substring(start, index).trim();
				if (redFlagged) {
					break;
				}
				verzoek.add(entry);
				start = index + 1;
			}

		}// of <> 0

		return verzoek;
	}
    

    /**
     * Builds the main dialog component: a panel formatted with the components used to edit the
     * configuration.
     */
    @Override
    protected JComponent createMainComponent() {
		JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints gb = new GridBagConstraints();
        gb.gridx = 0;
        gb.gridy = 0;
        gb.weightx = 1;
        gb.fill = GridBagConstraints.HORIZONTAL;
        gb.anchor = GridBagConstraints.NORTHWEST;
        JPanel p = buildLimitsPanel();
        content.add(p, gb);

        gb.gridy++;
        gb.weightx = 1;
        gb.weighty = 1;     // Takes excess space
        gb.fill = GridBagConstraints.BOTH;
        gb.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        p = buildTextPanel();
        content.add(p, gb);

		return content;
	}

    /**
     * Builds a panel containing the spinners for the two limits.
     * @return (private) the panel.
     */
    private JPanel buildLimitsPanel() {
        JPanel p1 = new JPanel(new GridBagLayout());
        GridBagConstraints gb1 = new GridBagConstraints();
        gb1.gridx = 0;
        gb1.gridy = 0;
        gb1.weightx = 1.0;
        gb1.gridwidth = 4;
        gb1.anchor = GridBagConstraints.NORTHWEST;
        gb1.fill = GridBagConstraints.HORIZONTAL;
        JTextArea topText = ComponentFactory.createTextArea(limitsHeader, panelWidth);
        p1.add(topText, gb1);
        // Two rows of label, spinner and unit label
        gb1.gridy++;
        gb1.gridx = 0;
        gb1.weightx = 0.0;
        gb1.gridwidth = 1;
        gb1.anchor = GridBagConstraints.WEST;
        gb1.fill = GridBagConstraints.NONE;
        gb1.insets.top = ThemeMetrics.getInstance().getRowGap();
        gb1.insets.left = 0;
        JLabel label = new JLabel(firstLimitLabel);
        p1.add(label, gb1);
        // NextColumn
        gb1.gridx++;
        gb1.insets.left = ThemeMetrics.getInstance().getTitleGap();
        firstSpinner = ComponentFactory.createSpinner();
        firstSpinner.setModel(new SpinnerNumberModel(0, 0, 4096, 10));
        p1.add(firstSpinner, gb1);
        // NextColumn
        gb1.gridx++;
        label = new JLabel(unitLabel);
        p1.add(label, gb1);
        // Next Row
        gb1.gridy++;
        gb1.gridx = 0;
        gb1.weightx = 0.0;
        gb1.gridwidth = 1;
        gb1.anchor = GridBagConstraints.WEST;
        gb1.fill = GridBagConstraints.NONE;
        gb1.insets.top = ThemeMetrics.getInstance().getRowGap();
        gb1.insets.left = 0;
        label = new JLabel(secondLimitLabel);
        p1.add(label, gb1);
        // NextColumn
        gb1.gridx++;
        gb1.insets.left = ThemeMetrics.getInstance().getTitleGap();
        secondSpinner = ComponentFactory.createSpinner();
        secondSpinner.setModel(new SpinnerNumberModel(0, 0, 4096, 10));
        p1.add(secondSpinner, gb1);
        // NextColumn
        gb1.gridx++;
        label = new JLabel(unitLabel);
        p1.add(label, gb1);
        Border border = ComponentFactory.createTitledBorder(limitsBorderTitle);
        p1.setBorder(border);
        return p1;
    }

    /**
     * @return a panel containing a text area where the user can type the entries.
     */
    private JPanel buildTextPanel() {
        JPanel p2 = new JPanel(new GridBagLayout());
        GridBagConstraints gb2 = new GridBagConstraints();
        gb2.gridx = 0;
        gb2.gridy = 0;
        gb2.weightx = 1;
        gb2.anchor = GridBagConstraints.NORTHWEST;
        gb2.fill = GridBagConstraints.HORIZONTAL;
        JTextArea topText = ComponentFactory.createTextArea(textHeader, panelWidth);
        p2.add(topText, gb2);
        gb2.gridy++;
        gb2.weightx = 1;
        gb2.weighty = 1;     // Takes excess space
        gb2.fill = GridBagConstraints.BOTH;
        gb2.insets.top = ThemeMetrics.getInstance().getRowGap();

        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        Document doc = new PlainDocument();
        textArea.setDocument(doc);
        textArea.setAutoscrolls(true);
        textArea.setBorder(new EmptyBorder(1, 5, 1, 5));
        JScrollPane areaScrollPane = new JScrollPane(textArea);
        areaScrollPane.setPreferredSize(new Dimension(50, 100));
        p2.add(areaScrollPane, gb2);

        Border border2 = ComponentFactory.createTitledBorder(textBorderTitle);
        p2.setBorder(border2);
        return p2;
    }

	/**
	 * @param text
	 *            the text to be decoded
	 * @return a char array to be decoded with xorDecode.
	 */
	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		// strings shorter than two characters get an extra xor on their first character
		if (chars.length == 1) {
			chars[0] ^= 0x4d;
		}
		return chars;
	}

	/**
	 * Reverses the xor applied to the embedded string literals.
	 * 
	 * @param chars
	 *            the result of toXorChars
	 * @return the decoded text
	 */
	private static String xorDecode(char[] chars) {
		for (int i = 0, n = chars.length; n > i; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 61;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 94;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 77;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

}
