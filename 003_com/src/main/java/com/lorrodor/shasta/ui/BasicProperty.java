/*
 * A concrete Property with no state of its own. Its XML element name, title and icon are fixed
 * class-wide values, built once when the class loads from coded strings and resource lookups.
 * Cloning keeps the superclass copy, writing only renames the element, and reading leaves the
 * instance unchanged.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public 
class BasicProperty extends Property
{
    /**
     * Built by passing a literal through toXorChars and then xorToString. The same interned value
     * names the element on write and is returned by getXmlName.
     */
    public static final String elementName = 
            xorToString(toXorChars(""));
    
    /**
     * Looked up once at class load, so getTitle and getDescription return this same text for every
     * instance.
     */
    private static final String label = 
            QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    
    public static final Icon icon = 
            QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
    


    public @Override
    Object clone()
        {
        return (BasicProperty) super.clone();
        }

    @Override
    public 
String getXmlName()
        {
        return elementName;
        }

    @Override
    public 
String getTitle()
        {
        return label;
        }

    @Override
    public 
String getDescription()
        {
        return label;
        }
    
    @Override
    public 
Icon getIcon()
        {
        return icon;
        }

    @Override
    public 
void writeItem(DocumentItem document, Element element)
        {
        // Only the element name is set and no attributes or children are written, which matches
        // readItem reading nothing back.
        element.setName(elementName);
        }

    @Override
    public 
void readItem(DocumentItem document, Element element) throws Exception
        {
        }
    
    /**
     * Applies an extra XOR with 8 only when the input has exactly one character; any other length
     * passes through unchanged to xorToString.
     */
    private static
char[] toXorChars(String plain) {
        char[] chars = plain.toCharArray();
        if (chars.length == 1)
            chars[0] ^= (char) 8;
        return chars;
        }


    private static 
String xorToString(char[] chars)
        {
        // Each character is XORed with a mask chosen by its position modulo 5, so positions 0, 5
        // and 10 share a mask. For a three-character input the masks '-', 'E' and '.' apply in
        // that order.
        for (int i = 0, n = chars.length; i < n; i++) {
            int mask;

            switch (i % 5)
                {
                case 0: mask = '-'; break;
                case 1: mask = 'E'; break;
                case 2: mask = '.'; break;
                case 3: mask = '>'; break;
                default:
                    mask = 8;
                    }

            chars[i] ^= mask;
            }

        // Interning gives one shared instance, so the result can be compared by reference as well
        // as with equals.
        return new String(chars).intern();
        }
    }
