/*
 * Shows a modal dialog where the user picks a width and a height with two spinners, above a short
 * wrapped description. The spinners start at ScreenUtils' current size and are bounded by its
 * minimum and screen sizes. createSizePanel creates the spinner fields, so getSelectedSize can
 * only be called once the main component has been built.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.ScreenUtils;

public class DimensionDialog extends TwoButtonDialog2 {
	/**
	 * Each text is looked up once, at class load, under a key produced by decodeString, so a
	 * change of locale after loading is not picked up.
	 */
	private static final String TITLE = QResourceManager.getInstance().getString(decodeString("".toCharArray()));
	private static final String DESCRIPTION = QResourceManager.getInstance().getString(decodeString("".toCharArray()));
	private static final String WIDTH_LABEL = QResourceManager.getInstance().getString(decodeString("".toCharArray()));
	private static final String HEIGHT_LABEL = QResourceManager.getInstance().getString(decodeString("".toCharArray()));
	/**
	 * Width handed to ComponentFactory for wrapping the description text.
	 */
	private static final int DESCRIPTION_WIDTH = 250;

	private JSpinner widthSpinner;
	private JSpinner heightSpinner;

	public DimensionDialog(Frame owner) {
		super(owner, TITLE, true);
	}

	/**
	 * Reads both spinner models; before createMainComponent has run the spinner fields are null
	 * and this throws.
	 */
	public Dimension getSelectedSize() {
		int width = ((Integer) widthSpinner.getValue()).intValue();
		int height = ((Integer) heightSpinner.getValue()).intValue();
		return new Dimension(width, height);
	}

	@Override
	protected JComponent createMainComponent() {
		// Two stacked rows: the description stretched horizontally, then the centered size panel.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createTextArea(DESCRIPTION, DESCRIPTION_WIDTH), constraints);
		constraints.gridy++;
		constraints.anchor = GridBagConstraints.CENTER;
		// The insets set here carry on to every later add through this constraints object.
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		constraints.insets.bottom = 5;
		panel.add(createSizePanel(), constraints);
		return panel;
	}

	private JPanel createSizePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		// Minimum, maximum and start values each come from ScreenUtils, one Dimension per role.
		Dimension minimum = ScreenUtils.getMinimumSize();
		Dimension maximum = ScreenUtils.getScreenSize();
		Dimension selected = ScreenUtils.getCurrentSize();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(WIDTH_LABEL), constraints);
		constraints.gridx++;
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		// SpinnerNumberModel rejects a start value outside minimum..maximum, so the current size
		// must lie between the minimum and the screen size. For example, a 1920-wide screen gives
		// the width spinner a range of minimum.width to 1920 in steps of 1.
		SpinnerNumberModel widthSpinnerModel = new SpinnerNumberModel(selected.width, minimum.width, maximum.width, 1);
		widthSpinner = new JSpinner(widthSpinnerModel);
		panel.add(widthSpinner, constraints);
		constraints.gridx++;
		constraints.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(new JLabel(HEIGHT_LABEL), constraints);
		constraints.gridx++;
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		SpinnerNumberModel heightSpinnerModel = new SpinnerNumberModel(selected.height, minimum.height, maximum.height, 1);
		heightSpinner = new JSpinner(heightSpinnerModel);
		panel.add(heightSpinner, constraints);
		return panel;
	}

	/**
	 * XORs each char in place with one of five keys chosen by index mod 5, so index 7 uses the
	 * same key as index 2. The result is interned.
	 */
	private static String decodeString(char[] chars) {
		int mode;
		char[] dst = chars;
		int l = chars.length;
		for (int i = 0; l > i; i++) {
			char[] cArray = dst;
			int n = i;
			char c = cArray[n];
			switch (i % 5) {
				case 0:	mode = 81;
						break;
				case 1:	mode = 71;
						break;
				case 2:	mode = 92;
						break;
				case 3:	mode = 100;
						break;
				default:	mode = 22;
						break;
			}
			cArray[n] = (char) (c ^ mode);
		}
		return new String(dst).intern();
	}
}
