package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui2.RichEditorKit;

class GuardedEditorKit extends RichEditorKit {
	private static final long serialVersionUID = 1365348001426593247L;

	final TextViewlet owner;
	final AntialiasedEditorPane pane;

	GuardedEditorKit(AntialiasedEditorPane pane, TextViewlet owner) {
		super();
		this.pane = pane;
		this.owner = owner;
	}
	
	@Override
	public boolean isUseCustomViews() {
		if (pane.getParent() == null) {
			return false;
		}
		return super.isUseCustomViews();
	}
}
