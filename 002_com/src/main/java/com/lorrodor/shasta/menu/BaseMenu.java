/*
 * Singleton popup menu that shows exactly MainMenu's items, since its populate only calls the
 * parent's.
 */
package com.lorrodor.shasta.menu;

public class BaseMenu extends MainMenu {
    private static final BaseMenu instance8 = new BaseMenu();

    public static BaseMenu getInstance8() {
        return instance8;
    }

    private BaseMenu() {
    }

    @Override
    public void populate() {
        super.populate();
    }
}
