package com.lorrodor.shasta.menu;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/** A node-group edit item of DocumentMenuSelector, shown without tooltip (as ui.action.CustomMenuItem). */
final class DocumentMenuItem extends JMenuItem {

    final DocumentMenuSelector owner;

    DocumentMenuItem(DocumentMenuSelector owner, String text, Icon icon) {
        super(text, icon);
        this.owner = owner;
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(null);
    }
}
