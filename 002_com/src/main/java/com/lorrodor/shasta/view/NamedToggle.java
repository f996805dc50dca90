/*
 * Pairs a boolean flag with a text string, can be copied with clone, and is saved as two
 * attributes of one XML element. The attribute names are static constants built by the static
 * block when the class loads, and readItem depends on them matching what writeItem wrote. A
 * missing flag attribute reads as false.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class NamedToggle implements XmlSerializer, Cloneable {

    private boolean flag;
    /**
     * Starts as an empty string, but readItem can set it to null, because JDOM's getAttributeValue
     * returns null for a missing attribute.
     */
    private String text = "";

    public NamedToggle() {
        flag = false;
    }

    /**
     * Makes a shallow copy with Object.clone. The fields are a primitive and an immutable String,
     * so the copy is independent of the original. On CloneNotSupportedException the exception is
     * reported and null is returned.
     */
    public Object clone() {
        NamedToggle result = null;
        try {
            result = (NamedToggle)super.clone();
        } catch(CloneNotSupportedException ex) {
            ExceptionReporter.getInstance().report(ex);
        }
        return result;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    // Property names
    public static final String ATTR_TEXT;
    public static final String ATTR_FLAG;
    static {
        // Runs two passes driven by switchParam: -1 sets the text attribute name, then 0 sets the
        // flag name and ends the loop. Each pass XORs the characters with masks that cycle by
        // position through 77, 76, 116, 50 and 40, and interns the result.
        String element = "";
        int switchParam = -1;
        String textName = null;
        String flagName = null;
        decode:
        do {
            int slot = switchParam;
            char[] chars = element.toCharArray();
            int charsSize = chars.length;
            for (int index = 0; charsSize > index; index++) {
                int mask;
                char ch = chars[index];
                switch (index % 5) {
                    case 0:
                        mask = 77;
                    break;
                    case 1:
                        mask = 76;
                    break;
                    case 2:
                        mask = 116;
                    break;
                    case 3:
                        mask = 50;
                    break;
                    default:
                        mask = 40;
                        break;
                }
                chars[index] = (char)(ch ^ mask);
            }

            String elementI = (new String(chars)).intern();
            switch (slot) {
                case 0:
                    flagName = elementI;
                    break decode;
                default:
                    textName = elementI;
                    element = "";
                    switchParam = 0;
                    break;
            }
        } while (true);
        ATTR_TEXT = textName;
        ATTR_FLAG = flagName;
    }

    public void writeItem(DocumentItem doc, Element element) {
        element.setAttribute(ATTR_TEXT, text);
        // Boolean.toString writes the flag as "true" or "false".
        element.setAttribute(ATTR_FLAG, Boolean.toString(flag));
    }

    public void readItem(DocumentItem doc, Element element) throws Exception {        
        text = element.getAttributeValue(ATTR_TEXT);
        flag = XmlValueConverter.getAttributeBoolean(element, ATTR_FLAG, false);
    }

}
