/*
 * Renders each rule in the selection list as a centred icon with its title below it, inside a
 * 6-pixel empty border. A value that is the dialog's none label is shown as that label with its
 * icon. The constructor applies the none label up front, so the renderer already has content
 * before its first call.
 */
package com.lorrodor.shasta.constraints;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class ItemCellRenderer extends DefaultListCellRenderer
{
    private Border emptyBorder;

    public ItemCellRenderer()
    {
        emptyBorder = new EmptyBorder(6, 6, 6, 6);
        setVerticalAlignment(SwingConstants.CENTER);
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setBorder(emptyBorder);
        setText(SelectionDialog.getNoneLabel());
        setIcon(SelectionDialog.getNoneIcon());
    }
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The superclass call sets colours and may replace the border, so alignment and the empty
        // border are applied again afterwards. This means the default focus border is never shown.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setVerticalAlignment(SwingConstants.CENTER);
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setBorder(emptyBorder);
        // Uses an identity test against the none label. Every other value is cast to AbstractItem,
        // so any other type of value throws ClassCastException.
        if (value == SelectionDialog.getNoneLabel()) {
            setText(SelectionDialog.getNoneLabel());
            setIcon(SelectionDialog.getNoneIcon());
        }
        else {
            AbstractItem rule = (AbstractItem)value;
            setText(rule.getTitle());
            setIcon(rule.getIcon());
        }
        return this;
    }
}
