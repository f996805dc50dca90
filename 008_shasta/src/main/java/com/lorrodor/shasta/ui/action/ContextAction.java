package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.decor.ShastaAction;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.ContainerView;
import com.lorrodor.shasta.view.Waypoint;

public abstract class ContextAction extends ShastaAction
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
    protected Waypoint getActiveDocument()
    {
        Waypoint doc = null;

        EventDispatcher dispatcher = EventDispatcher.getInstance();
        Object value = dispatcher.getValue();
        if (value instanceof Waypoint)
            doc = (Waypoint)value;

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
        if (value instanceof Waypoint)
            container = (ConnectorTool)((ContainerView)value).getParent();
        else if (value instanceof ConnectorTool)
            container = (ConnectorTool)value;

        return container;
    }
}
