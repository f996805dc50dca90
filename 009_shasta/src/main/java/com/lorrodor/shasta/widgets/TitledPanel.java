/*
 * Panel with a titled border that shows one component in a padded row, optionally stretched across
 * the width and optionally followed by glue. The constructor places the row from createRow at the
 * top-left and lets it widen with the panel, while createRow decides how the component and the
 * glue share that width.
 */
package com.lorrodor.shasta.widgets;

import com.lorrodor.shasta.bb.theme.DialogMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TitledPanel extends JPanel
{
    private static final DialogMetrics style = DialogMetrics.getInstance();


    public TitledPanel(String    title,
                       JComponent component,
                       boolean    addGlue)
    {
        // The three-argument form never asks for the component to be stretched.
        this(title, component, addGlue, false);
    }

    public TitledPanel(String    title,
                       JComponent component,
                       boolean    addGlue,
                       boolean    fillComponent)
    {
        super();

        setLayout(new GridBagLayout());

        setBorder(BorderFactory.createTitledBorder(title));

        GridBagConstraints grid = new GridBagConstraints();

        grid.gridx   = 0;
        grid.gridy   = 0;
        grid.weightx = 1.0;
        grid.fill    = GridBagConstraints.HORIZONTAL;
        grid.anchor  = GridBagConstraints.NORTHWEST;

        add(createRow(component, addGlue, fillComponent), grid);
    }


    private JPanel createRow(JComponent component, boolean addGlue, boolean fillComponent)
    {
        JPanel panel;
        GridBagConstraints grid;

        panel = new JPanel(new GridBagLayout());
        // Padding comes from the shared DialogMetrics button insets, the same as LabeledRowPanel's
        // rows.
        panel.setBorder(new EmptyBorder(style.getButtonInsets()));

        grid = new GridBagConstraints();

        grid.gridx  = 0;
        grid.gridy  = 0;

        if(fillComponent)
        {
            grid.weightx = 1.0;
            grid.fill    = GridBagConstraints.HORIZONTAL;

            if(ComponentFactory.pendingFlag)
            {
                grid.weightx = 0.0;
                grid.fill    = GridBagConstraints.NONE;
            }
        }
        else
        {
            // Without fill, the component keeps its preferred width and sits at the left.
            grid.weightx = 0.0;
            grid.fill    = GridBagConstraints.NONE;
        }

        grid.anchor  = GridBagConstraints.NORTHWEST;

        panel.add(component, grid);

        if(addGlue)
        {
            grid.gridx++;
            // Weight 99 against the component's 0 or 1 gives the glue nearly all extra width; with
            // weight 1 on the component, the glue gets 99 of every 100 extra pixels.
            grid.weightx = 99.0;
            grid.fill    = GridBagConstraints.HORIZONTAL;

            panel.add(Box.createGlue(), grid);
        }

        return(panel);
    }
}
