package com.lorrodor.shasta.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.compat.TaskManager;

public abstract class SelectionAction extends BaseAction {

	// while zero, the action handlers stop after the first branch that applies
	public static int flowMode;
	
	protected SelectionAction(String key) {
		super(key);
	}

	@Override
	public boolean isApplicable() {

		if (TaskManager.getInstance().getTaskCount() > 0) {
			return false;
		}
		return true;
	}
}
