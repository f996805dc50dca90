/*
 * Panel for choosing the capture mode, either SMART or MANUAL, and for opening a dialog with the
 * remaining capture settings. Every label, icon and resource key is loaded once in the static
 * initializer. Each key is passed through decode and then looked up in QResourceManager. Callers
 * hand a QCaptureSettings object in through showSettings and get the same object back, updated,
 * from readSettings.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.capture.CaptureSettingsDialog;
import com.lorrodor.shasta.capture.QCaptureSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.dialog3.BaseDialog3;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CaptureModePanel extends JPanel {

	private static final String panelTitle;
	private static final String modeLabelText;

	private static final String caption;

	private static final String description;

	private static final String buttonText;

	private static final Icon icon;

	private static final Icon helpIcon;

	private static final UiMetrics spacing = UiMetrics.getInstance();

    /**
     * Passed unchanged to UiFactory.createTextArea when the mode label is built.
     */
    private int index;

    private JComboBox modeCombo;

    private JButton settingsButton;

    /**
     * Set only by showSettings and then modified in place by readSettings and by the settings
     * dialog. showSettings must run before either of those, or they operate on null.
     */
    private QCaptureSettings settings;

	private static final String imageKey;

	public CaptureModePanel(BaseDialog3 dialog, int index) {
		this.index = index;
		ImageIcon image = QResourceManager.getInstance().getImage(imageKey);
		// createPanel runs here, inside the constructor, so modeCombo and settingsButton exist
		// once the constructor returns.
		PagePanel captureModePanel = new PagePanel(panelTitle, image, createPanel());
		setLayout(new GridBagLayout());

		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = 0;
		cc.gridy = 0;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.weightx = 1.0;
		add(captureModePanel, cc);
	}

	public void showSettings(QCaptureSettings settings) {
		// The combo only offers SMART and MANUAL. If the stored mode is not one of them,
		// setSelectedItem leaves the current selection unchanged.
		modeCombo.setSelectedItem(settings.getMode());
		this.settings = settings;
	}

	public QCaptureSettings readSettings() {
		// Writes the chosen mode into the object received in showSettings and returns that same
		// object rather than a copy.
		QCaptureSettings.Mode mode = (QCaptureSettings.Mode) modeCombo.getSelectedItem();
		settings.setMode(mode);
		return settings;
	}


	protected JPanel createPanel() {

		modeCombo = new JComboBox();
		modeCombo.setRenderer(new Engine());
		modeCombo.addItem(QCaptureSettings.Mode.SMART);
		modeCombo.addItem(QCaptureSettings.Mode.MANUAL);

		modeCombo.setMinimumSize(modeCombo.getPreferredSize());
		modeCombo.setSelectedIndex(0);

		JPanel innerPanel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        innerPanel.add(UiFactory.createTextArea(modeLabelText, index), c);
        c.gridy++;
        // The label sits on the first row. The top inset separates the combo below it by the
        // theme's title gap, and the settings button, further down, by the section gap.
        c.insets.top = spacing.getTitleGapSize().height;
        innerPanel.add(modeCombo, c);

        settingsButton = new JButton(buttonText);

        settingsButton.addActionListener(new SettingsButtonListener(this));

        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = spacing.getSectionGapSize().height;

        innerPanel.add(settingsButton, c);

        return innerPanel;
	}

	private void openDialog() {

		// The panel must sit inside a JDialog, otherwise the cast throws ClassCastException.
		JDialog dialog = (JDialog)SwingUtilities.getWindowAncestor(this);

		CaptureSettingsDialog settingsDialog = new CaptureSettingsDialog(dialog);

		settingsDialog.applySettings(this.settings);

		// The dialog's values are copied back only when showDialog returns true. Otherwise the
		// shared settings object stays unchanged.
		if (settingsDialog.showDialog()) {
			settingsDialog.storeSettings(this.settings);
		}
	}

    // Accessors

	static void showSettingsDialog(CaptureModePanel panel) {
		// Package-level entry to the private openDialog, used by the settings button's listener,
		// which is constructed with this panel.
		panel.openDialog();
	}

	static Icon getIcon() {
    	return icon;
    }

	static String getCaption() {
    	return caption;
    }

	static Icon getHelpIcon() {
    	return helpIcon;
    }

	static String getDescription() {
    	return description;
    }

	/**
	 * A one-character input is first XORed with the same key char that decode uses for positions
	 * with index mod 5 equal to 4. Longer inputs pass through unchanged.
	 */
	private static char[] prepareChars(final String str) {

		final char[] chars = str.toCharArray();

		if (chars.length == 1) {

			final char c0 = chars[0];
			chars[0] = (char) (c0 ^ '}');
		}

		return chars;
	}

	// XOR-decodes a masked string.
	private static String decode(final char [] chars) {

		// XORs each char in place with one of five key chars, chosen by the position modulo 5. For
		// example, position 7 uses the key for case 2. The result is interned.
		final int clen = chars.length;

		for (int i = 0; i < clen; i++) {

			final char c = chars[i];
			final char ck;

			switch (i % 5) {

				case 0: ck = 'r'; break;
				case 1: ck = 11; break;
				case 2: ck = 13; break;
				case 3: ck = 30; break;
				default: ck = '}'; break;

			} // End switch

			chars[i] = (char) (c ^ ck);

		} // End for

		return new String(chars).intern();
	}

	static {

		// The image key must be set first, because the constructor uses it to fetch the panel's
		// title image.
		imageKey = decode(prepareChars(""));

		final QResourceManager qr = QResourceManager.getInstance();

		String text;

        text = decode(prepareChars(""));

        panelTitle = qr.getString(text);

        text = decode(prepareChars(""));

        modeLabelText = qr.getString(text);

        text = decode(prepareChars(""));

        caption = qr.getString(text);

        text = decode(prepareChars(""));

        description = qr.getString(text);

        text = decode(prepareChars(""));

		buttonText = qr.getString(text);

        text = decode(prepareChars(""));

		icon = qr.getImage(text);

        text = decode(prepareChars(""));

		helpIcon = qr.getImage(text);
    }
}
