/*
 * A row that shows a model's tool item next to its name and a grey value label. The constructor
 * registers the panel as a listener on the model's inner model. propertyChange copies the new
 * value of one fixed property into the label, and detach unregisters the listener and removes the
 * children. Each registration must be paired with a detach call, or the model keeps notifying and
 * referencing a discarded panel.
 */
package com.lorrodor.shasta.sidebar;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is the info component on a section.
 */
class InfoPanel extends JPanel implements PropertyChangeListener
{
    /**
     * Name of the one property whose changes update the value label; it is built once at class
     * load.
     */
    private static String propertyName = decode("".toCharArray());

    private PropertyBase model;
    private JLabel valueLabel;

    public InfoPanel(PropertyBase model)
    {
        super(new GridBagLayout());
        setOpaque(false);
        this.model = model;
        // This registration stays in place until detach removes it.
        this.model.getModel().addPropertyChangeListener(this);
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        // A 26 px left inset indents the tool item, and 10 px separates it from the text column.
        gc.insets = new Insets(0, 26, 0, 10);
        add(this.model.getModel().createToolItem(), gc);

        gc.gridx++;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(0, 0, 0, 0);
        add(createValuePanel(), gc);
    }

    private JPanel createValuePanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        panel.setOpaque(false);
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // The first line is the name and the second is the value label below it; both stretch
        // across the width.
        panel.add(new JLabel(model.getModel().getName4()), gc);

        gc.gridy = 1;
        valueLabel = new JLabel("");
        // Starts empty and is filled only when the watched property fires.
        valueLabel.setForeground(SystemColor.controlDkShadow);
        panel.add(valueLabel, gc);

        return panel;
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        // Changes to other properties are ignored, and the new value is cast to String.
        if (e.getPropertyName().equals(propertyName))
        {
            valueLabel.setText((String) e.getNewValue());
        }
    }

    public void detach()
    {
        model.getModel().removePropertyChangeListener(this);
        // The children are removed as well, so the panel shows nothing after detach.
        removeAll();
    }

    /**
     * Restores an encoded string.
     */
    private static String decode(char[] chars)
    {
        // Each char is XORed in place with a key picked by its position modulo 5, so the key
        // sequence repeats every five characters.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
