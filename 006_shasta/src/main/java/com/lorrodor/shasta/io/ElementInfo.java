/*
 * Reads a JDOM element into a fixed set of properties. fromElement takes its name and width from
 * attributes of the element. It marks hasChildren when any of four child names is present. It
 * scans one kind of child for filtered and grouped markers and a height, and reads a depth from a
 * nested grandchild. The result is built through the private constructor; only getters follow, so
 * an instance does not change once made. Tag and attribute names come from the strings table,
 * filled by the static initializer.
 */
package com.lorrodor.shasta.io;

import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.Iterator;

import org.jdom.Element;

/**
 * Describes an XML element from its attributes and child elements.
 */
class ElementInfo {

    // set when one of the checked child elements is present
    private boolean hasChildren;
    /**
     * Set from the children scanned in fromElement, by their kind attribute.
     */
    private boolean filtered;
    private boolean grouped;
    /**
     * True only when the nested grandchild carries the depth attribute.
     */
    private boolean referenced;

    // element name
    private String name;

    /**
     * Parsed from the element's strings[9] attribute, and 0 when that attribute is absent.
     */
    private int width;

    /**
     * Parsed from the strings[9] attribute of a filtered child, and 0 if there is none.
     */
    private int height;

    /**
     * Defaults to 0 when the element is not referenced.
     */
    private int depth;

    /**
     * The caller passes level, and it is stored as depth.
     */
    private ElementInfo(String name,
                        boolean hasChildren,
                        boolean filtered,
                        boolean grouped,
                        boolean reference,
                        int width,
                        int height,
                        int level) {
        this.name = name;
        this.hasChildren = hasChildren;
        this.filtered = filtered;
        this.grouped = grouped;
        this.referenced = reference;
        this.height = height;
        this.depth = level;
        this.width = width;
    }

    /**
     * Infers an element's various properties from its XML definition.
     * @param element the model element which features are being analyzed
     * @return the element descriptor
     */
    public static ElementInfo fromElement(Element element) {

        // When true, the scan below stops at the first child, before any marker is set.
        boolean flagged = XmlZipHelper.verbose;
        String value = null;
        String valueString = null;
        boolean hasChildren = false;
        boolean isFiltered = false;
        boolean isGrouped = false;
        boolean isReferenced = false;
        Element refElt = null;
        int width = 0;
        int height = 0;
        int level = 0;

        // Null if the attribute is missing, and the name is then null too.
        value = element.getAttributeValue(strings[4]);

        valueString =
                element.getAttributeValue(strings[9]);
        if (valueString != null)
            width = XmlValueConverter.parseMillis(valueString);

        // Each of the four checks only sets the flag, so one present child name is enough and the
        // number found does not matter.
        if (element.getChild(strings[1]) !=
            null) {
            hasChildren = true;
        }
        if (element.getChild(strings[3]) != null) {
            hasChildren = true;
        }
        if (element.getChild(strings[12]) !=
            null) {
            hasChildren = true;
        }
        if (element.getChild(strings[10]) !=
            null) {
            hasChildren = true;
        }

        // Each matching child is checked in document order. Later filtered children overwrite
        // height, so if two of them parse to 100 and then 200, the height ends as 200.
        Iterator<?> iter = element.getChildren(strings[8]).iterator();
        while (iter.hasNext()) {

            Element p = (Element)iter.next();
            refElt = p;
            if (flagged) {
                break;
            }
            if (refElt != null) {
                valueString = p.getAttributeValue(strings[11]);
                if (valueString != null) {
                    // A kind equal to strings[5] sets filtered and reads a height, and strings[7]
                    // sets grouped. Other values and a missing kind are ignored. Different
                    // children can set both flags.
                    if (valueString.equals(strings[5])) {
                        isFiltered = true;
                        valueString = p.getAttributeValue(strings[9]);
                        if (valueString != null) {
                            height =
                                    XmlValueConverter.parseMillis(valueString);
                        }
                    }
                    else if (valueString.equals(strings[7])) {
                        isGrouped = true;
                    }
                }
            }
        }
        // Both the child strings[6] and its grandchild strings[0] must exist, and the grandchild
        // must carry strings[2]; otherwise referenced stays false and the depth stays 0.
        refElt = element.getChild(strings[6]);
        if (refElt != null) {
            Element targetesement =
                element.getChild(strings[6]).getChild(strings[0]);

            if (targetesement != null &&
                targetesement.getAttribute(strings[2]) !=
                null) {
                isReferenced = true;
                // 0 is passed to getIntAttribute as its default value.
                level =
                        XmlUtil.getIntAttribute(targetesement,
                                               strings[2], 0);
            }
        }
        // The arguments must follow the constructor's order of parameters.
        return new ElementInfo(value,
                               hasChildren,
                               isFiltered,
                               isGrouped,
                               isReferenced,
                               width,
                               height,
                               level);
    }

    public boolean isGrouped() {
        return grouped;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public boolean isReferenced() {
        return referenced;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDepth() {
        return depth;
    }

    public String getName() {
        return name;
    }

    /**
     * Thirteen values, filled by the static block below.
     */
    private static final String[] strings;
    static {
        String frail =( "" );
        String[] values =new  String[13];
        int idx = -1;
        while (true) {
            char[] c = frail.toCharArray();
            // Each character is XORed with one of five keys, picked by its position modulo 5.
            for (int i=-1,len = c.length; ++i < len;) {
                switch (i%5){
                    case 0:
                        c[i] =(char) (c[i]^83);
                        continue;
                    case 1:
                        c[i] =(char) (c[i]^108);
                        continue;
                    case 2:
                        c[i] =(char) (c[i]^87);
                        continue;
                    case 3:
                        c[i] =(char) (c[i]^85);
                        continue;
                    default:
                        c[i] =(char) (c[i]^14);
                }
            }
        
            String v = (new String(c)).intern();
            // idx is read before it is incremented. The first pass fills values[0] through
            // default, then values[1] to values[12] follow, and case 11 breaks out after thirteen
            // passes.
            switch (idx++){
                case 0:
                    values[1]=v;
                    frail=("");
                    continue;
                case 1:
                    values[2]=v;
                    frail=("");
                    continue;
                case 2:
                    values[3]=v;
                    frail=("");
                    continue;
                case 3:
                    values[4]=v;
                    frail=("");
                    continue;
                case 4:
                    values[5]=v;
                    frail=("");
                    continue;
                case 5:
                    values[6]=v;
                    frail=("");
                    continue;
                case 6:
                    values[7]=v;
                    frail=("");
                    continue;
                case 7:
                    values[8]=v;
                    frail=("");
                    continue;
                case 8:
                    values[9]=v;
                    frail=("");
                    continue;
                case 9:
                    values[10]=v;
                    frail=("");
                    continue;
                case 10:
                    values[11]=v;
                    frail=("");
                    continue;
                case 11:
                    values[12]=v;
                    break;
                default:
                    values[0]=v;
                    frail=("");
                    continue;
            }
            break;
        }
        strings = values;
    }
}
