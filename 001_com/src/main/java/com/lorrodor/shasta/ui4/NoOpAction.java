/*
 * An action whose actionPerformed does nothing, holding the rich text dialog it was created for.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction extends AbstractAction {
    // Action that does nothing
    final RichTextDialog owner;

    NoOpAction(RichTextDialog owner) {
        super();
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
    }
}
