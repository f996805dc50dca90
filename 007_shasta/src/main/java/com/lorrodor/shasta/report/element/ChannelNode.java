/*
 * Holds one channel's parsed settings. parse reads flags, numbers and strings from the element's
 * attributes, builds six section objects that each parse the same element, then passes the child
 * elements through XmlNode.parseChildren, which calls back into addChild. addChild sorts the
 * children into a header, a settings node, groups and loose paragraphs, and collectExtras flattens
 * the groups' paragraphs and the loose ones into one list. The static XmlNode.abortFlag is shared
 * by all nodes; it is read at the start of each of these three methods and steers their branches.
 */
package com.lorrodor.shasta.report.element;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.report.xml.model.ConfigNode;
import com.lorrodor.shasta.report.xml.model.attribute.section.InputSection;
import com.lorrodor.shasta.report.xml.model.attribute.section.LimitSection;
import com.lorrodor.shasta.report.xml.model.attribute.section.OutputSection;
import com.lorrodor.shasta.report.xml.model.attribute.section.QueryCondition;
import com.lorrodor.shasta.report.xml.model.attribute.section.RangeSection;
import com.lorrodor.shasta.report.xml.model.attribute.section.TargetSection;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class ChannelNode extends XmlNode implements ConfigNode {
    private static Logger logger8;

    public static final String DEFAULT_NAME = "";

    /**
     * Decoded once at class load. parse reads mode from index 0, threshold from 1, label from 2,
     * maxCount from 3, enabled from 4 and strict from 5, so reordering the array changes which
     * attribute feeds each field.
     */
    private static final String[] attributeNames = {xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars(""))};

    static {
        logger8 = LoggerFactory.getLogger(xorToString(toXorChars("")));
    }

    @Override
    public String getTypeName() {
        return "";
    }

    private boolean enabled;

    private String label;

    private QueryCondition sourceSettings;
    private TargetSection targetSettings;
    private RangeSection rangeSettings;
    private OutputSection outputSettings;
    private InputSection inputSettings;
    private LimitSection limitSettings;

    private double threshold;
    private int maxCount;
    private String mode;

    private boolean strict;

    @Override
    public void parse(Element element) throws Exception {
        boolean b = XmlNode.abortFlag;
        enabled = XmlUtils.getAttributeBoolean(element, attributeNames[4], false);
        label = XmlUtils.getAttributeString(element, attributeNames[2], "");
        // Every section parses the whole channel element and reads its own attributes from the
        // same tag. An exception from any of them leaves the fields assigned after it untouched.
        sourceSettings = new QueryCondition();
        sourceSettings.parse(element);
        targetSettings = new TargetSection();
        targetSettings.parse(element);
        rangeSettings = new RangeSection();
        rangeSettings.parse(element);
        outputSettings = new OutputSection();
        outputSettings.parse(element);
        inputSettings = new InputSection();
        inputSettings.parse(element);
        limitSettings = new LimitSection();
        limitSettings.parse(element);
        threshold = XmlUtils.getAttributeDouble(element, attributeNames[1], 0.0);
        maxCount = XmlUtils.getAttributeInt(element, attributeNames[3], 0);
        mode = XmlUtils.getAttributeString(element, attributeNames[0], "");
        strict = XmlUtils.getAttributeBoolean(element, attributeNames[5], false);
        parseChildren(element);
        // When BaseAction's invocation counter is non-zero, the shared flag is set to the opposite
        // of the value read when this call began.
        if (BaseAction.invocationCount != 0) {
            XmlNode.abortFlag = !b;
        }
    }

    private HeaderNode header;
    private ArrayList<GroupNode> items = new ArrayList<GroupNode>();
    private ArrayList<Paragraph> extras = new ArrayList<Paragraph>();
    private SettingsNode settings;

    @Override
    protected void addChild(XmlNode node) {
        // With the flag false, the first matching type stores the node and returns, and nodes of
        // any other type are dropped. A later header or settings child replaces an earlier one,
        // while groups and paragraphs accumulate in document order.
        boolean b = XmlNode.abortFlag;
        if (node instanceof HeaderNode) {
            header = (HeaderNode) node;
            if (!b) {
                return;
            }
        }
        if (node instanceof SettingsNode) {
            settings = (SettingsNode) node;
            if (!b) {
                return;
            }
        }
        if (node instanceof GroupNode) {
            items.add((GroupNode) node);
            if (!b) {
                return;
            }
        }
        if (node instanceof Paragraph) {
            extras.add((Paragraph) node);
        }
    }

    public ArrayList<Paragraph> collectExtras() {
        boolean b = XmlNode.abortFlag;
        // Returns a fresh list on each call. With the flag false it holds every group's paragraphs
        // in group order, followed by the loose paragraphs.
        ArrayList<Paragraph> list = new ArrayList<Paragraph>();
        for (GroupNode item : items) {
            list.addAll(item.getParagraphs());
            if (b) {
                return list;
            }
            if (b) {
                break;
            }
        }
        list.addAll(extras);
        return list;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x5a);
        }
        return chars;
    }

    // Decodes a string masked with a five-value XOR key.
    private static String xorToString(char[] chars) {
        // The key is picked by position modulo 5; position 7 gives 7 % 5 = 2 and so uses 96. The
        // array is changed in place and the result is interned.
        int size = chars.length;
        for (int i = 0; i < size; i++) {
            chars[i] = (char) (chars[i] ^ ((i%5 == 0 ? 78
                    : (i%5 == 1 ? 71
                    : (i%5 == 2 ? 96
                    : (i%5 == 3 ? 68
                    : 90)))) ));
        }
        return (new String(chars)).intern();
    }

}
