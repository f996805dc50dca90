/*
 * Renders table cells that hold a DocumentItem as the item's name with an icon. The icon is the
 * empty icon from AppFlags when the item is the active node of the owner's selected catalog, and
 * otherwise the icon of the item's type. Other cell values keep the superclass rendering.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Component;

import javax.swing.JTable;

import com.lorrodor.shasta.catalog.Catalog;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.tablesort.ColoredCellRenderer;

class ItemCellRenderer extends ColoredCellRenderer {
    final AppFlags owner;
    public ItemCellRenderer(AppFlags owner) {
        super(2);
        this.owner = owner;
    }
    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Runs first so the superclass's colors and defaults are in place before the text and icon
        // are overridden.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof DocumentItem) {
            DocumentItem n = (DocumentItem) value;
            setText(n.getName());

            // The owner's active node gets the shared active icon instead of its type icon
            Catalog activeCat = AppFlags.getSelectedProjectOf(owner);
            // The test uses identity, so an equal but separate item gets its type icon; with no
            // selected catalog the check is skipped.
            if (activeCat != null && activeCat.getActive() == n) {
                setIcon(AppFlags.getEmptyIcon());
                if (LoggerFactory.stopFlag == 0) {
                    return this;
                }
            }
            setIcon(n.getType().getIcon());
        }
        return this;
    }
}
