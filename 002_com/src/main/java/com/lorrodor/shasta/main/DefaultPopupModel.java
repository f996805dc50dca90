/*
 * Builds the secondary toolbar for DefaultMainLayout with thirteen buttons and no separators. The
 * buttons match, in order, the file-menu entries from PasteAtPointAction onward, and each shares
 * its static action instance with that entry. Besides the nine buttons of CompactPopupModel, it
 * adds ConnectorAction, RectangleAction2, RectangleTool and EllipseAction.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action7.ColorTool;
import com.lorrodor.shasta.action7.EllipseAction;
import com.lorrodor.shasta.action7.ImportImageAction;
import com.lorrodor.shasta.action7.InsertImageAction;
import com.lorrodor.shasta.action7.InsertShapeAction;
import com.lorrodor.shasta.action3.PasteAtPointAction;
import com.lorrodor.shasta.action7.OpenImageAction;
import com.lorrodor.shasta.action3.ConnectorAction;
import com.lorrodor.shasta.action7.RectangleAction2;
import com.lorrodor.shasta.action7.RectangleTool;
import com.lorrodor.shasta.action7.TextTool;
import com.lorrodor.shasta.action7.ViewOptionsAction;
import com.lorrodor.shasta.help.ToolBarPanel;

public class DefaultPopupModel extends ToolBarPanel {
    public DefaultPopupModel() {
        // Passes 1 to ToolBarPanel, against 0 for DefaultMenuModel.
        super(1);
        addButton(PasteAtPointAction.instance.createToolItem());
        addButton(InsertShapeAction.instance.createToolItem());
        addButton(InsertImageAction.instance.createToolItem());
        // ConnectorAction sits between InsertImageAction and ViewOptionsAction, matching its place
        // in the file menu.
        addButton(ConnectorAction.instance.createToolItem());
        addButton(ViewOptionsAction.instance.createToolItem());
        addButton(OpenImageAction.INSTANCE.createToolItem());
        // The qualified name is needed because the imported action7 InsertShapeAction holds the
        // simple name.
        addButton(com.lorrodor.shasta.action3.InsertShapeAction.instance.createToolItem());
        addButton(ImportImageAction.instance.createToolItem());
        addButton(TextTool.instance.createToolItem());
        // The shape tools run from here to ColorTool in the same order as the last group of the
        // file menu.
        addButton(RectangleAction2.INSTANCE.createToolItem());
        addButton(RectangleTool.instance.createToolItem());
        addButton(EllipseAction.INSTANCE.createToolItem());
        addButton(ColorTool.instance.createToolItem());
    }
}
