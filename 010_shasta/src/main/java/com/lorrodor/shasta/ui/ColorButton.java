package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * An icon button that shows a color inside its frame (as 006 ui2.ColorButton).
 * Built on an action, it takes the colors the action reports.
 */
public class ColorButton extends ToolbarButton {

    private Color color = Color.WHITE;

    public ColorButton() {
        super();
    }

    public ColorButton(Action action) {
        super(action);
        action.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getNewValue() instanceof Color) {
                    setColor((Color) evt.getNewValue());
                }
            }
        });
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
        repaint();
    }

    @Override
    protected void paintBase(Graphics g) {
        if (isEnabled() && color != null) {
            Insets insets = getInsets();
            Dimension size = getSize();
            g.setColor(color);
            g.fillRect(insets.left + 2, insets.top + 2, size.width - (insets.left + insets.right + 4),
                size.height - (insets.top + insets.bottom + 4));
            g.setColor(Color.BLACK);
        }
        super.paintBase(g);
    }
}
