/*
 * Stacks a ZoomSlider above a TimelineRuler in a GridBagLayout, both stretched across the full
 * width. The panel's minimum, preferred and maximum heights are all pinned at 42 pixels, while the
 * widths still come from the superclass.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.model.ControlFlags;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ZoomPanel extends JPanel
{
    private ZoomSlider toolbar;
    private TimelineRuler footer;

    public ZoomPanel()
    {
        super();
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        
        toolbar = new ZoomSlider();
        
        this.footer = new TimelineRuler();
        // One-pixel lines above and below, in the system shadow colour, set the ruler apart.
        this.footer.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, 
            SystemColor.controlShadow));

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(toolbar, gbc);
        
        // GridBagLayout copies the constraints when a component is added, so reusing gbc with only
        // gridy changed puts the ruler in the second row without moving the slider.
        gbc.gridy++;
        add(this.footer, gbc);
    }

    public TimelineRuler getFooter()
    {
        return footer;
    }

    @Override
    public Dimension getMinimumSize()
    {
        Dimension result = super.getMinimumSize();
        result.height = 42;
        return result;
    }

    @Override
    public Dimension getMaximumSize() 
    {
        Dimension result = super.getMaximumSize();
        result.height = 42;
        return result;
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension result = super.getPreferredSize();
        result.height = 42;
        return result;
    }


    /**
     * Only the slider receives the presentation.
     */
    public void setPresentation(ControlFlags presentation)
    {
        toolbar.setPresentation(presentation);
    }
}
