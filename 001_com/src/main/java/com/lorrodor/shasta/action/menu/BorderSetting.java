package com.lorrodor.shasta.action.menu;

import com.lorrodor.shasta.action8.IconPanelAction;
import com.lorrodor.shasta.action.shape.ShapeDefaultsAction;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.BaseNode;

import java.awt.Color;

/**
 * The stroke colour of the selected shape (the shape menu's border item, beside
 * BorderOptionsAction); as menu.FillColorSetting does for the fill colour.
 */
public final class BorderSetting extends IconPanelAction {
    public static BorderSetting instance = new BorderSetting();

    @Override
    public Color getColor() {
        BaseNode target = getTarget();
        return target.getStrokeColor();
    }

    @Override
    public void setColor(Color color) {
        BaseNode target = getTarget();
        beginEdit();
        target.setStrokeColor(color);
        endEdit();
        ShapeDefaultsAction.instance.getTemplate().setStrokeColor(color);
        DocumentManager.getInstance().notifyUpdated(target);
    }

    protected BaseNode getTarget() {
        Object selection = SelectionModel.getInstance().getSelection();
        if (selection instanceof BaseNode) {
            return (BaseNode) selection;
        } else {
            return ShapeDefaultsAction.instance.getTemplate();
        }
    }
}
