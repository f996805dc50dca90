/*
 * Builds the shared toolbar menu and swaps its first two items to match
 * TextViewlet.isOptionEnabled() each time getInstance is called. populate lays out those two
 * items, a separator, the BaseMenu items, and then edit, location, color, effects, drawing, sound
 * and pair entries in separated groups. refreshLeadingItems relies on populate having put the two
 * leading items at indexes 0 and 1.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.menu.ColorSetting;
import com.lorrodor.shasta.menu.EditItemAction;
import com.lorrodor.shasta.menu.EditPairAction;
import com.lorrodor.shasta.action.menu.ItemEffectsAction;
import com.lorrodor.shasta.actions2.LocationMenuItem;
import com.lorrodor.shasta.menu.PopupDialogAction;
import com.lorrodor.shasta.ui.action.DropToolAction;
import com.lorrodor.shasta.actions2.DrawRectangleTool;
import com.lorrodor.shasta.action8.TextSoundAction;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Font;
import javax.swing.JMenuItem;

public class ToolbarMenu extends BaseMenu {

    private static ToolbarMenu INSTANCE = new ToolbarMenu();

    public static ToolbarMenu getInstance() {
        INSTANCE.refreshLeadingItems();
        return INSTANCE;
    }

    @Override
    protected void populate() {
        // When the option is enabled the popup dialog action leads in bold and the drop tool
        // follows; when it is disabled they trade places. refreshLeadingItems makes the same
        // choice, so both must change together.
        BaseAction primaryAction = TextViewlet.isOptionEnabled() ? PopupDialogAction.instance : DropToolAction.instance;
        BaseAction secondaryAction = TextViewlet.isOptionEnabled() ? DropToolAction.instance : PopupDialogAction.instance;

        JMenuItem item = primaryAction.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        add(item);
        add(secondaryAction.createMenuItem());
        this.addSeparator();
        
        super.populate();

        this.addSeparator();

        this.add(EditItemAction.instance.createMenuItem());

        this.add(LocationMenuItem.instance.createMenuItem());
        this.add(ColorSetting.instance.createMenuItem());
        this.add(ItemEffectsAction.instance.createMenuItem());
        
        this.addSeparator();

        this.add(DrawRectangleTool.INSTANCE.createMenuItem());
        this.add(TextSoundAction.instance.createMenuItem());

        this.addSeparator();

        this.add(EditPairAction.instance.createMenuItem());
    }

    /**
     * Recreates the two leading items so that the bold one matches the current option.
     */
    protected void refreshLeadingItems() {
        BaseAction primaryAction = TextViewlet.isOptionEnabled() ? PopupDialogAction.instance : DropToolAction.instance;
        BaseAction secondaryAction = TextViewlet.isOptionEnabled() ? DropToolAction.instance : PopupDialogAction.instance;

        // Two removals at index 0 clear both old leading items, because the first removal shifts
        // the second one down.
        this.remove(0);
        this.remove(0);
        // The secondary item is inserted at 0 before the bold primary, so the primary ends at
        // index 0 and the secondary at index 1.
        this.insert(secondaryAction.createMenuItem(), 0);
        JMenuItem item = primaryAction.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        this.insert(item, 0);
    }
}
