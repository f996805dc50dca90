/*
 * Toggle action whose selected state is the underline flag of a Flags2 object: reading and setting
 * the selection both go straight to that flag.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.actions2.PasteAction;

final class FontSizeAction extends PasteAction {

	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = -7613200112651480716L;

	FontSizeAction(Flags2 dialog) {
		this.dialog = dialog;
	}

	@Override
	protected boolean isSelected() {
		return dialog.isUnderline();
	}

	@Override
	protected void setSelected(boolean selected) {
		dialog.setUnderline(selected);
	}

	private Flags2 dialog;
}
