/*
 * A slide group that also carries an enabled flag, which defaults to true. The flag is written to
 * an XML attribute after the superclass's own data and read back the same way. The attribute name,
 * the type name and the display name are each built once in the static block by passing a string
 * through the two local XOR helpers. The display name is then resolved through QResourceManager.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class FlaggedViewlet extends SlideGroup {

    public static final String typeName2;
    public static final String displayName2;
    public static final String enabledAttribute;
    /**
     * Starts true from the instance initializer; readItem also falls back to true, so a new
     * instance and a node saved without the attribute agree.
     */
    private boolean enabled3;
    
    static {
        char[] chars; String sValue;
        chars = toXorChars(""); sValue = xorToString(chars);
        enabledAttribute = sValue;
        chars = toXorChars(""); sValue = xorToString(chars);
        typeName2 = sValue;
        chars = toXorChars("");
        sValue = xorToString(chars);
        // The display name is the resource string for the derived key, resolved once when the
        // class loads and shared by every instance.
        displayName2 = QResourceManager.getInstance().getString(sValue);
    }

    {
        enabled3 = true;
    }
    
    public boolean getEnabled() {
        return enabled3;
    }

    public void setEnabled2(boolean value) {
        enabled3 = value;
    }

    @Override
    public String getClassName() { return typeName2; }

    @Override
    public String getDefaultName() {
        return displayName2;
    }

    @Override
    public void writeItem(DocumentItem j0, Element node) {
        super.writeItem(j0, node);

        // Boolean.toString stores the text "true" or "false", which XmlUtils.getAttributeBoolean
        // parses back in readItem.
        node.setAttribute(enabledAttribute, Boolean.toString(enabled3));
    }

    @Override
    public void readItem(DocumentItem j0, Element node) throws Exception {
        super.readItem(j0, node);

        // An absent attribute yields true, the same as the default of a newly built instance.
        enabled3 = XmlUtils.getAttributeBoolean(node, enabledAttribute, true);
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        // Only a one-character string is changed here, by XOR with 54. Longer or empty strings
        // pass through unchanged before xorToString.
        if (chars.length == 1) chars[0] = (char) (chars[0] ^ 54);
        return chars;
    }

    private static String xorToString(char[] chars) {
        int i = 0;
        for (char c : chars) {
            // Each character is XORed in place with a key picked by its position mod 5. For
            // example, index 7 gives 7 % 5 = 2, which selects 116. The result is interned so equal
            // strings share one instance.
            switch (i % 5) {
                case 0: chars[i++] = (char) (c ^ 93); break;
                case 1: chars[i++] = (char) (c ^ 51); break;
                case 2: chars[i++] = (char) (c ^ 116); break;
                case 3: chars[i++] = (char) (c ^ 63); break;
                default: chars[i++] = (char) (c ^ 54);
            }
        }
        return new String(chars).intern();
    }

}
