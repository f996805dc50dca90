/*
 * Parses a settings element into a limit section and a required flag. Child elements are not
 * loaded, because parse never calls parseChildren.
 */
package com.lorrodor.shasta.report.element;

import com.lorrodor.shasta.report.xml.model.attribute.section.LimitSection;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class SettingsNode extends XmlNode {

    public static final String TYPE_NAME;

    static {
        // Both names are decoded with the same five-value positional XOR key, where position i
        // uses the value at i % 5. The first becomes attributeKey and the second TYPE_NAME.
        char[] xorChars = "".toCharArray();
        for (int i = 0, xorCharsLength = xorChars.length; i < xorCharsLength; i++) {
            xorChars[i] ^= (i%5 == 0 ? 97
                    : (i%5 == 1 ? 'W'
                    : (i%5 == 2 ? 'S'
                    : (i%5 == 3 ? 98
                    : 43))));
        }
        attributeKey = new String(xorChars).intern();
        char[] xorChars2 = "".toCharArray();
        for (int i = 0, xorChars2Length = xorChars2.length; i < xorChars2Length; i++) {
            xorChars2[i] ^= (i%5 == 0 ? 97
                    : (i%5 == 1 ? 'W'
                    : (i%5 == 2 ? 'S'
                    : (i%5 == 3 ? 98
                    : 43))));
        }
        TYPE_NAME = new String(xorChars2).intern();
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    private LimitSection limitSettings;

    private boolean required;
    private static final String attributeKey;

    @Override
    public void parse(Element element) throws Exception {
        // The limit section reads its attributes from this same element. required defaults to
        // false when its attribute is missing.
        limitSettings = new LimitSection();
        limitSettings.parse(element);
        required = XmlUtils.getAttributeBoolean(element, attributeKey, false);
    }

}
