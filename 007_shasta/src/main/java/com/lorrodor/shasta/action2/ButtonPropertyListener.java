package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * A class which listens to property change events corresponding to a JButton's Action, and updates the button's state in response to those events.
 *
 *
 * @see javax.swing.Action
 * @see BaseAction
 */
public class ButtonPropertyListener implements
        PropertyChangeListener
{

    /**
     * The button.
     */
    protected AbstractButton button;

    private static final String[] propertyNames;

    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "" };

        propertyNames = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++)
        {
            propertyNames[i] = decode(encoded[i]);
        }
    }

    /**
     * Constructs a ButtonPropertyListener Object with the given button.
     * 
     * @param b
     *            The button whose state is to be updated.
     */
    public ButtonPropertyListener(AbstractButton b)
    {
        super();

        this.button = b;
    }

    /**
     * Reverses the XOR encoding of a stored string.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 83;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * Get the button
     * 
     * @return AbstractButton
     */
    public AbstractButton getButton()
    {
        return this.button;
    }

    /**
     * This method gets called when a bound property of a button's Action is changed. Updates the button's state in response to property changes in the Action.
     * 
     * @param e
     *            A PropertyChangeEvent object describing the event source and the property that has changed.
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        boolean strictHandling =
                (LoggerFactory.stopFlag != 0);

        String propertyName = e.getPropertyName();

        if (propertyName.equals(propertyNames[6]))
        {
            boolean b = ((Boolean) e.getNewValue()).booleanValue();

            if (this.button.isSelected() != b)
            {
                this.button.setSelected(b);
            }

            if (!strictHandling)
            {
                return;
            }
        }

        if (propertyName.equals(propertyNames[5]))
        {
            boolean b = ((Boolean) e.getNewValue()).booleanValue();

            if (this.button.isVisible() != b)
            {
                this.button.setVisible(b);
            }

            if (!strictHandling)
            {
                return;
            }
        }

        if (propertyName.equals(propertyNames[7]))
        {
            this.button.setDisabledIcon(
                    (Icon) e.getNewValue());

            if (!strictHandling)
            {
                return;
            }
        }

        if (propertyName.equals(propertyNames[4]))
        {
            this.button.setDisabledSelectedIcon(
                    (Icon) e.getNewValue());

            if (!strictHandling)
            {
                return;
            }
        }

        if (propertyName.equals(propertyNames[2]))
        {
            this.button.setPressedIcon(
                    (Icon) e.getNewValue());

            if (!strictHandling)
            {
                return;
            }
        }

        if (propertyName.equals(propertyNames[3]))
        {
            this.button.setRolloverIcon(
                    (Icon) e.getNewValue());

            if (!strictHandling)
            {
                return;
            }
        }

        if (propertyName.equals(propertyNames[1]))
        {
            this.button.setRolloverSelectedIcon(
                    (Icon) e.getNewValue());

            if (!strictHandling)
            {
                return;
            }
        }

        if (propertyName.equals(propertyNames[0]))
        {
            this.button.setSelectedIcon(
                    (Icon) e.getNewValue());
        }
    }

}
