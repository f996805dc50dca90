package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouselistener for hovering over list cells using {@link ItemJList}.
 */
class HoverListener extends MouseAdapter {

    final ItemJList list;

    /**
     * Constructor.
     *
     * @param target list
     */
    HoverListener(ItemJList target) {
	list = target;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
	ItemJList.setHoverIndex(list, list.locationToIndex(e.getPoint()));
	list.repaint();
    }
}
