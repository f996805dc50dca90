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
import com.lorrodor.shasta.action.edit.ContextMenuAction;
import com.lorrodor.shasta.action.edit.PropertiesAction;
import com.lorrodor.shasta.action.edit.FirstSlideAction;
import com.lorrodor.shasta.action.edit.LastSlideAction;
import com.lorrodor.shasta.action.edit.NextSlideAction;
import com.lorrodor.shasta.action.edit.OptionsAction;
import com.lorrodor.shasta.action.edit.PreviousItemAction;
import com.lorrodor.shasta.toolbar.BaseToolBar;

public class ClassicMenuModel extends BaseToolBar {
    public ClassicMenuModel() {
        super(0);
        addItem(ShowListDialogAction.instance.createToolItem());
        addItem(RefreshAction.instance.createToolItem());
        addItem(ReportPanel.instance.createCheckBox());
        addItem(ExportAction.instance.createCheckBox());
        addSeparator();
        addItem(MoveItemsToGroupAction.instance2.createCheckBox());
        addItem(MoveItemsAction.instance.createCheckBox());
        addItem(com.lorrodor.shasta.action2.PasteAction.instance.createCheckBox());
        addItem(UndoAction.instance.createToolItem());
        addItem(com.lorrodor.shasta.action2.DeleteAction.INSTANCE.createCheckBox());
        addSeparator();
        addItem(com.lorrodor.shasta.action3.InsertPageAction.instance.createCheckBox());
        addItem(com.lorrodor.shasta.action3.InsertPageAction2.instance.createCheckBox());
        addItem(com.lorrodor.shasta.action3.ImportFilesAction.instance.createCheckBox());
        addSeparator();
        addItem(ToolItemAction.instance.createToolItem());
        addItem(com.lorrodor.shasta.action.menu.ZoomInAction.instance.createCheckBox());
        addItem(com.lorrodor.shasta.action.menu.ZoomOutAction.instance.createCheckBox());
        addItem(ShowDialogAction.instance.createToolItem());
        addSeparator();
        addItem(FirstSlideAction.INSTANCE.createToolItem());
        addItem(PreviousItemAction.instance.createToolItem());
        addItem(NextSlideAction.INSTANCE.createToolItem());
        addItem(LastSlideAction.INSTANCE.createToolItem());
        addSeparator();
        addItem(ContextMenuAction.instance.createCheckBox());
        addItem(PropertiesAction.instance.createToolItem());
        addItem(OptionsAction.instance.createToolItem());
    }
}
