package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action7.ColorTool;
import com.lorrodor.shasta.action7.EllipseAction;
import com.lorrodor.shasta.action7.ImportImageAction;
import com.lorrodor.shasta.action7.InsertImageAction;
import com.lorrodor.shasta.action7.InsertShapeAction;
import com.lorrodor.shasta.action7.OpenAction;
import com.lorrodor.shasta.action7.OpenImageAction;
import com.lorrodor.shasta.action7.PrintAction;
import com.lorrodor.shasta.action7.RectangleAction2;
import com.lorrodor.shasta.action7.RectangleTool;
import com.lorrodor.shasta.action7.SaveAction;
import com.lorrodor.shasta.action7.TextTool;
import com.lorrodor.shasta.action7.ViewOptionsAction;
import com.lorrodor.shasta.help.ToolBarPanel;

public class DefaultPopupModel extends ToolBarPanel {
    public DefaultPopupModel() {
        super(1);
        addButton(OpenAction.instance.createToggleButton());
        addButton(InsertShapeAction.instance.createToggleButton());
        addButton(InsertImageAction.instance.createToggleButton());
        addButton(PrintAction.instance.createToggleButton());
        addButton(ViewOptionsAction.instance.createToggleButton());
        addButton(OpenImageAction.INSTANCE.createToggleButton());
        addButton(SaveAction.instance.createToggleButton());
        addButton(ImportImageAction.instance.createToggleButton());
        addButton(TextTool.instance.createToggleButton());
        addButton(RectangleAction2.INSTANCE.createToggleButton());
        addButton(RectangleTool.instance.createToggleButton());
        addButton(EllipseAction.INSTANCE.createToggleButton());
        addButton(ColorTool.instance.createToggleButton());
    }
}
