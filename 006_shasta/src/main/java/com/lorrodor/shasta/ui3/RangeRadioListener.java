package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RangeRadioListener implements ActionListener {
    final PageRangePanel owner;

    RangeRadioListener(PageRangePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        PageRangePanel.getToField(this.owner).setEnabled(true);
        PageRangePanel.getFromField(this.owner).setEnabled(true);
    }
}
