/*
 * PageSetupDialog variant that edits a text item's name and text value. It replaces the inherited
 * size panel with a two-row form, a name field above a value field. It extends loading and saving
 * so that the base class handles the node first, and the value field is then copied from or to the
 * node's text.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextFieldDialog extends PageSetupDialog
{
	/**
	 * Keys are masked as in DurationDialog but with a different five-value cycle.
	 */
	private static final String dialogTitle = QResourceManager.getInstance().getString(decode(""));
    protected static final String nameLabel = QResourceManager.getInstance().getString(decode(""));
	protected static final String valueTitle = QResourceManager.getInstance().getString(decode(""));
	private static final LayoutMetrics metrics = LayoutMetrics.getInstance();

	protected JTextField valueField;

	// creation

	public TextFieldDialog(Frame frame, boolean hasUnitSettings)
	{
		super(frame,dialogTitle,hasUnitSettings);
	}

	// resource keys are stored XOR-masked
	private static String decode(String masked)
	{
		// Each character is XORed with the mask for its position modulo 5; running the routine
		// twice gives back the input.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 106;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 33;
					break;
				default:
					mask = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	// model load / save

	@Override
	public void setSettings(Node node)
	{
		// The base class loads first. The node must be a TextIconItem, or the cast below throws
		// ClassCastException.
		super.setSettings(node);

		TextIconItem textIconNode = (TextIconItem)node;
		valueField.setText(textIconNode.getText());
	}

	@Override
	public void saveSettings(Node node)
	{
		// Same order and cast requirement as setSettings.
		super.saveSettings(node);

		TextIconItem textIconNode = (TextIconItem)node;
		textIconNode.setText(valueField.getText());
	}

	// create size panel

	@Override
	protected JPanel buildSizePanel()
	{
		JPanel sizePanel = new JPanel(new GridBagLayout());
		// sizeBorderKey and nameField are inherited; nameField is assigned only inside this
		// builder.
		sizePanel.setBorder(ComponentFactory.createTitledBorder(sizeBorderKey));
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_START;
		// Each cell sets every constraint it relies on, so no value carries over from the previous
		// cell through the shared object.
		c.insets = new Insets(0, 0, 0, 0);
		sizePanel.add(new JLabel(nameLabel), c);

		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		// The left inset separates the field from its label, and weight 1 lets the field column
		// take all extra width.
		c.insets = new Insets(0, metrics.getIconTextGapSize().width,0,0);
		nameField = new JTextField(30);
		sizePanel.add(nameField, c);

		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_START;
		// The second row's top inset spaces it from the first row.
		c.insets = new Insets(metrics.getPopupGapSize().height, 0, 0, 0);
		sizePanel.add(new JLabel(valueTitle), c);

		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		c.insets = new Insets(metrics.getPopupGapSize().height, metrics.getIconTextGapSize().width, 0,0);
		// Thirty columns sets only the preferred width; the horizontal fill lets the field grow
		// wider.
		valueField = new JTextField(30);
		sizePanel.add(valueField, c);

		return sizePanel;
	}
}
