package com.lorrodor.shasta.colorscheme;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A row panel showing a node's editor component, caption and current value.
 */
class ValueRowPanel extends JPanel implements PropertyChangeListener
{
	//---------------------------------------
	//  Properties
	//---------------------------------------

	private ColorSchemeNode node;
	private JLabel valueLabel;
	private static final String propertyName;

	//---------------------------------------
	//  Constructor
	//---------------------------------------

	/**
	 * Constructor.
	 * @param node the associated node
	 */
	public ValueRowPanel(ColorSchemeNode node)
	{
		super(new GridBagLayout());
		setOpaque(false);
		this.node = node;
		this.node.getPanel().addPropertyChangeListener(this);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 26, 0, 10);
		add(this.node.getPanel().getEditorComponent(), c);
		c.gridx++;
		c.weightx = 1.0; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 0, 0);
		add(createValuePanel(), c);
	}

	//---------------------------------------
	//  Construction methods
	//---------------------------------------

	/**
	 * Create the value panel.
	 * @return the value panel
	 */
	private JPanel createValuePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		panel.setOpaque(false);
		c.gridx = 0; c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0; c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel(node.getPanel().getDisplayName()), c);
		c.gridy = 1;
		valueLabel = new JLabel("");
		valueLabel.setForeground(SystemColor.controlDkShadow);
		panel.add(valueLabel, c);
		return panel;
	}

	//---------------------------------------
	//  Implement the property change listener interface
	//---------------------------------------

	/**
	 * Handle property changes.
	 * @param ev the property change event
	 */
	@Override
	public void propertyChange(PropertyChangeEvent ev)
	{
		if (ev.getPropertyName().equals(propertyName))
			valueLabel.setText((String) ev.getNewValue());
	}

	//---------------------------------------
	//  Cleanup methods
	//---------------------------------------

	/**
	 * Remove the property listener and all child components.
	 */
	public void dispose()
	{
		node.getPanel().removePropertyChangeListener(this);
		removeAll();
	}

	//---------------------------------------
	//  Auxiliary methods
	//---------------------------------------

	static
	{
		// Decode the obfuscated property name
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 95; break;
				case 1: key = 74; break;
				case 2: key = 55; break;
				case 3: key = 61; break;
				default: key = 61; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		propertyName = new String(chars).intern();
	}
}
