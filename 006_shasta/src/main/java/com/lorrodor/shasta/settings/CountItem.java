/*
 * A settings item that holds one integer count, stored as an attribute on its XML element. The
 * count defaults to 1, both in the no-arg constructor and when the attribute is missing on read.
 * getDescription builds a phrase from resource strings: a positive or negative label, a separator,
 * the magnitude and a plural or singular suffix. The element and attribute names and every
 * resource key are produced at class load by toXorChars and decodeString, and the texts and icon
 * are looked up in QResourceManager.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import javax.swing.Icon;

import org.jdom.Element;

public class CountItem extends ActionProperty
{
    public static final String elementName;
    public static final Icon icon21;
    public static final String attributeName;
    private static final String title;
    private static final String positiveLabel;
    private static final String negativeLabel;
    private static final String pluralSuffix;
    private static final String singularSuffix;
    private static final String separator;
    /**
     * Any int is accepted; getDescription describes negative values with negativeLabel and the
     * sign removed.
     */
    private int count;
    /**
     * The separator, attribute and element names are set first, before the resource lookups. Each
     * lookup fetches the QResourceManager instance again.
     */
    static
    {
        separator = decodeString(toXorChars(""));
        attributeName = decodeString(toXorChars(""));
        elementName = decodeString(toXorChars(""));

        QResourceManager qResourceManager = QResourceManager.getInstance();
        icon21 = qResourceManager.getImage(decodeString(toXorChars("")));
        QResourceManager qResourceManager2 = QResourceManager.getInstance();
        title = qResourceManager2.getString(decodeString(toXorChars("")));
        QResourceManager qResourceManager3 = QResourceManager.getInstance();
        positiveLabel = qResourceManager3.getString(decodeString(toXorChars("")));
        QResourceManager qResourceManager4 = QResourceManager.getInstance();
        negativeLabel = qResourceManager4.getString(decodeString(toXorChars("")));
        QResourceManager qResourceManager5 = QResourceManager.getInstance();
        pluralSuffix = qResourceManager5.getString(decodeString(toXorChars("")));
        QResourceManager qResourceManager6 = QResourceManager.getInstance();
        singularSuffix = qResourceManager6.getString(decodeString(toXorChars("")));
    }

    public CountItem()
    {
        this.count = 1;
    }

    public CountItem(int count)
    {
        this.count = count;
    }

    @Override
    public Object clone()
    {
        return (CountItem) super.clone();
    }

    @Override
    public String getKey()
    {
        return elementName;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getDescription()
    {
        // The flag is read once. When it is 0: a count of 3 gives positiveLabel, separator, "3 "
        // and pluralSuffix; 0 or 1 gives the same shape with singularSuffix; -2 skips the positive
        // block and gives negativeLabel, separator, "2 " and pluralSuffix. When the flag is
        // nonzero, no early return is taken. A count of 3 then gets the positive text with both
        // suffixes followed by the negative text with singularSuffix, and a negative count gets
        // both suffixes after the negative text.
        int currentFlag = LoggerFactory.stopFlag;
        StringBuffer buffer = new StringBuffer();
        if (this.count >= 0)
        {
            buffer.append(positiveLabel);
            buffer.append(separator);
            buffer.append(this.count);
            buffer.append(" ");
            if (this.count > 1)
            {
                buffer.append(pluralSuffix);
                if (currentFlag == 0)
                {
                    return buffer.toString();
                }
            }
            buffer.append(singularSuffix);
            if (currentFlag == 0)
            {
                return buffer.toString();
            }
        }
        buffer.append(negativeLabel);
        buffer.append(separator);
        // Negating the count gives its magnitude. For Integer.MIN_VALUE the negation overflows, so
        // the number stays negative.
        buffer.append(-this.count);
        buffer.append(" ");
        // When the flag is 0, every count that reaches this line is negative, so -1 also gets
        // pluralSuffix here.
        if (this.count < 1)
        {
            buffer.append(pluralSuffix);
            if (currentFlag != 0)
            {
                buffer.append(singularSuffix);
            }
            return buffer.toString();
        }
        buffer.append(singularSuffix);
        return buffer.toString();
    }

    public int getCount()
    {
        return this.count;
    }

    public void setCount(int value)
    {
        this.count = value;
    }

    @Override
    public void writeItem(DocumentItem config, Element element)
    {
        // The count is written as a decimal attribute on the renamed element, and readItem reads
        // it back under the same attribute name.
        element.setName(elementName);
        element.setAttribute(attributeName, Integer.toString(this.count));
    }

    @Override
    public void readItem(DocumentItem config, Element element)
            throws Exception
    {
        // A missing attribute falls back to 1, the same default as the no-arg constructor.
        setCount(XmlValueConverter.getAttributeInt(element, attributeName, 1));
    }

    @Override
    public Icon getIcon()
    {
        return icon21;
    }

    /**
     * Only a one-char string is changed here, by XOR with 0x5e; any other length passes through as
     * its plain char array.
     */
    private static char[] toXorChars(String encodedStr)
    {
        char[] charBuf = encodedStr.toCharArray();
        if (charBuf.length == 1)
        {
            charBuf[0] ^= 0x5e;
        }
        return charBuf;
    }

    /**
     * XORs each char in place with a mask picked by index mod 5 (90, 93, 100, 31, 94), overwriting
     * the given array, and returns the interned result.
     */
    private static String decodeString(char[] charBuf)
    {
        int i = 0;
        int len = charBuf.length;
        char[] charBuf2 = charBuf;

        for (; len > i; i++)
        {
            char copy1 = charBuf2[i];
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 31;
                    break;

                default:
                    mask = 94;
                    break;
            }
            charBuf2[i] = (char) (copy1 ^ mask);
        }

        return (new String(charBuf2)).intern();
    }

}
