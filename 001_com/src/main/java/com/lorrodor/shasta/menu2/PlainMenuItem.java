package com.lorrodor.shasta.menu2;

import javax.swing.JMenuItem;

class PlainMenuItem extends JMenuItem {
    final MenuOwner owner;

    PlainMenuItem(MenuOwner o, String s) {
        super(s);
        owner = o;
    }

    // Tooltips are always cleared for this item.
    @Override
    public void setToolTipText(String s) {
        super.setToolTipText(null);
    }
}
