package com.lorrodor.shasta.paint;

import com.lorrodor.shasta.editor.action.DeleteAction;
import com.lorrodor.shasta.editor.action.PasteAction;
import com.lorrodor.shasta.editor.action.ReloadAction;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.ui.menu.PropertiesAction;

/**
 * The context menu of a page element: the clipboard actions on the selected
 * elements and their properties (as the element menus of the other model,
 * 002 menu.MainMenu and its per-kind subclasses). The per-kind menus of this
 * package extend it with the actions of their kind.
 */
public class PopupManager extends ContextPopupMenu {

    private static PopupManager defaultMenu;

    protected PopupManager() {
    }

    /**
     * The menu of a page and of elements whose kind adds no actions.
     */
    public static PopupManager getDefaultActionMenu() {
        if (defaultMenu == null) {
            defaultMenu = new PopupManager();
        }
        return defaultMenu;
    }

    @Override
    protected void populate() {
        super.populate();
        add(ReloadAction.instance.createMenuItem());
        add(PasteAction.instance.createMenuItem());
        add(DeleteAction.INSTANCE.createMenuItem());
        addSeparator();
        add(PropertiesAction.instance.createMenuItem());
    }
}
