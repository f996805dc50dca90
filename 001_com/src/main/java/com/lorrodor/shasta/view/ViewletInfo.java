/*
 * Serializable description of a viewlet: an id, a viewlet URL, a statistics URL and a name. It can
 * be filled from a QViewletInfo or read from XML attributes. It can be cloned, and compared field
 * by field. The name is held only in memory and is never written to or read from XML.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.viewletcentral.QViewletInfo;

import org.jdom.Element;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

public final class ViewletInfo implements XmlSerializer, Cloneable {
    public static final String ROOT_TAG;
    private static final String ID_ATTR;
    public static final String URL_ATTR;
    private static final String STATS_ATTR;
    private String name = "";
    private int viewletId;
    private String viewletUrl;
    private String statsUrl;

    static {
        URL_ATTR = decode("");
        ID_ATTR = decode("");
        ROOT_TAG = decode("");
        STATS_ATTR = decode("");
    }

    // Removes the XOR mask from an encoded string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 50 : 41) : 102) : 119) : 125));
        }
        return new String(chars).intern();
    }

    /**
     * An id of -1 and empty URLs are the same defaults that readItem uses for missing attributes;
     * the name starts as "".
     */
    public ViewletInfo() {
        this.viewletId = -1;
        this.viewletUrl = "";
        this.statsUrl = "";
    }

    /**
     * Takes the id and both URLs from info; the name stays "".
     */
    public ViewletInfo(QViewletInfo info) {
        this.viewletId = info.getViewletId();
        this.viewletUrl = info.getViewletUrl();
        this.statsUrl = info.getStatsUrl();
    }

    @Override
    public Object clone() {
        ViewletInfo viewletInfo = null;
        try {
            // The class implements Cloneable, so super.clone does not throw here; it gives a
            // field-by-field copy.
            viewletInfo = (ViewletInfo) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return viewletInfo;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getViewletId() {
        return this.viewletId;
    }

    public void setViewletId(int viewletId) {
        this.viewletId = viewletId;
    }

    public String getViewletUrl() {
        return this.viewletUrl;
    }

    public void setViewletUrl(String viewletUrl) {
        this.viewletUrl = viewletUrl;
    }

    public String getStatsUrl() {
        return this.statsUrl;
    }

    public void setStatsUrl(String statsUrl) {
        this.statsUrl = statsUrl;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof ViewletInfo)) {
            return false;
        }
        ViewletInfo other = (ViewletInfo) object;
        // Two objects are equal only when all four fields match, including the name, which XML
        // does not carry.
        return this.name.equals(other.name) && this.viewletId == other.viewletId && this.viewletUrl.equals(other.viewletUrl) && this.statsUrl.equals(other.statsUrl);
    }

    public void writeItem(DocumentItem ctx, Element elem) {
        // The id is always written; a URL is written only when it is not empty, so an empty URL
        // and a missing one read back the same.
        elem.setAttribute(ID_ATTR, Integer.toString(this.viewletId));
        if (!StringUtils2.isEmpty(this.viewletUrl)) {
            elem.setAttribute(URL_ATTR, this.viewletUrl);
        }
        if (!StringUtils2.isEmpty(this.statsUrl)) {
            elem.setAttribute(STATS_ATTR, this.statsUrl);
        }
    }

    public void readItem(DocumentItem ctx, Element elem) throws Exception {
        // A missing id becomes -1 and missing URLs become "", which restores what writeItem left
        // out.
        this.viewletId = XmlValueConverter.getAttributeInt(elem, ID_ATTR, -1);
        this.viewletUrl = elem.getAttributeValue(URL_ATTR, "");
        this.statsUrl = elem.getAttributeValue(STATS_ATTR, "");
    }
}
