/*
 * A BoxLayout that places each child at its preferred size, one after another from the origin,
 * when the preferred size fits the container along the layout axis. In that case the children are
 * not stretched. When they do not fit, it falls back to the normal BoxLayout sizing.
 */
package com.lorrodor.shasta.dnd;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;

public class PackedBoxLayout extends BoxLayout {
    public PackedBoxLayout(Container target, int vAxis) {
        super(target, vAxis);
    }

    @Override
    public void layoutContainer(Container target) {
        boolean debugFlag = TabPanel.debugFlag;
        Dimension targetSize = target.getSize();
        Dimension packedSize = preferredLayoutSize(target);

        // try for horizontal packing
        if (getAxis() == BoxLayout.X_AXIS && packedSize.width <= targetSize.width) {
            int x = 0;
            int count = target.getComponentCount();
            for (int i = 0; i < count; i++) {
                Component comp = target.getComponent(i);
                Dimension size = comp.getPreferredSize();
                // Each child starts where the previous one ended: preferred widths 40 and 60 give
                // x values of 0 and 40, and any spare width stays empty on the right.
                comp.setBounds(x, 0, size.width, size.height);
                x += size.width;
                if (debugFlag) {
                    return;
                }
            }
            if (!debugFlag) {
                return;
            }
        }

        // try for vertical packing
        if (getAxis() == BoxLayout.Y_AXIS && packedSize.height <= targetSize.height) {
            int y = 0;
            int count = target.getComponentCount();
            for (int i = 0; i < count; i++) {
                Component comp = target.getComponent(i);
                Dimension size = comp.getPreferredSize();
                // Children keep their own preferred width rather than taking the container's
                // width, and all of them start at x=0.
                comp.setBounds(0, y, size.width, size.height);
                y += size.height;
                if (debugFlag) {
                    return;
                }
            }
            if (!debugFlag) {
                return;
            }
        }

        // too big; default to normal for both
        super.layoutContainer(target);
    }
}
