/*
 * Singleton popup menu that adds two groups after MainMenu's items. The first holds the
 * ContextMenuAction entry and a property-edit item, and the second holds an object-properties
 * item.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action8.ContextMenuAction;
import com.lorrodor.shasta.action4.ObjectPropertiesAction;
import com.lorrodor.shasta.actions2.PropertyEditAction;

public class ProjectMenu extends MainMenu {
    private static final ProjectMenu instance9 = new ProjectMenu();

    public static ProjectMenu getInstance9() {
        return instance9;
    }

    /**
     * The private constructor leaves instance9 as the only instance.
     */
    private ProjectMenu() {
    }

    @Override
    public void populate() {
        super.populate();
        this.addSeparator();
        this.add(ContextMenuAction.instance.createMenu());
        this.add(PropertyEditAction.instance.createMenuItem());
        this.addSeparator();
        this.add(ObjectPropertiesAction.instance.createMenuItem());
    }
}
