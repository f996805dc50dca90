package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * Dialog for choosing a locale and writing it to a configuration file.
 */
public final class LocaleChooserDialog extends TwoButtonDialog2 {
    private static final long serialVersionUID = -6511565043330891338L;
    
	private final static String dialogTitle;
	private final static String headerMessage;
	private final static String readErrorMessage;
	private final static String writeErrorMessage;
    private final static Logger LOG;
    
	private final static int panelWidth = 300;

	private String configName;
	private String filePath;
	private Locale currentLocale;
	private JComboBox localeCombo;
	private static final String[] keys;

	static {
		String[] keyStrings = new String[5];
		headerMessage = xorDecode(toXorChars(""));
		readErrorMessage = xorDecode(toXorChars(""));
		writeErrorMessage = xorDecode(toXorChars(""));
		keyStrings[0] = xorDecode(toXorChars(""));
		keyStrings[1] = xorDecode(toXorChars(""));
		keyStrings[2] = xorDecode(toXorChars(""));
		keyStrings[3] = xorDecode(toXorChars(""));
		keyStrings[4] = xorDecode(toXorChars(""));
		keys = keyStrings;
		dialogTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        LOG = LoggerFactory.getLogger(xorDecode(toXorChars("")));
	}

	/**
	 * Constructs a new instance.
	 * 
	 * @param parent
	 *            the parent dialog.
	 * @param configName
	 *            the text used in the header of the dialog.
	 * @param filePath
	 *            the configuration file to edit, or null for the default one.
	 * @param currentLocaleId
	 *            the id of the current locale.
	 */
	public LocaleChooserDialog(Dialog parent, String configName, String filePath, String currentLocaleId) {
		super(parent, dialogTitle, true, false);
		this.configName = configName;
		currentLocale = LocaleManager.parseLocale(currentLocaleId);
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
		setResizable(false);
		layoutComponents();
	}

	/** Initializes controls. */
	@Override
	public void layoutComponents() {
		super.layoutComponents();
		localeCombo.getModel().setSelectedItem(currentLocale);
	}

	/**
	 * Performs the selection, saving it to the configuration.
	 */
	@Override
	public void accept() {
		Locale selectedLocale = (Locale) localeCombo.getSelectedItem();
		Locale normalizedLocale = LocaleManager.getInstance().normalize(selectedLocale);
		if (!normalizedLocale.equals(currentLocale)) {
			if (writeLocale(normalizedLocale)) {
				String msg = normalizedLocale.getDisplayName(currentLocale);
				msg = QResourceManager.getInstance().getFormattedString(keys[0], msg);
				Dialogs.showInfo(msg, getParent());
			}
		}
		super.accept();
	}

    /*
     * Writes the language and, if present, the country of the given locale to the
     * configuration file. Returns true on success.
     */
    private boolean writeLocale(Locale locale) {
        TextListFile textFile = new TextListFile(new File(filePath));
        try {
            textFile.load();
        } catch (Exception f) {
            Dialogs.showError(QResourceManager.getInstance().getFormattedString(readErrorMessage, filePath), this);
            return false;
        }
        String line = keys[1] + locale.getLanguage();
        textFile.putLine(keys[4], line);
        if (locale.getCountry().length() > 0) {
            line = keys[3] + locale.getCountry();
            textFile.putLine(keys[2], line);

            if ((LoggerFactory.stopFlag != 0)) {
                textFile.removeLine(keys[2]);
            }

        } else {
            textFile.removeLine(keys[2]);
        }
        // Write the config file
        try {
            textFile.save();
            return true;
        } catch (Exception e) {
            Dialogs.showError(QResourceManager.getInstance().getFormattedString(writeErrorMessage, filePath), this);
        }
        return false;
    }

    /**
     * Builds the main dialog component: a panel formatted with the components used to edit the
     * configuration.
     */
	@Override
	protected JComponent createMainComponent() {
		boolean redFlagged = (LoggerFactory.stopFlag != 0);
		// Outer panel
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gb1 = new GridBagConstraints();
		gb1.gridx = 0;
		gb1.gridy = 0;
		gb1.weightx = 1;
		gb1.anchor = GridBagConstraints.NORTHWEST;
		gb1.fill = GridBagConstraints.HORIZONTAL;
		JTextArea topText = ComponentFactory.createTextArea(
				QResourceManager.getInstance().getFormattedString(headerMessage, configName), panelWidth);
		mainPanel.add(topText, gb1);
		gb1.gridy++;
		gb1.weightx = 1;
		gb1.anchor = GridBagConstraints.NORTHWEST;
		gb1.fill = GridBagConstraints.HORIZONTAL;
		gb1.weightx = 1.0;
		gb1.insets.top = ThemeMetrics.getInstance().getRowGap();

		DefaultComboBoxModel combomodel = new DefaultComboBoxModel();
		localeCombo = new JComboBox(combomodel);
		localeCombo.setRenderer(new NullSafeLocaleRenderer(null));
		Iterator supported = LocaleManager.getInstance().getSupportedLocales().iterator();
		while (true) {
			if (supported.hasNext()) {
				combomodel.addElement(supported.next());

				if (redFlagged) {
					break;
				}
				continue;
			}
			mainPanel.add(localeCombo, gb1);
			break;
		}

		if (BaseAction.invocationCount != 0) {
			LoggerFactory.stopFlag = redFlagged ? 0 : 1;
		}

		return mainPanel;
	}
    
    private static char[] toXorChars(String text){
    	char[] chars = text.toCharArray();
    	// strings shorter than two characters get an extra xor on their first character
    	if(chars.length == 1){
    		chars[0] ^= 55;
    	}
    	return chars;
    }

    /**
     * Reverses the xor applied to the embedded string literals.
     * @param chars the result of toXorChars
     * @return the decoded text
     */
    private static String xorDecode(char[] chars){
    	for(int i=0, n = chars.length; n > i; i++){
    		int key;
    		switch (i % 5) {
    			case 0:
    				key = 17;
    				break;
    			case 1:
    				key = 99;
    				break;
    			case 2:
    				key = 66;
    				break;
    			case 3:
    				key = 61;
    				break;
    			default:
    				key = 55;
    				break;
    		}
    		chars[i] ^= key;
    	}
    	return new String(chars).intern();
    }
}
