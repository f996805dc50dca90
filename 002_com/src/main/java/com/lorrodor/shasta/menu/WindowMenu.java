/*
 * Singleton popup menu that adds two groups after MainMenu's items. The first holds the
 * ContextMenuAction entry and a property-edit item, and the second holds object-properties and
 * details items.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.DetailsAction;
import com.lorrodor.shasta.action8.ContextMenuAction;
import com.lorrodor.shasta.action4.ObjectPropertiesAction;
import com.lorrodor.shasta.actions2.PropertyEditAction;

public class WindowMenu extends MainMenu {
    private static final WindowMenu instance7 = new WindowMenu();

    public static WindowMenu getInstance7() {
        return instance7;
    }

    /**
     * The private constructor leaves instance7 as the only instance.
     */
    private WindowMenu() {
    }

    @Override
    public void populate() {
        super.populate();
        this.addSeparator();
        this.add(ContextMenuAction.instance.createMenu());
        this.add(PropertyEditAction.instance.createMenuItem());
        this.addSeparator();
        this.add(ObjectPropertiesAction.instance.createMenuItem());
        this.add(DetailsAction.instance.createMenuItem());
    }
}
