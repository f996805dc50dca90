/*
 * Reads one JDOM element into a fixed set of flags and integers that describe it. parse reads a
 * name attribute and an optional minimum, then checks whether any of four child kinds exist. It
 * then scans item children by a type attribute to set the item and alternate flags and a maximum,
 * and finally reads a position from a nested index element. Instances come only from parse,
 * because the constructor is private, and the getters just return the stored fields. Every
 * attribute and child name used comes from a string table that is filled once when the class
 * loads.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.util.XmlUtils;

import java.util.Iterator;

import org.jdom.Element;

class ElementSpec {
    private int minValue, maxValue;
    private int position;
    private String name;
    private boolean hasContent;
    private boolean hasItems;
    private boolean hasAlternate;
    private boolean hasIndex;
    /**
     * Holds the child and attribute names that parse looks up; the static block fills it before
     * any method can run.
     */
    private static final String[] strings;

    static {
        // The string table is stored masked and unmasked once at class load.
        String[] table = {
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", ""
        };
        for (int i = 0; i < table.length; i++) {
            table[i] = unmask(table[i]);
        }
        strings = table;
    }

    /**
     * XORs each char with one of five fixed values picked by its index modulo 5, so indexes 0 and
     * 5 share a value, and interns the result so equal names share one instance.
     */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 3;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private ElementSpec(String name, boolean hasContent, boolean hasItems, boolean hasAlternate, boolean hasIndex, int minValue, int maxValue, int position) {
        this.name = name;
        this.hasContent = hasContent;
        this.hasItems = hasItems;
        this.hasAlternate = hasAlternate;
        this.hasIndex = hasIndex;
        this.maxValue = maxValue;
        this.position = position;
        this.minValue = minValue;
    }

    /**
     * A missing attribute or child leaves its field at false or 0, and a missing name attribute
     * gives a null name.
     */
    public static ElementSpec parse(Element element) {
        // The flag is read once, so a change while parsing is running does not affect this call.
        int rawIndexGot = LoggerFactory.stopFlag;
        String name = element.getAttributeValue(strings[8]);
        boolean hasContent = false;
        boolean hasItems = false;
        boolean hasAlternate = false;
        boolean hasIndex = false;
        int minValue = 0;
        int maxValue = 0;
        int position = 0;

        // The same attribute name, strings[3], gives minValue here and maxValue on item children
        // below, and both go through XmlUtils.parseMillis.
        String minValueString = element.getAttributeValue(strings[3]);
        if (minValueString != null)
            minValue = XmlUtils.parseMillis(minValueString);

        // Any one of these children marks the element as having content.
        if (element.getChild(strings[2]) != null) {
            hasContent = true;
        } else if (element.getChild(strings[6]) != null) {
            hasContent = true;
        } else if (element.getChild(strings[0]) != null) {
            hasContent = true;
        } else if (element.getChild(strings[4]) != null) {
            hasContent = true;
        }

        Element statusElem = null;
        // Every child named strings[1] is checked. If several have type strings[9], each one with
        // a strings[3] attribute overwrites maxValue, so the last one wins. Children without a
        // type attribute are ignored.
        Iterator iterator = element.getChildren(strings[1]).iterator();
        while (iterator.hasNext()) {
            Element elem = (Element) iterator.next();
            if (rawIndexGot != 0) {
                // An abort stops at the first item and checks it instead.
                statusElem = elem;
                break;
            }
            if (elem != null) {
                String type = elem.getAttributeValue(strings[7]);
                if (type != null) {
                    if (type.equals(strings[9])) {
                        hasItems = true;
                        String maxValueString = elem.getAttributeValue(strings[3]);
                        if (maxValueString != null) {
                            maxValue = XmlUtils.parseMillis(maxValueString);
                        }
                    } else if (type.equals(strings[12])) hasAlternate = true;
                }
            }
        }

        // When the loop did not stop early, the strings[11] child is used instead; if neither is
        // present, the index step is skipped and position stays 0.
        if (statusElem == null)
            statusElem = element.getChild(strings[11]);
        if (statusElem != null) {
            Element indexElem = element.getChild(strings[11]).getChild(
                    strings[5]);
            // position is read only when the attribute exists, so hasIndex tells a stored 0 apart
            // from a missing value.
            if (indexElem != null && indexElem.getAttribute(strings[10]) != null) {
                hasIndex = true;
                position = ArchiveConverter3.getIntAttribute(
                        indexElem, strings[10], 0);
            }
        }
        return new ElementSpec(name, hasContent, hasItems, hasAlternate, hasIndex, minValue, maxValue, position);
    }


    public boolean getHasAlternate() {
        return hasAlternate;
    }

    public boolean getHasItems() {
        return hasItems;
    }

    public boolean getHasContent() {
        return hasContent;
    }

    public boolean getHasIndex() {
        return hasIndex;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }
}
