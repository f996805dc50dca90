package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.RichTextViewlet;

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

	public RichTextViewlet getCurrentModel()
	{
		Object o = EventDispatcher.getInstance().getValue();
		if (o != null && o instanceof RichTextViewlet)
			return (RichTextViewlet) o;

		return null;
	}

	public static int stateFlag;
}
