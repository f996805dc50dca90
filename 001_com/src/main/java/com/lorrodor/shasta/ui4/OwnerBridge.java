/*
 * Menu toggle bound to a RichTextDialog: its selected state comes from owner.isRightAligned(), and
 * toggling it calls owner.setRightAligned().
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.menu.DeleteItemMenuAction;

final class OwnerBridge extends DeleteItemMenuAction {

	final RichTextDialog owner;

	private OwnerBridge(RichTextDialog o) {
		owner = o;
	}

	@Override
    public boolean isSelected() {
		return (owner.isRightAligned());
	}

	@Override
    protected void toggleSelected() {
		owner.setRightAligned();
	}

	OwnerBridge(RichTextDialog o, PopupMouseAdapter adapter) {
		this(o);
	}

}
