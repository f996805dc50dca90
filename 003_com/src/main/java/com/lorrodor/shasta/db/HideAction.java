package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HideAction extends AbstractAction {

    final ToggleModel model;

    HideAction(ToggleModel model) {
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (model.isActive()) {
            model.setShown(false);
        }
    }
}
