/*
 * Property dialog for LabelButton nodes that adds a title field and a value field, in a titled
 * name panel, to whatever PropertyDialog shows. setValues fills the value field from getText3 and
 * applyValues writes it back through setText3, each after the base-class handling.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.LabelButton;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ValueDialog extends PropertyDialog
{

	public ValueDialog(Frame frame, boolean modal)
	{
		super(frame, dialogTitle, modal);
	}

	@Override
	public void setValues(Node comp1)
	{
		// The base class runs first, then the node must be a LabelButton, or the cast throws
		// ClassCastException.
		super.setValues(comp1);
		LabelButton labelbutton = (LabelButton) comp1;
		valueField.setText(labelbutton.getText3());
	}

	@Override
	public void applyValues(Node comp1)
	{
		// The superclass applies its own fields before the value text is written back.
		super.applyValues(comp1);
		LabelButton labelbutton = (LabelButton) comp1;
		labelbutton.setText3(valueField.getText());
	}

	@Override
	protected JPanel createNamePanel()
	{
		// Two label-and-field rows; the labels keep their width and the fields in column 1 take
		// all extra width.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(nameBorderTitle));
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.weightx = 0.0D;
		gridbagconstraints.fill = 0;
		// Anchor 21 is LINE_START, aligning cells to the leading edge for left-to-right and
		// right-to-left layouts.
		gridbagconstraints.anchor = 21;
		gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        JLabel jlabel = new JLabel(firstLabel);
		panel.add(jlabel, gridbagconstraints);
		gridbagconstraints.gridx = 1;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.fill = 2;
		gridbagconstraints.anchor = 21;
		// Each field gets the theme title gap to its left; the second row also gets title spacing
		// on top.
		gridbagconstraints.insets = new Insets(0, metrics.getTitleGap(), 0, 0);
		// Thirty columns set the fields' preferred width.
		titleField = new JTextField(30);
		panel.add(titleField, gridbagconstraints);
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 1;
		gridbagconstraints.weightx = 0.0D;
		gridbagconstraints.fill = 0;
		gridbagconstraints.anchor = 21;
		gridbagconstraints.insets = new Insets(metrics.getTitleSpacing().height, 0, 0, 0);
        JLabel jlabel1 = new JLabel(secondLabel);
		panel.add(jlabel1, gridbagconstraints);
		gridbagconstraints.gridx = 1;
		gridbagconstraints.gridy = 1;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.fill = 2;
		gridbagconstraints.anchor = 21;
		gridbagconstraints.insets = new Insets(metrics.getTitleSpacing().height, metrics.getTitleGap(), 0, 0);
		valueField = new JTextField(30);
		panel.add(valueField, gridbagconstraints);
		return panel;
	}

	// Resource keys are stored XOR-masked
	private static String decode(String s)
	{
		// Each character is XORed with one of five keys cycling by position; the string is
		// interned.
		char ac[] = s.toCharArray();
		for (int j = 0; j < ac.length; j++)
		{
			int key;
			switch (j % 5)
			{
			case 0:
				key = 108;
				break;
			case 1:
				key = 65;
				break;
			case 2:
				key = 53;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 38;
				break;
			}
			ac[j] = (char) (ac[j] ^ key);
		}
		return (new String(ac)).intern();
	}

	private static final String dialogTitle;
	protected static final String firstLabel;
    protected static final String secondLabel;
    private static final ThemeMetrics metrics;
    
    protected JTextField valueField;

	static
	{
		// Keys are decoded and resolved when the class loads, and the theme metrics are cached for
		// the layout code.
		dialogTitle = QResourceManager.getInstance().getString(decode(""));
		firstLabel = QResourceManager.getInstance().getString(decode(""));
		secondLabel = QResourceManager.getInstance().getString(decode(""));
		metrics = ThemeMetrics.getInstance();
	}

}
