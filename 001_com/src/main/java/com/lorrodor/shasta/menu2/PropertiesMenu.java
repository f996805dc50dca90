/*
 * Builds the shared properties menu, whose middle entries depend on the application title and
 * edition. It also lets callers hide or restore the bold leading property item. populate keeps
 * that item in propertyItem, so setItemVisible can find it by reference at index 0 and reinsert
 * the same object.
 */
package com.lorrodor.shasta.menu2;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.menu.ListEditAction;
import com.lorrodor.shasta.menu.ListMenuController;
import com.lorrodor.shasta.menu.PropertyDialogAction;
import com.lorrodor.shasta.action.menu.ManageListAction;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.Edition;

import java.awt.Font;
import javax.swing.JMenuItem;

public final class PropertiesMenu extends BaseMenu {

    /**
     * Titles compared against BaseApplication.getTitle() in populate to decide which list entries
     * appear.
     */
    private static final String[] strings = new String[] {
        "".intern(),
        "".intern()
    };

    private static final PropertiesMenu INSTANCE = new PropertiesMenu();

    private javax.swing.JMenuItem propertyItem;

    public static PropertiesMenu getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {
        propertyItem = PropertyDialogAction.instance.createMenuItem();
        propertyItem.setFont(propertyItem.getFont().deriveFont(Font.BOLD));
        this.add(propertyItem);

        // A title equal to strings[0] gets the list submenu in any edition. A title equal to
        // strings[1] gets it only in ENTERPRISE mode.
        if (BaseApplication.getInstance().getTitle().equals(strings[0]) || (BaseApplication.getInstance().getTitle().equals(strings[1]) && BaseApplication.getInstance().getMode() == Edition.ENTERPRISE)) {
            this.add(ListMenuController.instance.createMenu());
        }
        // A strings[1] title in PROFESSIONAL mode gets the list edit item instead. With other
        // editions neither entry comes from this test, and ManageListAction is added in every
        // case.
        if (BaseApplication.getInstance().getTitle().equals(strings[1]) && BaseApplication.getInstance().getMode() == Edition.PROFESSIONAL) {
            this.add(ListEditAction.instance.createMenuItem());
        }
        this.add(ManageListAction.INSTANCE.createMenuItem());
        this.addSeparator();

        super.populate();
    }

    /**
     * Removes or restores the leading property item.
     */
    public void setItemVisible(boolean visible) {
        boolean present = this.getComponent(0) == propertyItem;
        if (!visible) {
            if (!present)
                return;
            this.remove(0);
            if (LoggerFactory.stopFlag == 0)
                return;
        }
        if (!present) {
            this.insert(propertyItem, 0);
        }
    }
}
