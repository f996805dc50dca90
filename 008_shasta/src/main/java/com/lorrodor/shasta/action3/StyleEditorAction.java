package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.view.PortedShape;

import java.awt.Rectangle;

/**
 * The rectangle tool of the shape tools, started by ColorSettingsAction:
 * draws a plain shape over the dragged bounds, which ShapeTool styles with
 * ColorSettingsAction's settings (as the twins 010 actions.ShapeAction and
 * 011 ui.shape.ShapeSelectionAction draw their template shape).
 */
public class StyleEditorAction extends ShapeTool {

    public static StyleEditorAction instance = new StyleEditorAction();

    private StyleEditorAction() {
        super(null, null);
    }

    public void showEditor() {
        applyTool();
    }

    @Override
    protected OverlayHandler getTool() {
        return ToolManager.getInstance().getRectangleTool();
    }

    @Override
    protected PortedShape createShape(Object obj) {
        PortedShape shape = new PortedShape();
        shape.setBounds((Rectangle) obj);
        return shape;
    }
}
