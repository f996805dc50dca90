/*
 * Shows or hides the owner's delay panel whenever its item combo fires, based on the SpacingRule
 * mapped to the selected entry.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.arrange.SpacingRule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VisibilityListener implements ActionListener {
    final LinkEditorPanel owner;

    VisibilityListener(LinkEditorPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        final SpacingRule item = (SpacingRule) LinkEditorPanel
                .getItemsById(owner).get(
                        LinkEditorPanel.getItemCombo(owner)
                                .getSelectedItem());
        if (item != null) {
            // The delay panel appears only when the rule supports a break and has a minimum; with
            // no rule for the selection, visibility stays as it was.
            boolean onOff = item.supportsBreak() && item.hasMinimum();
            LinkEditorPanel.getDelayPanel(owner).setVisible(onOff);
        }
    }

}
