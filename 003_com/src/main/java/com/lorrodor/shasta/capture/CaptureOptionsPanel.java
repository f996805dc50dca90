/*
 * Builds a settings panel with two titled sections stacked in a GridBagLayout, each holding a
 * description text area above a checkbox, with glue below that takes up any leftover height.
 * loadSettings copies the popup-capture and compress-during-capture flags from a QCaptureSettings
 * into the checkboxes, and saveSettings writes the checkbox states back. Both rely on the
 * constructor having built the checkboxes. Every visible label is fetched from the resource
 * manager at class initialisation, using a key first passed through unscrambleString.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.style.LayoutMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Panel containing assorted capture options.
 */
public class CaptureOptionsPanel extends BuildFlags
{
	/**
	 * Each title and description is looked up once when the class initialises, so the text stays
	 * fixed for the life of the class.
	 */
	public static final String optionsTitle = QResourceManager.getInstance().getString(unscrambleString("".toCharArray()));
	private static final String popupCaptureTitle = QResourceManager.getInstance().getString(unscrambleString("".toCharArray()));
	private static final String popupCaptureDescription = QResourceManager.getInstance().getString(unscrambleString("".toCharArray()));
	private static final String compressTitle = QResourceManager.getInstance().getString(unscrambleString("".toCharArray()));
	private static final String compressDescription = QResourceManager.getInstance().getString(unscrambleString("".toCharArray()));

	private static LayoutMetrics layoutMetrics = LayoutMetrics.getInstance();

	/**
	 * These fields are assigned inside the two create methods during construction; loadSettings
	 * and saveSettings read them afterwards.
	 */
	private JCheckBox popupCaptureCheckBox;
	private JCheckBox compressCheckBox;

	/**
	 * Creates the panel's GUI components and layout.
	 */
	public CaptureOptionsPanel()
	{
		// With weightx 1 and horizontal fill, each section stretches to the full panel width.
		super(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(createPopupCapturePanel(), c);
		c.gridy++;

		// The top inset is set only after the first row is added, so the first section sits flush
		// with the top and later sections get the tight spacing.
		c.insets.top = layoutMetrics.getTightSpacerSize().height;
		add(createCompressPanel(), c);
		c.gridy++;

		c.gridy++;

		// Only the glue row has a vertical weight, so it takes all spare height and keeps the
		// sections packed at the top.
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), c);
	}

	@Override
	public void loadSettings(QCaptureSettings settings)
	{
		// The checkbox states become the working values until saveSettings copies them back.
		popupCaptureCheckBox.setSelected(settings.isPopupCapture());
		compressCheckBox.setSelected(settings.isCompressDuringCapture());
	}

	@Override
	public void saveSettings(QCaptureSettings settings)
	{
		settings.setPopupCapture(popupCaptureCheckBox.isSelected());
		settings.setCompressDuringCapture(compressCheckBox.isSelected());
	}

	private JPanel createPopupCapturePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.titledBorder(popupCaptureTitle));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createTextArea(popupCaptureDescription, 250), c);

		c.gridy++;
		// The checkbox row resets weightx and fill and anchors to the west, so the box keeps its
		// natural size and is left-aligned below the description, separated by the small spacer.
		c.insets.top = layoutMetrics.getSmallSpacerSize().height;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		panel.add(popupCaptureCheckBox = new JCheckBox(popupCaptureTitle), c);
		return panel;
	}

	private JPanel createCompressPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.titledBorder(compressTitle));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createTextArea(compressDescription, 250), c);

		c.gridy++;
		c.insets.top = layoutMetrics.getSmallSpacerSize().height;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		panel.add(compressCheckBox = new JCheckBox(compressTitle), c);
		return panel;
	}

	// Decodes a scrambled string with a repeating five-value XOR key.
	private static String unscrambleString(char cc[])
	{
		// Each char is XORed in place with a key chosen by its index modulo 5; for example, index
		// 7 gives 7 % 5 = 2 and uses the third key. The result is interned, so equal decoded keys
		// share one String.
		for (int c = 0, n = cc.length; c < n; c++) switch (c % 5)
		{
		case  0: cc[c] ^= 0x12; break;
		case  1: cc[c] ^= 0x09; break;
		case  2: cc[c] ^= 0x61; break;
		case  3: cc[c] ^= 0x3d; break;
		default: cc[c] ^= 0x05; break;
		}
		return new String(cc).intern();
	}
}
