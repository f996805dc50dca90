/*
 * Base class for actions that work on the current selection held by EventDispatcher. Its helpers
 * read that single selected value each time they are called; they return null when the value is
 * not of the expected type.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.AbstractGroupItem;
import com.lorrodor.shasta.view.CurvePoint;

public abstract class ContextAction extends BaseAction
{
    public ContextAction()
    {
        super();
    }

    public ContextAction(String label)
    {
        super(label);
    }

    public ContextAction(String name, String label)
    {
        super(name, label);
    }

    /**
     * Get the current selection value if it is a Waypoint.
     *
     * @return Waypoint
     */
    protected CurvePoint getSelectedClip()
    {
        CurvePoint doc = null;

        EventDispatcher dispatcher = EventDispatcher.getInstance();
        // The selection is read fresh on each call, not cached.
        Object value = dispatcher.getValue();
        if (value instanceof CurvePoint)
            doc = (CurvePoint)value;

        return doc;
    }

    /**
     * Get the parent of a selected Waypoint, or the selected Annotation itself.
     *
     * @return Annotation
     */
    protected ConnectorTool getActiveContainer()
    {
        ConnectorTool container = null;

        EventDispatcher dispatcher = EventDispatcher.getInstance();
        Object value = dispatcher.getValue();
        // A selected CurvePoint resolves to its parent, which is cast to ConnectorTool, so the
        // parent of any selected point must be one. A selected ConnectorTool is returned as it is,
        // and any other value gives null.
        if (value instanceof CurvePoint)
            container = (ConnectorTool)((AbstractGroupItem)value).getParent();
        else if (value instanceof ConnectorTool)
            container = (ConnectorTool)value;

        return container;
    }
}
