package com.lorrodor.shasta.panels;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The links tool bar of the start page; its minimum size is its preferred size
 * (as 002 db.MinSizePanel / 010 dialog.LinksPanel).
 */
final class ToolbarPanel extends JPanel {

    final StartPage startPage;

    ToolbarPanel(StartPage startPage, LayoutManager layout) {
        super(layout);
        this.startPage = startPage;
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
