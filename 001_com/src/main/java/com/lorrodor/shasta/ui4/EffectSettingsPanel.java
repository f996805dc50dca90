package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ColorFillButton;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.TextFormat;
import com.lorrodor.shasta.view.ShapeStyle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * This class presents ui for setting various atributes on selected shape
 * <p>
 */
@SuppressWarnings("serial")
final class EffectSettingsPanel extends JPanel implements ActionListener
{
	/** main button for color */
	private ColorFillButton primaryButton;

	/** corresponding UI element */
	private ColorFillButton secondaryButton;

	/** corresponding UI element */
	private JSpinner opacitySpinner;

	/** corresponding UI element */
	private JSpinner sizeSpinner;
	
    /** reference to owner */
    final ColorPickerDialog owner;


	/**
	 * creates new instance
	 * @param caption caption for this group
	 */
	public EffectSettingsPanel(ColorPickerDialog owner, String caption)
	{
		super();
		
		// save reference
		this.owner = owner;
		
		// create layout
		setLayout(new GridBagLayout());

		setBorder(DialogFactory.createTitledBorder(caption));
		
		// create UI elements
		primaryButton = this.createButton(ColorPickerDialog.getNoteHint());
		
		secondaryButton = this.createButton(ColorPickerDialog.getNoteA());
				
		opacitySpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
		
		sizeSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 50, 1));
		
		// equalize sizes
		this.equalizeSizes(new JComponent[] { opacitySpinner, sizeSpinner });
		
		// add components
		this.addComponent(this.buildLabeledRow(primaryButton, strings[3], ColorPickerDialog.getNoteHint()));

		this.addSeparator();
		this.addComponent(this.buildSpinnerRow(opacitySpinner, strings[2], ColorPickerDialog.getNoteB()));

		this.addSeparator();
		this.addComponent(this.buildSizeRow());
		
		// glue fills the remaining space
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = this.getComponentCount();
		c.weightx = 1.0f;
		c.weighty = 1.0f;
		c.fill = GridBagConstraints.BOTH;
		
		this.add(Box.createGlue(), c);
	}


	/**
	 * creates labeled panel containing the button
	 * @param button button to add
	 * @param icon icon
	 * @param tooltip tooltip
	 * @return new instance
	 */
	private JPanel buildLabeledRow(ToolbarButton button, String icon, String tooltip)
	{
		// create panel
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());

		// create constraints
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.VERTICAL;
		c.gridx = 0;
		c.gridy = 0;
		
		// create label
		JLabel label = new JLabel(QResourceManager.getInstance().getImage(strings[4] + icon));
		label.setOpaque(false);
		label.setToolTipText(tooltip);

		// add widgets to panel
		panel.add(label, c);
		
		c.gridx++;
		
		panel.add(Box.createHorizontalStrut(2), c);
		
		c.gridx++;
		
		panel.add(button, c);

		// finish and return panel
		panel.setOpaque(false);
		return panel;
	}
	
	
	/**
	 * creates new panel containing spinner component
	 * @param spinner spinner to add
	 * @param icon icon
	 * @param tooltip tooltip
	 * @return new instance
	 */
	private JComponent buildSpinnerRow(JSpinner spinner, String icon, String tooltip)
	{
		// create panel
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());

		// create constraints
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.insets.left = 2;
		c.insets.right = 2;
		
		// create label
		JLabel label = new JLabel(QResourceManager.getInstance().getImage(strings[4] + icon));
		label.setOpaque(false);
		label.setToolTipText(tooltip);

		// add widgets to panel
		panel.add(label, c);
		
		c.gridx++;
		c.insets.left = 4;
		c.insets.right = 4;
		
		matchLabelHeight(label, spinner);
		
		TextFormat.setTooltipRecursively(spinner, tooltip);
		
		panel.add(spinner, c);

		// finish and return panel
		return panel;
	}
	
	
	/**
	 * creates panel for sizing dialog
	 */
	private JPanel buildSizeRow()
	{
		// create panel
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());

		// create constraints
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		
		// create label
		JLabel label = new JLabel(QResourceManager.getInstance().getImage(strings[0]));
		label.setOpaque(false);
		label.setToolTipText(ColorPickerDialog.getNoteC());

		// add widgets to panel
		panel.add(label, c);

		c.gridx++;
		
		panel.add(Box.createHorizontalStrut(2), c);
		
		c.gridx++;
		
		panel.add(secondaryButton, c);
		
		c.gridx++;
		
		c.insets.left = 2;
		
		matchLabelHeight(label, sizeSpinner);
		
		TextFormat.setTooltipRecursively(sizeSpinner, ColorPickerDialog.getNoteD());
		
		panel.add(sizeSpinner, c);

		// finish and return panel
		panel.setOpaque(false);
		return panel;
	}
	
	
	/**
	 * creates new dialog button for colors
	 * @param tooltip tooltip message
	 */
	private ColorFillButton createButton(String tooltip)
	{
		ColorFillButton button = new ColorFillButton();
		button.setIcon(QResourceManager.getInstance().getImage(strings[1]));
		button.addActionListener(this);
		button.setToolTipText(tooltip);

		return button;
	}
	
	
	/**
	 * adds panel to this component
	 * @param component component to add
	 */
	private void addComponent(Component component)
	{
		// define constraints
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = this.getComponentCount();
		c.insets.left = 2;

		this.add(component, c);
	}
	
	
	/**
	 * adds vertical separator between components
	 */
	private void addSeparator()
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = this.getComponentCount();
		c.weightx = 0.0;
		c.weighty = 1.0f;
		c.fill = GridBagConstraints.VERTICAL;
		c.insets.left = 2;
		c.insets.right = 2;

		this.add(new JSeparator(JSeparator.VERTICAL), c);
	}
	
	
	/**
	 * gives the spinner the preferred height of the label
	 * @param label label to adjust
	 * @param spinner spinner to adjust
	 */
	private void matchLabelHeight(JLabel label, JSpinner spinner)
	{
		// get preferred sizes
		Dimension labelSize = label.getPreferredSize();
		Dimension spinnerSize = spinner.getPreferredSize();

		spinner.setPreferredSize(new Dimension(spinnerSize.width, labelSize.height));
	}
	
	
	/**
	 * arranges following components by the size of the largers one
	 * @param components array of components
	 */
	private void equalizeSizes(JComponent[] components)
	{
		// get maximum sizes
		int maxWidth = 0, maxHeight = 0;
		Dimension size = null;
		
		for (int i = 0; i < components.length; i++)
		{
			// get size
			size = components[i].getPreferredSize();
			
			// adjust
			maxHeight = (size.height > maxHeight) ? size.height : maxHeight;
			maxWidth = (size.width > maxWidth) ? size.width : maxWidth;
		}
		
		// create dimension
		size = new Dimension(maxWidth, maxHeight);
		
		// make connections
		for (int i = 0; i < components.length; i++)
		{
			components[i].setPreferredSize(size);
			components[i].setMaximumSize(size);
			components[i].setMinimumSize(size);
		}
	}

	
	/**
	 * answers on adapter
	 */
	public void actionPerformed(ActionEvent event)
	{
		String title = ColorPickerDialog.getNoteE();
		
		if (event.getSource() == primaryButton)
		{
			title = ColorPickerDialog.getNoteHint();
		}
		
		if (event.getSource() == secondaryButton)
		{
			title = ColorPickerDialog.getNoteA();
		}
		
		showPopup((ColorFillButton)event.getSource(), title);
	}

	
	/**
	 * shows popup dialog
	 * @param button button to use to show
	 * @param title title
	 */
	private void showPopup(ColorFillButton button, String title)
	{
		// create dialog
	    if (ColorPickerDialog.getModel(owner) == null)
	    {
	    	ColorPickerDialog.setModel(owner, new ColorChooserDialog(this.owner, title, false));
	    	ColorPickerDialog.getModel(owner).setColor(button.getFillColor());
	    }
	    
	    // adjust title
	    ColorPickerDialog.getModel(owner).setTitle(title);
	    
	    // get location of button
	    Point point = button.getLocation();
	    Dimension size = button.getSize();
	    
	    SwingUtilities.convertPointToScreen(point, button.getParent());

	    // move dialog
	    ColorPickerDialog.getModel(owner).setLocation(point.x, point.y + size.height);
	    
	    // show it
	    if (ColorPickerDialog.getModel(owner).showModal())
	    {
	    	button.setFillColor(ColorPickerDialog.getModel(owner).getColor());
	    }
	}
	
	
	/**
	 * sets values from supplied definition
	 * @param style ShapeStyle to use
	 */
	public void setValues(ShapeStyle style)
	{
		// define spinner values
	    Integer opacityValue = new Integer(Math.round(style.getOpacity() * 100F));
	    
	    // set components
	    primaryButton.setFillColor(style.getFillColor());
	    secondaryButton.setFillColor(style.getLineColor());
	    opacitySpinner.setValue(opacityValue);
	    sizeSpinner.setValue(new Integer(style.getThickness()));
	}
	
	
	/**
	 * @return values of controls in form of style
	 */
	public ShapeStyle getValues()
	{
		ShapeStyle style = new ShapeStyle();

		// define spinner values
	    Float opacityValue = new Float(((Number)opacitySpinner.getValue()).floatValue() / 100F);
		int size = ((Number)sizeSpinner.getValue()).intValue();
	    
	    // set components
		style.setFillColor(primaryButton.getFillColor());
		style.setOpacity(opacityValue.floatValue());
		style.setLineColor(secondaryButton.getFillColor());
		style.setThickness(size);
		
		return style;
	}


	/**
	 * XOR-decodes the stored text
	 */
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			switch (i % 5)
			{
				case 0: chars[i] ^= 75; break;
				case 1: chars[i] ^= 91; break;
				case 2: chars[i] ^= 11; break;
				case 3: chars[i] ^= 41; break;
				default: chars[i] ^= 22; break;
			}
		}
		return new String(chars).intern();
	}


static private final String strings[] = new String[]
{
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
};
}
