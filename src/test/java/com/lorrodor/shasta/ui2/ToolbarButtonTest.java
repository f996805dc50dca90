package com.lorrodor.shasta.ui2;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ButtonModel;

import org.junit.Test;

/** A toolbar button paints the pressed background while pressed and the rollover background while hovered. */
public class ToolbarButtonTest {

    private static String paintedIn(boolean pressed) {
        final StringBuilder painted = new StringBuilder();
        ToolbarButton button = new ToolbarButton() {
            @Override
            protected void paintNormal(Graphics g) {
                painted.append("normal ");
            }

            @Override
            protected void paintRollover(Graphics g) {
                painted.append("rollover ");
            }

            @Override
            protected void paintPressed(Graphics g) {
                painted.append("pressed ");
            }

            @Override
            protected void paintBase(Graphics g) {
            }
        };
        ButtonModel model = button.getModel();
        model.setRollover(true);
        model.setArmed(pressed);
        model.setPressed(pressed);
        Graphics g = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB).getGraphics();
        try {
            button.paintComponent(g);
        } finally {
            g.dispose();
        }
        return painted.toString().trim();
    }

    @Test
    public void paintsThePainterOfItsState() {
        assertEquals("pressed", paintedIn(true));
        assertEquals("normal rollover", paintedIn(false));
    }
}
