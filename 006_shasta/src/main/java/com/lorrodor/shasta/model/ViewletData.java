/*
 * Holds one viewlet's title, numeric id, URL and stats URL, and writes the id and both URLs to XML
 * attributes and reads them back. A new instance has id -1 and empty strings. The constructor from
 * QViewletInfo takes the id and both URLs from it and leaves the title empty. The title takes part
 * in equals, but writeItem and readItem never store or restore it.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.viewletcentral.QViewletInfo;

import org.jdom.Element;

public class ViewletData implements XmlSerializer, Cloneable {

    /**
     * Tag and attribute names are produced by xorDecode at class load and interned.
     */
    public static final String TAG_NAME = xorDecode("").intern();

    private static final String ATTR_ID = xorDecode("").intern();

    public static final String ATTR_URL = xorDecode("").intern();

    private static final String ATTR_STATS_URL = xorDecode("").intern();

    private String title = "";

    private int viewletId;

    private String viewletUrl;

    private String statsUrl;

    public ViewletData() {
        // -1 marks an unset id; readItem also falls back to -1 when the id attribute is missing.
        viewletId = -1;
        viewletUrl = "";
        statsUrl = "";
    }

    public ViewletData(QViewletInfo info) {
        viewletId = info.getViewletId();
        viewletUrl = info.getViewletUrl();
        statsUrl = info.getStatsUrl();
    }

    @Override
    public Object clone() {
        ViewletData copy;
        try {
            // All fields are ints or immutable strings, so the copy made here shares nothing that
            // can change; because the class implements Cloneable, Object.clone does not throw
            // here.
            copy = (ViewletData) super.clone();
        } catch (CloneNotSupportedException exc) {
            return null;
        }
        return copy;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ViewletData)) {
            return false;
        }
        ViewletData d = (ViewletData) obj;

        // The title and both URLs must be non-null here, since each is compared with equals; the
        // setters accept null.
        return title.equals(d.title)
                && viewletId == d.viewletId
                && viewletUrl.equals(d.viewletUrl)
                && statsUrl.equals(d.statsUrl);
    }

    @Override
    public void writeItem(DocumentItem n, Element e) {
        e.setAttribute(ATTR_ID, Integer.toString(viewletId));
        // URLs that StringUtils2.isEmpty reports as empty are not written, and readItem reads a
        // missing attribute as "".
        if (!StringUtils2.isEmpty(viewletUrl)) {
            e.setAttribute(ATTR_URL, viewletUrl);
        }
        if (!StringUtils2.isEmpty(statsUrl)) {
            e.setAttribute(ATTR_STATS_URL, statsUrl);
        }
    }

    @Override
    public void readItem(DocumentItem n, Element e) throws Exception {
        viewletId = XmlValueConverter.getAttributeInt(e, ATTR_ID, -1);
        viewletUrl = e.getAttributeValue(ATTR_URL, "");
        statsUrl = e.getAttributeValue(ATTR_STATS_URL, "");
    }

    private static String xorDecode(String s) {
        // Each character is XORed with key[i % 5]; for example the sixth character (index 5) uses
        // key[0], which is 118.
        final char[] key = { 118, 26, 48, 14, 86 };
        char[] chars = s.toCharArray();
        int keyLen = key.length;
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % keyLen];
        }
        return new String(chars).intern();
    }

}
