package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * An icon button that keeps a selected state through a toggle button model.
 */

public class ToggleButton extends ToolbarButton {
    public ToggleButton() {
        super();
    }
    //
    // Include implementations of important base constructors for general use.
    //
    public ToggleButton(Icon icon) { super(icon); }
    public ToggleButton(Icon icon, Icon disabledIcon) {
        super(icon, disabledIcon);
    }

    public ToggleButton(Action action) { super(action); }
    //
    // Change the default superclass' ButtonModel instance
    // to a JToggleButton.ToggleButtonModel one.
    //
    @Override
    protected void setUpDefaults() {
        super.setUpDefaults();

        setModel(new JToggleButton.ToggleButtonModel());
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        //
        // When selected, paint the rollover decoration over the
        // entire component.
        //
        Dimension size = getSize();

        if (getModel().isSelected()) {
            getRolloverPainter().paint(this, g,
                                       0, 0,
                                       size.width, size.height);
        }
    }
}
