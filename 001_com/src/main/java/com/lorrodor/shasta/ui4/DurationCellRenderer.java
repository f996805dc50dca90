/*
 * Renders a table cell with the header renderer's label, then replaces its text with the duration
 * of the element in that row. The duration is divided by 1000, formatted with the picker's decimal
 * format and inserted into the zoom title pattern. For example, a duration of 2500 becomes 2.5
 * before formatting.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.view.ImageElement;
import com.lorrodor.shasta.tablesort.HeaderRenderer;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JTable;

class DurationCellRenderer extends HeaderRenderer {
    final ImagePickerPanel owner;
    DurationCellRenderer(ImagePickerPanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean selected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column_) {
        // The cast relies on the header renderer returning a JLabel.
        JLabel label = (JLabel) super.getTableCellRendererComponent(
                table,
                value,
                selected,
                hasFocus,
                row,
                column_
        );

        final ImageElement r = ImagePickerPanel.getModel(owner).getElement(row);
        // Rows with no element keep the text that the base renderer set.
        if (r != null) {
            label.setText(MessageFormat.format(
                    ImagePickerPanel.getZoomTitle(),
                    ImagePickerPanel.getDecimalFormat().format(r.getDuration() / 1000.0)));
        }
        return label;
    }
}
