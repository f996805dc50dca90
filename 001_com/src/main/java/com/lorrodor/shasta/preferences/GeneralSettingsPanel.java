/*
 * Builds and runs the general tab of a preferences dialog, laid out as one GridBag column. The
 * sections are locale, host, history and view, followed by glue and a reset button, and the host
 * section is added only on systems that are neither Windows nor Mac. The constructor builds the
 * widgets and then calls loadSettings, which fills them from LocaleManager, PathSettings and
 * TextViewlet. saveSettings writes the host text, history counter and view option back. All
 * displayed strings are resolved once at class load through decode and QResourceManager, and the
 * reset button reaches confirmReset through ResetButtonListener.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.LabeledPanel;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.session.BrowserLauncher;
import com.lorrodor.shasta.settings.PathSettings;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.yodeler.util.QSystemUtilities;
import com.lorrodor.shasta.util.LoggerFactory;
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

/**
 * Panel holding the general settings.
 */

final class GeneralSettingsPanel extends JPanel
{
    /*
     * Constants used by this class; most are related to text displayed on
     * screen.
     */
    private static char[] toChars(String s)
    {
	// toCharArray returns a fresh array, so decode can overwrite its characters in place without
	// touching the source string.
	char[] chars = s.toCharArray();
	// Single-character strings get an extra mask on their first character
	if (chars.length == 1)
	    chars[0] ^= 0x23;
	return chars;
    }
    private static final String decode(char[] s)
    {
	// Each character is XORed with the key character at its position modulo the key length, so
	// with five key characters, index 7 uses key[2].
	int i = 0;
	for(int t = s.length; t > i; i++)
	    s[i] ^= key[i%key.length];
	// Interning makes equal decoded results share one String instance.
	return (new String(s)).intern(); 
    }
    /**
     * This must be declared above the string constants, because static initializers run in textual
     * order and decode reads key while those constants are being built.
     */
    private final static char key[] = {'l', ':', '1', '9', '#'}; // Encoding key characters.

    /**
     * Constants for displayed text and runtime
     */
    private static final String localeTitle       = QResourceManager.getInstance().getString(decode(toChars(""))); 
    /**
     * Each constant decodes its lookup key and fetches the displayed text from QResourceManager
     * once, when the class is initialized.
     */
    private static final String localeHeader      = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String localeLabelText   = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String localeButtonText  = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String hostTitle        = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String hostHeader       = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String historyTitle      = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String historyHeader     = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String historyCheckText  = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String historyCountLabelText = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String historyUnitLabelText  = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String extraText         = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String resetButtonText   = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String confirmMessage    = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String viewTitle         = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String primaryOptionText = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String secondaryOptionText = QResourceManager.getInstance().getString(decode(toChars("")));

    /*
     * Miscellaneous activity data
     */
    private static final Logger logger = LoggerFactory.getLogger(decode(toChars("")));

    /*
     * Action button icon strings and dialog caption strings
     */
    private static final String[] iconKeys = {
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars(""))};


    /*
     * Layout spacing metrics
     */
    private static final LookAndFeelMetrics metrics = LookAndFeelMetrics.getInstance();   

    /*
     * Instance variables
     */
    private int mode;
    /**
     * Shows the current locale's display name and is refreshed by loadSettings.
     */
    private JLabel localeValueLabel;

    /**
     * Stays null when the host section is not built (Windows and Mac), which is why saveSettings
     * checks it.
     */
    private JTextField hostField;

    /**
     * The check box decides whether the spinner's count is kept, and a stored counter of zero
     * means history is off.
     */
    private JCheckBox historyCheckBox;
    private JSpinner historySpinner;
    private JButton resetButton;
    /**
     * Both radio buttons share one ButtonGroup, so selecting one clears the other; the secondary
     * one mirrors TextViewlet's option.
     */
    private JRadioButton primaryRadio;
    private JRadioButton secondaryRadio;

    /**
     * Default constructor for general settings panel.
     *
     * @param mode The mode passed to the section headers
     */
    public GeneralSettingsPanel(int mode)
    {
	// mode must be assigned before buildLayout, because the section text areas are created with
	// it.
	super();
	this.mode = mode;
	buildLayout();
	// This must run after buildLayout, since loadSettings writes into the label, check box,
	// spinner and radio buttons that buildLayout creates.
	loadSettings();
    }

    /**
     * Creates the layout for the general settings panel
     */
    private void buildLayout()
    {
	setLayout(new GridBagLayout());
	// Panel insets come from LookAndFeelMetrics, while gaps between sections come from
	// ThemeMetrics.
	setBorder(new EmptyBorder(metrics.getPanelInsets()));

	GridBagConstraints constraints = new GridBagConstraints();
	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.weightx = 1.0;
	constraints.weighty = 0.0;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.anchor = GridBagConstraints.NORTHWEST;

	LabeledPanel panel = new LabeledPanel(
		localeTitle, QResourceManager.getInstance().getImage(iconKeys[2]), buildLocalePanel());
	add(panel, constraints);

	// The host section appears only off Windows and Mac, so hostField is only non-null there.
	if (!QSystemUtilities.isWindowsSystem()
		&& !QSystemUtilities.isMacSystem()) {
	    constraints.gridy++;
	    // The constraints object and its insets are reused, so this top spacing carries over to
	    // every later row until the reset button sets it to 10.
	    constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

	    panel = new LabeledPanel(
		    hostTitle, QResourceManager.getInstance().getImage(iconKeys[4]), buildHostPanel());
	    add(panel, constraints);
	}

	constraints.gridy++;
	// The first section keeps a top inset of 0, and every later section is pushed down by the
	// section spacing.
	constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

	panel = new LabeledPanel(
		historyTitle, QResourceManager.getInstance().getImage(iconKeys[1]), buildHistoryPanel());
	add(panel, constraints);

	constraints.gridy++;
	panel = new LabeledPanel(viewTitle, QResourceManager.getInstance().getImage(iconKeys[3]), buildViewPanel());
	add(panel, constraints);

	constraints.gridy++;
	constraints.weightx = 1.0;
	// The glue row alone takes all spare vertical space, which keeps the sections at the top and
	// the reset button at the bottom.
	constraints.weighty = 1.0;
	constraints.fill = GridBagConstraints.BOTH;
	add(Box.createGlue(), constraints);

	// Add reset button
	constraints.gridy++;
	// The reset button keeps its preferred size, is aligned to the right edge, and sits 10 pixels
	// below the glue.
	constraints.weightx = 0.0;
	constraints.weighty = 0.0;
	constraints.fill = GridBagConstraints.NONE;
	constraints.anchor = GridBagConstraints.EAST;
	constraints.insets.top = 10;

	resetButton = new JButton(resetButtonText);
	// Clicking the button goes through ResetButtonListener to confirmReset.
	resetButton.addActionListener(new ResetButtonListener(this));
	add(resetButton, constraints);
    }

    /**
     * Builds the sub-panel which allows the user to configure language options.
     */
    private JPanel buildLocalePanel()
    {
	JPanel p = new JPanel(new GridBagLayout());
	GridBagConstraints constraints = new GridBagConstraints();

	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.weightx = 1.0;
	// The header spans four columns so it stretches across the label, value and button rows below
	// it.
	constraints.gridwidth = 4;
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.fill = GridBagConstraints.HORIZONTAL;

	p.add(DialogFactory.createTextArea(localeHeader, mode), constraints);

	constraints.gridy++;
	constraints.gridwidth = 1;
	constraints.weightx = 0.0;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
	p.add(new JLabel(localeLabelText), constraints);

	constraints.gridx++;
	// The left gap separates the locale value from its label, and it is reset to 0 below so the
	// button is not shifted.
	constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
	localeValueLabel = new JLabel();
	p.add(localeValueLabel, constraints);

	constraints.gridy++;
	constraints.gridx = 0;
	constraints.gridwidth = 4;
	constraints.anchor = GridBagConstraints.EAST;
	constraints.insets.left = 0;
	constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
	constraints.fill = GridBagConstraints.NONE;
	constraints.gridwidth = 4;

	JButton button = new JButton(localeButtonText);
	// The button gets an icon only on Windows Vista.
	if (QSystemUtilities.isWindowsVista()) {
	    button.setIcon(QResourceManager.getInstance().getImage(iconKeys[0]));
	}
	button.addActionListener(new LaunchAppAction(this));
	p.add(button, constraints);

	return p;
    }

    /*
     * Lay out host chooser panel.
     */
    private JPanel buildHostPanel()
    {
    	JPanel p = new JPanel(new GridBagLayout());
    	GridBagConstraints constraints = new GridBagConstraints();

    	constraints.gridx = 0;
    	constraints.gridy = 0;
    	constraints.weightx = 1.0;
    	constraints.anchor = GridBagConstraints.NORTHWEST;
    	constraints.fill = GridBagConstraints.HORIZONTAL;
    	p.add(DialogFactory.createTextArea(hostHeader, mode), constraints);

    	constraints.gridy++;
    	constraints.weightx = 0.0;
    	constraints.anchor = GridBagConstraints.NORTHWEST;
    	constraints.fill = GridBagConstraints.BOTH;
    	constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    	// Starts with the launcher's saved preference; 30 is only a column-width hint for the
    	// field's preferred size.
    	hostField = new JTextField(BrowserLauncher.getInstance().getPreference(), 30);
    	p.add(hostField, constraints);
    	return p;
    }

    /*
     * Lay out history options panel.
     */
    private JPanel buildHistoryPanel()
    {
	historySpinner = DialogFactory.createSpinner();
	// The count ranges from 0 to 9 in steps of 1, and the initial 0 is replaced by loadSettings.
	historySpinner.setModel(new SpinnerNumberModel(0, 0, 9, 1));
	historyCheckBox = new JCheckBox(historyCheckText);
	historyCheckBox.addItemListener(new EnableOnCheckListener(this));

	JPanel p = new JPanel(new GridBagLayout());
	GridBagConstraints constraints = new GridBagConstraints();

	// History header
	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.weightx = 1.0;
	// REMAINDER makes the header span the whole row above the check box and the three-cell count
	// row.
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	p.add(DialogFactory.createTextArea(historyHeader, mode), constraints);

	// Check box
	constraints.gridy++;
	constraints.gridx = 0;
	constraints.weightx = 0.0;
	constraints.gridwidth = 3;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
	constraints.insets.left = 0;
	p.add(historyCheckBox, constraints);

	//  Count label
	constraints.gridy++;
	constraints.gridx = 0;
	constraints.weightx = 0.0;
	constraints.gridwidth = 1;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets.top = ThemeMetrics.getInstance().getLineGap();
	// The sub-header left inset indents the count row under the check box.
	constraints.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
	p.add(new JLabel(historyCountLabelText), constraints);

	//  Spinner
	constraints.gridx++;
	constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
	p.add(historySpinner, constraints);

	// Unit label
	constraints.gridx++;
	constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
	p.add(new JLabel(historyUnitLabelText), constraints);
	return p;
    }

    /**
     * Builds the last panel, which allows the user to select view options
     */
    private JPanel buildViewPanel()
    {
	JPanel p = new JPanel(new GridBagLayout());
	GridBagConstraints constraints = new GridBagConstraints();
	ButtonGroup group = new ButtonGroup();
	primaryRadio = new JRadioButton(primaryOptionText);
	secondaryRadio = new JRadioButton(secondaryOptionText);

	group.add(primaryRadio);
	group.add(secondaryRadio);

	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.weightx = 1.0;
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	p.add(primaryRadio, constraints);

	constraints.gridy++;
	constraints.weightx = 0.0;
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.fill = GridBagConstraints.BOTH;
	constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
	p.add(secondaryRadio, constraints);
	return p;
    }

    /**
     * Loads the settings for the panel from the preference store.
     */
    public void loadSettings()
    {
	// Update locale
	Locale locale = LocaleManager.getInstance().getCurrentLocale();
	// getDisplayName renders the locale's name in the JVM's default display locale.
	localeValueLabel.setText(locale.getDisplayName());

	// Update file history
	int counter = PathSettings.getCounter();
	// A counter of 5 leaves the box checked with the spinner at 5 and enabled, while 0 leaves it
	// unchecked with the spinner at 0 and disabled.
	historyCheckBox.getModel().setSelected(counter > 0);
	historySpinner.getModel().setValue(new Integer(counter));
	// The enabled state is set directly here instead of relying only on the item listener.
	historySpinner.setEnabled(historyCheckBox.getModel().isSelected());

	// Update view settings
	secondaryRadio.setSelected(TextViewlet.isOptionEnabled());
	// Both buttons are set from the same flag, so exactly one of them ends up selected.
	primaryRadio.setSelected(!TextViewlet.isOptionEnabled());

	// Marks the layout invalid because the locale label's text and size may have changed.
	invalidate();
    }

    /**
     * Saves the current settings to the preference store
     */
    public void saveSettings()
    {
	// Skipped when the host section was not built.
	if ( hostField != null ) {
		BrowserLauncher.getInstance().savePreference(hostField.getText());
	}

	// The cast holds because the model is the SpinnerNumberModel installed in buildHistoryPanel.
	int intValue = ((Integer) historySpinner.getModel().getValue())
		.intValue();
	if (!historyCheckBox.getModel().isSelected()) {
	    // With the box unchecked, 0 is saved whatever the spinner shows (spinner 4, unchecked,
	    // saves 0), matching how loadSettings reads 0 as off.
	    intValue = 0;
	}
	PathSettings.setCounter(intValue);
	// Selecting the secondary radio button enables the TextViewlet option, and selecting the
	// primary one disables it.
	TextViewlet.setOptionEnabled(secondaryRadio.isSelected());
    }

    /**
     * Displays a dialog to confirm reset of all preferences
     */
    public void confirmReset()
    {
	// The panel must sit inside a PreferencesDialog; the nearest JDialog ancestor is cast to that
	// type.
	PreferencesDialog dialog = (PreferencesDialog) SwingUtilities
		.getAncestorOfClass(JDialog.class, this);
	int choice = JOptionPane.showConfirmDialog(dialog, confirmMessage,
		QResourceManager.getInstance().getString(iconKeys[5]), JOptionPane.YES_NO_OPTION);
	if (choice == JOptionPane.YES_OPTION) {
	    // After the store is deleted and reloaded, refreshTabs is called so every tab shows the
	    // reloaded values.
	    PreferenceStore.getInstance().deleteAndReload();
            dialog.refreshTabs();
	}
    }

    /**
     * @return The class logger.
     */
    static Logger getLogger()
    {
	// Package-private, so other classes in this package can log through the same logger.
	return logger;
    }

    /**
     * @param panel
     * @return The JSpinner for panel.
     */
    static JSpinner getHistorySpinner(GeneralSettingsPanel panel)
    {
	// Gives classes in this package that hold only a panel reference access to its history
	// spinner.
	return panel.historySpinner;
    }
}
