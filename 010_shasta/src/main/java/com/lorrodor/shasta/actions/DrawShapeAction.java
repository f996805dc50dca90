package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.ConnectorViewlet;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.selection.RectangleTool;
import com.lorrodor.shasta.selection.ShapeEvent;
import com.lorrodor.shasta.selection.ShapeEventListener;
import com.lorrodor.shasta.selection.ShapeEventType;
import com.lorrodor.shasta.selection.ToolManager;
import com.lorrodor.shasta.app.SelectionManager;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * The rectangle tool of ShapeAction: draws a copy of ShapeAction's shape over the
 * dragged bounds on the current page (as CaptureAction does for rich text; the twins
 * 002 action7.ShowOptionsAction and 011 ui.shape.ShapeSelectionAction).
 */
class DrawShapeAction extends BaseAction implements ShapeEventListener
{
    static final DrawShapeAction instance = new DrawShapeAction();

    @Override
    public void actionPerformed(ActionEvent e)
    {
        beginDrawing();
    }

    void beginDrawing()
    {
        ToolManager toolMgr = ToolManager.getInstance();
        RectangleTool tool = toolMgr.getRectangleTool();
        tool.setListener(this);
        toolMgr.setTool(tool);
    }

    @Override
    public void onEvent(ShapeEvent e)
    {
        if ( e.getType() != ShapeEventType.COMPLETE ) return;

        ToolManager toolMgr = ToolManager.getInstance();
        toolMgr.resetTool();
        toolMgr.getRectangleTool().setListener((ShapeEventListener)null);

        Rectangle r = (Rectangle)e.getData();
        Page page = SelectionResolver.getFirstPage();
        if ( page == null ) return;

        beginEdit();
        ConnectorViewlet shape = (ConnectorViewlet)ShapeAction.instance.getShape().clone();
        shape.attachTo(page.getDocument());
        page.addChild(shape);

        if( r.width < 3 ) r.width = 100;
        if( r.height < 3 ) r.height = 100;
        r.x = Math.max(0, r.x);
        r.y = Math.max(0, r.y);
        r.x = Math.min(page.getWidth() - r.width, r.x);
        r.y = Math.min(page.getHeight() - r.height, r.y);
        shape.setBounds(r);

        SelectionManager.getInstance().select(this, shape);
        endEdit();
    }
}
