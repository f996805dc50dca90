/*
 * Dialog offering two mutually exclusive options, each a bold radio button followed by an indented
 * hint text. The first option starts selected, and callers read the choice through isFirstSelected
 * after the dialog closes. The title, subtitle, option labels and hints are fetched once from
 * QResourceManager in the static initializer, after the keys are unmasked.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.TitledInfoPanel;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

/**
 * This dialog lets the user choose between two options, each explained by a hint text.
 */
public class RadioChoiceDialog extends TwoButtonDialog2 {

	private final static String dialogTitle;
	private final static String dialogSubtitle;
	private final static String firstOptionText;
	private final static String firstHint;
	private final static String secondOptionText;
	private final static String secondHint;
	private final static int HINT_WIDTH = 350;

	/**
	 * Both buttons are created in createMainComponent, so isFirstSelected throws
	 * NullPointerException if called before that.
	 */
	private JRadioButton firstOption, secondOption;

	/**
	 * Creates a new dialog.
	 *
	 * @param dialog the owner dialog
	 */
	public RadioChoiceDialog(Dialog dialog) {
		super(dialog, dialogTitle);
	}

	/**
	 * Creates a new dialog.
	 *
	 * @param frame the owner frame
	 */
	public RadioChoiceDialog(Frame frame) {
		super(frame, dialogTitle);
	}

	@Override
	protected JComponent createMainComponent() {
		firstOption = new JRadioButton(firstOptionText);
		firstOption.setFont(firstOption.getFont().deriveFont(Font.BOLD));
		firstOption.setSelected(true);
		secondOption = new JRadioButton(secondOptionText);
		secondOption.setFont(secondOption.getFont().deriveFont(Font.BOLD));
		// The ButtonGroup makes the two buttons mutually exclusive, so isFirstSelected alone gives
		// the full choice.
		ButtonGroup bg = new ButtonGroup();
		bg.add(firstOption);
		bg.add(secondOption);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(firstOption, c);
		c.gridy++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		// Hint rows are indented by the sub-header left inset and stretch horizontally so the text
		// area can use its width.
		c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
		panel.add(ComponentFactory.createTextArea(firstHint, HINT_WIDTH), c);
		c.gridy++;
		// These settings reset the hint-row values for the second button: no stretch, no indent,
		// and section spacing above to set it apart from the first hint.
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		c.insets.left = 0;
		panel.add(secondOption, c);
		c.gridy++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
		panel.add(ComponentFactory.createTextArea(secondHint, HINT_WIDTH), c);
		return panel;
	}

	public boolean isFirstSelected() {
		return firstOption.isSelected();
	}

	@Override
	protected JComponent createTopComponent() {
		// The header uses ServerItem.disabledIcon.
		return new TitledInfoPanel(dialogTitle, dialogSubtitle, ServerItem.disabledIcon);
	}

	@Override
	protected JComponent createBottomComponent() {
		return new JSeparator();
	}

	static {
		QResourceManager qrm = QResourceManager.getInstance();
		String[] keys = { "", "", "", "", "", "" };
		int index = -1;
		int len;
		char[] work;
		char[] chars;
		// the resource keys are stored XOR-masked
		do {
			// The do-while increments before reading, so the first pass handles index 0. It stops
			// after index reaches 5, which gives six passes, one per key. Each char is XORed with
			// one of five constants chosen by i % 5, and the keys are then read in order as title,
			// subtitle, first label, first hint, second label and second hint.
			chars = keys[++index].toCharArray();
			len = chars.length;
			work = chars;
			for (int i = 0; len > i; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 51;
					break;
				case 1:
					mask = 27;
					break;
				case 2:
					mask = 28;
					break;
				case 3:
					mask = 79;
					break;
				default:
					mask = 103;
					break;
				}
				work[i] ^= mask;
			}
			keys[index] = new String(work).intern();
		} while (5 > index);
		dialogTitle = qrm.getString(keys[0]);
		dialogSubtitle = qrm.getString(keys[1]);
		firstOptionText = qrm.getString(keys[2]);
		firstHint = qrm.getString(keys[3]);
		secondOptionText = qrm.getString(keys[4]);
		secondHint = qrm.getString(keys[5]);
	}
}
