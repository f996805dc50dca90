/*
 * Builds the secondary toolbar for CompactMainLayout with nine buttons and no separators. The
 * buttons follow the file-menu entries from PasteAtPointAction onward in the same order, and each
 * shares its action instance with that menu item.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action7.ColorTool;
import com.lorrodor.shasta.action7.ImportImageAction;
import com.lorrodor.shasta.action7.InsertImageAction;
import com.lorrodor.shasta.action7.InsertShapeAction;
import com.lorrodor.shasta.action3.PasteAtPointAction;
import com.lorrodor.shasta.action7.OpenImageAction;
import com.lorrodor.shasta.action7.TextTool;
import com.lorrodor.shasta.action7.ViewOptionsAction;
import com.lorrodor.shasta.help.ToolBarPanel;

public class CompactPopupModel extends ToolBarPanel {
    public CompactPopupModel() {
        // Passes 1 to ToolBarPanel, against 0 for the primary CompactMenuModel.
        super(1);
        addButton(PasteAtPointAction.instance.createToolItem());
        addButton(InsertShapeAction.instance.createToolItem());
        addButton(InsertImageAction.instance.createToolItem());
        addButton(ViewOptionsAction.instance.createToolItem());
        addButton(OpenImageAction.INSTANCE.createToolItem());
        // The qualified name is needed because action7's InsertShapeAction holds the simple name
        // through the import.
        addButton(com.lorrodor.shasta.action3.InsertShapeAction.instance.createToolItem());
        addButton(ImportImageAction.instance.createToolItem());
        addButton(TextTool.instance.createToolItem());
        addButton(ColorTool.instance.createToolItem());
    }
}
