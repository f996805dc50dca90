package com.lorrodor.shasta.timeline;

import java.awt.Point;
import java.awt.event.MouseEvent;

class IconTooltipLabel extends FixedHeightLabel {

    final SelectionPanel owner;

    /**
     * Creates the label.
     *
     * @param height fixed height
     */
    IconTooltipLabel(SelectionPanel owner, int height) {
        super(height);
        this.owner = owner;
    }

    @Override
    public String getToolTipText(MouseEvent evt) {
        Point point = evt.getPoint();

        // indicate the icon tooltip only if within it
        if (point.x < getIcon().getIconWidth()) {
            return owner.isExpanded() ? SelectionPanel.getNoItemsText() : SelectionPanel.getSelectAllText();
        }

        return getToolTipText();
    }
}
