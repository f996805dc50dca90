package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.actions.CommandAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.model.Connector;
import com.lorrodor.shasta.model.ConnectorPath;
import com.lorrodor.shasta.view.Node;

/**
 * Base of the actions that work on the selected connector point and its path.
 */
public abstract class ActionBase extends CommandAction {

    public ActionBase(String name) {
        super(name);
    }

    /**
     * The selected connector point, when it is the only selected item.
     *
     * @return the connector, or null
     */
    protected Connector getSelectedConnector() {
        if (!SelectionManager.getInstance().hasMultiple()) {
            Object input = SelectionManager.getInstance().getSelection();
            if (input instanceof Connector) {
                return (Connector) input;
            }
        }
        return null;
    }

    /**
     * The connector path that holds the selected connector point.
     *
     * @return the path, or null
     */
    protected ConnectorPath getSelectedPath() {
        Connector connector = getSelectedConnector();
        if (connector == null) {
            return null;
        }
        Node parent = connector.getParent();
        return (parent instanceof ConnectorPath) ? (ConnectorPath) parent : null;
    }
}
