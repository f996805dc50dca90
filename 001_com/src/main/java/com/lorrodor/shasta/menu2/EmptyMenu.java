/*
 * Adds nothing of its own: populate only calls BaseMenu.populate, so the popup holds just the
 * shared clipboard items and submenus.
 */
package com.lorrodor.shasta.menu2;

public final class EmptyMenu extends BaseMenu {

    private static final EmptyMenu INSTANCE = new EmptyMenu();

    private EmptyMenu() {}

    public static EmptyMenu getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {
        super.populate();
    }

}
