package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.rules.LinkType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the delay field of the link editor only for the link types that
 * take one: grouping and fixed (the test of rules.TimeShiftPanel; the twin
 * 008 dialogs.VisibilityListener asks supportsBreak and hasMinimum).
 */
class LinkTypeListener implements ActionListener {

    final LinkEditorPanel owner;

    LinkTypeListener(LinkEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        LinkType type = LinkEditorPanel.getDocuments(owner).get(
                LinkEditorPanel.getDocumentCombo(owner).getSelectedItem());
        if (type != null) {
            LinkEditorPanel.getDelayPanel(owner).setVisible(type.isGrouping() && type.isFixed());
        }
    }
}
