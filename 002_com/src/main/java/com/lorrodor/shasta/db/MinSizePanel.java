package com.lorrodor.shasta.db;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel whose minimum size is the same as its preferred size.
 */
class MinSizePanel extends JPanel {

    MinSizePanel(StartPage startPage, LayoutManager layout) {
        super(layout);
        owner = startPage;
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    final StartPage owner;

}
