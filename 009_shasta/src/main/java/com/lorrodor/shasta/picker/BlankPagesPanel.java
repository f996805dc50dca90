package com.lorrodor.shasta.picker;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.lorrodor.shasta.resource.ResourceManager;

/**
 * The kind of new document made of empty pages: their size and how many
 * (as its twin 011 listing.BlankPanel). ClassRegistry.buildFromCount builds it.
 */
public class BlankPagesPanel extends Settings {

    public static final String title = "".intern();
    private static final String[] strings = { "".intern(), "".intern(), "".intern(), "".intern() };

    private JSpinner countSpinner;

    public BlankPagesPanel() {
        super(title,
              ResourceManager.getInstance().loadIcon(strings[0]),
              ResourceManager.getInstance().getString(strings[1]),
              ResourceManager.getInstance().getString(strings[2]),
              ResourceManager.getInstance().getString(strings[3]),
              false, false);
    }

    @Override
    protected JPanel createContent(PanelItemDialog parent, int index) {
        countSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        panel.add(countSpinner, c);
        c.gridx++;
        c.weightx = 1.0;
        panel.add(Box.createGlue(), c);
        return panel;
    }

    /**
     * The number of empty pages the new document gets.
     */
    public int getPageCount() {
        return countSpinner == null ? 1 : ((Integer) countSpinner.getValue()).intValue();
    }
}
