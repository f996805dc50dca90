/*
 * Binds a selectable CutAction to the italic flag of a Flags2 object: the action's selected state
 * is read from and written straight to that flag, holding no state itself.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.actions2.CutAction;

final class BooleanValueAdapter extends CutAction {

	private static final long serialVersionUID = -370403780759181245L;

	final Flags2 settings;
	
    /**Creates a context-aware action adapter */
    private BooleanValueAdapter(final Flags2 settings) {
        super();
        this.settings = settings;
    }

	@Override
	protected boolean isSelected() {
		return settings.isItalic();
	}

	@Override
	protected void setSelected(boolean selected) {
		settings.setItalic(selected);
	}
}
