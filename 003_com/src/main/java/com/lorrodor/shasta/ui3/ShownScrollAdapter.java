/*
 * When the watched component is shown, scrolls the pane's content so its 1x1 top-left corner is
 * visible, bringing the view back to the origin.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ShownScrollAdapter extends ComponentAdapter {
    final ScrollablePane owner;

    ShownScrollAdapter(ScrollablePane owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        ScrollablePane.getContent(owner).scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }
}
