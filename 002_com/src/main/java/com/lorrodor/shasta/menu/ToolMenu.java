/*
 * Singleton popup menu that adds a separator, then property-edit and object-properties items,
 * after all of MainMenu's items.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action4.ObjectPropertiesAction;
import com.lorrodor.shasta.actions2.PropertyEditAction;

public class ToolMenu extends MainMenu {
    private static final ToolMenu instance10 = new ToolMenu();

    public static ToolMenu getInstance10() {
        return instance10;
    }

    /**
     * The private constructor leaves instance10 as the only instance.
     */
    private ToolMenu() {
    }

    @Override
    public void populate() {
        super.populate();
        this.addSeparator();
        this.add(PropertyEditAction.instance.createMenuItem());
        this.add(ObjectPropertiesAction.instance.createMenuItem());
    }
}
