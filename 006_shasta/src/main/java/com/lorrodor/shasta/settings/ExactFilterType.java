package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class ExactFilterType extends Property {

    /** XML element name  for search filters */
    public static final String elementName = decodeString(toXorChars(""));
    /** Display name for search filters */
    private static final String displayName;

    /** Icon for action */
    public static final Icon icon19;

    static {

        QResourceManager resources = QResourceManager.getInstance();

        displayName = resources.getString(decodeString(toXorChars("")));

        icon19 = resources.getImage(decodeString(toXorChars(
                            "")));
    }


    // TYPE SUPPORT METHODS

    /**
     * Creates a copy of this type.
     */
    @Override
    public Object clone() {

        return (ExactFilterType)super.clone();
    }


    // SETTINGS NODE METHODS

    /**
     * Supplies the type name for filters.
     */
    @Override
    public String getKey() {

        return elementName;
    }

    @Override
    public String getTitle() {

        return displayName;
    }

    @Override
    public String getDescription() {

        return displayName;
    }


    // PROPERTY METHODS

    /**
     * Supplies the icon describing this type of filter.
     */
    @Override
    public Icon getIcon() {

        return icon19;
    }

    @Override
    public void writeItem(DocumentItem node, Element parent) {

        parent.setName(elementName);
    }

    @Override
    public void readItem(DocumentItem parent, Element node) throws Exception {}


    // HELPER METHODS

    private static char[] toXorChars(String val) {

        // Get the string as a character array.
        char[] buf = val.toCharArray();

        // Short strings get the first character masked as well.
        if (buf.length == 1) {

            buf[0] ^= 'S';
        }

        return buf;
    }

    private static String decodeString(char[] symbs) {

        for (int i = 0, n = symbs.length; i < n; i++) {

            switch (i % 5) {

                case 0:
                    symbs[i] ^= ')';
                    break;

                case 1:
                    symbs[i] ^= 'T';
                    break;

                case 2:
                    symbs[i] ^= '%';
                    break;

                case 3:
                    symbs[i] ^= 'f';
                    break;

                default:
                    symbs[i] ^= 'S';
            }
        }

        return new String(symbs).intern();
    }

} // End ExactFilterType.
