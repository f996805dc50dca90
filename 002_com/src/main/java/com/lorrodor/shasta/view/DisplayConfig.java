/*
 * Holds one element's display settings (column width, row height, alignment, maximum length and
 * visibility) as a mutable bean that can be cloned and written to and read from the attributes of
 * a JDOM element. The static block computes the attribute-name constants once, at class
 * initialization, through assignTemps. writeItem and readItem use those same constants, so both
 * sides address the same attributes. writeItem stores every field as a string attribute, and
 * alignment is stored as its integer value only when it is non-null. readItem parses each field
 * back through XmlValueConverter, passing a fallback value for each one.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class DisplayConfig implements XmlSerializer, Cloneable {

    /**
     * Attribute names shared by writeItem and readItem. They are assigned in the static block
     * rather than inline.
     */
    public static final String ATTR_NAME;
    public static final String ATTR_COLUMN_WIDTH;
    public static final String ATTR_ROW_HEIGHT;
    public static final String ATTR_ALIGNMENT;
    public static final String ATTR_MAX_LENGTH;
    public static final String ATTR_VISIBLE;
    /**
     * Initial field values, also passed as fallbacks in readItem, except for the row height.
     */
    public static final int DEFAULT_COLUMN_WIDTH = 1000;
    public static final int DEFAULT_ROW_HEIGHT = 200;
    public static final int DEFAULT_MAX_LENGTH = 1000;
    public static final boolean DEFAULT_VISIBLE = true;

    static {

        // Each name is built by running a fresh char array through assignTemps and interning the
        // result, so equal names share one String instance.
        ATTR_MAX_LENGTH = new String(assignTemps("".toCharArray())).intern();

        ATTR_NAME = new String(assignTemps("".toCharArray())).intern();

        ATTR_ROW_HEIGHT = new String(assignTemps("".toCharArray())).intern();

        ATTR_COLUMN_WIDTH = new String(assignTemps("".toCharArray())).intern();

        ATTR_VISIBLE = new String(assignTemps("".toCharArray())).intern();

        ATTR_ALIGNMENT = new String(assignTemps("".toCharArray())).intern();

    }

    /** Breite einer Spalte, die nicht anders angegeben wurde. */
    private int columnWidth = DEFAULT_COLUMN_WIDTH;
    /** Höhe einer Zelle, die nicht anders angegeben wurde. */
    private int rowHeight = DEFAULT_ROW_HEIGHT;
    /** Behandlung der Ausrichtung. */
    private ZoomLevel3 alignment = ZoomLevel3.DEFAULT;
    /** Maximale Längenzahl. */
    private int maxLength = DEFAULT_MAX_LENGTH;
    /** Sichtbarkeit. */
    private boolean visible = DEFAULT_VISIBLE;

    @Override
    public Object clone() {
        DisplayConfig clone = null;

        try {
            // Object.clone copies the fields one by one. The primitives are independent copies,
            // while the alignment reference is shared with the original.
            clone = (DisplayConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            // tritt nicht auf, da Cloneable implementiert ist
        }
        return clone;
    }

    // Eigenschaftszugriffsfunktionen
    public int getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public ZoomLevel3 getAlignment() {
        return alignment;
    }

    public void setAlignment(ZoomLevel3 alignment) {
        this.alignment = alignment;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean show) {
        this.visible = show;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeItem(DocumentItem document, Element target) {
        target.setAttribute(ATTR_COLUMN_WIDTH, Integer.toString(columnWidth));
        target.setAttribute(ATTR_ROW_HEIGHT, Integer.toString(rowHeight));
        target.setAttribute(ATTR_MAX_LENGTH, Integer.toString(maxLength));
        target.setAttribute(ATTR_VISIBLE, Boolean.toString(visible));
        // A null alignment leaves the attribute off; on read it then becomes ZoomLevel3.fromValue
        // of ZoomLevel3.DEFAULT's value.
        if (getAlignment() != null) {
            target.setAttribute(ATTR_ALIGNMENT, Integer.toString(getAlignment().getValue()));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readItem(DocumentItem document, Element source) throws Exception {
        columnWidth = XmlValueConverter.getAttributeInt(source, ATTR_COLUMN_WIDTH, DEFAULT_COLUMN_WIDTH);
        // Row height passes 0 rather than DEFAULT_ROW_HEIGHT as its fallback, so a missing
        // attribute gives 0, while a new object starts at 200.
        rowHeight = XmlValueConverter.getAttributeInt(source, ATTR_ROW_HEIGHT, 0);
        maxLength = XmlValueConverter.getAttributeInt(source, ATTR_MAX_LENGTH, DEFAULT_MAX_LENGTH);
        // Alignment travels as an int and is mapped back to a ZoomLevel3 through fromValue.
        alignment = ZoomLevel3.fromValue(XmlValueConverter.getAttributeInt(source, ATTR_ALIGNMENT,
                ZoomLevel3.DEFAULT.getValue()));
        visible = XmlValueConverter.getAttributeBoolean(source, ATTR_VISIBLE, DEFAULT_VISIBLE);
    }

    /**
     * Changes the array in place and returns the same array. Each char is XOR-ed with one of five
     * fixed keys, chosen by index mod 5; for example, index 7 gives 7 % 5 = 2, so that char uses
     * 4. An empty array skips the loop and comes back unchanged.
     */
    private static char[] assignTemps(char[] c) {

        int i = 0;

        while (i != c.length) {

            switch (i % 5) {

                case 0: {

                    c[i] ^= 55;

                    break;
                }

                case 1: {

                    c[i] ^= 95;

                    break;
                }

                case 2: {

                    c[i] ^= 4;

                    break;
                }

                case 3: {

                    c[i] ^= 116;

                    break;
                }

                default: {

                    c[i] ^= 123;

                    break;
                }

            }

            ++i;
        }

        return c;
    }

}
