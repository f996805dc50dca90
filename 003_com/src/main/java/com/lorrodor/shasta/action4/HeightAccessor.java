/*
 * Binds OpacityAction's get and set pair to the line width of a ConnectorViewlet. The shape comes
 * from SelectionManager's selection, not from StateBroadcaster.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ConnectorViewlet;

@SuppressWarnings("serial")
public class HeightAccessor extends OpacityAction
{
    public static HeightAccessor instance;

    static
    {
        instance = new HeightAccessor();
    }

    @Override
    public float getOpacity( Node t )
    {
        // Null, or any node that is not a ConnectorViewlet, reads as 0.
        if (t != null)
        {
            if (t instanceof ConnectorViewlet)
                return ((ConnectorViewlet)t).getLineWidth();
        }
        return 0f;
    }

    @Override
    public void setOpacity( Node t, float opacity )
    {
        // Writes to null or to other node types are dropped without effect.
        if (t != null)
        {
            if (t instanceof ConnectorViewlet)
                ((ConnectorViewlet)t).setLineWidth( opacity );
        }
    }

    @Override
    protected Node getSelectedShape()
    {
        SelectionManager sb = SelectionManager.getInstance();
        Object value = sb.getSelection();
        // Returns null unless the selection is a ConnectorViewlet, which is the only type the get
        // and set methods act on.
        if (value != null && value instanceof ConnectorViewlet)
            return (ConnectorViewlet)value;
        return null;
    }
}
