package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.ErrorDialogTask;
import com.lorrodor.shasta.view.SectionRow;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

public abstract class TrackActionBase extends BaseAction
{
    public TrackActionBase(String undoName, String uiName)
    {
        super(undoName, uiName);
    }

    /**
     * Get the track table node
     *
     * @return TableNode
     */
    public ErrorDialogTask getTrack()
    {
        Page root = getCurrentSettings();
        if (root != null)
            return (ErrorDialogTask)root.findChild(ErrorDialogTask.class);

        return (null);
    }

    /**
     * Get the track entry of the selected widget
     *
     * @return SectionRow
     */
    protected SectionRow getSelectedEntry()
    {
        ErrorDialogTask trackNode = getTrack();
        if (trackNode == null)
            return (null);
        
        // Find the row of the selected widget
        
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        Object value = dispatcher.getValue();
        if (value instanceof Node)
            return (trackNode.findRowOf((Node)value));
        
        return (null);
    }
}
