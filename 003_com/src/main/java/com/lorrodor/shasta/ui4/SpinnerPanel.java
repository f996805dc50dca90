package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.panel.LabeledPanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SpinnerPanel extends JPanel {
	private static final Icon ICON = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));

	private static final String TITLE = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

	private static final String LABEL_TEXT = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

	private static final LayoutMetrics metrics = LayoutMetrics.getInstance();

	private JSpinner spinner;
	{
		spinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
	}

	private static final String numberFormat = xorToString(toXorChars(""));

	public SpinnerPanel(TwoButtonDialog2 dialog, int width) {
		super(new GridBagLayout());
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(spinner, numberFormat);

		spinner.setEditor(editor);
		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		int labelFill = 2;

		constraints.fill = labelFill;

		content.add(ComponentFactory.createTextArea(LABEL_TEXT, width), constraints);
		constraints.gridy++;
		constraints.anchor = 17;
		constraints.insets.top = metrics.getTightSpacerSize().height;
		constraints.gridwidth = 1;
		constraints.ipady = 2;
		content.add(spinner, constraints);
		constraints.gridx++;
		constraints.weightx = 1.0;
		int glueFill = 2;

		constraints.fill = glueFill;

		content.add(Box.createGlue(), constraints);
		LabeledPanel section = new LabeledPanel(TITLE, ICON, content);
		GridBagConstraints outerConstraints = new GridBagConstraints();

		outerConstraints.gridx = 0;
		outerConstraints.gridy = 0;
		outerConstraints.weightx = 1.0;
		int sectionFill = 2;

		outerConstraints.fill = sectionFill;

		add(section, outerConstraints);
		outerConstraints.gridy++;
		outerConstraints.weightx = 1.0;
		outerConstraints.weighty = 1.0;
		int bottomFill = 1;

		outerConstraints.fill = bottomFill;
		int bottomInset = 0;

		outerConstraints.insets.top = bottomInset;

		add(Box.createGlue(), outerConstraints);
	}

	public int getValue() {
		Integer value = (Integer) (spinner.getValue());
		return value.intValue();
	}

	public void setValue(int value) {
		Integer boxed = new Integer(value);
		spinner.setValue(boxed);
	}

	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();

		if (chars.length == 1) {
			int index = 0;
			char first = chars[index];

			first = ((char) (first ^ 'E'));
			chars[index] = first;
		}

		return chars;
	}

	// XORs each character with a five-value rotating key.
	private static String xorToString(char[] chars) {
		int index = 0;

		for (int length = chars.length; index < length; index++) {
			char[] target = chars;
			int position = index;
			char value = target[position];

			switch (index % 5) {
			case 0:
				value = ((char) (value ^ 'm'));
				break;
			case 1:
				value = ((char) (value ^ '\u0005'));
				break;
			case 2:
				value = ((char) (value ^ 'x'));
				break;
			case 3:
				value = ((char) (value ^ 'w'));
				break;
			default:
				value = ((char) (value ^ 'E'));
				break;
			}
			target[position] = value;
		}
		return new String(chars).intern();
	}
}
