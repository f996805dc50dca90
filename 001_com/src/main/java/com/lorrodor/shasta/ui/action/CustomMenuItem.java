package com.lorrodor.shasta.ui.action;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/** A play-menu item of ContextMenuAction, shown without tooltip (as 003 action.edit.SlideMenuItem). */
final class CustomMenuItem extends JMenuItem {

    final ContextMenuAction owner;

    CustomMenuItem(ContextMenuAction owner, String text, Icon icon) {
        super(text, icon);
        this.owner = owner;
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(null);
    }
}
