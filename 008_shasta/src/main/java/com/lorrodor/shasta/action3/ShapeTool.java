package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.overlay.SelectionEvent;
import com.lorrodor.shasta.overlay.SelectionListener;
import com.lorrodor.shasta.overlay.SelectionEventType;
import com.lorrodor.shasta.overlay.ToolListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.UpdateEvent;
import com.lorrodor.shasta.overlay.EventPhase;
import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PortedShape;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public abstract class ShapeTool extends BaseAction implements ToolListener, SelectionListener
{

    protected ShapeTool(String tag, String altTag)
    {
        super(tag, altTag);

        ToolManager.getInstance().addListener(this);
    }


    protected abstract OverlayHandler getTool();

    protected abstract PortedShape createShape(Object obj);

    /**
     * Activates the shape tool appropriate for this action.
     *
     * @param evt         the event that triggered the call to this method
     */
    public void actionPerformed(ActionEvent evt) {
        applyTool();
    }

    /**
     * Activates the shape tool.
     */
    public void applyTool() {
        logExecution();

        // Get the active Page
        Page page = getCurrentSettings();
        if (page == null) {
            return;
        }

        // Update global context
        EventDispatcher.getInstance().setValue(this, page);

        // Reapply the current theme
        ViewSwitcher.getInstance().showPanel(ViewSwitcher.getInstance().getYView());


        // Prepare state manager
        ToolManager sm = ToolManager.getInstance();

        // Prepare tracker
        OverlayHandler tool = getTool();
        tool.setOwner(this);

        // Activate the tracker
        sm.setTool(tool);
    }

    /**
     * Called when the tracker reports a capture event.
     *
     * @param event The CaptureEvent.
     */
    @Override
    public void onSelection(SelectionEvent event)
    {
        if (event.getMode() != SelectionEventType.COMPLETE) {
            return;
        }

        // Get state manager and reset its state
        ToolManager stateManager = ToolManager.getInstance();
        stateManager.resetTool();

        // Detach this action from the tracker
        getTool().setOwner( (SelectionListener)null );

        // Get the active page
        Page page = getCurrentSettings();
        if (page == null) {
            return;
        }

        // Prepare for next undoable edit
        beginEdit();

        // Retrieve the new shape node
        PortedShape shape = createShape(event.getValue());

        // Update shape with document and styles
        shape.setHost((DocumentItem) page.getHostPanel());

        PortedShape settings = ColorSettingsAction.instance.getSettings();
        shape.setFillColor(settings.getFillColor());
        shape.setLineColor(settings.getLineColor());
        shape.setStrokeWidth(settings.getStrokeWidth());
        shape.setLineWidth(settings.getLineWidth());

        // Add new shape node
        page.addChild(shape);

        // Mark the document as modified
        DocumentManager.getInstance().notifyUpdated(page);

        // Update system state
        EventDispatcher.getInstance().setValue(this, shape);

        // Finish up undoable edit
        endEdit();
    }


    /**
     * Receives tool events from the parent StateManager.
     *
     * @param event
     * @see ToolEvent
     * @see StateManager
     */
    @Override
    public void onToolEvent(UpdateEvent event)
    {
        if (event.getAction() == EventPhase.USE_TOOL) {
            updateState();
        }
    }

    /**
     * Returns the selectable toolbar button.
     *
     * @return the selectable button
     */
    @Override
	public ToolbarButton createToolItem() {
        return createSelectableItem();
    }

    /**
     * Returns the selectable menu item.
     *
     * @return the selectable menu item
     */
    @Override
	public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    /**
     * Indicates the state of the action.
     *
     * @return                       - true if this is a selected action
     */
    @Override
	public boolean isSelectedByDefault() {
        return ToolManager.getInstance().getTool() == getTool();
    }

    /**
     * @see BaseAction#canEnable
     */
    @Override
    public boolean isApplicable() {
        return isEditingEnabled() && getCurrentSettings() != null;
    }
}
