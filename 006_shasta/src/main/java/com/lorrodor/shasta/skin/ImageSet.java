/*
 * Base for skin items made of six images. Primary, secondary and tertiary sit in one XML group,
 * and hover, pressed and disabled sit in a second group. readContent checks the root element
 * against the subclass's getRootElementName, then resolves each image by the name stored in an
 * attribute. writeContent builds the same structure and registers each image as a resource. The
 * getters hand out the image or icon of the referenced ImageFile.
 */
package com.lorrodor.shasta.skin;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import com.lorrodor.shasta.document.ImageFile;
import org.jdom.Document;
import org.jdom.Element;

public abstract class ImageSet extends SkinItem {
   private static final String nameAttr;
   private static final String primaryGroupTag;
   private static final String secondaryGroupTag;
   private static final String firstAttr;
   private static final String secondAttr;
   private static final String thirdAttr;
   /**
    * Each field refers to an ImageFile held in the item's resources. All six must be set before
    * clone, writeContent or any getter is used, because each dereferences them directly.
    */
   private ImageFile primary;
   private ImageFile secondary;
   private ImageFile tertiary;
   private ImageFile hover;
   private ImageFile pressed;
   private ImageFile disabled;
   private static final String errorPrefix;

   /**
    * Each subclass supplies its own root name, so readContent rejects a document whose root names
    * a different one.
    */
   protected abstract String getRootElementName();

   /**
    * Re-points each field at the entry with the same name in the clone's resource map, so the copy
    * does not share ImageFile objects with this set.
    */
   @Override
   public Object clone() {
      ImageSet set = (ImageSet)super.clone();
      HashMap list = set.getResourceMap();
      set.primary = (ImageFile)list.get(this.primary.getName());
      set.secondary = (ImageFile)list.get(this.secondary.getName());
      set.tertiary = (ImageFile)list.get(this.tertiary.getName());
      set.hover = (ImageFile)list.get(this.hover.getName());
      set.pressed = (ImageFile)list.get(this.pressed.getName());
      set.disabled = (ImageFile)list.get(this.disabled.getName());
      return set;
   }

   @Override
   protected void readContent(Document doc) throws Exception {
      Element root = doc.getRootElement();
      if (!root.getName().equals(this.getRootElementName())) {
         // The message includes the root name actually found.
         throw new Exception(errorPrefix + root.getName());
      } else {
         this.setItemName(root.getAttributeValue(nameAttr));
         // Both groups use the same three attribute names. The group and the attribute's position
         // together decide which field each image fills.
         Element xmlGroup = root.getChild(primaryGroupTag);
         this.primary = (ImageFile)this.getResource(xmlGroup.getAttributeValue(firstAttr));
         this.secondary = (ImageFile)this.getResource(xmlGroup.getAttributeValue(secondAttr));
         this.tertiary = (ImageFile)this.getResource(xmlGroup.getAttributeValue(thirdAttr));
         xmlGroup = root.getChild(secondaryGroupTag);
         this.hover = (ImageFile)this.getResource(xmlGroup.getAttributeValue(firstAttr));
         this.pressed = (ImageFile)this.getResource(xmlGroup.getAttributeValue(secondAttr));
         this.disabled = (ImageFile)this.getResource(xmlGroup.getAttributeValue(thirdAttr));
      }
   }

   @Override
   protected void writeContent(Document doc) throws Exception {
      Element root = new Element(this.getRootElementName());
      doc.setRootElement(root);
      root.setAttribute(nameAttr, this.getItemName());
      Element xmlGroup = new Element(primaryGroupTag);
      root.addContent(xmlGroup);
      // Each image is added as a resource before its name is written, so every attribute names a
      // resource registered in this call.
      this.addResource(this.primary);
      xmlGroup.setAttribute(firstAttr, this.primary.getName());
      this.addResource(this.secondary);
      xmlGroup.setAttribute(secondAttr, this.secondary.getName());
      this.addResource(this.tertiary);
      xmlGroup.setAttribute(thirdAttr, this.tertiary.getName());
      xmlGroup = new Element(secondaryGroupTag);
      root.addContent(xmlGroup);
      this.addResource(this.hover);
      xmlGroup.setAttribute(firstAttr, this.hover.getName());
      this.addResource(this.pressed);
      xmlGroup.setAttribute(secondAttr, this.pressed.getName());
      this.addResource(this.disabled);
      xmlGroup.setAttribute(thirdAttr, this.disabled.getName());
   }

   public Icon getPrimaryIcon() {
      return this.primary.getIcon();
   }

   public BufferedImage getPrimaryImage() {
      return this.primary.getImage();
   }

   public Icon getSecondaryIcon() {
      return this.secondary.getIcon();
   }

   public BufferedImage getSecondaryImage() {
      return this.secondary.getImage();
   }

   public Icon getTertiaryIcon() {
      return this.tertiary.getIcon();
   }

   public BufferedImage getTertiaryImage() {
      return this.tertiary.getImage();
   }

   public Icon getHoverIcon() {
      return this.hover.getIcon();
   }

   public BufferedImage getHoverImage() {
      return this.hover.getImage();
   }

   public Icon getPressedIcon() {
      return this.pressed.getIcon();
   }

   public BufferedImage getPressedImage() {
      return this.pressed.getImage();
   }

   public Icon getDisabledIcon() {
      return this.disabled.getIcon();
   }

   public BufferedImage getDisabledImage() {
      return this.disabled.getImage();
   }

   // Element and attribute names are stored XOR-encoded
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         // Keys repeat every five characters. Index 0 and index 5 both use 49, and index 6 uses
         // 62.
         switch (i % 5) {
            case 0:
               key = 49;
               break;
            case 1:
               key = 62;
               break;
            case 2:
               key = 36;
               break;
            case 3:
               key = 95;
               break;
            default:
               key = 84;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   static {
      // Decoded once at class initialisation and interned.
      errorPrefix = decode("");
      firstAttr = decode("");
      secondAttr = decode("");
      thirdAttr = decode("");
      primaryGroupTag = decode("");
      secondaryGroupTag = decode("");
      nameAttr = decode("");
   }
}
