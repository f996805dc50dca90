package com.lorrodor.shasta.ui.shape;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.RectangleShape;
import com.lorrodor.shasta.document2.ShapeViewlet;
import com.lorrodor.shasta.events.RectangleTool;
import com.lorrodor.shasta.events.ToolManager;
import com.lorrodor.shasta.events.ValueEvent;
import com.lorrodor.shasta.events.ValueListener;
import com.lorrodor.shasta.util.ActiveViews;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * The draw-shape action of the page editor (as 010 actions.ShapeAction with
 * 002 action8.DrawShapeAction): it keeps the template shape whose line, text
 * and stroke settings the menus change while no shape is selected, and draws
 * a copy of it on the active page with the rectangle tool.
 */
public class ShapeSelectionAction extends BaseAction implements ValueListener {

    public static ShapeSelectionAction instance = new ShapeSelectionAction();

    // the shape that new shapes are copied from
    private final ShapeViewlet template;

    private ShapeSelectionAction() {
        super();
        template = new RectangleShape();
        template.setFillColor(new Color(102, 204, 255));
        template.setStrokeWidth(1);
        template.setStrokeColor(Color.BLACK);
    }

    /**
     * @return the template shape the menus apply to when no shape is selected.
     */
    public ShapeViewlet getSelectedViewlet() {
        return template;
    }

    @Override
    public boolean isApplicable() {
        return isEditingEnabled() && ActiveViews.getActiveView() != null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isApplicable())
            return;
        ToolManager manager = ToolManager.getInstance();
        RectangleTool tool = manager.getRectangleTool();
        tool.addValueListener(this);
        manager.setActiveTool(tool);
    }

    // the rectangle tool hands over the drawn bounds
    public void valueChanged(ValueEvent event) {
        ToolManager manager = ToolManager.getInstance();
        manager.getRectangleTool().removeValueListener(this);
        manager.resetTool();
        Page page = ActiveViews.getActiveView();
        if (page == null || !(event.getValue() instanceof Rectangle))
            return;
        Rectangle r = new Rectangle((Rectangle) event.getValue());
        if (r.width < 3)
            r.width = 100;
        if (r.height < 3)
            r.height = 100;
        r.x = Math.max(0, r.x);
        r.y = Math.max(0, r.y);

        beginEdit();
        ShapeViewlet shape = (ShapeViewlet) template.clone();
        shape.setBounds(r);
        page.addChild(shape);
        DocumentManager.getInstance().notifyUpdated(page);
        ValueStore.getInstance().replaceValue(this, shape);
        endEdit();
    }
}
