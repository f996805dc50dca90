/*
 * Abstract base for actions that work on the GroupShape of the current page. getRuleTarget finds
 * that group through getCurrentSettings, and getPairTarget asks the group for the ViewletPair that
 * matches the selected Node. getPairTarget returns null when there is no page, no group, or no
 * Node selection.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.model.GroupShape;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.ViewletPair;
import com.lorrodor.shasta.app.SelectionManager;

public abstract class ShapeAction extends BaseAction {

    public ShapeAction(String name, String url) {
        super(name, url);
    }

    public GroupShape getRuleTarget() {
        Page controlFlags = getCurrentSettings();

        if (controlFlags != null) {
            return (GroupShape) controlFlags.findChild(GroupShape.class);
        }

        return null;
    }

    protected ViewletPair getPairTarget() {
        GroupShape group = getRuleTarget();

        if (group == null) {
            return null;
        }

        Object selected = SelectionManager.getInstance().getSelection();

        Node node;
        if (selected instanceof Node) {
            node = (Node) selected;
        } else {
            return null;
        }

        return group.findItemOf(node);
    }

}
