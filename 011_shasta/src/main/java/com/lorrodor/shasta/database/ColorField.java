package com.lorrodor.shasta.database;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.Document;

import com.lorrodor.shasta.markup.GeometryAttributes;
import com.lorrodor.shasta.markup.StyleAttributes;

class ColorField extends JTextField
{
	// Protected fields

	protected Toolkit toolkit = Toolkit.getDefaultToolkit();

	// Private fields
	
	private static final String hintText;
	private static final int columns = 7;

	// Static methods

	static
	{
		// The text is stored XOR-masked
		char[] chars = "".toCharArray();
		
		for (int loop = 0; loop < chars.length; loop++)
		{
			int key;
			
			switch (loop % 5)
			{
				case 0: key = 1; break;
				case 1: key = 96; break;
				case 2: key = 52; break;
				case 3: key = 79; break;
				default: key = 17; break;
			}
			
			chars[loop] ^= key;
		}
		
		hintText = new String(chars).intern();
	}

	// Constructors and finalizers

	public ColorField()
	{
		super(columns);
	}
	
	// Public methods

	public Color getColor()
	{
		return StyleAttributes.parseColor(getText());
	}

	public void setColor(Color color)
    {
	    setText(StyleAttributes.colorToHex(color).toUpperCase());
    }
	
	// Protected methods

	/**
	 * Creates a <code>CharFilterDocument</code> as the default model for this component.
	 *
	 * @see CharFilterDocument
	 */
	@Override
	protected Document createDefaultModel()
	{
		return new CharFilterDocument(this);
	}
}
