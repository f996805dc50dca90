/*
 * Builds the shared menu headed by a bold shape-edit item and an object-properties item. A
 * separator, the BaseMenu.populate items, another separator and the grid, snap and guide toggles
 * follow.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.command.view.SnapToGridAction;
import com.lorrodor.shasta.command.view.ShowGridAction;
import com.lorrodor.shasta.command.view.ShowGuidesAction;
import com.lorrodor.shasta.action8.ShapeEditAction;
import com.lorrodor.shasta.action4.ObjectPropertiesAction;

import java.awt.Font;
import javax.swing.JMenuItem;

public final class IdleHandler extends BaseMenu {
    private static final IdleHandler INSTANCE = new IdleHandler();

    /**
     * The private constructor leaves INSTANCE, created when the class loads, as the only instance
     * that getInstance hands out.
     */
    private IdleHandler() {
    }

    public static IdleHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {
        JMenuItem item = ShapeEditAction.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        add(item);
        add(ObjectPropertiesAction.instance.createMenuItem());

        this.addSeparator();

        super.populate();

        this.addSeparator();

        this.add(ShowGridAction.instance.createMenuItem());
        this.add(SnapToGridAction.instance.createMenuItem());
        this.add(ShowGuidesAction.instance.createMenuItem());
    }
}
