package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowAction extends AbstractAction {

    final ToggleModel model;

    ShowAction(ToggleModel model) {
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (model.isActive()) {
            model.setShown(true);
        }
    }
}
