/*
 * Builds a popup that extends the shared BaseMenu block, after a separator, with a
 * ListMenuController submenu and activate and enable items. Help and document info items follow
 * after another separator.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.action.edit.DocumentInfoAction;
import com.lorrodor.shasta.action8.EnableAction;
import com.lorrodor.shasta.action8.ActivateAction;
import com.lorrodor.shasta.action.HelpAction;
import com.lorrodor.shasta.menu.ListMenuController;

public final class DataMenu extends BaseMenu {

    private static final DataMenu INSTANCE = new DataMenu();

    private DataMenu() {}

    public static DataMenu getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {
        super.populate();
        addSeparator();
        // The controller's createMenu result goes in directly, where the other entries use
        // createMenuItem.
        add(ListMenuController.instance.createMenu());
        add(ActivateAction.instance.createMenuItem());
        add(EnableAction.instance.createMenuItem());
        addSeparator();
        add(HelpAction.INSTANCE.createMenuItem());
        add(DocumentInfoAction.INSTANCE.createMenuItem());
    }
}
