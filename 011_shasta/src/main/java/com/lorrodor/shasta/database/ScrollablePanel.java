package com.lorrodor.shasta.database;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A panel showing a component in a scroll pane, scrolled back to its top each
 * time the panel is shown (see {@link ScrollOnShowListener}).
 */
class ScrollablePanel extends JPanel {

    private final JComponent content;

    ScrollablePanel(JComponent content) {
        super(new BorderLayout());
        this.content = content;
        add(new JScrollPane(content), BorderLayout.CENTER);
        addComponentListener(new ScrollOnShowListener(this));
    }

    static JComponent getContent(ScrollablePanel panel) {
        return panel.content;
    }
}
