package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public final class ElementEntryItem extends ElementType {
    public static final String elementName = decodeText(encodeChars(""));
    private static final String label;
    public static final Icon icon;

    public ElementEntryItem() {
    }

    @Override
    public Object clone() {
        return (ElementEntryItem) super.clone();
    }

    @Override
    public String getName() {
        return elementName;
    }

    @Override
    public String getTitle() {
        return label;
    }

    @Override
    public String getSummary() {
        return label;
    }

    @Override
    public void writeItem(DocumentItem context, Element element) {
        element.setName(elementName);
    }

    @Override
    public void readItem(DocumentItem context, Element element) throws Exception {
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    private static char[] encodeChars(String jniString) {
        char[] items = jniString.toCharArray();
        if (items.length == 1) {
            items[0] ^= 2;
        }

        return items;
    }

    private static String decodeText(char[] chars) {
        for (int num = 0, length = chars.length; num < length; num++) {
            switch (num % 5) {
                case 0:
                    chars[num] ^= '4';
                    break;
                case 1:
                    chars[num] ^= '\u0006';
                    break;
                case 2:
                    chars[num] ^= 'G';
                    break;
                case 3:
                    chars[num] ^= '?';
                    break;
                default:
                    chars[num] ^= '\u0002';
            }
        }

        return (new String(chars)).intern();
    }

    static {
        icon = QResourceManager.getInstance().getImage(decodeText(encodeChars("")));
        label = QResourceManager.getInstance().getString(decodeText(encodeChars("")));
    }
}
