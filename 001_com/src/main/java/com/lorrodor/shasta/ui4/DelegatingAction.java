/*
 * Adapts ToggleAction.instance into a menu option whose checked state is read from the owning
 * RichTextDialog through isCentered(). Toggling it calls setCentered() on that dialog.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.actions3.ToggleAction;
import com.lorrodor.shasta.menu.AbstractOption;

final class DelegatingAction extends AbstractOption {
    final RichTextDialog owner;

    private DelegatingAction(RichTextDialog owner) {
        super(ToggleAction.instance);
        this.owner = owner;
    }

    @Override
    protected boolean isChecked() {
        return owner.isCentered();
    }

    @Override
    protected void setChecked(boolean checked) {
        // The requested state is not passed on. The dialog's setCentered() decides the new state.
        owner.setCentered();
    }

    /**
     * The extra parameter is not used. This constructor only forwards to the private one.
     */
    DelegatingAction(RichTextDialog owner, PopupMouseAdapter access) {
        this(owner);
    }
}
