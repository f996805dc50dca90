/*
 * Models a page item that occupies a fixed, non-resizable slot in a chain layout under a FlowGroup
 * parent. Its size comes entirely from an attached bitmap registered with the owning document. Its
 * label combines the page's one-based position among its siblings with its start time and length.
 * The bitmap reference and a page type are saved to and restored from XML attributes.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.BitmapSource;
import com.lorrodor.shasta.layout.ChainConstraint;
import com.lorrodor.shasta.util.TextFormatter;
import com.lorrodor.shasta.util.XmlUtils;

import java.text.MessageFormat;

import javax.swing.Icon;

import org.jdom.Element;

public class PageItem extends Node {
  public static final String TITLE = decodeString(decodeChars(""));
  private static final String DESCRIPTION = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String PAGE_FORMAT = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final Icon ICON = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
  
  private static final String REF_ATTRIBUTE = decodeString(decodeChars(""));
  
  private static final String TYPE_ATTRIBUTE = decodeString(decodeChars(""));

  /**
   * Stays null until setImageRef is called; while null, getWidth and getHeight report 0.
   */
  private BitmapSource imageRef = null;
  
  private PageType pageType;
  
  public PageItem() {
    setResizable(false);
    setConstraint(new ChainConstraint());
    pageType = PageType.OTHER;
  }

  @Override
  public Object clone() {
    PageItem newPageItem = (PageItem) super.clone();
    return newPageItem;
  }

  @Override
  public String getTypeName() {
    return TITLE;
  }

  @Override
  public String getDisplayName() {
    return DESCRIPTION;
  }

  /**
   * Assumes the parent is a FlowGroup; any other parent type makes the cast throw
   * ClassCastException.
   */
  public FlowGroup getPageRef() {
    return (FlowGroup) getParent();
  }

  @Override
  public int getWidth() {
    if (imageRef != null)
      return imageRef.getSize().width;

    return 0;
  }

  @Override
  public int getHeight() {
    if (imageRef != null)
      return imageRef.getSize().height;

    return 0;
  }

  public BitmapSource getImageRef() {
    return imageRef;
  }

  /**
   * Hands the bitmap to the document's addImage and keeps the reference that call returns, so
   * getDocument() must already be available.
   */
  public void setImageRef(BitmapSource ref) {
    BitmapSource sourceRef = ref;
    imageRef = (BitmapSource) getDocument().addImage(sourceRef);
  }

  public PageType getPageType() {
    return pageType;
  }

  public void setPageType(PageType pageType) {
    this.pageType = pageType;
  }

  /**
   * Both lifecycle hooks dereference getImageRef() directly, so they require an image to have been
   * set.
   */
  @Override
  public void activate() {
    getImageRef().getImage();
  }

  @Override
  public void deactivate() {
    getImageRef().clearCache();
  }

  @Override
  public void writeItem(DocumentItem document, Element item) {
    super.writeItem(document, item);

    // Only the image name is stored, and readItem resolves that name back through
    // document.findElement.
    if (imageRef != null) {
      document.removeItem(imageRef);

      item.setAttribute(REF_ATTRIBUTE, imageRef.getName());
    }

    // The default OTHER type is omitted from the output; readItem falls back to OTHER when the
    // attribute is absent, so the round trip is preserved.
    if (pageType != PageType.OTHER)
      item.setAttribute(TYPE_ATTRIBUTE, XmlUtils.enumToString(pageType));
  }

  @Override
  public void readItem(DocumentItem document, Element pageItemElement)
      throws Exception {
    super.readItem(document, pageItemElement);

    String idref = pageItemElement.getAttributeValue(REF_ATTRIBUTE);
    if (idref != null)
      setImageRef((BitmapSource) document.findElement(idref));

    pageType =
        (PageType) XmlUtils.getAttributeEnum(pageItemElement, TYPE_ATTRIBUTE, PageType.OTHER);
  }

  @Override
  public Icon getIcon() {
    return ICON;
  }

  /**
   * Returns the zero-based position among the parent's items, or -1 if this item is not in that
   * list.
   */
  public int getIndex() {
    return getPageRef().getItems().indexOf(this);
  }

  @Override
  public String getLabel() {
    // Adds the parent's start to the page's own start to get an absolute time, e.g. parent start
    // 10 and page start 2.5 give 12.5 seconds, with the index shown one-based.
    String name = MessageFormat.format(PAGE_FORMAT, (getIndex() + 1),
        TextFormatter.formatSecondsFraction(getParent().getStart() + getStart()),
        TextFormatter.formatSecondsFraction(getLength()));
    return name;
  }

  @Override
  public boolean isSelectable() {
    return false;
  }


  private static char[] decodeChars(String s) {
      char[] cs1 = s.toCharArray();
      if (cs1.length == 1)
        cs1[0] ^= 0x1e;
      return cs1;
  }

    // XOR-decodes the characters in place with a five-character repeating key.
    private static String decodeString(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
          cs[i] = (char)(cs[i] ^ "TYN2\u001e"
              .charAt(i % 5));
        }
      
      return new String(cs).intern();
    }
}
