package com.lorrodor.shasta.action.tools;

import com.lorrodor.shasta.action7.ShapeAction;
import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.view.PortedShape;
import com.lorrodor.shasta.view.RectWidget;

import java.awt.Rectangle;

/**
 * Highlight entry of the tool menu: draws with the rectangle tool, as
 * action7.RectangleAction does, and puts a rectangle (view.RectWidget) of the
 * dragged bounds on the current page whose body is a see-through coat of the
 * shape style's fill colour, so that what lies under it stays readable.
 */
public class ToolAction7 extends ShapeAction {

    /** Share of the shape style's opacity that covers what lies under the highlight */
    private static final float COVER = 0.4f;

    // name and icon resources, hidden like those of the sibling tool actions (empty at run time)
    private static final String[] strings = { "", "", "" };

    public static final ToolAction7 instance = new ToolAction7();

    private ToolAction7() {
        super(strings[0], null);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
    }

    @Override
    protected OverlayHandler getState() {
        return ToolManager.getInstance().getLockedRectangleTool();
    }

    @Override
    protected PortedShape createShape(Object obj) {
        RectWidget highlight = new RectWidget();
        highlight.setBounds((Rectangle) obj);
        return highlight;
    }

    @Override
    protected float getOpacity() {
        return COVER;
    }
}
