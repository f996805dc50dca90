/*
 * Builds a capture-settings page of check boxes in two titled sections, one for tray-icon
 * behaviour and one for which capture kinds play a sound. Its labels are resolved once, at class
 * load. applySettings copies each flag from QCaptureSettings into its box, and storeSettings
 * copies the boxes back. Both depend on the boxes the constructor creates. The tray-visibility box
 * holds the negation of its setting in both directions, so a round trip keeps the stored value.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class NotificationOptionsPanel extends CaptureSettingsPanel {

	public static final String title;
	private static final String optionsBorderTitle;
	private static final String trayIconVisibleLabel;
	private static final String trayIconBlinksLabel;
	private static final String soundBorderTitle;
	private static final String soundScreenCaptureLabel;
	private static final String soundAnimationLabel;
	private static final String soundKeyLabel;

	static {
		// Each label is fetched from QResourceManager by a key that xorToString produces.
		QResourceManager resources = QResourceManager.getInstance();
		title = resources.getString(xorToString(""));
		optionsBorderTitle = resources.getString(xorToString(""));
		trayIconVisibleLabel = resources.getString(xorToString(""));
		trayIconBlinksLabel = resources.getString(xorToString(""));
		soundBorderTitle = resources.getString(xorToString(""));
		soundScreenCaptureLabel = resources.getString(xorToString(""));
		soundAnimationLabel = resources.getString(xorToString(""));
		soundKeyLabel = resources.getString(xorToString(""));
	}

	private static ThemeMetrics metrics = ThemeMetrics.getInstance();
	private JCheckBox trayIconVisibleBox;
	private JCheckBox trayIconBlinksBox;
	private JCheckBox soundScreenCaptureBox;
	private JCheckBox soundAnimationBox;
	private JCheckBox soundKeyBox;

	public NotificationOptionsPanel() {
		super(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(createTrayPanel(), gbc);

		gbc.gridy++;
		// This top inset is set after the tray section, so only the sound section and the glue
		// below it are pushed down by the section spacing.
		gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(createSoundPanel(), gbc);

		gbc.gridy++;
		gbc.gridy++;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		// The glue takes all extra vertical space, so both sections stay at the top.
		add(Box.createGlue(), gbc);
	}

	@Override
	public void applySettings(QCaptureSettings settings) {
		// The box shows the inverse of the setting, so a visible icon leaves it unchecked;
		// storeSettings inverts it again.
		trayIconVisibleBox.setSelected(!settings.isTrayIconVisible());
		trayIconBlinksBox.setSelected(settings.isTrayIconBlinks());
		soundScreenCaptureBox.setSelected(settings.isSoundPlayedOnScreenCapture());
		soundAnimationBox.setSelected(settings.isSoundPlayedOnAnimationCapture());
		soundKeyBox.setSelected(settings.isSoundPlayedOnKeyCapture());
	}

	@Override
	public void storeSettings(QCaptureSettings settings) {
		// This inversion undoes the one in applySettings, so an unchecked box stores true.
		settings.setTrayIconVisible(!trayIconVisibleBox.isSelected());
		settings.setTrayIconBlinks(trayIconBlinksBox.isSelected());
		settings.setSoundPlayedOnScreenCapture(soundScreenCaptureBox.isSelected());
		settings.setSoundPlayedOnAnimationCapture(soundAnimationBox.isSelected());
		settings.setSoundPlayedOnKeyCapture(soundKeyBox.isSelected());
	}

	/** These settings apply in every capture mode. */
	@Override
	public void updateForMode(QCaptureSettings.Mode mode) {
	}

	/**
	 * The two boxes stack in column 0, anchored west.
	 */
	private JPanel createTrayPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(DialogFactory.createTitledBorder(optionsBorderTitle));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		trayIconVisibleBox = new JCheckBox(trayIconVisibleLabel);
		panel.add(trayIconVisibleBox, gbc);

		gbc.gridy++;
		trayIconBlinksBox = new JCheckBox(trayIconBlinksLabel);
		panel.add(trayIconBlinksBox, gbc);

		// The glue sits in column 1 of the last row with weightx 1 and absorbs the spare width, so
		// the boxes stay left-aligned.
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), gbc);

		return panel;
	}

	private JPanel createSoundPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(DialogFactory.createTitledBorder(soundBorderTitle));

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		// add sound box
		soundScreenCaptureBox = new JCheckBox(soundScreenCaptureLabel);
		panel.add(soundScreenCaptureBox, gbc);

		gbc.gridy++;
		// The inset is set after the first box, so the second and third rows each get the row gap
		// above them and the first row gets none.
		gbc.insets.top = ThemeMetrics.getInstance().getRowGap();
		soundAnimationBox = new JCheckBox(soundAnimationLabel);
		panel.add(soundAnimationBox, gbc);

		gbc.gridy++;
		soundKeyBox = new JCheckBox(soundKeyLabel);
		panel.add(soundKeyBox, gbc);

		// As in the tray section, the glue in column 1 takes the spare width so the boxes stay
		// left-aligned.
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), gbc);

		return panel;
	}

	/**
	 * This uses the same index-mod-5 XOR scheme as the frame-rate panel but with its own five
	 * constants. For example, index 6 gives 6 % 5 = 1 and uses 'L'. It works on a fresh char array
	 * from toCharArray and interns the result.
	 */
	private static String xorToString(String string) {
		char[] chars = string.toCharArray();
		int length = chars.length;
		for (int index = 0; index < length; index++) {
			char original = chars[index];
			char result;
			switch (index % 5) {
			case 0:
				result = (char) (original ^ 0x71);
				break;
			case 3:
				result = (char) (original ^ 0x10);
				break;
			case 2:
				result = (char) (original ^ '8');
				break;
			case 1:
				result = (char) (original ^ 'L');
				break;
			case 4:
			default:
				result = (char) (original ^ '\034');
				break;
			}
			chars[index] = result;
		}
		return new String(chars).intern();
	}

}
