/*
 * Builds the command bar for the alternate window by passing 0 to the BaseToolBar constructor and
 * then adding controls in display order. Five separators split them into six groups. It matches
 * ClassicMenuModel except in two places. The third group uses MultiInsertAction instead of
 * InsertPageAction2, in a different order, and the fourth group has no ZoomInAction entry.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action2.ToolItemAction;
import com.lorrodor.shasta.action2.UndoAction;
import com.lorrodor.shasta.action2.MoveItemsAction;
import com.lorrodor.shasta.action2.MoveItemsToGroupAction;
import com.lorrodor.shasta.action2.ShowDialogAction;
import com.lorrodor.shasta.action.export.ExportAction;
import com.lorrodor.shasta.action.export.ReportPanel;
import com.lorrodor.shasta.export.ShowListDialogAction;
import com.lorrodor.shasta.export.RefreshAction;
import com.lorrodor.shasta.action3.MultiInsertAction;
import com.lorrodor.shasta.action.edit.ContextMenuAction;
import com.lorrodor.shasta.action.edit.PropertiesAction;
import com.lorrodor.shasta.action.edit.FirstSlideAction;
import com.lorrodor.shasta.action.edit.LastSlideAction;
import com.lorrodor.shasta.action.edit.NextSlideAction;
import com.lorrodor.shasta.action.edit.OptionsAction;
import com.lorrodor.shasta.action.edit.PreviousItemAction;
import com.lorrodor.shasta.toolbar.BaseToolBar;

public class AlternateMenuModel extends BaseToolBar {
    public AlternateMenuModel() {
        // The 0 here is the only constructor argument that differs from AlternateToolBarModel,
        // which passes 1.
        super(0);
        // Controls appear in call order, and each one is made by a factory on an action singleton.
        // When an entry moves, keep the factory it uses: tool item, check box, checked item or
        // selectable item.
        addButton(ShowListDialogAction.instance.createToolItem());
        addButton(RefreshAction.instance.createToolItem());
        addButton(ReportPanel.instance.createCheckBox());
        addButton(ExportAction.instance.createCheckBox());
        addSeparator();
        // This uses the singleton field instance2 rather than instance, as ClassicMenuModel does
        // too.
        addButton(MoveItemsToGroupAction.instance2.createCheckBox());
        addButton(MoveItemsAction.instance.createCheckBox());
        addButton(com.lorrodor.shasta.action2.PasteAction.instance.createCheckedItem());
        addButton(UndoAction.instance.createToolItem());
        addButton(com.lorrodor.shasta.action2.DeleteAction.instance.createCheckBox());
        addSeparator();
        // This third group differs from ClassicMenuModel, which puts the page insert first and has
        // InsertPageAction2 where this one has MultiInsertAction.
        addButton(MultiInsertAction.instance.createToolItem());
        addButton(com.lorrodor.shasta.action3.ImportFilesAction.instance.createCheckedItem());
        addButton(com.lorrodor.shasta.action3.InsertPageAction.instance.createSelectableItem());
        addSeparator();
        addButton(ToolItemAction.instance.createToolItem());
        addButton(com.lorrodor.shasta.action.menu.ZoomOutAction.instance.createCheckBox());
        addButton(ShowDialogAction.instance.createToolItem());
        addSeparator();
        // FirstSlideAction, NextSlideAction and LastSlideAction expose INSTANCE in upper case,
        // while PreviousItemAction uses instance.
        addButton(FirstSlideAction.INSTANCE.createToolItem());
        addButton(PreviousItemAction.instance.createToolItem());
        addButton(NextSlideAction.INSTANCE.createToolItem());
        addButton(LastSlideAction.INSTANCE.createToolItem());
        addSeparator();
        addButton(ContextMenuAction.instance.createCheckBox());
        addButton(PropertiesAction.instance.createToolItem());
        addButton(OptionsAction.instance.createToolItem());
    }
}
