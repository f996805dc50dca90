package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.PageView2;

import java.awt.Point;

/** Gives a page group back its layout mode and location (as 007 actions.arrange.ItemStateAction). */
final class ElementMoveChange extends LayoutStep {

    private final PageView2 group;

    private final DisplayMode layout;

    private final Point location;

    ElementMoveChange(PageView2 group, DisplayMode layout, Point location) {
        this.group = group;
        this.layout = layout;
        this.location = location;
    }

    @Override
    public void execute() {
        group.setLayout(layout);
        group.setLocation(location);
    }
}
