/*
 * Holds an on/off flag plus a string and maps them to two attributes of one JDOM element.
 * writeItem stores the string under NAME_ATTR and the flag as "true" or "false" under VALUE_ATTR,
 * and readItem reads both back from the same attributes. Both attribute names are computed in the
 * static block when the class loads.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

/**
 * A boolean flag with a string value, serialized as XML attributes.
 */
public class FlagSetting implements XmlSerializer, Cloneable {
    
    public static final String NAME_ATTR, VALUE_ATTR;

    private boolean enabled;
    private String value = "";
    
    
    public FlagSetting() {
        // default is false for enabled
        enabled = false;
    }
    
    
    @Override
    public Object clone() {
        // Object.clone gives a field-by-field copy; the fields are a boolean and an immutable
        // String, so the copy can be changed without affecting the original.
        FlagSetting ret = null;
        try {
            ret = (FlagSetting) super.clone();
        } catch (CloneNotSupportedException e) {
            // With Cloneable implemented this branch is not expected to run, but if it does, the
            // error is reported and null is returned.
            ExceptionReporter.getInstance().report(e);
        }
        return ret;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String param) {
        this.value = param;
    }


    @Override
    public void writeItem(DocumentItem parentNode, Element parentElement) {
        parentElement.setAttribute(NAME_ATTR, value);
        parentElement.setAttribute(VALUE_ATTR, Boolean.toString(enabled));
    }


    @Override
    public void readItem(DocumentItem parentNode, Element parentElement)
            throws Exception {
        // JDOM returns null for a missing attribute, so value can become null after reading even
        // though it starts as an empty string.
        value = parentElement.getAttributeValue(NAME_ATTR);
        // The third argument is the fallback, false, which matches the constructor default.
        enabled = XmlValueConverter.getAttributeBoolean(parentElement, VALUE_ATTR, false);
    }
    
    
    static {
        VALUE_ATTR = decode("");
        NAME_ATTR = decode("");
    }

    // XOR-decodes an obfuscated constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Every character is XORed with one of five fixed keys chosen by its index mod 5, and the
        // interned result is returned.
        for (int j = 0; j < chars.length; j++) {
            int key;
            switch (j % 5) {
            case 0:
                key = 20;
                break;
            case 1:
                key = 11;
                break;
            case 2:
                key = 71;
                break;
            case 3:
                key = 52;
                break;
            default:
                key = 100;
                break;
            }
            chars[j] = (char) (chars[j] ^ key);
        }
        return new String(chars).intern();
    }
}
