package com.lorrodor.shasta.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.swing.JComboBox;
import javax.swing.JList;

import org.junit.Test;

/** The combo UI works on the list the popup shows: getList hands out that list. */
public class ComboPopupBaseTest {

    @Test
    public void getListIsTheDisplayedList() {
        final String[] items = { "a", "b", "c" };
        JComboBox combo = new JComboBox(items);
        ComboPopupBase popup = new ComboPopupBase(combo) {
            @Override
            protected JList createList() {
                return new JList(items);
            }
        };
        assertSame(popup.popupMenu.getComponent(0), popup.getList());
        popup.getList().setSelectedIndex(2);
        assertEquals("c", combo.getSelectedItem());
    }
}
