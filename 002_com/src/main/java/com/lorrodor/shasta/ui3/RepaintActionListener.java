package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Performs a #repaint of the number list */
 class RepaintActionListener implements ActionListener {
    final NumberListPanel owner;

    RepaintActionListener(NumberListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        NumberListPanel.getNumberList(owner).invalidate();
        NumberListPanel.getNumberList(owner).repaint();
    }
}
