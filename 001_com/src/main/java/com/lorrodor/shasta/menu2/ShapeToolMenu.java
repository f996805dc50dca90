/*
 * Builds the shared shape-tool menu and lets callers hide or restore its lock toggle. populate
 * places the bold shape-edit item at index 0, object properties at 1 and the lock item, kept in
 * lockItem, at 2. Separators around the BaseMenu items and two submenus follow. setItemVisible
 * depends on that fixed index.
 */
package com.lorrodor.shasta.menu2;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action8.ShapeEditAction;
import com.lorrodor.shasta.action4.SelectableMenuAction;
import com.lorrodor.shasta.action4.ObjectPropertiesAction;
import com.lorrodor.shasta.menu.ToggleLockAction;
import com.lorrodor.shasta.menu.ReshapeToolAction;

import java.awt.Font;
import javax.swing.JMenuItem;

public final class ShapeToolMenu extends BaseMenu {

    private static final ShapeToolMenu INSTANCE = new ShapeToolMenu();

    private JMenuItem lockItem;

    public static ShapeToolMenu getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {
        JMenuItem item = ShapeEditAction.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        add(item);

        this.add(ObjectPropertiesAction.instance.createMenuItem());
        lockItem = ToggleLockAction.INSTANCE.createMenuItem();
        this.add(lockItem);

        this.addSeparator();

        super.populate();

        this.addSeparator();

        this.add(SelectableMenuAction.instance.createMenu());
        this.add(ReshapeToolAction.instance.createMenu());

    }

    /**
     * Removes or restores the lock item at the third position.
     */
    public void setItemVisible(boolean visible) {
        // While the lock item is hidden, index 2 holds the separator that followed it. The
        // reference test then fails, so a later show reinserts lockItem at 2 and restores the
        // original order.
        boolean present = this.getComponent(2) == lockItem;
        if (!visible) {
            if (!present)
                return;
            this.remove(2);
            if (LoggerFactory.stopFlag == 0)
                return;
        }
        if (!present) {
            this.insert(lockItem, 2);
        }
    }
}
