/*
 * Draws a BasePanel as an opaque block. Its background follows the selection state, and its border
 * follows highlighting: a full line border when plain, and a border without a left edge when
 * highlighted. New panels start with the highlighted border.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.view.Node;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

public final class HighlightPanel extends BasePanel
{
    private static final long serialVersionUID = 4394729313887523458L;

    private static final Color plainBackground = new Color(0XFF, 0XFF, 0XFF);
    private static final Color selectedBackground = new Color(0XFF, 0Xa9, 0X00);

    private static final Color shadowColor = SystemColor.controlDkShadow;
    private static final Border plainBorder = BorderFactory.createLineBorder(shadowColor);
    /**
     * Insets are top 1, left 0, bottom 1 and right 1, so no line is drawn on the left.
     */
    private static final Border selectedBorder = new MatteBorder(1, 0, 1, 1, shadowColor);

    public HighlightPanel(Node host, boolean selected, boolean indented)
    {
        super(host, selected, indented);
        setOpaque(true);
        setBorder(selectedBorder);
    }

    /**
     * Because the colour is always computed from isSelected, setBackground has no visible effect.
     */
    @Override
    public Color getBackground()
    {
        return isSelected() ? selectedBackground : plainBackground;
    }

    /**
     * When LoggerFactory.stopFlag is zero, true applies selectedBorder and false applies
     * plainBorder.
     */
    @Override
    public void setHighlighted(boolean flag)
    {
        super.setHighlighted(flag);
        if (flag)
        {
            setBorder(selectedBorder);
            if (!(LoggerFactory.stopFlag != 0)) return;
        }
        setBorder(plainBorder);
    }
}
