package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.StyledShape2;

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
        if (t != null)
        {
            if (t instanceof StyledShape2)
                return ((StyledShape2)t).getAlpha();
        }
        return 0f;
    }

    @Override
    public void setOpacity( Node t, float opacity )
    {
        if (t != null)
        {
            if (t instanceof StyledShape2)
                ((StyledShape2)t).setAlpha( opacity );
        }
    }

    @Override
    protected Node findTarget()
    {
        StateBroadcaster sb = StateBroadcaster.getInstance();
        Object value = sb.getValue();
        if (value != null && value instanceof StyledShape2)
            return (StyledShape2)value;
        return null;
    }
}
