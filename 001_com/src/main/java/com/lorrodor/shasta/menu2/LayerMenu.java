/*
 * Builds the shared layer menu. A bold layer-edit item, a separator, the BaseMenu.populate items
 * and another separator come first, then the opacity, shape-properties and shared-item entries.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.action.menu.LayerEditAction;
import com.lorrodor.shasta.menu.LayerOpacityAction;
import com.lorrodor.shasta.menu.ShapePropertiesAction;
import com.lorrodor.shasta.action.menu.SharedItemAction;

import java.awt.Font;
import javax.swing.JMenuItem;

/**
 * Unlike most menus here this class is not final, so a subclass could override populate.
 */
public class LayerMenu extends BaseMenu {

    private static LayerMenu INSTANCE = new LayerMenu();

    public static LayerMenu getInstance() {
        return INSTANCE;
    }

    @Override
    protected void populate() {
        JMenuItem item = LayerEditAction.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        add(item);

        this.addSeparator();

        super.populate();

        this.addSeparator();

        this.add(LayerOpacityAction.INSTANCE.createMenuItem());
        this.add(ShapePropertiesAction.instance.createMenuItem());
        this.add(SharedItemAction.instance.createMenuItem());
    }
}
