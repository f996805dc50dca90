/*
 * Base for actions that work on a selected TextViewlet, which getCurrentModel returns, or null for
 * any other selection; stateFlag is a shared static mode read by several actions in this package.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.TextViewlet;

public abstract class ModelBaseAction extends BaseAction
{
	public ModelBaseAction()
	{
		super();
	}

	public ModelBaseAction(String name)
	{
		super(name);
	}

	public ModelBaseAction(String name, String iconName)
	{
		super(name, iconName);
	}

	public TextViewlet getCurrentModel()
	{
		Object o = EventDispatcher.getInstance().getValue();
		if (o != null && o instanceof TextViewlet)
			return (TextViewlet) o;

		return null;
	}

	public static int stateFlag;
}
