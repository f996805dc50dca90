package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.view.PortedShape;

import java.awt.Rectangle;

/**
 * The rectangle tool that ViewOptionsAction starts: draws a plain shape over the
 * dragged bounds, which ShapeAction styles with ViewOptionsAction's settings
 * (as 008 action3.StyleEditorAction does for ColorSettingsAction).
 */
public class ShowOptionsAction extends ShapeAction {

    public static ShowOptionsAction instance = new ShowOptionsAction();

    private ShowOptionsAction() {
        super(null, null);
    }

    public void showOptions() {
        activate();
    }

    @Override
    protected OverlayHandler getState() {
        return ToolManager.getInstance().getRectangleTool();
    }

    @Override
    protected PortedShape createShape(Object obj) {
        PortedShape shape = new PortedShape();
        shape.setBounds((Rectangle) obj);
        return shape;
    }
}
