/*
 * Builds the shared view menu. A bold text-edit item leads, then a separator, then the items
 * BaseMenu.populate adds.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.actions2.EditTextAction;

import java.awt.Font;
import javax.swing.JMenuItem;

public final class ViewMenu extends BaseMenu {

    /**
     * Created once when the class loads and returned unchanged by every getInstance call.
     */
    private static final ViewMenu INSTANCE = new ViewMenu();

    public static ViewMenu getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {
        JMenuItem item = EditTextAction.INSTANCE.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        this.add(item);

        this.addSeparator();

        super.populate();

    }
}
