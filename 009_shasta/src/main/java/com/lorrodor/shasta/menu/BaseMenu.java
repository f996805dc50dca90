/*
 * Builds the block that several popups share: selection and clipboard entries, then three
 * submenus. Subclasses call super.buildItems() from their own override to splice this block in,
 * and choose what goes before and after it. The class is abstract, so it only appears inside such
 * subclasses.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.widgets.RefreshingMenu;
import com.lorrodor.shasta.ui.action.SelectAllAction;
import com.lorrodor.shasta.action2.CopyAction;
import com.lorrodor.shasta.action3.PasteAction;
import com.lorrodor.shasta.action3.DeleteAction;
import com.lorrodor.shasta.command.action.BringToFrontAction;
import com.lorrodor.shasta.command.action.BringForwardAction;
import com.lorrodor.shasta.command.action.SendBackwardAction;
import com.lorrodor.shasta.command.action.SendToBackAction;
import com.lorrodor.shasta.command.action.GroupAction;
import com.lorrodor.shasta.action3.UngroupAction;
import com.lorrodor.shasta.appearance.PageSetupDocument;
import com.lorrodor.shasta.appearance.actions.TopNodeInsertAction;
import com.lorrodor.shasta.appearance.actions.WeightChangerAction;

public abstract class BaseMenu extends ScreenFitPopupMenu {

  @Override
  protected void buildItems() {
    // One variable is reused for each submenu, and each submenu is added to this menu before the
    // variable is reassigned. Moving an add below the next new would leave that submenu out.
    RefreshingMenu sub;
    add(com.lorrodor.shasta.action3.SelectAllAction.instance2.createMenuItem());
    add(CopyAction.instance.createMenuItem());
    add(PasteAction.instance.createMenuItem());
    addSeparator();
    add(DeleteAction.instance.createMenuItem());
    add(SelectAllAction.instance.createMenuItem());
    addSeparator();

    sub = new RefreshingMenu(com.lorrodor.shasta.action4.SelectionAction.label);
    sub.add(BringToFrontAction.instance.createMenuItem());
    sub.add(BringForwardAction.instance.createMenuItem());
    sub.add(SendBackwardAction.instance.createMenuItem());
    sub.add(SendToBackAction.instance.createMenuItem());
    add(sub);

    sub = new RefreshingMenu(com.lorrodor.shasta.action2.ShapeAction.label4);
    sub.add(GroupAction.instance.createMenuItem());
    sub.add(UngroupAction.instance.createMenuItem());
    add(sub);

    sub = new RefreshingMenu(PageSetupDocument.TITLE);
    sub.add(TopNodeInsertAction.INSTANCE.createMenuItem());
    sub.add(WeightChangerAction.INSTANCE.createMenuItem());
    add(sub);
  }
}
