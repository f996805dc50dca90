/*
 * Shows behavior names by looking up each name's SpacingRule in the owning DelayPanel's choice map
 * and displaying that rule's label instead of the raw name.
 */
package com.lorrodor.shasta.action;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.arrange.SpacingRule;

/**
 * A renderer for behavior names that displays each behavior's label.
 * 
 */
class MapCellRenderer extends DefaultListCellRenderer {

	/**
	 * Supplies the name-to-rule map read on every render.
	 */
	final DelayPanel panel;

    private MapCellRenderer(final DelayPanel panel) {
        super();
        this.panel = panel;
    }

    /* (non-Javadoc)
     * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(final JList list, final Object value,
            final int index, final boolean isSelected, final boolean hasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        if (value != null) {
        	String name = (String) value;
        	// The name must be a key in the panel's map; otherwise tool is null when its label is
        	// read.
        	SpacingRule tool = (SpacingRule) DelayPanel.getChoicesByName(panel).get(name);
            setText(tool.getLabel());
        }
        return this;
    }
    
    /**
     * The listener argument is not kept; only the panel is passed on to the private constructor.
     */
    MapCellRenderer(final DelayPanel panel, final VisibilityListener listener) {
        this(panel);
    }
    
}
