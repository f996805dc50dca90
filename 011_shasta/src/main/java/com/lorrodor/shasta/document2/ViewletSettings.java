package com.lorrodor.shasta.document2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeSerializer;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.util.StringUtils;
import com.lorrodor.shasta.viewletcentral.QViewletInfo;

import org.jdom.Element;

/**
 * Encapsulates information about a viewlet that a viewlet project
 * maintains.
 * 
 */
public class ViewletSettings implements NodeSerializer, Cloneable {
    public static final String tagName;

    private static final String viewletIdAttr;
    private static final String viewletUrlAttr;
    private static final String statsUrlAttr;

    private String name = "";
    private int viewletId;
    private String viewletUrl;
    private String statsUrl;

    static {
        viewletIdAttr = decode("");
        viewletUrlAttr = decode("");
        statsUrlAttr = decode("");
        tagName = decode("");
    }

    /**
     * Constructs a ViewletSettings object with default values (empty strings
     * for the name and URLs, -1 for the viewlet id).
     */
    public ViewletSettings() {
        viewletId = -1;
        viewletUrl = "";
        statsUrl = "";
    }

    /**
     * Constructs a ViewletSettings object from a viewlet provider's
     * viewlet summary information.
     * 
     * @param viewletInfo viewlet info provided by the viewlet provider
     */
    public ViewletSettings(QViewletInfo viewletInfo) {
        viewletId = viewletInfo.getViewletId();
        viewletUrl = viewletInfo.getViewletUrl();
        statsUrl = viewletInfo.getStatsUrl();
    }

    @Override
    public Object clone() {
        ViewletSettings o = null;
        try {
            o = (ViewletSettings)super.clone();
        }
        catch (CloneNotSupportedException cnse) {
        }
        return o;
    }

    /**
     * Returns the viewlet name.
     * 
     * @return viewlet name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the viewlet name.
     * 
     * @param name viewlet name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns an integer that disambiguates viewlets (viewlet object identifier
     * within the context of a viewlet provider).
     * 
     * @return viewlet id, or -1 if the viewlet is unknown
     */
    public int getViewletId() {
        return viewletId;
    }

    /**
     * Sets the integer that disambiguates viewlets (viewlet object identifier
     * within the context of a viewlet provider).
     * 
     * @param viewletId viewlet id, or -1 if the viewlet is unknown
     */
    public void setViewletId(int viewletId) {
        this.viewletId = viewletId;
    }

    /**
     * Returns the viewlet URL within the context of a viewlet provider.
     * 
     * @return viewlet URL, or empty string if the viewlet is unknown
     */
    public String getViewletUrl() {
        return viewletUrl;
    }

    /**
     * Sets the viewlet URL within the context of a viewlet provider.
     * 
     * @param viewletUrl viewlet URL, or empty string if the viewlet is unknown
     */
    public void setViewletUrl(String viewletUrl) {
        this.viewletUrl = viewletUrl;
    }

    /**
     * Returns the viewlet stats URL within the context of a viewlet provider.
     * 
     * @return viewlet stats URL, or empty string if the viewlet is unknown
     */
    public String getStatsUrl() {
        return statsUrl;
    }

    /**
     * Sets the viewlet stats URL within the context of a viewlet provider.
     * 
     * @param statsUrl viewlet stats URL, or empty string if the viewlet is
     * unknown
     */
    public void setStatsUrl(String statsUrl) {
        this.statsUrl = statsUrl;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;

        if (o != null && o instanceof ViewletSettings) {
            ViewletSettings s = (ViewletSettings)o;

            equal = name.equals(s.name) && viewletId == s.viewletId
                  && viewletUrl.equals(s.viewletUrl) && statsUrl.equals(s.statsUrl);
        }
        return equal;
    }

    // Node --------------------------------------------------------------------

    public void writeNode(DocumentItem node, Element element) {
        element.setAttribute(viewletIdAttr, Integer.toString(viewletId));
        if (!StringUtils.isBlank(viewletUrl)) {
            element.setAttribute(viewletUrlAttr, viewletUrl);
        }
        if (!StringUtils.isBlank(statsUrl)) {
            element.setAttribute(statsUrlAttr, statsUrl);
        }
    }

    public void readNode(DocumentItem node, Element element) throws Exception {
        viewletId = XmlUtil.getIntAttribute(element, viewletIdAttr, -1);
        viewletUrl = element.getAttributeValue(viewletUrlAttr, "");
        statsUrl = element.getAttributeValue(statsUrlAttr, "");
    }

    /**
     * XOR-decodes an embedded string.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
