/*
 * Calls dismiss(false) on the inline editor when triggered; while the editor is not active the
 * action does nothing at all.
 */
package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HideAction extends AbstractAction {

    final InlineTextEditor model;

    HideAction(InlineTextEditor model) {
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (model.isActive()) {
            model.dismiss(false);
        }
    }
}
