/*
 * Reads one weight element: a name from a decoded attribute key, a numeric weight, and the
 * element's own text. parse ignores child elements, and a missing weight becomes 0.0.
 */
package com.lorrodor.shasta.report.element;

import com.lorrodor.shasta.report.xml.model.ConfigNode;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class WeightNode extends XmlNode implements ConfigNode {

    public static final String DEFAULT_NAME = "";

    @Override
    public String getTypeName() {
        return "";
    }

    private String name;
    private double weight;
    private String text;

    @Override
    public void parse(Element element) {
        name = XmlUtils.getAttributeString(element, attributeKey, "");
        weight = XmlUtils.getAttributeDouble(element, "", 0.0);
        text = element.getText();
    }
    private static final String attributeKey;

    static {
        // Each char is XORed with one of five values, chosen by i % 5.
        char[] xorChars = "".toCharArray();
        for (int i = 0, xorCharsLength = xorChars.length; i < xorCharsLength; i++) {
            xorChars[i] ^= (i%5 == 0 ? 87
                    : (i%5 == 1 ? 95
                    : (i%5 == 2 ? ')'
                    : (i%5 == 3 ? 56
                    : 9))));
        }
        attributeKey = new String(xorChars).intern();
    }

}
