/*
 * Binds OpacityAction's get and set pair to the alpha of an ImageViewlet taken from
 * SelectionManager's selection. Other node types read as 0 and ignore writes.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.ImageViewlet;
import com.lorrodor.shasta.diagram.Node;

@SuppressWarnings("serial")
public class WidthAccessor extends OpacityAction
{
    public static WidthAccessor instance;

    static
    {
        instance = new WidthAccessor();
    }

    @Override
    public float getOpacity( Node t )
    {
        if (t != null)
        {
            // Null, or any node that is not an ImageViewlet, reads as 0.
            if (t instanceof ImageViewlet)
                return ((ImageViewlet)t).getAlpha();
        }
        return 0f;
    }

    @Override
    public void setOpacity( Node t, float opacity )
    {
        if (t != null)
        {
            // The opacity argument is stored as the alpha, as given.
            if (t instanceof ImageViewlet)
                ((ImageViewlet)t).setAlpha(opacity);
        }
    }

    @Override
    protected Node getSelectedShape()
    {
        SelectionManager sb = SelectionManager.getInstance();
        Object value = sb.getSelection();
        // Any other selection, including null, gives null, so callers get no shape.
        if (value instanceof ImageViewlet)
            return (Node)value;
        return null;
    }
}
