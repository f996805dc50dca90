/*
 * Modal two-button dialog that asks for a width and a height: a wrapped message sits above one row
 * holding a label and an integer spinner for each value. createContent builds both panels and
 * stores the spinners in fields, and getChosenSize reads those fields into a Dimension, so it
 * works only after the content has been built. Each spinner starts at the default size from
 * ScreenSizes and is bounded by the minimum size and the screen size, so the result stays within
 * that range.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.util.ScreenSizes;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DimensionDialog extends TwoButtonDialog {

	private static final String dialogTitle=
			QResourceManager.getInstance().getString(decode(""));

	private static final String messageText=
			QResourceManager.getInstance().getString(decode(""));

	private static final int messageWidth = 250;

	private static final String widthLabelText=
			QResourceManager.getInstance().getString(decode(""));

	private static final String heightLabelText=
			QResourceManager.getInstance().getString(decode(""));

	private JSpinner widthSpinner;
	private JSpinner heightSpinner;

	public DimensionDialog(Frame parent) {
		super(parent, dialogTitle, true);
	}

	public Dimension getChosenSize() {
		// The Integer casts hold because each SpinnerNumberModel is built from int values and an
		// int step, so its values are Integers.
		Integer width = (Integer) widthSpinner.getValue();
		Integer height = (Integer) heightSpinner.getValue();
		return new Dimension(width, height);
	}

	@Override
	protected JComponent createContent() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The message row takes all horizontal space, and messageWidth (250) is passed as the text
		// area's width.
		panel.add(ComponentFactory.createTextArea(messageText, messageWidth), c);

		c.gridy++;
		c.anchor = GridBagConstraints.CENTER;
		// The theme's vertical gap separates the message from the spinner row, and the bottom
		// inset of 5 pads below that row.
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		c.insets.bottom = 5;
		panel.add(createSizePanel(), c);
		return panel;
	}

	private JPanel createSizePanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		// SpinnerNumberModel throws IllegalArgumentException unless minimum <= default <= maximum,
		// so a default size larger than the screen on either axis fails here.
		Dimension minSize = ScreenSizes.getMinSize();
		Dimension maxSize = ScreenSizes.getScreenSize();
		Dimension v = ScreenSizes.getDefaultSize();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(widthLabelText), c);

		c.gridx++;
		// The constraints object is reused, and its insets carry over from cell to cell, so the
		// left inset is reset before each add: a small gap between a label and its spinner, and
		// the wider section spacing before the height label.
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		widthSpinner = new JSpinner(new SpinnerNumberModel(v.width,
				minSize.width, maxSize.width, 1));
		panel.add(widthSpinner, c);

		c.gridx++;
		c.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(new JLabel(heightLabelText), c);

		c.gridx++;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		heightSpinner = new JSpinner(new SpinnerNumberModel(v.height,
				minSize.height, maxSize.height, 1));
		panel.add(heightSpinner, c);
		return panel;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String encoded)
	{
		char[] chars=encoded.toCharArray();
		// Character i is XORed with key[i % 5], so index 7 uses key[2], and an empty input yields
		// an empty string.
		char[] key=new char[]{48,70,74,61,10};
		for(int index=0,keyLength=key.length,length=chars.length;index<length;index++)
		{
			chars[index]^=key[index%keyLength];
		}
		// Interning returns the canonical String instance for the decoded text.
		return new String(chars).intern();
	}

}
