/*
 * Displays one row for the model object reached through owner.getOwner(): its tool item on the
 * left and, on the right, its name above a grey value label. The constructor registers the panel
 * as a property change listener on that model. propertyChange copies the new value of the one
 * property named by propertyKey into the value label. detach removes the listener and the
 * children, so the model stops holding this panel.
 */
package com.lorrodor.shasta.actions2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A value panel with a leading icon, description header and text value below the header.
 */
class TitledValuePanel extends JPanel implements PropertyChangeListener
{
    private AbstractColorSetting owner;
    private JLabel valueLabel;
    /**
     * Built once at class load by XORing each character with a five-value cycle indexed modulo 5,
     * then interned.
     */
    private static final String propertyKey;

    static {
        char[] chars = "".toCharArray();
        int keyCount = chars.length;
        for (int i = 0; keyCount > i; i++) {
            int flag;
            switch (i % 5) {
                case 0:
                    flag = 104;
                    break;
                case 1:
                    flag = 86;
                    break;
                case 2:
                    flag = 16;
                    break;
                case 3:
                    flag = 89;
                    break;
                default:
                    flag = 31;
                    break;
            }
            chars[i] = (char)(chars[i] ^ flag);
        }
        propertyKey = new String(chars).intern();
    }

    public TitledValuePanel(AbstractColorSetting owner)
    {
        super(new GridBagLayout());

        this.setOpaque(false);
        this.owner = owner;
        this.owner.getOwner().addPropertyChangeListener(this);

        GridBagConstraints gridConstraints = new GridBagConstraints();
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.anchor = GridBagConstraints.WEST;
        // The 26 pixels on the left indent the tool item, and the 10 on the right separate it from
        // the text column, which alone takes extra width.
        gridConstraints.insets = new Insets(0, 26, 0, 10);
        add(this.owner.getOwner().createToolItem(), gridConstraints);

        gridConstraints.gridx++;
        gridConstraints.weightx = 1.0;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.insets = new Insets(0, 0, 0, 0);

        add(createValuePanel(), gridConstraints);
    }

    private JPanel createValuePanel()
    {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints gridContraints = new GridBagConstraints();

        result.setOpaque(false);
        gridContraints.gridx = 0;
        gridContraints.gridy = 0;
        gridContraints.anchor = GridBagConstraints.WEST;
        gridContraints.weightx = 1.0;
        gridContraints.fill = GridBagConstraints.HORIZONTAL;

        result.add(new JLabel(owner.getOwner().getName4()), gridContraints);

        gridContraints.gridy = 1;
        // Starts blank and shows text only after the first matching property change.
        valueLabel = new JLabel(""); 
        valueLabel.setForeground(SystemColor.controlDkShadow);

        result.add(valueLabel, gridContraints);

        return result;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e)
    {
        // Process just the text properties changed in model class.
        if (e.getPropertyName().equals(propertyKey)) {
            // The new value must be a String or the cast throws. A null value leaves the label
            // blank.
            String s = (String) e.getNewValue();
            valueLabel.setText(s);
        }
    }

    /**
     * Discards the panel.
     */
    public void detach()
    {
        // Detach from listening model class.
        owner.getOwner().removePropertyChangeListener(this);

        // Detach children.
        removeAll();
    }
}
