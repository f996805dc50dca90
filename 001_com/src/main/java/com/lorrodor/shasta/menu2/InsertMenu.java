/*
 * Builds the shared insert menu. It starts with a bold dialog item and the inherited BaseMenu
 * items, then a submenu of four view-size actions, then fill and border settings, and finally
 * shape settings, drawing and sound items. Separators divide each group, and each populate call
 * creates a new submenu.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.command.view.FitToWindowAction;
import com.lorrodor.shasta.command.view.HalfSizeAction;
import com.lorrodor.shasta.command.view.DoubleSizeAction;
import com.lorrodor.shasta.command.view.ActualSizeAction;
import com.lorrodor.shasta.action.menu.BorderOptionsAction;
import com.lorrodor.shasta.action.menu.BorderSetting;
import com.lorrodor.shasta.menu.DialogActionHandler;
import com.lorrodor.shasta.menu.FillColorSetting;
import com.lorrodor.shasta.action.menu.FillOptionsAction;
import com.lorrodor.shasta.action8.ShapeSettingsAction;
import com.lorrodor.shasta.action8.ShapeSoundAction;
import com.lorrodor.shasta.actions2.DrawRectangleTool;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.UpdatingMenu;

import java.awt.Font;
import javax.swing.JMenuItem;

public final class InsertMenu extends BaseMenu {

    /**
     * Key passed to QResourceManager.getString to fetch the submenu's label, so the label text
     * comes entirely from that lookup.
     */
    private static final String resourceKey = "".intern();

    private static InsertMenu INSTANCE = new InsertMenu();

    public static InsertMenu getInstance() {
        return INSTANCE;
    }

    @Override
    protected void populate() {
        JMenuItem item = DialogActionHandler.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        add(item);

        this.addSeparator();

        super.populate();

        UpdatingMenu componentMenu = new UpdatingMenu((QResourceManager.getInstance().getString(resourceKey)));
        // This separator goes into the outer menu before componentMenu is attached at the end of
        // the block, so it sits above the submenu even though it is written after the submenu is
        // created.
        this.addSeparator();
        componentMenu.add(ActualSizeAction.instance.createMenuItem());
        componentMenu.add(HalfSizeAction.instance.createMenuItem());
        componentMenu.add(DoubleSizeAction.instance.createMenuItem());
        componentMenu.add(FitToWindowAction.instance.createMenuItem());
        this.add(componentMenu);

        this.addSeparator();

        this.add(FillColorSetting.instance.createMenuItem());
        // The fill and border options are added through createPresetMenu and createMenu rather
        // than createMenuItem, placing them beside their plain setting items.
        this.add(FillOptionsAction.instance.createPresetMenu());
        this.add(BorderSetting.instance.createMenuItem());
        this.add(BorderOptionsAction.instance.createMenu());

        this.addSeparator();

        this.add(ShapeSettingsAction.instance.createMenuItem());
        this.add(DrawRectangleTool.INSTANCE.createMenuItem());
        this.add(ShapeSoundAction.instance.createMenuItem());
    }
}
