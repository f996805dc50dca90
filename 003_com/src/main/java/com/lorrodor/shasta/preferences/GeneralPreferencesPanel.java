/*
 * Builds a preferences tab as a column of titled sections: language, an optional browser-command
 * field, and a timeout spinner gated by a checkbox. The constructor builds the widgets and then
 * calls refresh, which copies current settings into them; save writes them back. The resolved
 * locale comes from LocaleManager, the browser command from BrowserLauncher, and the buffer size
 * from PlaybackController, which the checkbox and spinner together represent. The static
 * initializer looks up all labels and image keys once.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.audio.PlaybackController;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.LabeledPanel;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

class GeneralPreferencesPanel
	extends JPanel
{
	private static final String languageTitle;
	private static final String languageDescription;
	private static final String currentLanguageText;
	private static final String changeLanguageButtonText;
	private static final String directoryTitle;
	private static final String directoryDescription;
	private static final String autoLockTitle;
	private static final String autoLockDescription;
	private static final String autoLockCheckboxText;
	private static final String timeoutLabelText;
	private static final String timeoutUnitsText;
	private static final String okButtonText;

	private static final Logger logger;
	private static final LayoutMetrics layoutMetrics;

	/**
	 * Passed unchanged to ComponentFactory.createTextArea for each description block.
	 */
	private int mode;
	private JLabel currentLocaleLabel;
	/**
	 * Holds the BrowserLauncher command; it stays null when the directory section is not built,
	 * and save checks for that.
	 */
	private JTextField directoryField;
	private JCheckBox autoLockCheckBox;
	private JSpinner timeoutSpinner;

	public GeneralPreferencesPanel(
		int mode)
	{
		this.mode = mode;
		// Order matters: refresh dereferences the label, checkbox and spinner that buildLayout
		// creates, so calling it first would throw NullPointerException.
		buildLayout();
		refresh();
	}

	private void buildLayout()
	{
		setLayout(new GridBagLayout());
		setBorder(new EmptyBorder(layoutMetrics.getTableInsets()));

		// Each section takes the next row of one column; reusing gc is fine because GridBagLayout
		// clones the constraints, insets included, on each add.
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTHWEST;
		LabeledPanel languagePanel = new LabeledPanel(
			languageTitle,
			QResourceManager.getInstance().getImage(encodedStrings[IM_LANGUAGE]),
			createLanguagePanel());
		add(languagePanel, gc);

		// The directory section is built only on platforms that are neither Windows nor Unix;
		// elsewhere directoryField remains null.
		if (!QSystemUtilities.isWindows() && !QSystemUtilities.isUnix())
		{
			gc.gridy++;
			// Each section after the first gets a top spacer, while the first stays flush with the
			// border.
			gc.insets.top = layoutMetrics.getSectionSpacerSize().height;
			LabeledPanel directoryPanel = new LabeledPanel(
				directoryTitle,
				QResourceManager.getInstance().getImage(encodedStrings[IM_DIRECTORY]),
				createDirectoryPanel());
			add(directoryPanel, gc);
		}

		gc.gridy++;
		gc.insets.top = layoutMetrics.getSectionSpacerSize().height;
		LabeledPanel autoLockPanel = new LabeledPanel(
			autoLockTitle,
			QResourceManager.getInstance().getImage(encodedStrings[IM_AUTO_LOCK]),
			createAutoLockPanel());
		add(autoLockPanel, gc);

		// Trailing glue takes all extra vertical space (weighty 1.0), so the sections stay packed
		// at the top.
		gc.gridy++;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gc);
	}

	private JPanel createLanguagePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.gridwidth = 4;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createTextArea(languageDescription, mode), gc);

		gc.gridy++;
		gc.gridwidth = 1;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = layoutMetrics.getTightSpacerSize().height;
		JLabel currentLocaleTextLabel = new JLabel(currentLanguageText);
		panel.add(currentLocaleTextLabel, gc);

		gc.gridx++;
		gc.insets.left = layoutMetrics.getIconTextGapSize().width;
		currentLocaleLabel = new JLabel();
		panel.add(currentLocaleLabel, gc);

		gc.gridy++;
		gc.gridx = 0;
		gc.gridwidth = 4;
		// The button row spans the full width and anchors east, so the button sits at the right
		// edge; the left inset is reset from the gap used above.
		gc.anchor = GridBagConstraints.EAST;
		gc.insets.left = 0;
		gc.insets.top = layoutMetrics.getTightSpacerSize().height;
		gc.fill = GridBagConstraints.NONE;
		gc.gridwidth = 4;
		JButton launchHelpButton = new JButton(changeLanguageButtonText);
		// Only on Irix does the button also get an icon.
		if (QSystemUtilities.isIrix())
		{
			launchHelpButton.setIcon(
				QResourceManager.getInstance().getImage(encodedStrings[IM_CHANGE_LANGUAGE]));
		}
		launchHelpButton.addActionListener(new LaunchActionListener2(this));
		panel.add(launchHelpButton, gc);

		return panel;
	}

	private JPanel createDirectoryPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createTextArea(directoryDescription, mode), gc);

		gc.gridy++;
		gc.weightx = 0.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets.top = layoutMetrics.getTightSpacerSize().height;
		// Prefilled with the BrowserLauncher command, 30 columns wide; save writes its text back
		// through setBrowserCommand.
		directoryField = new JTextField(BrowserLauncher.getInstance().getBrowserCommand(), 30);
		panel.add(directoryField, gc);

		return panel;
	}

	private JPanel createAutoLockPanel()
	{
		timeoutSpinner = ComponentFactory.createSpinner();
		// Values run from 0 to 9 in steps of 1, starting at 0, until refresh puts in the stored
		// buffer size.
		timeoutSpinner.setModel(new SpinnerNumberModel(0, 0, 9, 1));

		autoLockCheckBox = new JCheckBox(autoLockCheckboxText);
		autoLockCheckBox.addItemListener(new EnableToggleListener(this));

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createTextArea(autoLockDescription, mode), gc);

		gc.gridy++;
		gc.gridx = 0;
		gc.weightx = 0.0;
		gc.gridwidth = 3;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = layoutMetrics.getTightSpacerSize().height;
		gc.insets.left = 0;
		panel.add(autoLockCheckBox, gc);

		gc.gridy++;
		gc.gridx = 0;
		gc.weightx = 0.0;
		gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = layoutMetrics.getNoSpacerSize().height;
		// Indents the timeout row by the checkbox width so it lines up under the checkbox text.
		gc.insets.left = layoutMetrics.getCheckBoxWidth();
		panel.add(new JLabel(timeoutLabelText), gc);

		gc.gridx++;
		gc.insets.left = layoutMetrics.getIconTextGapSize().width;
		panel.add(timeoutSpinner, gc);

		gc.gridx++;
		gc.insets.left = layoutMetrics.getIconTextGapSize().width;
		panel.add(new JLabel(timeoutUnitsText), gc);

		return panel;
	}

	public void refresh()
	{
		Locale resolvedLocale = LocaleManager.getInstance().getResolvedLocale();
		currentLocaleLabel.setText(resolvedLocale.getDisplayName());

		int bufferSize = PlaybackController.getInstance().getBufferSize();
		// A buffer size above zero counts as enabled: 3 checks the box, shows 3 and enables the
		// spinner, while 0 unchecks it, shows 0 and disables the spinner.
		autoLockCheckBox.getModel().setSelected(bufferSize > 0);
		timeoutSpinner.getModel().setValue(new Integer(bufferSize));

		// Sets the spinner's enabled state directly from the selection just made.
		timeoutSpinner.setEnabled(autoLockCheckBox.getModel().isSelected());

		// Marks the layout stale, since the locale label's new text can change its preferred size.
		invalidate();
	}

	public void save()
	{
		// Null when the directory section was not built, and then the browser command is left as
		// it was.
		if (directoryField != null)
		{
			BrowserLauncher.getInstance().setBrowserCommand(directoryField.getText());
		}

		// The cast holds because a model built from int arguments, and refresh, both supply
		// Integer values.
		int bufferSize = ((Integer) timeoutSpinner.getModel().getValue()).intValue();
		// An unchecked box saves 0 whatever the spinner shows: unchecked with 5 saves 0, and the
		// next refresh shows 0, unchecked.
		if (!autoLockCheckBox.getModel().isSelected())
		{
			bufferSize = 0;
		}

		PlaybackController.getInstance().setBufferSize(bufferSize);
	}

	static Logger getLogger()
	{
		return logger;
	}

	/**
	 * Lets other classes in the package reach a panel's private spinner.
	 */
	static JSpinner getTimeoutSpinner(GeneralPreferencesPanel panel)
	{
		return panel.timeoutSpinner;
	}

	///////////////////////
	// String 'constants' //
	///////////////////////

	// XORs each character with a key that cycles every five characters
	private static String decode(char[] encoded)
	{
		// Overwrites the array in place; xorChars hands it a fresh array from toCharArray, so no
		// String is altered.
		for (int i = 0, n = encoded.length; i < n; i++)
		{
			switch (i % 5)
			{
				case 0:
					encoded[i] = (char) (encoded[i] ^ '"');
					break;
				case 1:
					encoded[i] = (char) (encoded[i] ^ 'j');
					break;
				case 2:
					encoded[i] = (char) (encoded[i] ^ '.');
					break;
				case 3:
					encoded[i] = (char) (encoded[i] ^ 'F');
					break;
				default:
					encoded[i] = (char) (encoded[i] ^ '(');
					break;
			}
		}
		return new String(encoded).intern();
	}

	// Only strings shorter than two characters get their first character XORed here
	private static char[] xorChars(String clear)
	{
		char[] encoded = clear.toCharArray();
		if (encoded.length == 1)
		{
			encoded[0] = (char) (encoded[0] ^ '(');
		}
		return encoded;
	}

	/**
	 * Image keys for QResourceManager.getImage, indexed by the IM_ constants below.
	 */
	private static final String[] encodedStrings;

	private static final int IM_AUTO_LOCK = 0;
	private static final int IM_LANGUAGE = 1;
	private static final int IM_DIRECTORY = 2;
	private static final int IM_CHANGE_LANGUAGE = 3;

	/**
	 * Runs once at class load, before any panel can be built, so the labels, logger and
	 * layoutMetrics that buildLayout uses are set; each label is fetched from QResourceManager by
	 * a decoded key.
	 */
	static
	{
		// Entry order must match the IM_ index values 0 to 3.
		encodedStrings = new String[] {
			decode(xorChars("")),
			decode(xorChars("")),
			decode(xorChars("")),
			decode(xorChars("")),
			};

		languageTitle = QResourceManager.getInstance().getString(decode(xorChars("")));
		languageDescription = QResourceManager.getInstance().getString(decode(xorChars("")));
		currentLanguageText = QResourceManager.getInstance().getString(decode(xorChars("")));
		changeLanguageButtonText = QResourceManager.getInstance().getString(decode(xorChars("")));
		directoryTitle = QResourceManager.getInstance().getString(decode(xorChars("")));
		directoryDescription = QResourceManager.getInstance().getString(decode(xorChars("")));
		autoLockTitle = QResourceManager.getInstance().getString(decode(xorChars("")));
		autoLockDescription = QResourceManager.getInstance().getString(decode(xorChars("")));
		autoLockCheckboxText = QResourceManager.getInstance().getString(decode(xorChars("")));
		timeoutLabelText = QResourceManager.getInstance().getString(decode(xorChars("")));
		timeoutUnitsText = QResourceManager.getInstance().getString(decode(xorChars("")));
		okButtonText = QResourceManager.getInstance().getString(decode(xorChars("")));

		logger = DebugLog.getLogger(decode(xorChars("")));
		layoutMetrics = LayoutMetrics.getInstance();
	}
}
