/*
 * Renders each list cell from a Setting value, showing its icon and description on top of the
 * default renderer's selection and focus styling.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.export.Setting;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class TransferCellRenderer extends DefaultListCellRenderer
{

    /**
     * Instantiates a new transfer cell renderer.
     */
    public TransferCellRenderer()
    {
    }
    
    /*
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent
     *  (javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus)
    {
        // The super call applies colors, font and border for selection and focus; the icon and
        // text set afterwards replace its defaults.
        super.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);
        
        // Any list value that is not a Setting causes a ClassCastException.
        Setting e = (Setting)value;
        setIcon(e.getIcon());
        setText(e.getDescription());
        
        // One renderer instance is reconfigured and returned for every cell.
        return this;
    }
       
}
