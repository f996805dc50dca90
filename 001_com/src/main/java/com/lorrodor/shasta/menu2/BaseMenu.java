/*
 * Supplies the shared body of this package's popup menus: four clipboard items, then three
 * UpdatingMenu submenus titled from SelectionAction, ShapeAction and PageSetupDocument. Subclasses
 * override populate and call super.populate where this block should sit, so their own items land
 * before or after it. A subclass that skips the call, as MiniMenu does, gets none of it.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.menu.ContextPopupMenu;

import com.lorrodor.shasta.actions.RemoveAction;
import com.lorrodor.shasta.actions2.CutAction;
import com.lorrodor.shasta.action2.DeleteAction;
import com.lorrodor.shasta.action2.ConvertAction;
import com.lorrodor.shasta.action4.SelectionAction;
import com.lorrodor.shasta.actions.ShiftDownAction;
import com.lorrodor.shasta.action2.ReplaceAction;
import com.lorrodor.shasta.action4.CopyAction;
import com.lorrodor.shasta.action4.PasteAction;
import com.lorrodor.shasta.action2.ShapeAction;
import com.lorrodor.shasta.actions3.ToggleAction;
import com.lorrodor.shasta.actions3.ActivateItemAction;
import com.lorrodor.shasta.menu.DeleteItemMenuAction;
import com.lorrodor.shasta.appearance.PageSetupDocument;
import com.lorrodor.shasta.appearance.actions.WeightChangerAction;
import com.lorrodor.shasta.appearance.actions.TopNodeInsertAction;
import com.lorrodor.shasta.ui2.UpdatingMenu;

public abstract class BaseMenu extends ContextPopupMenu {

    @Override
    protected void populate() {
        // Cut, copy, paste and remove form the top group, and a separator divides them from the
        // submenus.
        add(CutAction.INSTANCE.createMenuItem());
        add(CopyAction.instance.createMenuItem());
        add(PasteAction.instance.createMenuItem());
        add(RemoveAction.instance.createMenuItem());
        addSeparator();

        // Menu Section: Node
        UpdatingMenu node = new UpdatingMenu(SelectionAction.label);
        // Each submenu is filled first and then added, so the popup shows them after the clipboard
        // group in the order Node, Shape, Page.
        node.add(ConvertAction.instance.createMenuItem());
        node.add(DeleteAction.instance.createMenuItem());
        node.add(ShiftDownAction.instance.createMenuItem());
        node.add(ReplaceAction.instance.createMenuItem());
        add(node);

        // Menu Section: Shape
        UpdatingMenu shape = new UpdatingMenu(ShapeAction.label4);
        shape.add(ActivateItemAction.instance.createMenuItem());
        shape.add(ToggleAction.instance.createMenuItem());
        shape.add(DeleteItemMenuAction.instance.createMenuItem());
        add(shape);

        // Menu Section: Page
        UpdatingMenu page = new UpdatingMenu(PageSetupDocument.TITLE);
        // The Page submenu takes its title from PageSetupDocument.TITLE rather than from an
        // action's label field, as the other two do.
        page.add(TopNodeInsertAction.INSTANCE.createMenuItem());
        page.add(WeightChangerAction.INSTANCE.createMenuItem());
        add(page);
    }
}
