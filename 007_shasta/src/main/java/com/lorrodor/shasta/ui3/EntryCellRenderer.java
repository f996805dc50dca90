/*
 * Renders list rows for BaseEntry values. The default renderer first applies the selection and
 * focus look. A BaseEntry row then gets its name, its icon and a 3-pixel empty border, and a
 * BaseItem with a non-empty key gets the separator and key appended. Values of any other type keep
 * the superclass rendering.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.BaseEntry;
import com.lorrodor.shasta.dialog2.BaseItem;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class EntryCellRenderer extends DefaultListCellRenderer {
    private Border border = new EmptyBorder(3, 3, 3, 3);

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Called first so the selection and focus colors are set; the code below only overrides
        // text, icon and border.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // fill row text from record title
        if (value instanceof BaseEntry) {
            BaseEntry entry = (BaseEntry)value;
            String text = entry.getName();
            // if record is not item, just set entry name
            if (entry instanceof BaseItem) {
                BaseItem item = (BaseItem)entry;
                // if record is item, but has no key, just set entry name
                if (!StringUtils2.isEmpty(item.getKey())) {
                    // A name N with a non-empty key K shows as N, then the separator, then K; an
                    // empty key leaves just N.
                    text = text + EntryCellRenderer.separator + item.getKey();
                }
            }
            // set the cell renderer
            setBorder(this.border);
            setText(text);
            setIcon(entry.getIcon());
        }

        // The same component is returned for every row, so each call overwrites what the previous
        // row set.
        return this;
    }

    private static final String separator = decode("");

    // strings are stored XOR-masked
    private static String decode(String encoded) {
        // Each character is XORed with one of five fixed keys picked by its index mod 5, so
        // positions 0, 5 and 10 share a key; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private EntryCellRenderer() {
    }

    /**
     * The marker is not used; this constructor only opens the private one to the package.
     */
    EntryCellRenderer(AccessMarker marker) {
        this();
    }

}
