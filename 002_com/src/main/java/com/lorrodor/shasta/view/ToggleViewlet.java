/*
 * Adds a single enabled flag, default true, to a group item, and writes it as a true or false
 * attribute after the group's own XML; on read, a missing attribute also gives true.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class ToggleViewlet extends ItemGroup {
    public static final String CLASS_NAME;
    public static final String TYPE_NAME;
    public static final String ENABLED_ATTRIBUTE;
    private boolean enabled = true;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public String getClassName() {
        return CLASS_NAME;
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public void writeXml(com.lorrodor.shasta.document.Document2 model, Element element) {
        super.writeXml(model, element);
        element.setAttribute(ENABLED_ATTRIBUTE, Boolean.toString(enabled));
    }

    public void readXml(com.lorrodor.shasta.document.Document2 model, Element element) throws Exception {
        super.readXml(model, element);
        // A missing or absent attribute falls back to true, matching the field's default.
        enabled = XmlValueConverter.getAttributeBoolean(element, ENABLED_ATTRIBUTE, true);
    }

    private static char[] toXorChars(String defaultString)
    {
        char[] arrc = defaultString.toCharArray();
        if (arrc.length == 1) {
            arrc[0] = (char)(arrc[0] ^ 124);
        }
        return arrc;
    }

    private static String xorCharsToString(char[] arrc22)
    {
        int n = arrc22.length;
        for (int i = 0; i < n; ++i) {
            int n2;
            // Each character is XORed in place with one of five keys chosen by index mod 5, then
            // interned.
            arrc22[i] = (char)(arrc22[i] ^ ((n2 = i % 5) == 0 ? 108 : (n2 == 1 ? 4 : (n2 == 2 ? 110 : (n2 == 3 ? 82 : 124)))));
        }
        return new String(arrc22).intern();
    }

    static {
        // Constants are computed once when the class loads, and TYPE_NAME is looked up in
        // QResourceManager by key.
        ENABLED_ATTRIBUTE = xorCharsToString(toXorChars(""));
        CLASS_NAME = xorCharsToString(toXorChars(""));
        TYPE_NAME = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
    }
}
