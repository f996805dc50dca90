/*
 * Builds the shared edit menu and keeps its first two items in step with
 * TextViewlet.isOptionEnabled(). populate lays out two leading items, a separator, the inherited
 * BaseMenu items, and then grouped edit, pair, grid and shape items. getInstance calls
 * refreshLeadingItems on every access, so the bold leading item matches the option at that moment.
 * refreshLeadingItems assumes populate has already placed those two items at indexes 0 and 1.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.command.view.SnapToGridAction;
import com.lorrodor.shasta.command.view.ShowGridAction;
import com.lorrodor.shasta.menu.ColorSetting;
import com.lorrodor.shasta.command.view.ShowGuidesAction;
import com.lorrodor.shasta.menu.EditItemAction;
import com.lorrodor.shasta.menu.EditPairAction;
import com.lorrodor.shasta.action.menu.ItemEffectsAction;
import com.lorrodor.shasta.actions2.LocationMenuItem;
import com.lorrodor.shasta.menu.PopupDialogAction;
import com.lorrodor.shasta.ui.action.DropToolAction;
import com.lorrodor.shasta.action8.ShapeEditAction;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Font;
import javax.swing.JMenuItem;

public final class EditMenu extends BaseMenu {

    private static EditMenu INSTANCE = new EditMenu();

    public static EditMenu getInstance() {
        INSTANCE.refreshLeadingItems();
        return INSTANCE;
    }

    @Override
    protected void populate() {
        // With the option enabled, the popup dialog action comes first and bold, with the drop
        // tool second; with it disabled the order flips. refreshLeadingItems repeats the same
        // choice, so the two places must change together.
        BaseAction firstAction = TextViewlet.isOptionEnabled() ? PopupDialogAction.instance : DropToolAction.instance;
        BaseAction secondAction = TextViewlet.isOptionEnabled() ? DropToolAction.instance : PopupDialogAction.instance;
        JMenuItem firstItem = firstAction.createMenuItem();
        firstItem.setFont(firstItem.getFont().deriveFont(Font.BOLD));
        add(firstItem);
        add(secondAction.createMenuItem());        
        this.addSeparator();
        
        super.populate();

        this.addSeparator();

        this.add(EditItemAction.instance.createMenuItem());

        this.add(LocationMenuItem.instance.createMenuItem());
        this.add(ColorSetting.instance.createMenuItem());
        this.add(ItemEffectsAction.instance.createMenuItem());
        
        this.addSeparator();

        this.add(EditPairAction.instance.createMenuItem());
        
        this.addSeparator();
        
        this.add(ShowGridAction.instance.createMenuItem());
        this.add(SnapToGridAction.instance.createMenuItem());
        this.add(ShowGuidesAction.instance.createMenuItem());

        this.addSeparator();

        this.add(ShapeEditAction.instance.createMenuItem());
    }
    
    /**
     * Recreates the two leading items so that the bold one matches the current option.
     */
    protected void refreshLeadingItems() {
        BaseAction primaryAction = TextViewlet.isOptionEnabled() ? PopupDialogAction.instance : DropToolAction.instance;
        BaseAction secondaryAction = TextViewlet.isOptionEnabled() ? DropToolAction.instance : PopupDialogAction.instance;

        // Removing index 0 twice drops both old leading items, because the first removal shifts
        // the original second item down to index 0.
        this.remove(0);
        this.remove(0);
        // The secondary item is inserted at 0 first and the bold primary is then inserted at 0,
        // which pushes the secondary to index 1.
        this.insert(secondaryAction.createMenuItem(), 0);
        JMenuItem item = primaryAction.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        this.insert(item, 0);
    }
}
