/*
 * Holds the data that identifies a viewlet: a title, a numeric id and two URLs. It can be filled
 * from a QViewletInfo or read from an XML element. Only the id and the two URLs are written as
 * attributes; the title is never written or read. An empty URL is left out when writing and read
 * back as an empty string, and a missing id is read as -1, so the defaults of the no-argument
 * constructor survive a round trip.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.viewletcentral.QViewletInfo;

import org.jdom.Element;

public class ViewletData implements XmlSerializer, Cloneable {
  private String title = "";
  private int viewletId;
  private String viewletUrl;
  private String statsUrl;

  private static final String viewletIdAttr = xorToString(toXorChars(""));
  public static final String viewletUrlAttr = xorToString(toXorChars(""));
  private static final String statsUrlAttr = xorToString(toXorChars(""));
  public static final String defaultAttr = xorToString(toXorChars(""));

  /**
   * An id of -1 together with empty URLs is the same state that readItem produces from an element
   * with no attributes.
   */
  public ViewletData() {
    viewletId = -1;
    viewletUrl = "";
    statsUrl = "";
  }

  public ViewletData(QViewletInfo qViewletInfo) {
    viewletId = qViewletInfo.getViewletId();
    viewletUrl = qViewletInfo.getViewletUrl();
    statsUrl = qViewletInfo.getStatsUrl();
  }

  /**
   * A shallow field copy; all fields are ints or Strings, and Strings cannot be changed.
   */
  public Object clone() {
    Object result = null;
    try {
      result = super.clone();
    } catch (CloneNotSupportedException ex) {
    }
    return result;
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
  public boolean equals(Object o) {
    if (o == null || !(o instanceof ViewletData)) {
      return false;
    }
    ViewletData viewletData = (ViewletData) o;
    return title.equals(viewletData.title)
        && viewletId==viewletData.viewletId
        && viewletUrl.equals(viewletData.viewletUrl)
        && statsUrl.equals(viewletData.statsUrl)
      ;
  }

  public void writeItem(DocumentItem document, Element targetElement) {
    targetElement.setAttribute(viewletIdAttr, Integer.toString(viewletId));
    if (!StringUtils2.isEmpty(viewletUrl)) {
      targetElement.setAttribute(viewletUrlAttr, viewletUrl);
    }
    if (!StringUtils2.isEmpty(statsUrl)) {
      targetElement.setAttribute(statsUrlAttr, statsUrl);
    }
  }

  /**
   * Each value that is absent from the element falls back to its default, -1 or "", so reading
   * also clears values from an earlier read. The title is left as it was.
   */
  public void readItem(DocumentItem document, Element sourceElement) throws Exception {
    viewletId = XmlUtils.getAttributeInt(sourceElement, viewletIdAttr, -1);
    viewletUrl = sourceElement.getAttributeValue(viewletUrlAttr, "");
    statsUrl = sourceElement.getAttributeValue(statsUrlAttr, "");
  }

    private static char[] toXorChars(final String victim) {
        return victim.toCharArray();
    }

    private static String xorToString(final char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            char key;
            switch(i % 5) {
                case 0:
                    key = '`';
                    break;
                case 1:
                    key = (char) 118;
                    break;
                case 2:
                    key = (char) 28;
                    break;
                case 3:
                    key = 'o';
                    break;
                default:
                    key = (char) 107;
                    break;
            }
            data[i] ^= key;
        }
        return new String(data).intern();
    }
}
