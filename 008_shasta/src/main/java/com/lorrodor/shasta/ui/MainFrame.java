/*
 * Builds a window with absolute positioning that holds one image panel in edit mode, wired to a
 * view listener.
 */
package com.lorrodor.shasta.ui;

import java.awt.Container;
import java.awt.HeadlessException;

import javax.swing.JFrame;

public class MainFrame extends JFrame {
    private ImagePanel view;
    private static final String TITLE = "";

    public MainFrame() throws HeadlessException {
        super(TITLE);
        Container pane = getContentPane();
        // With a null layout the panel appears only because setBounds gives it a fixed 300 by 300
        // area.
        pane.setLayout(null);
        view = new ImagePanel();
        view.setBounds(50, 50, 300, 300);
        view.setEditMode(true);
        pane.add(view);
        view.addViewListener(new ViewListener(this));
        setBounds(50, 50, 500, 500);
    }
}
