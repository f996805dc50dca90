/*
 * Turns the toolbar button into a toggle. setUpDefaults replaces its model with a
 * ToggleButtonModel, so each click flips the selected state. After the inherited painting,
 * paintComponent overlays the rollover painter across the whole button whenever it is selected.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

//=================================================================
//  A toggle button that uses the package painter framework
//=================================================================
public final class PaintedToggleButton extends ToolbarButton {
    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------
    public PaintedToggleButton() {
        super();
    }

    public PaintedToggleButton(Icon icon) {
        super(icon);
    }

    public PaintedToggleButton(Icon icon1, Icon icon2) {
        super(icon1, icon2);
    }

    public PaintedToggleButton(Action action) {
        super(action);
    }

    //-------------------------------------------------------------------------
    // Initialization Methods
    //-------------------------------------------------------------------------
    @Override
    protected void setUpDefaults() {
        super.setUpDefaults();
        setModel(new JToggleButton.ToggleButtonModel());
    }

    @Override
    public void paintComponent(Graphics graphics) {
        // Paint all the normal stuff
        super.paintComponent(graphics);

        // Paint the rollover second
        Dimension dim = getSize();
        // The selected overlay is drawn last, over text and icon, and does not depend on the
        // pointer; an unselected button paints exactly as the toolbar button does.
        if (getModel().isSelected()) {
            getRolloverPainter().paint(this, graphics, 0, 0,
                    dim.width, dim.height);
        }
    }
}
