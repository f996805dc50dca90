package com.lorrodor.shasta.database;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Accepts the type dialog when a type of its list is double-clicked.
 */
final class TypeListMouseListener extends MouseAdapter {

    final DbTypeDialog owner;

    TypeListMouseListener(DbTypeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() > 1) {
            owner.approve();
        }
    }
}
