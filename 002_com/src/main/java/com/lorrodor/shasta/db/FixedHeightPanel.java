/*
 * Gives a panel a minimum height fixed at 155 pixels, while the minimum width still comes from the
 * layout.
 */
package com.lorrodor.shasta.db;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel whose minimum height is fixed at 155 pixels.
 */
class FixedHeightPanel extends JPanel {

    FixedHeightPanel(StartPage startPage, LayoutManager layout) {
        super(layout);
        owner = startPage;
    }

    @Override
    public Dimension getMinimumSize() {
        // Takes the layout-computed minimum, which also supplies the width, and overrides only the
        // height.
        Dimension result = super.getMinimumSize();
        result.height = 155;
        return result;
    }

    final StartPage owner;

}
