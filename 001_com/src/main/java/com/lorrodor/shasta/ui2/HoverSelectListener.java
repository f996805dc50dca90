/*
 * Tracks the mouse over a HoverList: each move stores the row under the pointer as the hover index
 * and repaints so the renderer sees it.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverSelectListener extends MouseAdapter {

    final HoverList list;

    HoverSelectListener(HoverList list) {
        super();
        this.list = list;
    }

    public void mouseMoved(MouseEvent e) {
        HoverList.setHoverIndex(list, list.locationToIndex(e.getPoint()));
        list.repaint();
    }

}
