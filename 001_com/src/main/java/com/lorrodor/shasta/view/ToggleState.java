/*
 * Stores a text together with a boolean flag, and saves both as two attributes of one XML element,
 * writing the flag as "true" or "false". The static block builds the two attribute names by XORing
 * each literal's characters with position-based keys. clone returns a field-for-field copy.
 */
package com.lorrodor.shasta.view;

import org.jdom.Element;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.util.XmlValueConverter;

/**
 * Toggle text and an additional flag.
 */
public final class ToggleState implements XmlSerializer, Cloneable {

    public static final String NAME_KEY;
    public static final String FLAG_KEY;
    static {
        // Each name is built by XORing the literal's characters with one of five keys chosen by
        // position modulo 5, and the result is interned.
        char[] array = "".toCharArray();
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                array[i] ^= 'V';
                break;
            case 1:
                array[i] ^= '!';
                break;
            case 2:
                array[i] ^= '<';
                break;
            case 3:
                array[i] ^= '?';
                break;
            default:
                array[i] ^= '=';
                break;
            }
        }
        NAME_KEY = new String(array).intern();


        array = "".toCharArray();
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                array[i] ^= 'V';
                break;
            case 1:
                array[i] ^= '!';
                break;
            case 2:
                array[i] ^= '<';
                break;
            case 3:
                array[i] ^= '?';
                break;
            default:
                array[i] ^= '=';
                break;
            }
        }
        FLAG_KEY = new String(array).intern();
    }
    private boolean flag;
    private String text;

    /**
     * A new state has empty text and the flag cleared.
     */
    public ToggleState() {
        flag = false;
        text = "";
    }

    /**
     * Because the class implements Cloneable, super.clone copies both fields; if it did throw, the
     * error would go to ErrorReporter and null would be returned.
     */
    @Override
    public Object clone() {
        ToggleState clone = null;
        try {
            clone = (ToggleState) super.clone();
        } catch (CloneNotSupportedException exception) {
            ErrorReporter.getInstance().handleThrowable(exception);
        }
        return clone;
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

    public void writeItem(DocumentItem context, Element e) {
        e.setAttribute(NAME_KEY, text);
        e.setAttribute(FLAG_KEY, Boolean.toString(flag));
    }

    public void readItem(DocumentItem context, Element e) throws Exception {
        // A missing text attribute sets text to null rather than to the empty default; a missing
        // flag reads as false.
        text = e.getAttributeValue(NAME_KEY);
        flag = XmlValueConverter.getAttributeBoolean(e, FLAG_KEY, false);
    }

}
