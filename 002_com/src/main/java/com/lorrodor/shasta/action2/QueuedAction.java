/*
 * Base class for actions that may start only when no background task is pending, and home of the
 * static cancelled flag that the task classes read.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.compat.TaskManager;

public abstract class QueuedAction extends BaseAction
{
	
	public static boolean cancelled = false;
	
    protected QueuedAction(String name)
    {
        super(name);
    }
 
    /**
     * Returns true only when TaskManager reports zero tasks.
     */
    public boolean isApplicable()
    {
        if(TaskManager.getInstance().getTaskCount() > 0)
            return false;
        else
            return true;
    }
}
