/*
 * Binds the DnDSupport hooks to a Flags2 owner. The model read is the owner's selected
 * SectionGroup, a model set is passed to markItem, and the selected text comes from the owner's
 * editor pane.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.actions.dnd.DnDSupport;
import com.lorrodor.shasta.view.SectionGroup;

final class SelectedTextAdapter extends DnDSupport {

    private static final long serialVersionUID = 2965347315605332612L;
    final Flags2 owner;

    private SelectedTextAdapter(Flags2 owner) {
        this.owner = owner;
    }

    @Override
    protected SectionGroup getModel() {
        return owner.getSelectedItem();
    }

    @Override
    protected void setModel(SectionGroup modelView) {
        owner.markItem(modelView);
    }

    @Override
    protected String getSelectedText2() {
        return Flags2.getEditorPane(owner).getSelectedText();
    }

}
