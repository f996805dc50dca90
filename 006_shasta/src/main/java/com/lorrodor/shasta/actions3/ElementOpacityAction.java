package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.ViewletGroup;

public class ElementOpacityAction extends OpacityAction {
    public static ElementOpacityAction instance = new ElementOpacityAction();

    @Override
    public float getOpacity(Node node) {
        if (node != null && node instanceof ViewletGroup)
            return ((ViewletGroup) node).getOpacity();
        return 0.0f;
    }

    @Override
    public void setOpacity(Node node, float value) {
        if (node != null && node instanceof ViewletGroup)
            ((ViewletGroup) node).setOpacity(value);
    }

    @Override
    public Node getSelectedElement() {
        Object obj = SelectionManager.getInstance().getSelection();
        return obj instanceof ViewletGroup ? (Node) obj : null;
    }
}
