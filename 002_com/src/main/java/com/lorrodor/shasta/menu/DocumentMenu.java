/*
 * Singleton popup menu that adds a separator, a shape-edit item and an object-properties item
 * after all of MainMenu's items.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action4.ObjectPropertiesAction;
import com.lorrodor.shasta.action8.ShapeEditAction;

public class DocumentMenu extends MainMenu {
    /**
     * The class declares no constructor, so its implicit constructor is public and other code can
     * create more instances.
     */
    private static final DocumentMenu instance4 = new DocumentMenu();

    public static DocumentMenu getInstance4() {
        return instance4;
    }

    @Override
    public void populate() {
        super.populate();
        this.addSeparator();
        this.add(ShapeEditAction.instance.createMenuItem());
        this.add(ObjectPropertiesAction.instance.createMenuItem());
    }
}
