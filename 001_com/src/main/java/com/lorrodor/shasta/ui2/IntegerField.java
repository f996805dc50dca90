package com.lorrodor.shasta.ui2;

import javax.swing.JTextField;
import javax.swing.text.Document;

public final class IntegerField extends JTextField
{
    /**
     * Creates a new IntegerField with a specified fixed width.
     *
     * @param columns Fixed width of the field in columns.
     */
    public IntegerField(int columns)
    {
        super(columns);
    }

    /**
     * Returns the value represented by this text component, or zero if the
     * text does not contain a valid integer.
     */
    public int getIntValue()
    {
        int value = 0;
        try
        {
            value = Integer.parseInt(getText());
        }
        catch (NumberFormatException x) { }
        return value;
    }

    /**
     * Replaces the text of this text component with the text representation
     * of a specified integer value.
     *
     * @param value Value to set the text to.
     */
    public void setIntValue(int value)
    {
        setText(Integer.toString(value));
    }

    /**
     * Creates the default implementation of the model to be used at
     * construction if one isn't explicitly given. An instance of
     * NumericDocument is returned.
     */
    protected Document createDefaultModel()
    {
        return new NumericDocument(this);
    }
}
