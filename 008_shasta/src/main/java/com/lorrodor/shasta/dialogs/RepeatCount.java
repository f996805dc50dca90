/*
 * A document item holding an integer count, saved as an attribute on its element and shown as a
 * caption built from localized texts. writeItem stores the count under attributeName and readItem
 * reads it back, falling back to 1 when the attribute is absent, the same default the no-argument
 * constructor uses. The texts, separator and icon are resolved once when the class loads.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.Element;

public class RepeatCount extends Item {
    public static final String tagName = decode(unmask(""));
    public static final Icon icon = QResourceManager.getInstance()
            .getImage(decode(unmask("")));
    public static final String attributeName = decode(unmask(""));

    private static final String title = QResourceManager.getInstance()
            .getString(decode(unmask("")));
    private static final String positivePrefix = QResourceManager
            .getInstance().getString(decode(unmask("")));
    private static final String negativePrefix = QResourceManager
            .getInstance().getString(decode(unmask("")));
    private static final String multipleText = QResourceManager
            .getInstance().getString(decode(unmask("")));
    private static final String unitText = QResourceManager
            .getInstance().getString(decode(unmask("")));

    /**
     * Placed between the prefix and the number in every caption.
     */
    private static final String separator = decode(unmask(""));

    /**
     * Its sign selects the caption prefix: zero and above use positivePrefix, negative values use
     * negativePrefix and show the magnitude.
     */
    private int count;

    public RepeatCount() {
        super();
        this.count = 1;
    }

    public RepeatCount(int count) {
        this.count = count;
    }

    @Override
    public Object clone() {
        return (RepeatCount) super.clone();
    }

    @Override
    public String getKind() {
        return tagName;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getCaption() {
        // Examples: count 3 gives positivePrefix, separator, "3 " and multipleText; count 1 or 0
        // ends with unitText instead; count -2 gives negativePrefix, separator, "2 " and
        // multipleText.
        StringBuffer captionBuffer = new StringBuffer();

        if (count >= 0) {
            captionBuffer.append(positivePrefix);
            captionBuffer.append(separator);
            captionBuffer.append(count);
            captionBuffer.append(" ");
            if (count > 1) {
                captionBuffer.append(multipleText);
            } else {
                captionBuffer.append(unitText);
            }
        } else {
            captionBuffer.append(negativePrefix);
            captionBuffer.append(separator);
            captionBuffer.append(-count);
            captionBuffer.append(" ");
            if (count < 1) {
                captionBuffer.append(multipleText);
            } else {
                captionBuffer.append(unitText);
            }
        }

        return captionBuffer.toString();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void writeItem(DocumentItem node, Element element) {
        element.setName(tagName);
        // The count is written as a decimal string, with a leading minus sign for negative values.
        element.setAttribute(attributeName, Integer.toString(count));
    }

    @Override
    public void readItem(DocumentItem node, Element element) {
        // A missing attribute yields 1, so an element without it reads back as a count of one.
        setCount(XmlUtils.getAttributeInt(element, attributeName, 1));
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    // Single-character strings carry an extra mask on their only character.
    private static char[] unmask(String s) {
        // Only one-character arrays get the extra mask; all others pass through unchanged to
        // decode.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // Strings are stored XOR-masked with a five-value rolling key.
    private static String decode(char[] chars) {
        // Works in place and interns the result, so the array passed in is overwritten and equal
        // results share one String instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
