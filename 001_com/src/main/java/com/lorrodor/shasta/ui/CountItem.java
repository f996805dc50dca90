/*
 * Holds one signed count as a document element: it writes the count to an XML element as a single
 * attribute, reads it back, and shows it in the UI with an icon, a title and a summary phrase.
 * Each constant is built when the class loads by passing a literal through encodeChars and then
 * decodeText, and most of the results are then used as resource keys. getSummary builds its label
 * from the sign and size of count, and its branches also depend on ElementType's flag.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import javax.swing.Icon;

import org.jdom.Element;

public final class CountItem extends ElementType {
    public static final String elementName = decodeText(encodeChars(""));
    public static final String attributeName = decodeText(encodeChars(""));
    private static final String description = QResourceManager.getInstance().getString(decodeText(encodeChars("")));
    private static final String positivePrefix = QResourceManager.getInstance()
            .getString(decodeText(encodeChars("")));
    private static final String negativePrefix = QResourceManager.getInstance()
            .getString(decodeText(encodeChars("")));
    private static final String separator = decodeText(encodeChars(""));
    private static final String pluralWord = QResourceManager.getInstance().getString(decodeText(encodeChars("")));
    private static final String singularWord = QResourceManager.getInstance().getString(decodeText(encodeChars("")));
    public static final Icon icon = QResourceManager.getInstance().getImage(decodeText(encodeChars("")));
    /**
     * Signed value: its sign picks the positive or negative wording in getSummary. It defaults to
     * 1 both in the no-argument constructor and when readItem finds no attribute.
     */
    private int count;

    public CountItem() {
        count = 1;
    }

    public CountItem(int count) {
        this.count = count;
    }

    @Override
    public Object clone() {
        return (CountItem) super.clone();
    }

    @Override
    public String getName() {
        return elementName;
    }

    @Override
    public String getTitle() {
        return description;
    }

    @Override
    public String getSummary() {
        StringBuffer label;
        // With flag 0 and count >= 0 the label is positivePrefix, separator, count and a space,
        // then pluralWord if count > 1 or else singularWord. For example, 3 gives the prefix, the
        // separator, "3 " and pluralWord, and 1 or 0 gives singularWord. With a non-zero flag, a
        // non-negative count does not return early and the negative text is appended after it.
        int flagValue = flag;
        label = new StringBuffer();
        if (count >= 0) {
            label.append(positivePrefix);
            label.append(separator);
            label.append(count);
            label.append(" ");
            if (count > 1) {
                label.append(pluralWord);
                if (flagValue == 0) {
                    return label.toString();
                }
            }
            label.append(singularWord);
            if (flagValue == 0) {
                return label.toString();
            }
        }
        // Reached for a negative count, or after the positive text when flag is non-zero.
        label.append(negativePrefix);
        label.append(separator);
        // Shows the magnitude, so -2 appears as "2"; for Integer.MIN_VALUE the negation overflows
        // and stays negative.
        label.append(-count);
        label.append(" ");
        // Any count below 1 takes pluralWord here, so -1 also shows pluralWord; with a non-zero
        // flag singularWord follows it.
        if (count < 1) {
            label.append(pluralWord);
            if (flagValue != 0) {
                label.append(singularWord);
            }
        } else {
            label.append(singularWord);
        }
        return label.toString();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void writeItem(DocumentItem context, Element element) {
        element.setName(elementName);
        // Renames the passed element to elementName so its tag matches getName, and stores count
        // as decimal text under attributeName.
        element.setAttribute(attributeName, Integer.toString(count));
    }

    @Override
    public void readItem(DocumentItem context, Element element) throws Exception {
        // A missing attribute yields 1, the same default as the no-argument constructor.
        setCount(XmlValueConverter.getAttributeInt(element, attributeName, 1));
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    /**
     * Changes only a text of exactly one character, whose bits are XORed with 0xc; texts of any
     * other length come back as their unchanged chars, which decodeText then rewrites in place.
     */
    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeText(char[] chars) {
        // The key for each character depends on its index mod 5, so indexes 0, 5 and 10 share the
        // first key and index 7 uses the case 2 key. The result is interned, so equal constants
        // share one String instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
