package com.lorrodor.shasta.ui4;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;

import org.junit.Test;

/** A table over the model shows no rows once the items are set to null, the case setItems handles. */
public class ItemTableModel4Test {

    @Test
    public void nullItemsShowNoRows() {
        ItemTableModel4 model = new ItemTableModel4();
        JTable table = new JTable(model);
        model.setItems(null);
        assertEquals(0, model.getRowCount());
        assertEquals(0, table.getRowCount());
    }
}
