package com.lorrodor.shasta.about;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A button of the about panel's button row. The row places its buttons side by side, each filling its cell;
 * the alignment says where the button's icon and text sit in it: 0 at the left (first button), 1 centred,
 * 2 at the right (last button).
 */
public class OptionButton extends JButton
{
    public OptionButton(Action action)
    {
        super(action);
    }

    public OptionButton(String text)
    {
        super(text);
    }

    public void setAlignment(int alignment)
    {
        if (alignment == 0)
        {
            setHorizontalAlignment(SwingConstants.LEFT);
        }
        else if (alignment == 2)
        {
            setHorizontalAlignment(SwingConstants.RIGHT);
        }
        else
        {
            setHorizontalAlignment(SwingConstants.CENTER);
        }
    }
}
