package com.lorrodor.shasta.view;

import com.lorrodor.shasta.config.ToolItem;

import javax.swing.JPanel;

/**
 * A card of the report selector for a target item that has no settings of its
 * own: nothing to load or store, always valid (as 006 view.BlankCardPanel).
 * Cards with settings extend it.
 */
class FormPanel extends JPanel implements ItemEditor
{
    public void load(ToolItem item)
    {
    }

    public void store(ToolItem item)
    {
    }

    public boolean verify(ToolItem item)
    {
        return true;
    }
}
