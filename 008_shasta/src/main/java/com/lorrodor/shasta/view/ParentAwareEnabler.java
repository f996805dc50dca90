package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui.ZoomEditorKit;

class ParentAwareEnabler extends ZoomEditorKit
{
	
	final TextViewlet node;
	
	final Container2 container;

	ParentAwareEnabler(Container2 stack, TextViewlet viewport)
	{
		this.container = stack;
		this.node = viewport;
	}
	
	/**
	 * Returns false while the container is not yet attached to a parent.
	 */
	@Override
	public boolean isWrapWords()
	{
		if (this.container.getParent() == null)
		{
			return false;
		}
		return super.isWrapWords();
	}
}
