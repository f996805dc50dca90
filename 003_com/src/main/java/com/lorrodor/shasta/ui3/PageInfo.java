/*
 * Wraps a Page so that toString gives a one-line summary of it wherever the object is shown as
 * text. The summary joins the page title, the page's 1-based position among its owner group's
 * children, and two values from the group formatted by TextFormatter. A separator and a
 * resource-supplied label are placed between them, and both are read once at class load.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextFormatter;

class PageInfo {

    /**
     * Resource string read once in a static block and placed, with a space on each side, between
     * the two formatted values.
     */
    private final static Object unitLabel;

    /**
     * The wrapped page. toString reads it on every call, so the summary reflects the page's
     * current title and position.
     */
    private Page item;

    private static final String separator;
    static {
        // Decodes the obfuscated separator.
        char[] chars = "".toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x56;
        }
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 126);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 108);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 78);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 21);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 86);
                    break;
            }
        }
        separator = new String(chars).intern();
    }
    static {
        // Decodes the obfuscated resource key of the unit label.
        char[] chars = "".toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x56;
        }
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 126);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 108);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 78);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 21);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 86);
                    break;
            }
        }
        unitLabel = QResourceManager.getInstance()
                .getString(new String(chars).intern());
    }

    public PageInfo(Page i_4DItem) {
        item = i_4DItem;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        Page page = item;
        // The owner group is used without a null check. Each wrapped page must belong to a group
        // before toString is called.
        ItemContainer parent = page.getOwnerGroup();
        // The frame offset and the group width are both divided by 1000 with integer division
        // before formatting. For example, 61999 becomes 61 and any remainder is dropped.
        int vc = parent.getFrameOffset(page, true);
        int width = parent.getWidth();
        StringBuffer text = new StringBuffer();
        text.append(page.getTitle());
        text.append(separator);
        // indexOf is zero-based, so 1 is added. The third of five children shows as "3/5".
        text.append(parent.indexOf(page) + 1);
        text.append("/");
        text.append(parent.getChildCount());
        text.append(separator);
        // Example: a page titled T at index 2 of 5, offset 61500, group width 125000 gives T,
        // separator, "3/5", separator, formatMinutesSeconds(61), space, label, space,
        // formatMinutesSeconds(125).
        text.append(TextFormatter.formatMinutesSeconds(vc / 1000));
        text.append(" ");
        text.append(unitLabel);
        text.append(" ");
        text.append(TextFormatter.formatMinutesSeconds(width / 1000));
        return text.toString();
    }

    /**
     * Returns the wrapped page, so code holding the summary object can get back to the underlying
     * Page.
     */
    public Page getItem() {
        return item;
    }
};
