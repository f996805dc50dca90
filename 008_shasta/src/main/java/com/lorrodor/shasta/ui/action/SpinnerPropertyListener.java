/*
 * Keeps a JSpinner in step with property changes from another component, handling three property
 * names held in labels. One property sets the spinner's enabled state and another sets its tooltip
 * recursively. The third copies a numeric value into the spinner as a percentage, but only when
 * the change did not come from the spinner itself. The labels are built by a static initializer at
 * class load, before any instance can receive events.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.util.TextUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSpinner;

class SpinnerPropertyListener implements PropertyChangeListener
{
    private JSpinner spinner;

    public SpinnerPropertyListener(JSpinner spinner)
    {
        this.spinner = spinner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        String property = event.getPropertyName();

        // Property names are matched against labels, and the first match wins and returns.
        if (property.equals(labels[2])) 
        {
            // The new value must be a non-null Boolean for the unboxing cast to work.
            boolean enabled = (Boolean) event.getNewValue();
            spinner.setEnabled(enabled);
            return;
        }

        if (property.equals(labels[1])) 
        {
            String tooltip = (String) event.getNewValue();
            // The tooltip is applied through TextUtil to the spinner and its children, not only to
            // the outer component.
            TextUtil.setTooltipRecursive(spinner, tooltip);
            return;
        }

        // Skipping changes whose source is the spinner stops a value the spinner sent out from
        // being fed back into it.
        if ((property.equals(labels[0])) &&
            (event.getSource() != spinner)) 
        {
            // Value changed elsewhere, so set the spinner's value as a percentage.
            Number value = (Number)event.getNewValue();
            // The fraction is scaled to a whole percent: 0.25 becomes 25, and 1.006 becomes 101
            // because 100.6 rounds up.
            Integer iValue = new Integer(Math.round(value.floatValue()*100));
            spinner.setValue(iValue);
        }
    }

    /**
     * Declared after its use, but set by the static initializer at class load, before
     * propertyChange can run.
     */
    private static final String[] labels;

    /**
     * Fills slots 0, 1, 2 under states -1, 0 and 1. Unlike the action classes, it creates no
     * instance at the end.
     */
    static
    {
        String[] tempArray = new String[3];
        String[] container = tempArray;
        int index = 0;
        String temp = "";
        int mask0 = -1;

        while (true)
        {
            int mask1 = mask0;

            char[] characters = temp.toCharArray();
            int length = characters.length;

            for (int counter = 0; length > counter; ++counter)
            {
                char[] chars = characters;
                int offset = counter;
                int mask;

                switch (counter % 5)
                {
                    case 0:
                        mask = 21;

                        break;

                    case 1:
                        mask = 64;

                        break;

                    case 2:
                        mask = 36;

                        break;

                    case 3:
                        mask = 45;

                        break;

                    default:
                        mask = 67;

                        break;
                }

                chars[offset] = (char)(chars[offset] ^ mask);
            }

            temp = new String(characters).intern();

            switch (mask1)
            {
                case 0:
                {
                    container[index] = temp;
                    container = tempArray;
                    index = 2;
                    temp = "";
                    mask0 = 1;
                    continue;
                }

                case 1:
                {
                    container[index] = temp;
                    labels = tempArray;
                    break;
                }

                default:
                {
                    container[index] = temp;
                    container = tempArray;
                    index = 1;
                    temp = "";
                    mask0 = 0;
                    continue;
                }
            }

            break;
        }
    }
}
