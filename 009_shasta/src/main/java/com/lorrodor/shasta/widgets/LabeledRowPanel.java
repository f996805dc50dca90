/*
 * Panel with a titled border that holds one row: a label at its natural width on the left and a
 * field that stretches across the rest. Both constructors go through initLayout, which puts the
 * row built by createRow at the top of a GridBag and lets it widen with the panel. createRow pads
 * the row with the DialogMetrics button insets and sets the gap before the field from leftInset.
 */
package com.lorrodor.shasta.widgets;

import com.lorrodor.shasta.bb.theme.DialogMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LabeledRowPanel extends JPanel
{
    private static final DialogMetrics style = DialogMetrics.getInstance();


    /**
     * Wraps labelIcon in a JLabel and passes -1 to get the default gap.
     */
    public LabeledRowPanel(String name, Icon labelIcon, JComponent field)
    {
        initLayout(name, new JLabel(labelIcon), field, -1);
    }

    public LabeledRowPanel(String name, JComponent label, JComponent field, int leftInset)
    {
        initLayout(name, label, field, leftInset);
    }

    /**
     * Called from the constructors, so an override in a subclass runs before that subclass's own
     * fields are initialised.
     */
    protected void initLayout(String name, JComponent label, JComponent field, int leftInset)
    {
        GridBagConstraints grid;

        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(name));

        grid = new GridBagConstraints();

        grid.gridx   = 0;
        grid.gridy   = 0;
        grid.weightx = 1.0;
        grid.fill    = GridBagConstraints.HORIZONTAL;
        grid.anchor  = GridBagConstraints.NORTH;

        add(createRow(label, field, leftInset), grid);
    }

    protected JPanel createRow(JComponent label, JComponent field, int leftInset)
    {
        JPanel panel;
        GridBagConstraints grid;

        panel = new JPanel(new GridBagLayout());

        panel.setBorder(new EmptyBorder(style.getButtonInsets()));

        grid = new GridBagConstraints();

        grid.gridx   = 0;
        grid.gridy   = 0;
        // Weight 0 keeps the label at its preferred width, so all extra width goes to the field.
        grid.weightx = 0.0;
        grid.anchor  = GridBagConstraints.NORTH;

        panel.add(label, grid);
        

        grid.gridx++;
        grid.weightx = 1.0;

        if(leftInset < 0) // A negative inset selects the default gap
        {
            grid.insets.left = style.getHorizontalSpacerSize().width;
            if(ComponentFactory.pendingFlag)
            {
                grid.insets.left = leftInset;
            }
        }
        else
        {
            // A zero or positive leftInset is used as given, in pixels.
            grid.insets.left = leftInset;
        }

        grid.anchor  = GridBagConstraints.NORTHWEST;
        grid.fill    = GridBagConstraints.HORIZONTAL;

        panel.add(field, grid);

        return(panel);
    }
}
