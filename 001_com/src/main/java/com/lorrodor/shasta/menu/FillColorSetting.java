/*
 * Backs a fill-color control that works on the selected BaseNode or, when none is selected, on the
 * shared shape template from ShapeDefaultsAction. setColor writes the color inside an edit, also
 * stores it on that template, and then notifies the document manager.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action8.IconPanelAction;
import com.lorrodor.shasta.action.shape.ShapeDefaultsAction;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.Node;

import java.awt.Color;

public final class FillColorSetting extends IconPanelAction {
    public static FillColorSetting instance = new FillColorSetting();

    @Override
    public Color getColor() {
        BaseNode target = getTarget();
        if (target != null) {
            return target.getFillColor();
        } else {
            // Blue is returned only if getTarget yields null, which here requires the template
            // itself to be null.
            return Color.BLUE;
        }
    }

    @Override
    public void setColor(Color color) {
        BaseNode target = getTarget();
        if (target != null) {
            beginEdit();
            target.setFillColor(color);
            endEdit();
            // The template receives the color even when the target is a selected node, so it holds
            // the last fill set through this control.
            ShapeDefaultsAction.instance.getTemplate().setFillColor(color);
            DocumentManager.getInstance().notifyUpdated(target);
        }
    }

    protected Node getTargetNode() {
        return getTarget();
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
