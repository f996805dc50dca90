/*
 * Builds the general preferences page as a vertical stack of labeled sections: language, data
 * path, startup delay and a two-choice radio group, followed by a save button. The data path
 * section appears only on systems other than Windows and macOS. The constructor lays out the
 * widgets first and then fills them from LocaleManager, AudioConfig, BrowserLauncher and
 * TextViewlet. saveSettings writes the values back, and confirmAndClose resets preferences and
 * closes the host dialog. The listener classes receive the panel itself and use the static
 * accessors to reach its logger and spinner.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.LabeledPanel;
import com.lorrodor.shasta.config.AudioConfig;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

final class GeneralPreferencesPanel extends JPanel {
	private static final long serialVersionUID = 6188061393553569160L;

	/**
	 * Each label is resolved once, at class initialization, by passing an encoded key through
	 * encodeChars and then decodeString before the resource lookup.
	 */
	private static final String generalTitle = QResourceManager
			.getInstance()
			.getString(decodeString(encodeChars("")));

	private static final String languageHeading = QResourceManager
			.getInstance()
			.getString(decodeString(encodeChars("")));

	private static final String languageLabel  = QResourceManager
			.getInstance()
			.getString(decodeString(encodeChars("")));

	private static final String changeLanguageText  = QResourceManager
			.getInstance()        
			.getString(decodeString(encodeChars("")));

	private static final String dataPathTitle  = QResourceManager
			.getInstance()
			.getString(decodeString(encodeChars("")));

	private static final String dataPathHeading  = QResourceManager
			.getInstance()
			.getString(decodeString(encodeChars("")));

	private static final String startupTitle  = QResourceManager
			.getInstance()
			.getString(decodeString(encodeChars("")));

	private static final String startupHeading  = QResourceManager
			.getInstance()
			.getString(decodeString(encodeChars("")));

	private static final String startupCheckBoxText  = QResourceManager
			.getInstance()
			.getString(decodeString(encodeChars("")));

	private static final String startupSpinnerLabel  = QResourceManager
			.getInstance()
			.getString(decodeString(encodeChars("")));

	private static final String secondsLabel  = QResourceManager
			.getInstance()
			.getString(decodeString(encodeChars("")));

	private static final String saveButtonText  = QResourceManager
			.getInstance()
			.getString(decodeString(encodeChars("")));

	private static final String confirmMessage  = QResourceManager
			.getInstance()
			.getString(decodeString(encodeChars("")));

	private static final String themeTitle  = QResourceManager        
			.getInstance()
			.getString(decodeString(encodeChars("")));

	private static final String radioNoText = QResourceManager
			.getInstance()        
			.getString(decodeString(encodeChars("")));

	private static final String radioYesText = QResourceManager
			.getInstance()
			.getString(decodeString(encodeChars("")));

	private static final Logger logger = LogFactory
			.getLogger(decodeString(encodeChars("")));

	private static final UiMetrics metrics = UiMetrics.getInstance();

	/**
	 * The order of entries matters: indices 0 to 4 are used as image keys by the layout code, and
	 * index 5 is used as a string key for the confirmation dialog's title.
	 */
	private static final String[] imageKeys = {
		decodeString(
				encodeChars("")
				),                    
				decodeString(
						encodeChars("")
						),                    
						decodeString(
								encodeChars("")
								),
								decodeString(
										encodeChars("")
										),
										decodeString(
												encodeChars("")
												),
												decodeString(
														encodeChars("")
														)
	};

	/**
	 * This value is passed unchanged to every ComponentFactory.createHeading call.
	 */
	private int mode;

	private JLabel localeLabel;
	/**
	 * This field stays null on Windows and macOS because createPathPanel is never called there,
	 * and saveSettings checks for that.
	 */
	private JTextField pathField;
	private JCheckBox startupCheckBox;
	private JSpinner delaySpinner;
	private JButton saveButton;
	private JRadioButton radioNo;
	private JRadioButton radioYes;

	/**
	 * buildLayout must run before loadSettings, because loadSettings dereferences localeLabel, the
	 * checkbox, the spinner and the radio buttons that buildLayout creates.
	 */
	public GeneralPreferencesPanel(int displayMode) {
		mode = displayMode;     
		buildLayout();
		loadSettings();
	}

	private void buildLayout() {
		setLayout(new GridBagLayout());
		setBorder(new EmptyBorder(metrics.getPanelInsets()));

		JPanel panel = null;
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel = new LabeledPanel(
				generalTitle,
				QResourceManager.getInstance().getImage(imageKeys[4]), createLanguagePanel());

		add(panel, c);
		if (!QSystemUtilities.isWindows()
				&& !QSystemUtilities.isMacOS()) {
			c.gridy++;
			panel = new LabeledPanel(
					dataPathTitle,
					QResourceManager.getInstance().getImage(imageKeys[3]),
					createPathPanel());
			// The constraints object is reused, so this top gap carries into every later row until
			// it is overwritten; the theme section inherits the gap set for the startup section.
			c.insets.top = metrics.getSectionGap().height;
			add(panel, c);
		}
		c.gridy++;
		panel = new LabeledPanel(
				startupTitle,
				QResourceManager.getInstance().getImage(imageKeys[1]),
				createStartupPanel());
		c.insets.top = metrics.getSectionGap().height;
		add(panel, c);
		c.gridy++;
		panel = new LabeledPanel(
				themeTitle,
				QResourceManager.getInstance().getImage(imageKeys[2]), createThemePanel()
				);
		add(panel, c);
		c.gridy++;
		// The glue row takes all spare vertical space (weighty 1), which pushes the save button to
		// the bottom edge.
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), c);
		c.gridy++;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		// The button uses a fixed 10-pixel top gap rather than a metrics value.
		c.insets.top = 10;
		saveButton = new JButton(saveButtonText);
		saveButton.addActionListener(new PanelActionListener(this));
		add(saveButton, c);

	}

	/**
	 * The heading spans four columns. The second row holds a caption and localeLabel, which stays
	 * empty until loadSettings runs. The third row holds the button, anchored to the right.
	 */
	private JPanel createLanguagePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();      
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createHeading(languageHeading, mode), c);
		c.gridy++;
		c.gridwidth = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = metrics.getParagraphGap().height;
		panel.add(new JLabel(languageLabel), c);
		c.gridx++;
		c.insets.left = metrics.getLabelGap().width;
		localeLabel = new JLabel();
		panel.add(localeLabel, c);
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.EAST;
		c.insets.left = 0;
		c.insets.top = metrics.getParagraphGap().height;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 4;
		JButton exportButton = new JButton(changeLanguageText);
		// The button gets an icon only on platforms whose convention uses button icons.
		if(QSystemUtilities.usesButtonIcons()){
			exportButton.setIcon(QResourceManager.getInstance().getImage(imageKeys[0])); 
		}
		exportButton.addActionListener(new ExportActionListener(this));
		panel.add(exportButton, c);

		return panel;
	}

	private JPanel createPathPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createHeading(dataPathHeading, mode), c);
		c.gridy++;
		c.weightx = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets.top = metrics.getParagraphGap().height;
		// The field is prefilled from the stored browser preference and sized to 30 columns.
		pathField = new JTextField(BrowserLauncher.getInstance()
				.loadPreference(), 30);
		panel.add(pathField, c);
		return panel;
	}

	private JPanel createStartupPanel() {
		delaySpinner = ComponentFactory.createSpinner();
		// The spinner runs from 0 to 9 in steps of 1 and starts at 0, until loadSettings replaces
		// the value.
		SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 9, 1);
		delaySpinner.setModel(model);
		startupCheckBox = new JCheckBox(
				startupCheckBoxText);
		// Item events on the checkbox go to EnableToggleListener, which can reach the spinner
		// through getDelaySpinner.
		startupCheckBox.addItemListener(new EnableToggleListener(this));
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the heading ends its row.
		c.gridwidth = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createHeading(startupHeading, mode),
				c);
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = metrics.getParagraphGap().height;
		c.insets.left = 0;
		panel.add(startupCheckBox, c);
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = metrics.getSmallRowGap().height;
		// The spinner row is indented so it reads as subordinate to the checkbox above it.
		c.insets.left = metrics.getIndent();
		panel.add(new JLabel(startupSpinnerLabel), c);
		c.gridx++;
		c.insets.left = metrics.getLabelGap().width;
		panel.add(delaySpinner, c);
		c.gridx++;
		c.insets.left = metrics.getLabelGap().width;
		panel.add(new JLabel(secondsLabel), c);
		return panel;
	}

	private JPanel createThemePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// The button group keeps the two radio buttons mutually exclusive.
		ButtonGroup bg = new ButtonGroup();
		radioNo = new JRadioButton(radioNoText);
		radioYes = new JRadioButton(radioYesText);
		bg.add(radioNo);
		bg.add(radioYes);      
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(radioNo, c);
		c.gridy++;
		c.weightx = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets.top = metrics.getRadioGap().height;
		panel.add(radioYes, c);
		return panel;
	}

	/**
	 * The checkbox is selected exactly when the stored delay is positive, and the spinner's
	 * enabled state follows the checkbox. For example, a delay of 3 gives a checked box with an
	 * enabled spinner showing 3, while a delay of 0 gives an unchecked box with a disabled spinner
	 * showing 0.
	 */
	public void loadSettings() {
		Locale locale = LocaleManager.getInstance().getCurrentLocale();
		localeLabel.setText(locale.getDisplayName());
		int delay = AudioConfig.getDelay();
		startupCheckBox.getModel().setSelected(delay > 0);
		delaySpinner.getModel().setValue(new Integer(delay));
		delaySpinner.setEnabled(startupCheckBox.getModel().isSelected());

		// Exactly one radio button ends up selected, chosen from the same preference.
		radioYes.setSelected(TextViewlet.isDefaultPreference());
		radioNo.setSelected(!TextViewlet.isDefaultPreference());
		invalidate();
	}

	/**
	 * When the checkbox is cleared, the stored delay is 0 whatever the spinner shows. For example,
	 * a spinner at 5 with the box unchecked saves 0. The cast relies on the integer
	 * SpinnerNumberModel holding Integer values.
	 */
	public void saveSettings() {
		// pathField is null when the path section was not built, so nothing is saved for the path
		// on Windows or macOS.
		if (pathField != null) {
			BrowserLauncher.getInstance().savePreference(pathField.getText());
		}
		int delay = ((Integer) delaySpinner.getModel().getValue()).intValue();
		if (!startupCheckBox.getModel().isSelected()) {
			delay = 0;
		}
		AudioConfig.setDelay(delay);

		TextViewlet.setDefaultPreference(radioYes.isSelected());
	}

	/**
	 * The nearest JDialog ancestor must be a PageComboPopup. Only on a Yes answer are the
	 * preferences reset and the dialog closed, and the reset happens first.
	 */
	public void confirmAndClose() {
		PageComboPopup dialog = (PageComboPopup) SwingUtilities.getAncestorOfClass(
				JDialog.class, this);
		if (JOptionPane.showConfirmDialog(dialog,
				confirmMessage,
				QResourceManager.getInstance().getString(imageKeys[5]),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			AppController.getInstance().resetPreferences();
			dialog.closeDialog();
		}
	}

	/**
	 * This accessor exposes the private logger to the listener classes in the package.
	 */
	static Logger getLogger() {
		return logger;
	}

	/**
	 * This static accessor gives listener classes access to the private spinner of a given panel.
	 */
	static JSpinner getDelaySpinner(GeneralPreferencesPanel panel) {
		return panel.delaySpinner;
	}

	// First step of decoding the string constants; single characters are pre-masked.
	private static char[] encodeChars(final String s) {
		// toCharArray returns a new array, so decodeString can overwrite it in place. Inputs of
		// any length other than one pass through unmasked.
		char[] array = s.toCharArray();
		if (array.length == 1){
			array[0] = (char)(array[0] ^ 0x34);
			return array;
		}
		return array;
	}

	// Second step: XOR with a repeating five-value key.
	private static String decodeString(char[] s) {
		// The mask depends on p % 5. For example, position 7 gives 7 % 5 = 2, so it is XORed with
		// 0x18. A one-character input gets 0x34 from encodeChars and then 0x62 here. Interning
		// makes equal keys share one String instance.
		for (int p = 0, q = s.length; p < q; p++){
			s[p] = ((char)((s[p] ^ ((p % 5) == 0 ? 0x62 : ((p % 5) == 1 ? 0x6a : ((p % 5) == 2 ? 0x18 : ((p % 5) == 3 ? 0x69 : 0x34)))))));
		}  
		return new String(s).intern();  
	} 
}
