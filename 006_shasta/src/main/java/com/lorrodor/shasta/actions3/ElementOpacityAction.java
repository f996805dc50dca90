/*
 * Ties OpacityAction to image elements: it reads and writes an ImageViewlet's alpha and accepts
 * the selection as a target only when it is an ImageViewlet.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ImageViewlet;

public class ElementOpacityAction extends OpacityAction {
    public static ElementOpacityAction instance = new ElementOpacityAction();

    @Override
    public float getOpacity(Node node) {
        if (node != null && node instanceof ImageViewlet)
            return ((ImageViewlet) node).getAlpha();
        // Any other node, or null, reports opacity 0, and setOpacity ignores it.
        return 0.0f;
    }

    @Override
    public void setOpacity(Node node, float value) {
        if (node != null && node instanceof ImageViewlet)
            ((ImageViewlet) node).setAlpha(value);
    }

    @Override
    public Node getSelectedElement() {
        Object obj = SelectionManager.getInstance().getSelection();
        return obj instanceof ImageViewlet ? (Node) obj : null;
    }
}
