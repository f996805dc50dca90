package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CustomRadioListener implements ActionListener {
    final PageRangePanel owner;

    CustomRadioListener(PageRangePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        PageRangePanel.getToField(this.owner).setEnabled(false);
        PageRangePanel.getFromField(this.owner).setEnabled(false);
    }
}
