package com.lorrodor.shasta.ui2;

import java.awt.Container;
import java.awt.HeadlessException;

import javax.swing.JFrame;

public class Presenter extends JFrame {

    public Presenter() throws HeadlessException {
        super(title);

        Container contentPane = getContentPane();
        // A null layout lets the explicit setBounds below take effect; a layout manager would
        // override them.
        contentPane.setLayout(null);

        box = new ResizableBox();
        box.setBounds(50, 50, 300, 300);
        box.setHandlesVisible(true);
        contentPane.add(box);

        box.addBoxListener(new ConsoleLogListener(this));

        setBounds(50, 50, 500, 500);

    }

    private ResizableBox box;

    /**
     * Frame that shows one ResizableBox with visible handles, placed absolutely, and attaches a
     * ConsoleLogListener to its box events.
     */
    private static final String title = "".intern();

}
