/*
 * Singleton popup menu whose populate adds nothing beyond what the parent class adds.
 */
package com.lorrodor.shasta.menu;

public class EmptyMenu extends AbstractPopupMenu {

    private static final EmptyMenu instance = new EmptyMenu();

    private EmptyMenu() {
    }

    public static EmptyMenu getInstance() {
        return instance;
    }

    @Override
    public void populate() {
        super.populate();
    }

}
