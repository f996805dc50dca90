/*
 * Base for actions that draw a shape on the current page in two phases. activate stops if there is
 * no current page. Otherwise it publishes the page through EventDispatcher, shows the debug panel
 * and installs the subclass's tool from getState with this action as owner. When that tool reports
 * a COMPLETE selection, onSelection releases the tool and builds a shape with createShape. It
 * styles the shape from ViewOptionsAction.instance's settings, adds it to the page between
 * beginEdit and endEdit, and notifies DocumentManager.
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.overlay.SelectionEvent;
import com.lorrodor.shasta.overlay.SelectionEventType;
import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.overlay.UpdateEvent;
import com.lorrodor.shasta.overlay.EventPhase;
import com.lorrodor.shasta.overlay.ToolListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.SelectionListener;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PortedShape;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public abstract class ShapeAction extends BaseAction implements ToolListener, SelectionListener {

    protected ShapeAction(String actionName, String iconClass) {
        super(actionName, iconClass);
        // Each instance listens to ToolManager from construction on, so onToolEvent can refresh
        // its state whenever the tool is used.
        ToolManager.getInstance().addListener(this);
    }

    /**
     * isSelectedByDefault compares the result with ToolManager's current tool by identity, so it
     * has to be the same object that activate installs.
     */
    protected abstract OverlayHandler getState();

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
        OverlayHandler modifiertool = getState();
        modifiertool.setOwner(this);
        toolmanager.setTool(modifiertool);
    }

    @Override
    public void onSelection(SelectionEvent itemevent2) {
        // Events that are not COMPLETE are ignored, and the tool stays installed until a selection
        // finishes.
        if (itemevent2.getMode() != SelectionEventType.COMPLETE) {
            return;
        }
        // The tool is reset and its owner cleared before the page check, so the tool is released
        // even when there is no page to draw on.
        ToolManager.getInstance().resetTool();
        getState().setOwner((SelectionListener) null);
        Page page = getCurrentSettings();
        if (page == null) {
            return;
        }
        beginEdit();
        Object obj = itemevent2.getValue();
        PortedShape portedshape = createShape(obj);
        portedshape.initFromContext((DocumentItem) page.getHostPanel());
        PortedShape portedshape1 = ViewOptionsAction.instance
                .getSettings();
        portedshape.setFillColor(portedshape1.getFillColor());
        portedshape.setLineColor(portedshape1.getLineColor());
        portedshape.setStrokeWidth(portedshape1.getStrokeWidth());
        // The line width is scaled by getOpacity. The base value of 1.0 leaves a width of 2.0 at
        // 2.0; a subclass returning 0.5 would make it 1.0.
        portedshape.setLineWidth(portedshape1.getLineWidth() * getOpacity());
        page.addChild(portedshape);
        // Listeners are notified after the child is added, and the new shape is published only
        // after that.
        DocumentManager.getInstance().notifyUpdated(page);
        EventDispatcher.getInstance().setValue(this, portedshape);
        endEdit();
    }

    /**
     * Share of the shape style's opacity (PortedShape's body alpha) that the drawn shape keeps.
     */
    protected float getOpacity() {
        return 1.0f;
    }

    @Override
    public void onToolEvent(UpdateEvent tool_event) {
        // Only USE_TOOL events refresh the action's state; other phases are ignored.
        if (tool_event.getAction() == EventPhase.USE_TOOL) {
            updateState();
        }
    }

    @Override
    public ToolbarButton createToolItem() {
        // A selectable button fits this action, because its selected state tracks whether its tool
        // is the active one.
        return createSelectableItem();
    }

    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    @Override
    public boolean isSelectedByDefault() {
        // Compares by identity, so the action shows as selected only while its own tool instance
        // is installed.
        return ToolManager.getInstance().getTool() == getState();
    }

    @Override
    public boolean isApplicable() {
        // Requires editing to be enabled and a current page, the same page that activate and
        // onSelection need.
        return isEditingEnabled() && getCurrentSettings() != null;
    }
}
