package com.lorrodor.shasta.resize;

import com.lorrodor.shasta.diagram.AlignedImagePanel;
import com.lorrodor.shasta.diagram.DisplayMode;

/**
 * Gives a panel back a recorded alignment.
 */
class AlignmentStep extends EditStep {
    private AlignedImagePanel panel;
    private DisplayMode alignment;

    public AlignmentStep(AlignedImagePanel panel, DisplayMode alignment) {
        this.panel = panel;
        this.alignment = alignment;
    }

    @Override
    public void apply() {
        panel.setAlignment(alignment);
    }
}
