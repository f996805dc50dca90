/*
 * Keeps a HoverList's hover index on the item under the mouse pointer, and repaints the list after
 * each move so its highlight follows.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverListListener extends MouseAdapter {
    final HoverList list;

    HoverListListener(HoverList list) {
        this.list = list;
    }

    public void mouseMoved(MouseEvent e) {
        int i = this.list.locationToIndex(e.getPoint());
        HoverList.setHoverIndex(this.list, i);
        this.list.repaint();
    }
}
