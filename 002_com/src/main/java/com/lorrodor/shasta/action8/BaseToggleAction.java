package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.Block;
import com.lorrodor.shasta.view.TimelineGroup;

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
    public Block getCurrentBlock() {
        Object value = EventDispatcher.getInstance().getValue();
        return (value instanceof Block) ? (Block) value : null;
    }

    /**
     * @return the selected timeline group, or the group of the selected block
     */
    public TimelineGroup getSelectedGroup() {
        Object value = EventDispatcher.getInstance().getValue();
        if (value instanceof TimelineGroup) {
            return (TimelineGroup) value;
        }
        if (value instanceof Block && ((Block) value).getParent() instanceof TimelineGroup) {
            return (TimelineGroup) ((Block) value).getParent();
        }
        return null;
    }
}
