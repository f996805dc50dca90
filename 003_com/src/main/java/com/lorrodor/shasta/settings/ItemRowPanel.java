/*
 * Shows one setting as a row: on the left the tool item created by the setting's component, and on
 * the right the component's display name above a value label. The row listens to the component and
 * copies the new value of one property into the value label, so the label stays empty until that
 * property first changes. detach undoes the listener registration made in the constructor.
 */
package com.lorrodor.shasta.settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

class ItemRowPanel extends JPanel implements PropertyChangeListener {

    private ColorSectionBase item;
    private JLabel valueLabel;

    public ItemRowPanel(ColorSectionBase item) {
        super(new GridBagLayout());
        setOpaque(false);
        this.item = item;
        this.item.getComponent().addPropertyChangeListener(this);
        
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        // A left inset of 26 pixels indents the row, and 10 pixels separate the tool item from the
        // text beside it.
        gbc.insets = new Insets(0, 26, 0, 10);
        add(this.item.getComponent().createToolItem(), gbc);

        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        add(buildValuePanel(), gbc);
    }

    private JPanel buildValuePanel() {
        JPanel valuePanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        valuePanel.setOpaque(false);

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        valuePanel.add(new JLabel(item.getComponent().getName4()), gbc);

        gbc.gridy++;
        valueLabel = new JLabel("");
        // The value text is drawn in the darker shadow system color so it stands apart from the
        // name label above it.
        valueLabel.setForeground(SystemColor.controlDkShadow);
        valuePanel.add(valueLabel, gbc);

        return valuePanel;
    }
    // Property of the item's component whose new value is shown in valueLabel
    static private final String propertyKey = "".intern();

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals(propertyKey)) {
            // The new value is cast to String, so the component must fire this property with a
            // String or null.
            valueLabel.setText((String) e.getNewValue());
        }
    }

    public void detach() {
        // Without this, the component's listener list keeps a reference to this panel after it
        // leaves the layout. GroupPanel.detachChildren calls this when the list is rebuilt.
        item.getComponent().removePropertyChangeListener(this);
        this.removeAll();
    }
}
