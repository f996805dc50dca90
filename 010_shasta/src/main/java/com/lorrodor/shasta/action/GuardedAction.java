package com.lorrodor.shasta.action;

import com.lorrodor.shasta.action2.QAction;
import com.lorrodor.shasta.compat.TaskManager;

public abstract class GuardedAction extends QAction {

    protected GuardedAction(String label) {
        super(label);
    }
    
    @Override
    public boolean shouldBeEnabled() {
        if (TaskManager.getInstance().getTaskCount() > 0) {
            return false;
        }
        return true;
    }
    
    public static boolean suppressed;

    
}
