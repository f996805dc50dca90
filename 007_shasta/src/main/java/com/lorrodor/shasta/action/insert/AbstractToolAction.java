/*
 * Drives a two-step overlay tool. execute marks this action as selected, shows the toolbar's file
 * section and installs the subclass's handler with this action as owner. When that handler reports
 * a completed selection, onSelection resets the tool, clears the owner, and builds a shape from
 * the selected value. It then styles the shape from the shared color template and attaches it to
 * the context page inside one begin/end edit pair. Each instance registers with ToolManager on
 * construction, so tool-use events refresh the toggle state that isSelectedByDefault derives from
 * which handler is active.
 */
package com.lorrodor.shasta.action.insert;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.overlay.EventPhase;
import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.overlay.SelectionEvent;
import com.lorrodor.shasta.overlay.SelectionEventType;
import com.lorrodor.shasta.overlay.SelectionListener;
import com.lorrodor.shasta.overlay.ToolListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.UpdateEvent;
import com.lorrodor.shasta.toolbar.ToolbarPanel;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ShapeNode;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Base class for overlay tools
 */
public abstract class AbstractToolAction extends BaseAction implements ToolListener, SelectionListener
{
    protected AbstractToolAction(String text, String shortText)
    {
        super(text, shortText);
        // Registration runs inside the base constructor, so ToolManager holds this action before
        // any subclass constructor body has run.
        ToolManager.getInstance().addListener(this);
    }

    /**
     * isSelectedByDefault compares this result with the manager's active tool by identity, so
     * implementations must return the handler instance that execute installed.
     */
    protected abstract OverlayHandler getTarget();

    /**
     * Receives the raw value of a COMPLETE selection event; implementations cast it to whatever
     * type their handler produces.
     */
    protected abstract ShapeNode createResult(Object value);

    @Override
    public void actionPerformed(ActionEvent event)
    {
        execute();
    }

    public void execute()
    {
        // Recorded before the context check, so a run with no context page still counts as an
        // execution.
        recordExecution();
        PageView target = getContext();
        if (target == null)
        {
            return;
        }
        SelectionManager.getInstance().select(this, target);
        ToolbarPanel.getInstance().showPage(ToolbarPanel.getInstance().getFileSection());
        ToolManager manager = ToolManager.getInstance();
        OverlayHandler tool = getTarget();
        // The owner is set before the handler becomes active; onSelection clears it again once a
        // selection completes.
        tool.setOwner(this);
        manager.setHandler(tool);
    }

    /**
     * Create an item when the tool makes a selection
     */
    @Override
    public void onSelection(SelectionEvent event)
    {
        // Intermediate selection phases are ignored and leave the tool active; only COMPLETE
        // produces a shape.
        if (event.getMode() != SelectionEventType.COMPLETE)
        {
            return;
        }
        // The tool is released before the context check, so it is also released when the page has
        // gone away in the meantime.
        ToolManager.getInstance().resetTool();
        // The cast picks the SelectionListener overload of setOwner for the null argument.
        getTarget().setOwner((SelectionListener) null);
        PageView target = getContext();
        if (target == null)
        {
            return;
        }
        // Everything up to endEdit forms a single edit: creating, styling, attaching and selecting
        // the shape.
        beginEdit();
        ShapeNode shape = createResult(event.getValue());
        shape.setParent((Node) target.getModelAs());
        // Fill color, border color, border width and alpha always come from the template,
        // replacing whatever createResult set on those four properties.
        ShapeNode template = ColorSettings.instance.getTemplate();
        shape.setFillColor(template.getFillColor());
        shape.setBorderColor(template.getBorderColor());
        shape.setBorderWidth(template.getBorderWidth());
        shape.setAlpha(template.getAlpha());
        target.setTertiaryChild(shape);
        // Listeners hear about the changed page first, and only then does the new shape become the
        // selection.
        AppController.getInstance().notifyListeners(target);
        SelectionManager.getInstance().select(this, shape);
        endEdit();
    }

    @Override
    public void onToolEvent(UpdateEvent event)
    {
        // Only USE_TOOL phases trigger a refresh, which re-reads isSelectedByDefault for the
        // toggle controls.
        if (event.getAction() == EventPhase.USE_TOOL)
        {
            refresh();
        }
    }

    /**
     * Create a toggle button for a tool
     */
    @Override
    public ToolbarButton createToggleItem()
    {
        return createCheckMenuItem();
    }

    /**
     * Create a menu item for a tool
     */
    @Override
    public JMenuItem createMenuItem()
    {
        return createCheckBoxMenuItem();
    }

    /**
     * Selected while this action's tool is the active one
     */
    @Override
    public boolean isSelectedByDefault()
    {
        return ToolManager.getInstance().getTool() == getTarget();
    }

    /**
     * Enable only if an active session and a context page are present
     */
    @Override
    public boolean canEnable()
    {
        return hasActiveSession() && getContext() != null;
    }
}
