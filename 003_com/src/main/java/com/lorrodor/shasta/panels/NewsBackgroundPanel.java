package com.lorrodor.shasta.panels;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The news panel of the start page; its minimum height is fixed at 155 pixels
 * (as 002 db.FixedHeightPanel / 010 dialog.NewsPanelHolder).
 */
final class NewsBackgroundPanel extends JPanel {

    final StartPage startPage;

    NewsBackgroundPanel(StartPage startPage, LayoutManager layout) {
        super(layout);
        this.startPage = startPage;
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension result = super.getMinimumSize();
        result.height = 155;
        return result;
    }
}
