/*
 * Builds the shared title menu. A bold title-edit item and a separator come before the items
 * BaseMenu.populate adds.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.action.menu.TitleEditAction;

import java.awt.Font;
import javax.swing.JMenuItem;

public final class TitleMenu extends BaseMenu {

    /**
     * Created once when the class loads; getInstance returns this same menu every time.
     */
    private static final TitleMenu INSTANCE = new TitleMenu();

    public static TitleMenu getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {
        JMenuItem item = TitleEditAction.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        add(item);

        this.addSeparator();

        super.populate();

    }
 }
