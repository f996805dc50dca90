/*
 * Lets the user enter a width and a height with two spinners and converts between them and a
 * Dimension. Both spinners start at the ScreenSizeLimits default size, step by 1 and range from
 * the minimum size up to 2000. setSelectedSize clamps its input to the minimum and maximum limits
 * before setting the values. Gaps come from ResolutionPanel's metrics, and both label texts are
 * looked up in QResourceManager when the class loads.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ScreenSizeLimits;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * SizeSpinnerPanel shows a width and a height spinner
 * so the user can freely define a target resolution.
 * 
 */
class SizeSpinnerPanel extends JPanel {

	private static final String widthLabelText;
	private static final String heightLabelText;

	private JSpinner widthSpinner;
	private JSpinner heightSpinner;

	/**
	 * Component names given to the width and height spinners, in that order.
	 */
	private static final String[] Messages;

	static {
		// Each literal passes through toChars and then decode before it is used.
		Messages = new String[] { decode (toChars ("")), decode (toChars ("")) };
		widthLabelText = QResourceManager.getInstance().getString (decode (toChars ("")));
		heightLabelText = QResourceManager.getInstance().getString (decode (toChars ("")));
	}

	/** Creates a SizeSpinnerPanel instance with the default size.
	 * 
	 */
	public SizeSpinnerPanel() {
		super (new GridBagLayout());
		
		// determine screen size limits
		Dimension min = ScreenSizeLimits.getMinimumSize();
		ScreenSizeLimits.getMaximumSize();
		Dimension def = ScreenSizeLimits.getDefaultSize();
		
		// add spinners
		widthSpinner = new JSpinner (new SpinnerNumberModel (def.width, min.width, 2000, 1));
		widthSpinner.setName (Messages[0]);
		heightSpinner = new JSpinner (new SpinnerNumberModel (def.height, min.height, 2000, 1));
		heightSpinner.setName (Messages[1]);
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Row 0 holds label, spinner, label, spinner and glue, all anchored west, with 2 pixels of
		// extra height and 2 pixels of bottom inset.
		constraints.anchor = GridBagConstraints.WEST;
		constraints.ipady = 2;
		constraints.insets.bottom = 2;
		this.add (new JLabel (widthLabelText), constraints);
		constraints.gridx++;
		// The label gap separates each label from its spinner, and the group gap separates the
		// width pair from the height label.
		constraints.insets.left = 
			ResolutionPanel.getMetrics().getLabelGap().width;
		this.add (widthSpinner, constraints);
		constraints.gridx++;
		constraints.insets.left = 
			ResolutionPanel.getMetrics().getGroupGap().width;
		this.add (new JLabel (heightLabelText), constraints);
		constraints.gridx++;
		constraints.insets.left = 
			ResolutionPanel.getMetrics().getLabelGap().width;
		this.add (heightSpinner, constraints);
		// Trailing glue in column 4 takes the spare width, which keeps the controls at the left.
		constraints.gridx++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0d;
		this.add (Box.createGlue(), constraints);
		// Row 1 spans all five columns and takes the spare height, which keeps row 0 at the top.
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		constraints.gridwidth = 5;
		constraints.fill = GridBagConstraints.BOTH;
		this.add (Box.createGlue(), constraints);
		
	}

	/** Returns the size that has been chosen by the spinners.
	 * 
	 */
	public Dimension getSelectedSize() {
		// The casts hold because a SpinnerNumberModel built from int arguments stores Integer
		// values.
		return new Dimension (((Integer) widthSpinner.getValue()).intValue(),
				((Integer) heightSpinner.getValue()).intValue());
	}

	/** Sets the size that is reflected in the widget.
	 * 
	 * @param size the size to set
	 */
	public void setSelectedSize(Dimension size) {
		// Clamped first up to the minimum, then down to the maximum. If the minimum width were
		// 320, a requested 100 would become 320.
		int width = size.width;
		width = Math.max(ScreenSizeLimits.getMinimumSize().width, width);
		width = Math.min(ScreenSizeLimits.getMaximumSize().width, width);
		widthSpinner.setValue(new Integer(width));
		int height = size.height;
		height = Math.max(ScreenSizeLimits.getMinimumSize().height, height);
		height = Math.min(ScreenSizeLimits.getMaximumSize().height, height);
		heightSpinner.setValue(new Integer(height));
	}
	
	// first step of decoding a scrambled string literal
	private static char[] toChars (String s) {
		// A one-character input has its char XORed with 0x2c before decode; longer inputs pass
		// through unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2c;
		}
		return chars;
	}
	
	// XOR-decodes a scrambled string literal
	private static String decode (char[] chars) {
		// The five keys cycle by index modulo 5, so index 5 reuses key 100. The array is changed
		// in place and the result is interned.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 100; break;
				case 1: key = 49; break;
				case 2: key = 103; break;
				case 3: key = 87; break;
				default: key = 44; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String (chars).intern();
	}
	
}
