/*
 * A text field for whole numbers whose document accepts only digits, and whose text is read and
 * written as an int.
 */
package com.lorrodor.shasta.widgets;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class IntegerField extends JTextField
{
	public IntegerField(int cols)
	{
		super(cols);
	}
	
	
	public int getIntValue()
	{
		int val = 0;
		
		try
		{
			// Empty or unparsable text yields 0 rather than an exception.
			val = Integer.parseInt(getText());
		}
		catch(NumberFormatException e)
		{
		}
		
		return(val);
	}
	
	
	public void setIntValue(int val)
	{
		setText(Integer.toString(val));
	}
	
	
	protected Document createDefaultModel()
	{
		return(new DigitOnlyDocument(this));
	}
}
