/*
 * Renders a byte count held as a Long as whole kilobytes, rounded up, with grouping separators and
 * a fixed suffix, right-aligned. The suffix is unmasked once when the class loads. Each cell is
 * divided by 1024, rounded up and formatted with the renderer's NumberFormat.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.ui2.table.LabelCellRendererBase;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

class SizeCellRenderer extends LabelCellRendererBase {
    final ItemTablePanel owner;
    private NumberFormat numberFormat;

    /**
     * Unmasked once in the static block and appended to every formatted size.
     */
    private static final String unitSuffix;

    static {
        unitSuffix = decode("");
    }

    public SizeCellRenderer(ItemTablePanel parent) {
        super(SwingConstants.RIGHT);

        // Grouping is on and fraction digits are zero, so 1536000 bytes shows as 1,500 plus the
        // suffix in an English locale.
        this.numberFormat = NumberFormat.getNumberInstance();
        this.numberFormat.setGroupingUsed(true);
        this.numberFormat.setMaximumFractionDigits(0);
        this.numberFormat.setMinimumFractionDigits(0);

        this.owner = parent;
    }

    // The suffix is stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        // Each character is XORed with the mask for its index modulo 5. Running the routine twice
        // gives back the input, and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 9;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int col) {
        final int flag = RuntimeFlags.flag;

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
            row, col);

        // The cast expects Long values in this column; any other type throws ClassCastException.
        Long size = (Long) value;
        // With the flag at zero, an empty cell shows blank text and returns before the division.
        if (size == null) {
            setText("");
            if (flag == 0) {
                return this;
            }
        }

        // Ceiling division: 0 bytes gives 0, 1 gives 1, 1024 gives 1 and 1025 gives 2, so any
        // non-zero size shows at least one unit.
        double kbytes = Math.ceil(size / 1024.0);
        setText(numberFormat.format(kbytes) + unitSuffix);

        return this;
    }
}
