/*
 * Parses an option element. Its value type comes from one attribute, and its TextElement children
 * are collected into the options list through XmlNode.parseChildren.
 */
package com.lorrodor.shasta.report.element;

import com.lorrodor.shasta.report.xml.model.ConfigNode;
import com.lorrodor.shasta.validation.ValueType;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class OptionNode extends XmlNode implements ConfigNode {

    public static final String TYPE_NAME;

    private static Logger logger9;

    private static final String attributeKey = xorToString(toXorChars(""));

    static {
        TYPE_NAME = xorToString(toXorChars(""));
        logger9 = LoggerFactory.getLogger(xorToString(toXorChars("")));
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    private ValueType valueType;

    @Override
    public void parse(Element element) throws Exception {
        // readEnum returns ValueType.other when the attribute is absent or names no constant. In
        // both cases, and when the attribute literally names other, the raw attribute text goes to
        // setOtherValue.
        valueType = (ValueType) readEnum(element, attributeKey, ValueType.other);
        if (valueType == ValueType.other) {
            String str = XmlUtils.getAttributeString(element, attributeKey, "");
            // This call is made on the single ValueType.other enum constant that every OptionNode
            // shares, so any later option with an unmatched type passes its text to the same
            // object.
            valueType.setOtherValue(str);
        }
        parseChildren(element);
    }

    private ArrayList<TextElement> options = new ArrayList<TextElement>();

    @Override
    protected void addChild(XmlNode node) {
        // Only TextElement children are kept, in document order. Any other child is built by
        // loadChild and then discarded.
        if (node instanceof TextElement) {
            options.add((TextElement) node);
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0xb);
        }
        return chars;
    }

    // Decodes a string masked with a five-value XOR key.
    private static String xorToString(char[] chars) {
        int size = chars.length;
        for (int i = 0; i < size; i++) {
            chars[i] = (char) (chars[i] ^ ((i%5 == 0 ? 26
                    : (i%5 == 1 ? 23
                    : (i%5 == 2 ? 1
                    : (i%5 == 3 ? 68
                    : 11)))) ));
        }
        return (new String(chars)).intern();
    }

}
