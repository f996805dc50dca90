/*
 * A value object describing one attached viewlet: a label, a numeric id and two URL strings, with
 * clone for copying and equals for comparison. Only the id and the two URLs are saved as XML
 * attributes and read back; the label never goes into XML. The no-argument constructor uses -1 for
 * the id and empty strings for the URLs. The QViewletInfo constructor copies those three values
 * from the info object.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.StringUtil;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.viewletcentral.QViewletInfo;

import org.jdom.Element;

/**
 * Holds metadata about attached Viewlet.
 */
public class ViewletDescriptor implements XmlSerializer, Cloneable {

    /**
     * equals compares the label, but writeItem and readItem ignore it, so it does not survive a
     * save and reload.
     */
    private String label = "";

    /**
     * A value of -1 means no id. It is set both by the no-argument constructor and by readItem
     * when the attribute is missing.
     */
    private int viewletId;

    private String viewletUrl;

    private String statsUrl;

    /**
     * This is a shallow copy. Every field is an int or an immutable String, so the copy and the
     * original share nothing that can change.
     */
    @Override
    public Object clone() {
        ViewletDescriptor copy = null;
        try {
            copy = (ViewletDescriptor) super.clone();
        } catch (CloneNotSupportedException ignore) {
            // won't get here
        }
        return copy;
    }

    public ViewletDescriptor() {
        viewletId = -1;
        viewletUrl = "";
        statsUrl = "";
    }

    /**
     * The label keeps its empty default here. A null info throws NullPointerException on the first
     * getter call.
     */
    public ViewletDescriptor(QViewletInfo info) {
        viewletId = info.getViewletId();
        viewletUrl = info.getViewletUrl();
        statsUrl = info.getStatsUrl();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getViewletId() {
        return viewletId;
    }

    public void setViewletId(int viewletId) {
        this.viewletId = viewletId;
    }

    public String getViewletUrl() {
        return viewletUrl;
    }

    public void setViewletUrl(String viewletUrl) {
        this.viewletUrl = viewletUrl;
    }

    public String getStatsUrl() {
        return statsUrl;
    }

    public void setStatsUrl(String statsUrl) {
        this.statsUrl = statsUrl;
    }

    /**
     * How is the state of this instance compared with the state of the other?
     *
     * @param that a potentially different instance
     * @return true if all relevant state matches
     */
    @Override
    public boolean equals(Object that) {
        if (that == null || !(that instanceof ViewletDescriptor)) {
            return false;
        }
        final ViewletDescriptor other = (ViewletDescriptor) that;
        // Each String field is compared by calling equals on this instance's value, so a null
        // label or URL in this instance throws NullPointerException. A null in the other instance
        // only yields false.
        return label.equals(other.label)
                && viewletId == other.viewletId
                && viewletUrl.equals(other.viewletUrl)
                && statsUrl.equals(other.statsUrl);
    }

    /**
     * Writes the state of this instance as attributes of the given element.
     *
     * @param item Containing document
     * @param parentElement The element receiving the attributes
     */
    @Override
    public void writeItem(DocumentItem item, Element parentElement) {
        // The id is always written, even when it is -1. A URL for which StringUtil.isEmpty is true
        // is left out, and readItem restores it as an empty string.
        parentElement.setAttribute(
                idAttribute, Integer.toString(viewletId));
        if (!StringUtil.isEmpty(viewletUrl)) {
            parentElement.setAttribute(urlAttribute, viewletUrl);
        }
        if (!StringUtil.isEmpty(statsUrl)) {
            parentElement.setAttribute(statsUrlAttribute, statsUrl);
        }
    }

    /**
     * Sets this instance into its respective state from the saved one.
     *
     * @param item Containing document
     * @param element XML element holding the saved attributes
     * @throws Exception On failure to parse
     */
    @Override
    public void readItem(DocumentItem item,
                         Element element) throws Exception {
        // A missing id falls back to -1 and missing URLs fall back to empty strings, which matches
        // the no-argument constructor. The label is left unchanged.
        viewletId =
                XmlUtils.getAttributeInt(element, idAttribute, -1);
        viewletUrl  = element.getAttributeValue(urlAttribute, "");
        statsUrl    = element.getAttributeValue(statsUrlAttribute, "");
    }

    /**
     * These are the attribute names used by writeItem and readItem. urlAttribute and elementName
     * are public so that other classes can refer to them.
     */
    private static final String idAttribute;

    public static final String urlAttribute;

    private static final String statsUrlAttribute;

    public static final String elementName;

    // Static initializer
    //=============================================================
    static {

        // This runs once at class load and assigns the three attribute names and the element name.
        String t;

        t = "";
        StringBuffer buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 110, 103, 87, 44, 69 }[i % 5]));
        }
        idAttribute = new String(buf).intern();

        t = "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 110, 103, 87, 44, 69 }[i % 5]));
        }
        urlAttribute = new String(buf).intern();

        t = "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 110, 103, 87, 44, 69 }[i % 5]));
        }
        statsUrlAttribute = new String(buf).intern();

        t = "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 110, 103, 87, 44, 69 }[i % 5]));
        }
        elementName = new String(buf).intern();
    }
}
