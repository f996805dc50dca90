/*
 * Editor kit tied to one EditorPane and its TextViewlet. It reports itself disabled while the pane
 * has no parent container; otherwise it defers to the base class.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui2.EditorKitBase;

class EditorKit extends EditorKitBase {

    final TextViewlet owner;

    final EditorPane pane;

    EditorKit(EditorPane pane, TextViewlet owner) {
        super();
        this.pane = pane;
        this.owner = owner;
    }

    @Override
    public boolean isEnabled() {

        if (pane.getParent() == null) {
            return false;
        }

        return super.isEnabled();
    }

}
