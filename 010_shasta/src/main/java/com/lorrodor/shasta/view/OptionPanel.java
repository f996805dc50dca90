/*
 * Provides an item editor panel with one check box bound to a ProjectConfigNode's enabled flag.
 * The constructor lays out the check box in the top row and puts stretching glue below it. load
 * copies the flag into the box, and store copies it back, each after the superclass has handled
 * its own part.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.config.ProjectConfigNode;
import com.lorrodor.shasta.config.ToolItem;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;

/**
 * A form panel with a single option check box.
 */
class OptionPanel extends FormPanel implements ItemEditor {
    /**
     * The check box caption is looked up once at class load, after its key passes through
     * fromXorChars.
     */
    private static final String label = QResourceManager.getInstance().getString(fromXorChars("".toCharArray())); //$NON-NLS-1$

    private JCheckBox checkBox = new JCheckBox(label);

    public OptionPanel() {
        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        add(checkBox, c);

        // The glue has weighty 1 and fills both ways, so it takes up all spare height and keeps
        // the check box pinned at the top.
        c.gridx = 0;
        c.gridy++;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), c);
    }

    @Override
    public void load(ToolItem item) {
        super.load(item);

        // The cast throws ClassCastException for any ToolItem that is not a ProjectConfigNode.
        ProjectConfigNode node = (ProjectConfigNode) item;
        checkBox.setSelected(node.isEnabled());
    }

    @Override
    public void store(ToolItem item) {
        super.store(item);

        ProjectConfigNode node = (ProjectConfigNode) item;
        node.setEnabled(checkBox.isSelected());
    }

    /**
     * Each char is XORed with one of five values cycled by index mod 5, and the result is
     * interned.
     */
    private static String fromXorChars(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (new int[]{36, 6, 24, 126, 117})[i % 5]);
        }
        return new String(chars).intern();
    }
}
