/*
 * Passes every action event to GlobalFlags.updateTable for the owner given at construction,
 * whatever the event's source or command.
 */
package com.lorrodor.shasta.ui5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OwnerActionListener implements ActionListener {

    final GlobalFlags owner;

    OwnerActionListener(GlobalFlags owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        GlobalFlags.updateTable(owner);
    }
}
