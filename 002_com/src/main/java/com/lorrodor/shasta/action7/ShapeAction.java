package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.events.ItemEvent2;
import com.lorrodor.shasta.events.ItemEventType;
import com.lorrodor.shasta.events.ModifierTool;
import com.lorrodor.shasta.events.ToolEvent;
import com.lorrodor.shasta.events.ToolEventType;
import com.lorrodor.shasta.events.ToolListener;
import com.lorrodor.shasta.events.ToolManager;
import com.lorrodor.shasta.events.ToolOwner;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PortedShape;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public abstract class ShapeAction extends BaseAction implements ToolListener, ToolOwner {

    protected ShapeAction(String actionName, String iconClass) {
        super(actionName, iconClass);
        ToolManager.getInstance().addListener(this);
    }

    protected abstract ModifierTool getState();

    protected abstract PortedShape createShape(Object obj);

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        activate();
    }

    public void activate() {
        logExecution();
        Page page = getCurrentSettings();
        if (page == null) {
            return;
        }
        EventDispatcher.getInstance().setValue(this, page);
        MainCardPanel.getInstance().showPanel(MainCardPanel.getInstance().getDebugPanel());
        ToolManager toolmanager = ToolManager.getInstance();
        ModifierTool modifiertool = getState();
        modifiertool.setTool(this);
        toolmanager.setTool(modifiertool);
    }

    @Override
    public void onItemEvent(ItemEvent2 itemevent2) {
        if (itemevent2.getType() != ItemEventType.COMPLETE) {
            return;
        }
        ToolManager.getInstance().resetTool();
        getState().setTool((ToolOwner) null);
        Page page = getCurrentSettings();
        if (page == null) {
            return;
        }
        beginEdit();
        Object obj = itemevent2.getData();
        PortedShape portedshape = createShape(obj);
        portedshape.setDocument((DocumentItem) page.getHostPanel());
        PortedShape portedshape1 = ViewOptionsAction.instance
                .getSettings();
        portedshape.setFillColor(portedshape1.getFillColor());
        portedshape.setLineColor(portedshape1.getLineColor());
        portedshape.setStrokeWidth(portedshape1.getStrokeWidth());
        portedshape.setLineWidth(portedshape1.getLineWidth());
        page.addChild(portedshape);
        DocumentManager.getInstance().notifyUpdated(page);
        EventDispatcher.getInstance().setValue(this, portedshape);
        endEdit();
    }

    @Override
    public void toolChanged(ToolEvent tool_event) {
        if (tool_event.getAction() == ToolEventType.USE_TOOL) {
            updateState();
        }
    }

    @Override
    public ToolbarButton createToolItem() {
        return createSelectableItem();
    }

    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    @Override
    public boolean isSelectedByDefault() {
        return ToolManager.getInstance().getTool() == getState();
    }

    @Override
    public boolean isApplicable() {
        return isEditingEnabled() && getCurrentSettings() != null;
    }
}
