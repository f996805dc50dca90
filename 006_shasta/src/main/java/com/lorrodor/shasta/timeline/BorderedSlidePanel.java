package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.view.Node;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

/**
 * This class visualizes a slide as a border.
 */
public class BorderedSlidePanel extends AbstractSlidePanel {

    /**
     * Background color of the panel in plain state.
     */
    private static final Color plainBackground = new Color(255, 255, 255);

    /**
     * Background color of the panel in selected state.
     */
    private static final Color selectedBackground = new Color(255, 169, 0);

    /**
     * Border color of the panel in either state.
     */
    private static final Color borderColor = SystemColor.controlDkShadow;

    /**
     * Border to draw around a slide in plain state.
     */
    private static final Border plainBorder =
            BorderFactory.createLineBorder(borderColor);

    /**
     * Border to frame the slide during selection.
     */
    private static final Border selectedBorder = new MatteBorder(1, 0, 1, 1, borderColor);

    /**
     * Creates the panel.
     *
     * @param slide    slide represented by this panel
     * @param selected selection state
     * @param indent   indentation state
     */
    public BorderedSlidePanel(Node slide, boolean selected, boolean indent) {
        super(slide, selected, indent);
        setOpaque(true);
        setBorder(selectedBorder);
    }

    /* (non-Javadoc)
     * @see java.awt.Component#getBackground()
     */
    @Override
    public Color getBackground() {
        return isSelected() ? selectedBackground : plainBackground;
    }

    /* (non-Javadoc)
     * @see com.lorrodor.shasta.timeline.AbstractSlidePanel#setHighlighted(boolean)
     */
    @Override
    public void setHighlighted(boolean highlighted) {
        super.setHighlighted(highlighted);

        if (highlighted) {
            setBorder(selectedBorder);
        } else {
            setBorder(plainBorder);
        }
    }
}
