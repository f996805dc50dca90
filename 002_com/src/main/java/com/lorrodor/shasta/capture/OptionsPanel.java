/*
 * Settings page with two check boxes that map the popup-capture and compress-during-capture flags
 * of QCaptureSettings. Each check box sits in a titled section under a descriptive text area. The
 * titles and texts are looked up from QResourceManager when the class loads, and the theme metrics
 * set the spacing. applySettings copies the flags into the boxes, and storeSettings copies the
 * selections back.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class OptionsPanel extends CaptureSettingsPanel {
	private JCheckBox popupCaptureCheckBox;
	private JCheckBox compressCaptureCheckBox;

	public static final String title;

	private static final String popupCaptureLabel;
	private static final String popupSectionText;
	private static final String compressCaptureLabel;
	private static final String compressSectionText;

	private static ThemeMetrics metrics;

	static {
		QResourceManager rm = QResourceManager.getInstance();
		title = rm.getString(xorToString(toXorChars("")));
		popupCaptureLabel = rm.getString(xorToString(toXorChars("")));
		popupSectionText = rm.getString(xorToString(toXorChars("")));
		compressCaptureLabel = rm.getString(xorToString(toXorChars("")));
		compressSectionText = rm.getString(xorToString(toXorChars("")));

		metrics = ThemeMetrics.getInstance();
	}

	public OptionsPanel() {
		super(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		add(buildPopupPanel(), gbc);
		gbc.gridy++;
		// Only sections after the first get a top gap the height of the theme's border.
		gbc.insets.top = metrics.getBorderSize().height;
		add(buildCompressPanel(), gbc);
		gbc.gridy++;
		gbc.gridy++;
		// The trailing glue takes the leftover height so both sections stay at the top.
		gbc.weighty = 1.0f;
		gbc.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gbc);
	}

	@Override
	public void applySettings(QCaptureSettings settings) {
		// Only the selection state is copied; the boxes keep their labels and layout.
		popupCaptureCheckBox.setSelected(settings.isPopupCapture());
		compressCaptureCheckBox.setSelected(settings.isCompressDuringCapture());
	}

	@Override
	public void storeSettings(QCaptureSettings settings) {
		settings.setPopupCapture(popupCaptureCheckBox.isSelected());
		settings.setCompressDuringCapture(compressCaptureCheckBox.isSelected());
	}

	private JPanel buildPopupPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(popupCaptureLabel));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// add section overview
		panel.add(ComponentFactory.createTextArea(popupSectionText, 250), gbc);

		gbc.gridy++;
		gbc.insets.top = metrics.getSmallSeparatorSize().height;
		// The check box row drops the horizontal weight and fill and is anchored west, so the box
		// keeps its preferred size at the left under a small separator gap.
		gbc.weightx = 0.0f;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		// The check box reuses the section's border title as its own label.
		this.popupCaptureCheckBox = new JCheckBox(popupCaptureLabel);
		panel.add(this.popupCaptureCheckBox, gbc);

		return panel;
	}

	private JPanel buildCompressPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(compressCaptureLabel));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// add section overview
		panel.add(ComponentFactory.createTextArea(compressSectionText, 250), gbc);

		gbc.gridy++;
		gbc.insets.top = metrics.getSmallSeparatorSize().height;
		gbc.weightx = 0.0f;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		this.compressCaptureCheckBox = new JCheckBox(compressCaptureLabel);
		panel.add(this.compressCaptureCheckBox, gbc);

		return panel;
	}

//////////////////////////////////////////////////////////
	// Private stuff 
	// decodes a string stored in scrambled form
	private static char[] toXorChars(String s) {
		// Returns the chars unchanged; xorToString does all the work.
		char[] chars = s.toCharArray();
		return chars;
	}

	private static String xorToString(char[] chars) {
		// Each char is XORed with one of five keys, selected by its index modulo 5, and the result
		// is interned.
		for (int i = 0, len = chars.length; i < len; i++) {
			char xorKey = 0;
			switch (i % 5) {
				case 0: xorKey = '%'; break;
				case 1: xorKey = 'i'; break;
				case 2: xorKey = '6'; break;
				case 3: xorKey = '.'; break;
				case 4: xorKey = 'E'; break;
			}
			chars[i] = (char)(chars[i] ^ xorKey);
		}

		return (new String(chars)).intern();
	}
}
