package com.lorrodor.shasta.menu;

public class EmptyMenu extends AbstractContextMenu {

    private static final EmptyMenu instance = new EmptyMenu();

    private EmptyMenu() {
    }

    public static EmptyMenu getInstance() {
        return instance;
    }

    @Override
    public void buildMenu() {
        super.buildMenu();
    }

}
