package com.lorrodor.shasta.ui2;

import java.awt.ComponentOrientation;
import java.text.Bidi;

import javax.swing.JTextField;
import javax.swing.text.Document;

public final class BidiTextField extends JTextField
{
    /**
     * Creates a new BidiTextField.
     */
    public BidiTextField()
    {
        // nop
    }

    /**
     * Creates a new BidiTextField initialized with specified text.
     *
     * @param text Initial text of the field.
     */
    public BidiTextField(String text)
    {
        super(text);
    }

    /**
     * Creates a new BidiTextField with a specified fixed width.
     *
     * @param columns Fixed width of the field in columns.
     */
    public BidiTextField(int columns)
    {
        super(columns);
    }

    /**
     * Creates a new BidiTextField initialized with specified text and with a
     * specified fixed width.
     *
     * @param text Initial text of the field.
     * @param columns Fixed width of the field in columns.
     */
    public BidiTextField(String text, int columns)
    {
        super(text, columns);
    }

    /**
     * Creates a new BidiTextField initialized with specified document model,
     * text and with a specified fixed width.
     *
     * @param doc Document model.
     * @param text Initial text of the field.
     * @param columns Fixed width of the field in columns.
     */
    public BidiTextField(Document doc, String text, int columns)
    {
        super(doc, text, columns);
    }

    /**
     * Replaces the text of this text component.
     *
     * @param t New content.
     */
    public void setText(String t)
    {
        ComponentOrientation orientation =
            (new Bidi(t, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).
                baseIsLeftToRight()) ? ComponentOrientation.LEFT_TO_RIGHT :
                ComponentOrientation.RIGHT_TO_LEFT;
            if (getComponentOrientation() != orientation)
                setComponentOrientation(orientation);
            super.setText(t);
    }
}
