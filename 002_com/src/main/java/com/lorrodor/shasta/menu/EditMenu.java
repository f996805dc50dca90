/*
 * Singleton popup menu that adds a separator, an edit-properties item and an object-properties
 * item after all of MainMenu's items.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action8.EditPropertiesAction;
import com.lorrodor.shasta.action4.ObjectPropertiesAction;

public class EditMenu extends MainMenu{
    /**
     * With no declared constructor, the implicit public one lets other code create more instances
     * besides this one.
     */
    private static final EditMenu instance5 = new EditMenu();

    public static EditMenu getInstance5() {
        return instance5;
    }

    @Override
    public void populate() {
        super.populate();
        this.addSeparator();
        this.add(EditPropertiesAction.instance.createMenuItem());
        this.add(ObjectPropertiesAction.instance.createMenuItem());
    }
}
