/*
 * Represents one slide inside a SlideGroup as a node whose size comes from a CachedImage and whose
 * extra state is a kind, a hidden flag and a selected flag. The image is routed through the host
 * panel when one exists, and it is loaded or released as the tree is activated or deactivated. It
 * is drawn at the parent group's position plus the slide's own offset. writeItem and readItem
 * carry the image name, the kind and both flags through XML attributes. canAdopt, getIndex and
 * findPreviousHidden all depend on the slide's place among its siblings.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.ArrangeAction;
import com.lorrodor.shasta.align.ChainAlign;
import com.lorrodor.shasta.align.FollowAlign;
import com.lorrodor.shasta.align.LeadAlign;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.behavior.SimpleBehavior;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.MiniMenu;
import com.lorrodor.shasta.model.ItemKind;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Texts;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class SlideViewlet extends Node
{
   /**
    * Starts as a disabled, non-selectable, non-focusable node with SimpleBehavior, kind OTHER and
    * both flags cleared. readItem later overwrites kind and selected, and overwrites hidden only
    * when its attribute is present.
    */
   public SlideViewlet()
   {
      setFocusable(false);
      setBehavior(new SimpleBehavior());
      setSelectable(false);
      setFocusable(false);
      setEnabled(false);
      kind = ItemKind.OTHER;
      hidden = false;
      selected = false;
   }

   @Override
   public void initFromContext(DocumentItem container)
   {
      // Passes an existing image through setImage again once the container context has been
      // applied, so that if a host panel is now reachable the image is replaced by what addItem
      // returns.
      super.initFromContext(container);
      if (getImage() != null)
         setImage(getImage());
   }

   @Override
   public Object clone()
   {
      SlideViewlet clone = (SlideViewlet)super.clone();
      // super.clone would leave both nodes pointing at one CachedImage, so the copy gets its own
      // image clone; a missing image stays null.
      clone.image = image != null ? (CachedImage)image.clone() : null;
      return clone;
   }

   @Override
   public String getClassName()
   {
      return typeName;
   }

   @Override
   public String getDefaultName()
   {
      return toolTip;
   }

   @Override
   public String getDisplayName()
   {
      return label;
   }

   public SlideGroup getSlideList()
   {
      return (SlideGroup)getParent();
   }

   @Override
   public int getWidth()
   {
      // Width and height are read from the image on every call; with no image the node measures 0
      // by 0.
      if (image != null)
         return image.getSize().width;
      else
         return 0;
   }

   @Override
   public int getHeight()
   {
      if (image != null)
         return image.getSize().height;
      else
         return 0;
   }

   public CachedImage getImage()
   {
      return image;
   }

   public void setImage(CachedImage value)
   {
      // With a host panel, the field holds whatever addItem hands back for value, but only while
      // Page.fallbackMode is 0; otherwise value itself replaces it. Without a host panel, value is
      // stored directly.
      if (getHostPanel() != null)
      {
         image = (CachedImage)getHostPanel().addItem(value);
         if (Page.fallbackMode == 0)
            return;
      }
      image = value;
   }

   public ItemKind getKind()
   {
      return kind;
   }

   public void setLayout(ItemKind value)
   {
      // Sets the same kind field that getKind returns and writeItem persists.
      kind = value;
   }

   @Override
   public void activateTree()
   {
      // The image is fetched only for the side effect of the call on the CachedImage, and the
      // result is discarded; deactivateTree pairs with this by calling clearCache. Both expect an
      // image to be set, since getImage() is dereferenced without a check.
      @SuppressWarnings("unused")
      BufferedImage bufferedImage = getImage().getImage();
   }

   @Override
   public void deactivateTree()
   {
      getImage().clearCache();
   }

   @Override
   public void writeItem(DocumentItem document, Element element)
   {
      super.writeItem(document, element);
      if (image != null)
      {
         // The image is removed from the document and only its name is written here; readItem
         // resolves that name back through document.getItem.
         document.removeItem(image);
         element.setAttribute(imageAttribute, image.getName());
      }
      // OTHER is left out because readItem falls back to OTHER when the attribute is missing, so
      // the round trip is unchanged. hidden and selected are always written.
      if (kind != ItemKind.OTHER)
         element.setAttribute(kindAttribute, XmlValueConverter.enumToString(kind));
      element.setAttribute(hiddenAttribute, Boolean.toString(hidden));
      element.setAttribute(selectedAttribute, Boolean.toString(selected));

   }

   @Override
   public void readItem(DocumentItem document, Element element) throws Exception
   {
      super.readItem(document, element);
      // setImage is used instead of assigning the field, so that the looked-up image also goes
      // through the host panel when there is one.
      setImage((CachedImage)document.getItem(element.getAttributeValue(imageAttribute)));
      kind = (ItemKind)XmlValueConverter.getAttributeEnum(element, kindAttribute, ItemKind.OTHER);
      selected = XmlValueConverter.getAttributeBoolean(element, selectedAttribute, false);
      // hidden is read only when its attribute exists; elements without it keep the node's current
      // value instead of resetting it.
      if (element.getAttribute(hiddenAttribute) != null)
         hidden = XmlValueConverter.getAttributeBoolean(element, hiddenAttribute, false);
   }

   @Override
   public void paintIfVisible(Graphics g, int zorder)
   {
      Graphics2D graphics = (Graphics2D)g;
      // Nothing is drawn without an image or without a SlideGroup parent, because the coordinates
      // are relative to that group.
      if (image == null)
         return;
      SlideGroup container = getSlideList();
      if (container == null)
         return;
      BufferedImage bufferedImage = getImage().getImage();
      if (bufferedImage != null)
      {
         // Drawn at the group's position plus the slide's own, scaled to getWidth by getHeight.
         // For example, a group at (10, 20) and a slide at (5, 0) draws at (15, 20).
         graphics.drawImage(bufferedImage, container.getPosX() + getPosX(), container.getPosY() + getPosY(), getWidth(), getHeight(), null);
         if (Page.fallbackMode == 0)
            return;
      }
      // Reached when the cached image yields no BufferedImage, or after drawing when
      // Page.fallbackMode is non-zero; the gray fill covers the same rectangle. g and graphics are
      // the same object, so the color set here applies to the fill.
      g.setColor(Color.gray);
      graphics.fill(new Rectangle(container.getPosX() + getPosX(), container.getPosY() + getPosY(), getWidth(), getHeight()));
   }

   @Override
   public Icon getSelectedIcon()
   {
      return icon;
   }

   public int getIndex()
   {
      // Position among the parent group's children, or -1 if this node is not in that list.
      return getSlideList().getChildren().indexOf(this);
   }

   @Override
   public String describe()
   {
      // The index is shown one-based, and the start is the parent's offset plus this slide's
      // offset, followed by the formatted span. For example, index 2 with offsets 1000 and 500
      // gives 3 and the formatted 1500.
      return MessageFormat.format(titlePattern, Integer.valueOf(getIndex() + 1), Texts.formatDecimalSeconds(getParent().getStartOffset() + getStartOffset()), Texts.formatDecimalSeconds(getSpan()));
   }

   @Override
   public boolean isRenderable()
   {
      return false;
   }

   public boolean isHidden()
   {
      return hidden;
   }

   public void setHidden(boolean value)
   {
      hidden = value;
   }

   public boolean isSelected()
   {
      return selected;
   }

   public void setSelected(boolean value)
   {
      selected = value;
   }

   public SlideViewlet findPreviousHidden()
   {
      List list = getSlideList().getChildren();
      SlideViewlet result = null;
      // Walks backwards from the slide just before this one and stops at the nearest hidden slide.
      // It returns null when no earlier slide is hidden, and for the first slide the loop never
      // runs.
      for (int i = list.indexOf(this) - 1; i >= 0; i--)
      {
         SlideViewlet slideViewlet = (SlideViewlet)list.get(i);
         if (slideViewlet.isHidden())
         {
            result = slideViewlet;
            break;
         }
      }
      return result;
   }

   @Override
   public boolean canAdopt(Class anchorClass, Node candidate)
   {
      int index = getIndex();
      // The first slide refuses any anchor class that FollowAlign is assignable to. The last slide
      // refuses those that LeadAlign or ChainAlign are assignable to. Because of the else, a lone
      // slide is treated only as the first.
      if (index == 0)
      {
         if (anchorClass.isAssignableFrom(FollowAlign.class))
            return false;
      }
      else
         if (index == getSlideList().getChildCount() - 1)
         {
            if (anchorClass.isAssignableFrom(LeadAlign.class))
               return false;
            if (anchorClass.isAssignableFrom(ChainAlign.class))
               return false;
         }
      // A candidate sharing this slide's parent, that is a sibling slide, is refused; a null
      // candidate passes.
      if (candidate != null && candidate.getParent() == getParent())
         return false;
      else
         return true;
   }

   @Override
   public ContextPopupMenu getSelectionModel()
   {
      return MiniMenu.getInstance();
   }

   @Override
   public BaseAction getController()
   {
      return ArrangeAction.instance;
   }

   private CachedImage image = null;
   private ItemKind kind;
   private boolean hidden;
   private boolean selected;

   @Override
   public void setSpan(int value)
   {
      super.setSpan(value);
   }

   /**
    * These constants are computed when the class loads, and those from QResourceManager are
    * resolved through its singleton at that moment, so the resource manager must be usable before
    * this class is first touched.
    */
   public static final String typeName = decode(toChars(""));

   public static final String toolTip = QResourceManager.getInstance().getString(decode(toChars("")));
   public static final String label = QResourceManager.getInstance().getString(decode(toChars("")));
   private static final String titlePattern = QResourceManager.getInstance().getString(decode(toChars("")));
   private static final Icon icon = QResourceManager.getInstance().getImage(decode(toChars("")));
   private static final String imageAttribute = decode(toChars(""));
   private static final String kindAttribute = decode(toChars(""));

   public static final String selectedAttribute = decode(toChars(""));

   public static final String hiddenAttribute = decode(toChars(""));

   // First step of unscrambling a string constant; short strings get their first char flipped
   private static char[] toChars(String s)
   {
      char[] chars = s.toCharArray();
      // Only one-character inputs are altered here; longer ones pass to decode unchanged.
      if (chars.length == 1)
         chars[0] ^= 0x10;
      return chars;
   }

   // Second step of unscrambling a string constant: XOR with a repeating key
   private static String decode(char[] chars)
   {
      // Each char is XORed with one of five values picked by its index modulo 5, so the pattern
      // repeats every five chars. Interning makes equal results share one String instance.
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 114;
               break;
            case 1:
               key = 7;
               break;
            case 2:
               key = 10;
               break;
            case 3:
               key = 95;
               break;
            default:
               key = 16;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
