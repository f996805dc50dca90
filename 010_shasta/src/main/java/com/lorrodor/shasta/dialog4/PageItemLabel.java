/*
 * Builds a one-line display label for a page from four parts: its title, its 1-based position
 * among its owner group's children, the page's frame offset, and the group's frame count. Both
 * frame values are divided by 1000 and formatted as clocks. The separator and the text placed
 * between the two clocks are computed once at class load through the two static char helpers, and
 * the second of these is looked up in the resource manager.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DisplayFormat;

class PageItemLabel {

    private static final String separator =
            fromXorChars(toXorChars(""));

    private static final Object toLabel =
            QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

// FIELDS

    private Page item;

    public PageItemLabel(Page item) {
        this.item = item;
    }

// ACCESSING

    @Override
    public String toString() {
        ItemContainer container = item.getOwnerGroup();
        int itemFrameOffset = container.getFrameOffset(item, true);
        int containerFrameOffset = container.getFrameCount();
        StringBuffer buf = new StringBuffer();
        buf.append(item.getTitle());
        buf.append(separator);
        // Adding 1 turns the index into a 1-based position, so index 2 in a group of 5 children
        // shows as 3/5.
        buf.append(container.indexOf(item) + 1);
        buf.append("/");
        buf.append(container.getChildCount());
        buf.append(separator);
        // Integer division drops the remainder, so an offset of 90500 becomes 90 before it is
        // formatted.
        buf.append(DisplayFormat.formatClock(itemFrameOffset / 1000));
        buf.append(" ");
        buf.append(toLabel);
        buf.append(" ");
        buf.append(DisplayFormat.formatClock(containerFrameOffset / 1000));
        return buf.toString();
    }

    public Page getItem() {
        return item;
    }

    // Single characters are masked once more before the rotating XOR below.
    private static char[] toXorChars(String text) {
        // toCharArray returns a new array, so the masking here and the in-place XOR in
        // fromXorChars never alter the argument string; texts of any length other than one pass
        // through unchanged.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    // Unmasks the characters with a five-value rotating XOR key.
    private static String fromXorChars(char[] chars) {
        // The key depends only on i % 5, so positions 0, 5, 10 and so on share a key; because each
        // char is replaced in place, the array passed in is consumed.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

}
