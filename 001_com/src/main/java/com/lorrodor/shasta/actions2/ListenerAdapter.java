package com.lorrodor.shasta.actions2;

class ListenerAdapter implements com.lorrodor.shasta.document.ActionCallback {
	final OptionGroup owner;

	ListenerAdapter(OptionGroup p1) {
		super();
		this.owner = p1;
	}

	public
	void actionCompleted(com.lorrodor.shasta.document.DocumentItem context) {
		this.owner.beforeAction();
	}

	public
	void actionCancelled(com.lorrodor.shasta.document.DocumentItem context) {
	}
}
