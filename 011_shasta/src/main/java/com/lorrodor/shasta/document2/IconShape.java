/*
 * Represents a fixed-size document item drawn from a ToolbarStyle's icons: width and height come
 * from the style's fourth icon, and their setters do nothing. Whenever a context is present,
 * setImage passes the style through the context's addItem and stores what that returns. loadFrom
 * and saveTo move the style between this item and a LayoutHolder found on a ComponentHost.
 * writeNode and readNode persist the selected flag and the style's name, and readNode resolves
 * that name back through the document's getItem.
 */
package com.lorrodor.shasta.document2;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.editor.ComponentHost;
import com.lorrodor.shasta.editor.LayoutHolder;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.markup.XmlUtil;

public class IconShape extends BaseItem {
  /**
   * Each constant is built once at class load by passing a literal through toCharsXor and then
   * decodeString; the display name and description are then looked up as resource keys.
   */
  public static final String TYPE_NAME=decodeString(toCharsXor(""));
  public static final String DISPLAY_NAME=ResourceManager.getInstance().getString(decodeString(toCharsXor("")));
  public static final String DESCRIPTION=ResourceManager.getInstance().getString(decodeString(toCharsXor("")));
  public static final String SELECTED_ATTR=decodeString(toCharsXor(""));
  public static final String IMAGE_ATTR=decodeString(toCharsXor(""));

  /**
   * Shared by every instance through getIcon.
   */
  public static Icon defaultIcon=ResourceManager.getInstance().loadIcon(decodeString(toCharsXor("")));

  private boolean selected;
  private ToolbarStyle image;

  public IconShape() {
    super();
    setVisible(false);
    // No context exists yet at construction, so setImage stores the cache's texture directly.
    setImage(ResourceCache.getInstance().getCachedTexture());
  }

  public void setContext(DocumentItem context) {
    super.setContext(context);
    // Reassigning the current style runs it through the new context's addItem, so the stored
    // reference becomes what that context returns.
    setImage(getImage());
  }

  public Object clone() {
    IconShape ret=(IconShape)super.clone();
    // Gives the clone the result of the style's own clone rather than the original reference.
    ret.image=(ToolbarStyle)image.clone();
    return ret;
  }

  public String getTypeName() {
    return TYPE_NAME;
  }
  public String getDisplayName() {
    return DISPLAY_NAME;
  }
  public String getDescription() {
    return DESCRIPTION;
  }

  public Icon getIcon() {
    return defaultIcon;
  }

  public void loadFrom(ComponentHost source) {
    LayoutHolder layoutHolder=(LayoutHolder)source.lookup(LayoutHolder.class);
    if (layoutHolder!=null) {
      setImage(layoutHolder.getImage());
    }
  }

  public void saveTo(ComponentHost target) {
    LayoutHolder layoutHolder=(LayoutHolder)target.lookup(LayoutHolder.class);
    if (layoutHolder!=null) {
      layoutHolder.setImage(getImage());
    }
  }


  public boolean isSelected() {return selected;}
  public void setSelected(boolean v) {selected=v;}

  public ToolbarStyle getImage() {return image;}
  public void setImage(ToolbarStyle v) {
    if (getContext()!=null) {
      // With a context, the stored value is addItem's return value, not v itself.
      image=(ToolbarStyle)getContext().addItem(v);
    } else {
      this.image=v;
    }
  }

  /**
   * Size is read from the fourth icon, so image must be non-null before layout asks for it.
   */
  public int getHeight() {return image.getFourthIcon().getIconHeight();}
  public int getWidth() {return image.getFourthIcon().getIconWidth();}

  /**
   * Ignored, because size follows the icon.
   */
  public void setHeight(int v) {}
  public void setWidth(int v) {}

  /**
   * Beyond the base item, only the selected flag is copied; the style is left as it is.
   */
  public void copyFrom(BaseItem item) {
    super.copyFrom(item);
    if (item instanceof IconShape) {
      IconShape v=(IconShape)item;
      setSelected(v.isSelected());
    }
  }

  public void paint(Graphics g) {
    super.paint(g);
    int x=getX();
    int y=getY();
    // A selected item draws the first icon, and painting stops there when Element2.flowFlag is
    // zero; otherwise the fourth icon is drawn at the same spot.
    if (selected) {
      image.getFirstIcon().paintIcon(null,g,x,y);
      if (Element2.flowFlag==0) {
        return;
      }
    }
    image.getFourthIcon().paintIcon(null,g,x,y);
  }

  public void writeNode(DocumentItem document, Element e) {
    super.writeNode(document, e);
    e.setAttribute(SELECTED_ATTR,Boolean.toString(selected));
    // The style is removed from the document before its name is written as the attribute.
    document.removeItem(image);
    e.setAttribute(IMAGE_ATTR,image.getName());
  }

  public void readNode(DocumentItem document, Element e) throws Exception {
    super.readNode(document, e);
    // A missing attribute reads as false.
    selected=XmlUtil.getBooleanAttribute(e,SELECTED_ATTR,false);
    String id=e.getAttributeValue(IMAGE_ATTR);
    // Without the attribute, the current style is kept.
    if (id!=null) {
      image=(ToolbarStyle)document.getItem(id);
    }
  }

    // Single-character strings get an extra XOR with 'J'.
    private static char[] toCharsXor(String s) {
        char[] chars=s.toCharArray();
        if (chars.length== 1 ) {
            chars[0]= (char) (chars[0] ^ 'J');
        }
        return chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decodeString(char[] chars) {
        for (int i=0; i<chars.length;i++) {
            switch (i%5){
                case 0: chars[i]= (char) (chars[i] ^ 26); break;
                case 1: chars[i]= (char) (chars[i] ^ 7); break;
                case 2: chars[i]= (char) (chars[i] ^ 24); break;
                case 3: chars[i]= (char) (chars[i] ^ 38); break;
                default: chars[i]= (char) (chars[i] ^ 74); break;
            }
        }
        // The result is interned, so equal constants share one String instance.
        return new String(chars).intern();
    }
}
