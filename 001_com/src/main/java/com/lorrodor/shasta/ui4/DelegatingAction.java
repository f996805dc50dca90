package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.common.action.ToggleAction;

final class DelegatingAction extends ToggleAction {
    final RichTextDialog owner;

    private DelegatingAction(RichTextDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected boolean isSelected() {
        return owner.isCentered();
    }

    @Override
    protected void toggle() {
        owner.setCentered();
    }

    DelegatingAction(RichTextDialog owner, RichTextDialogAccess access) {
        this(owner);
    }
}
