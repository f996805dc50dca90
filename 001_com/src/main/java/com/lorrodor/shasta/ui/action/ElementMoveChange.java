package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.SlideGroup;

import java.awt.Point;

/** Gives a page group back its layout mode and location (as 007 actions.arrange.ItemStateAction). */
final class ElementMoveChange extends LayoutStep {

    private final SlideGroup group;

    private final DisplayMode layout;

    private final Point location;

    ElementMoveChange(SlideGroup group, DisplayMode layout, Point location) {
        this.group = group;
        this.layout = layout;
        this.location = location;
    }

    @Override
    public void execute() {
        group.setLayout2(layout);
        group.setLocation(location);
    }
}
