package com.lorrodor.shasta.events;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class SelectionBox extends JComponent {
    public void paint(Graphics g) {
        Dimension d = getSize();
        Style.paintSelection(g, 0, 0, d.width, d.height);
    }
}
