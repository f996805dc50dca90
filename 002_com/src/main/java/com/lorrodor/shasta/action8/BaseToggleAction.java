package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.CurvePoint;

/**
 * Base action for the toggles that work on the selected timeline group or on
 * one of its blocks.
 */
public abstract class BaseToggleAction extends BaseAction {

    protected BaseToggleAction(String key) {
        super(key);
    }

    /**
     * @return the selected block, or null when no block is selected
     */
    public CurvePoint getCurrentBlock() {
        Object value = EventDispatcher.getInstance().getValue();
        return (value instanceof CurvePoint) ? (CurvePoint) value : null;
    }

    /**
     * @return the selected timeline group, or the group of the selected block
     */
    public ConnectorTool getSelectedGroup() {
        Object value = EventDispatcher.getInstance().getValue();
        if (value instanceof ConnectorTool) {
            return (ConnectorTool) value;
        }
        if (value instanceof CurvePoint && ((CurvePoint) value).getParent() instanceof ConnectorTool) {
            return (ConnectorTool) ((CurvePoint) value).getParent();
        }
        return null;
    }
}
