package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.actions2.StringLocationMenuItem;

import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * Spelling suggestion item of the rich text dialog's popup menu: puts the suggestion in place
 * of the misspelled word at the clicked point (as the left-out 007 ui3.PointActionCommand).
 */
final class SuggestionAction extends StringLocationMenuItem {

    final RichTextDialog owner;

    SuggestionAction(RichTextDialog owner, String suggestion, Point location) {
        super(suggestion, location);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.showLinkTooltip(getName(), getLocation());
    }
}
