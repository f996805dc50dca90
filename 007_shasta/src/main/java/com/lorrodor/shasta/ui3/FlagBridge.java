/*
 * Maps the CopyAction toggle onto the owning Flags2's bold setting: reading the toggle returns
 * isBold and setting it calls setBold. The second constructor ignores its PopupMouseAdapter.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.actions2.CopyAction;

final class FlagBridge extends CopyAction {

	private static final long serialVersionUID = 2824854743084229243L;
	final Flags2 owner;
	
	private FlagBridge(Flags2 p) {
		this.owner = p;
	}

	@Override
	protected boolean isToggled() {		
		return this.owner.isBold();
	}

	@Override
	protected void setToggled(boolean val) {
		this.owner.setBold(val);
	}
	
	FlagBridge(Flags2 p, PopupMouseAdapter q) {
		this(p);
	}

}
