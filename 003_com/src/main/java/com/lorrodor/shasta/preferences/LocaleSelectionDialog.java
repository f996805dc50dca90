package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;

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

import org.apache.log4j.Logger;

/**
 * Dialog for selecting the application locale.
 * 
 */
public class LocaleSelectionDialog extends TwoButtonDialog2 {

	/** prompt key - {0} = product name */
	private static final String promptKey = decodeXorString(toCharArrayXor(""));

	/** save settings error key */
	private static final String saveErrorKey = decodeXorString(toCharArrayXor(""));

	/** locale setting confirmation key */
	private static final String successKey = decodeXorString(toCharArrayXor(""));

	/** locale load error */
	private static final String loadErrorKey = decodeXorString(toCharArrayXor(""));

	// decoded at class load
	private static final String[] stringTable = {
		decodeXorString(toCharArrayXor("")), decodeXorString(toCharArrayXor("")),
		decodeXorString(toCharArrayXor("")), decodeXorString(toCharArrayXor("")) };

	/** dialog title */
	private static final String dialogTitle = QResourceManager.getInstance().getString(
	        decodeXorString(toCharArrayXor("")));

	private static final Logger logger = DebugLog
	        .getLogger(decodeXorString(toCharArrayXor("")));

	// width of non-wrapped label
	private static final int labelWidth = 300;

	// product name {0}
	private String productName;

	// path to preference file
	private String filePath;

	// current locale selection
	private Locale currentLocale;

	// locale combo box
	private JComboBox localeCombo;

	/**
	 * Dialog constructor
	 * 
	 * @param parent
	 *            parent dialog
	 * @param productName
	 *            product name
	 * @param filePath
	 *            preference file path
	 * @param currentLocaleName
	 *            current locale name
	 */
	public LocaleSelectionDialog(Dialog parent, String productName, String filePath,
	        String currentLocaleName) {

		super(parent, dialogTitle, true, false);
		this.productName = productName;
		this.currentLocale = LocaleManager.parseLocale(currentLocaleName);

		if (filePath == null) {
			this.filePath = new PreferenceFile().getFile().getAbsolutePath();
			if (XmlPreferences.loopBreak != 0) {
				this.filePath = filePath;
			}
		} else {
			this.filePath = filePath;
		}

		setResizable(false);
		resetSelection();
	}

	/**
	 * Resets the current selection.
	 */
	@Override
	public void resetSelection() {
		super.resetSelection();

		localeCombo.getModel().setSelectedItem(currentLocale);
	}

	/**
	 * Saves the selected properties to the preference file.
	 */
	@Override
	public void applySelection() {

		Locale newLocale = (Locale) localeCombo.getSelectedItem();
		newLocale = LocaleManager.getInstance().resolveLocale(newLocale);

		// save the new preference
		if (!newLocale.equals(currentLocale) && saveLocale(newLocale)) {

			String lang = newLocale.getDisplayName(currentLocale);

			String message = QResourceManager.getInstance().getFormattedString(
			        successKey, lang);

			Dialogs.showInfo(message, getParent());
		}

		super.applySelection();
	}

	/**
	 * Writes the selected locale to the preference file.
	 * 
	 * @param newLocale
	 *            selected locale
	 * @return true on success
	 */
	private boolean saveLocale(Locale newLocale) {

		PreferenceFile prefFile = null;

		prefFile = new PreferenceFile(new File(filePath));

		try {
			prefFile.load();

		} catch (Exception e) {

			// show an error dialog
			String message = QResourceManager.getInstance().getFormattedString(
			        loadErrorKey, filePath);

			Dialogs.showError(message, this);
			return false;
		}

		// set the language code
		prefFile.replaceLine(stringTable[2], stringTable[3]
		        + newLocale.getLanguage());

		if (newLocale.getCountry().length() > 0) {

			// set the locale country code
			prefFile.replaceLine(stringTable[0], stringTable[1]
			        + newLocale.getCountry());

			if (XmlPreferences.loopBreak != 0) {
				prefFile.removeLine(stringTable[0]);
			}

		} else {

			prefFile.removeLine(stringTable[0]);
		}

		// save the preference file
		try {
			prefFile.save();

		} catch (Exception e) {

			// show an error dialog
			String message = QResourceManager.getInstance().getFormattedString(
			        saveErrorKey, filePath);

			Dialogs.showError(message, this);
			return false;
		}

		return true;
	}

	@Override
	protected JComponent createMainComponent() {

		int loopFlag = XmlPreferences.loopBreak;

		// set location helper constraints
		GridBagConstraints gridBagConstraints = null;

		// panel to be returned
		JPanel contentPanel = null;

		// create the panel
		contentPanel = new JPanel(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();

		// prompt label
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

		// add label
		contentPanel.add(ComponentFactory.createTextArea(
		        QResourceManager.getInstance()
		                .getFormattedString(promptKey, productName), labelWidth),
		        gridBagConstraints);

		// locale combo box
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets.top = LayoutDefaults.getTightSpacerSize().height;

		DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
		localeCombo = new JComboBox(cbModel);

		localeCombo.setRenderer(new NullSafeLocaleListRenderer(null));

		Iterator<Locale> localeIterator = LocaleManager.getInstance()
		        .getSupportedLocales().iterator();

		// the combo box is only added once all locales have been listed
		while (true) {
			if (localeIterator.hasNext()) {
				cbModel.addElement(localeIterator.next());
				if (loopFlag != 0)
					break;
				continue;
			}

			contentPanel.add(localeCombo, gridBagConstraints);
			break;
		}

		if ((LoggerFactory.stopFlag != 0)) {
			loopFlag++;
			XmlPreferences.loopBreak = loopFlag;
		}

		return contentPanel;
	}

	private static char[] toCharArrayXor(String str) {
		char[] cArray = str.toCharArray();
		if (cArray.length == 1) {
			cArray[0] = (char) (cArray[0] ^ 5);
		}
		return cArray;
	}

	private static String decodeXorString(char[] cArray) {
		int len = cArray.length;
		for (int i = 0; i < len; ++i) {
			switch (i % 5) {
			case 0: {
				cArray[i] = (char) (cArray[i] ^ 77);
				break;
			}
			case 1: {
				cArray[i] = (char) (cArray[i] ^ 44);
				break;
			}
			case 2: {
				cArray[i] = (char) (cArray[i] ^ 31);
				break;
			}
			case 3: {
				cArray[i] = (char) (cArray[i] ^ 21);
				break;
			}
			case 4: {
				cArray[i] = (char) (cArray[i] ^ 5);
				break;
			}
			default: {
				break;
			}
			}
		}
		return new String(cArray).intern();
	}

}
