/*
 * Holds a page's view options as a document property: page name, layout mode, width and height,
 * and the fit-to-page, grid and enabled flags. writeItem stores every field as an attribute of one
 * XML element. readItem reads them back and substitutes defaults for absent attributes. Tag,
 * attribute, mode and resource strings are built once at class load through prepare and then
 * decode.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.Element;

public class ViewSettings extends Property
{
  // XML tag
  public static final String TAG = decode(prepare(""));

  // attributes
  public static final String ATTR_PAGE_NAME     = decode(prepare(""));
  public static final String ATTR_MODE          = decode(prepare(""));
  public static final String ATTR_WIDTH         = decode(prepare(""));
  public static final String ATTR_HEIGHT        = decode(prepare(""));
  public static final String ATTR_FIT_TO_PAGE   = decode(prepare(""));
  public static final String ATTR_SHOW_GRID     = decode(prepare(""));
  public static final String ATTR_ENABLED       = decode(prepare(""));

  public static final String MODE_FIXED = decode(prepare(""));
  public static final String MODE_FLUID = decode(prepare(""));

  private static final String SEPARATOR = decode(prepare(""));
  private static final String PAGE_NAME_KEY = decode(prepare(""));
  private static final String DEFAULT_PAGE_NAME = decode(prepare(""));

  private static final String title = QResourceManager.getInstance().getString(decode(prepare("")));

  public static final Icon icon = QResourceManager.getInstance().getImage(decode(prepare("")));

  /**
   * A new instance takes its page name from the application property under PAGE_NAME_KEY. readItem
   * instead falls back to DEFAULT_PAGE_NAME, so a fresh object and a read one with the attribute
   * missing need not agree.
   */
  private String  pageName = Application.getInstance().getProperty(PAGE_NAME_KEY);
  /**
   * These defaults are fluid mode, 640 by 480, and all flags false. They are the same values
   * readItem uses for absent attributes.
   */
  private String  mode = MODE_FLUID;
  private int     width = 640;
  private int     height = 480;
  private boolean fitToPage = false;
  private boolean showGrid = false;
  private boolean enabled = false;

  @Override
  public Object clone() { return (ViewSettings)super.clone(); }

  @Override
  public String getXmlName() { return TAG; }
  @Override
  public String getTitle() { return title; }
  @Override
  public String getDescription() { return title + SEPARATOR + pageName; }

  @Override
  public Icon getIcon() { return icon; }

  public String getPageName() { return pageName; }
  public void setPageName(String value) { pageName = value; }

  /**
   * mode must not be null here, since equals is called on it.
   */
  public boolean isFixedMode() { return mode.equals(MODE_FIXED); }
  public boolean isFluidMode() { return mode.equals(MODE_FLUID); }
  /**
   * This is true for any mode string other than the two constants. readItem keeps whatever mode
   * text the XML holds, so such values can occur.
   */
  public boolean isOtherMode() { return !(isFixedMode() || isFluidMode()); }

  public String getMode() { return mode; }
  public void setMode(String value) { mode = value; }

  public boolean isShowGrid() { return showGrid; }
  public void setShowGrid(boolean value) { showGrid = value; }

  public boolean isFitToPage() { return fitToPage; }
  public void setFitToPage(boolean value) { fitToPage = value; }

  public int getHeight() { return height; }
  public void setHeight(int value) { height = value; }

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean value) { enabled = value; }

  public int getWidth() { return width; }
  public void setWidth(int value) { width = value; }

  @Override
  public void writeItem(DocumentItem node, Element xmlElem)
  {
    xmlElem.setName(TAG);
    xmlElem.setAttribute(ATTR_PAGE_NAME, pageName);
    xmlElem.setAttribute(ATTR_MODE, mode);
    // Numbers and flags are written as text: for example, width 640 becomes "640" and fitToPage
    // becomes "false".
    xmlElem.setAttribute(ATTR_WIDTH, Integer.toString(width));
    xmlElem.setAttribute(ATTR_HEIGHT, Integer.toString(height));
    xmlElem.setAttribute(ATTR_FIT_TO_PAGE, Boolean.toString(fitToPage));
    xmlElem.setAttribute(ATTR_SHOW_GRID, Boolean.toString(showGrid));
    xmlElem.setAttribute(ATTR_ENABLED, Boolean.toString(enabled));
  }

  @Override
  public void readItem(DocumentItem node, Element xmlElem) throws Exception
  {
    pageName = XmlUtils.getAttributeString(xmlElem, ATTR_PAGE_NAME, DEFAULT_PAGE_NAME);
    // Each read uses the same default as the matching field initializer, except for the page name.
    mode = XmlUtils.getAttributeString(xmlElem, ATTR_MODE, MODE_FLUID);
    width = XmlUtils.getAttributeInt(xmlElem, ATTR_WIDTH, 640);
    height = XmlUtils.getAttributeInt(xmlElem, ATTR_HEIGHT, 480);
    fitToPage = XmlUtils.getAttributeBoolean(xmlElem, ATTR_FIT_TO_PAGE, false);
    showGrid = XmlUtils.getAttributeBoolean(xmlElem, ATTR_SHOW_GRID, false);
    enabled = XmlUtils.getAttributeBoolean(xmlElem, ATTR_ENABLED, false);
  }

  // strings are stored XOR-masked; single characters get an extra mask
  private static char[] prepare(String s)
  {
    char[] cs = s.toCharArray();
    // A one-character input is XORed with 0x47 here, and decode then XORs it again with its
    // position-0 key. Longer inputs go through decode only.
    if (cs.length == 1) cs[0] ^= 0x47;
    return cs;
  }

  private static String decode(char[] cs)
  {
    // This loop works in place on the array that prepare made, so the literal itself is unchanged.
    for (int i = 0; i < cs.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0: key = 80; break;
        case 1: key = 124; break;
        case 2: key = 60; break;
        case 3: key = 82; break;
        default: key = 71; break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    // The result is interned, so equal results share one String instance.
    return new String(cs).intern();
  }
}
