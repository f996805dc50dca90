package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action8.SelectionDialogAction;

import javax.swing.JMenuItem;

public class BoldItemMenu extends DefaultMenu {

    private static final BoldItemMenu instance = new BoldItemMenu();

    public static BoldItemMenu getInstance() {
        return instance;
    }

    @Override
    public void populate() {
        JMenuItem jMenuItem = SelectionDialogAction.instance.createMenuItem();
        jMenuItem.setFont(jMenuItem.getFont().deriveFont(1));
        add(jMenuItem);
        addSeparator();
        super.populate();
    }
}
