/*
 * Renders each list cell from an Exporter, showing its icon and description over the default
 * selection and focus styling.
 */
package com.lorrodor.shasta.view;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.export2.Exporter;

class TrackCellRenderer extends DefaultListCellRenderer {
    
    public TrackCellRenderer() {
        super();
    }
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        // Every list value must be an Exporter, or the cast throws ClassCastException.
        Exporter exp = (Exporter)value;
        setIcon(exp.getIcon());
        setText(exp.getDescription());

        return this;
    }
}
