package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Node;

/**
 * Base of the actions that work on the selected connector point and its path.
 */
public abstract class ActionBase extends BaseAction {

    public ActionBase(String name) {
        super(name);
    }

    /**
     * The selected connector point, when it is the only selected item.
     *
     * @return the connector, or null
     */
    protected CurvePoint getSelectedConnector() {
        if (!SelectionManager.getInstance().hasMultiple()) {
            Object input = SelectionManager.getInstance().getSelection();
            if (input instanceof CurvePoint) {
                return (CurvePoint) input;
            }
        }
        return null;
    }

    /**
     * The connector path that holds the selected connector point.
     *
     * @return the path, or null
     */
    protected ConnectorTool getSelectedPath() {
        CurvePoint connector = getSelectedConnector();
        if (connector == null) {
            return null;
        }
        Node parent = connector.getParent();
        return (parent instanceof ConnectorTool) ? (ConnectorTool) parent : null;
    }
}
