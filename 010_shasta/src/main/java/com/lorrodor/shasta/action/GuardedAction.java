/*
 * A base action that is not applicable while the task manager counts any task, and that holds a
 * static flag subclasses may read.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.compat.TaskManager;

public abstract class GuardedAction extends BaseAction {

    protected GuardedAction(String label) {
        super(label);
    }
    
    @Override
    public boolean isApplicable() {
        if (TaskManager.getInstance().getTaskCount() > 0) {
            return false;
        }
        return true;
    }
    
    public static boolean suppressed;

    
}
