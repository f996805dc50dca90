package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionRefreshListener implements ActionListener {
    final SelectionDialog owner;

    SelectionRefreshListener(SelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SelectionDialog.getSizeList(owner).invalidate();
        SelectionDialog.getSizeList(owner).repaint();
    }
}
