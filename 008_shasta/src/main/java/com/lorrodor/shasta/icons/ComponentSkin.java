/*
 * Holds a component skin's layout: sizes, margins, fonts, colors and the images for the button,
 * pressed, toggle, label and extra-field states. It moves this data between its fields and a JDOM
 * XML document. readDocument walks a fixed element tree (root, then the layout, pressed, toggle
 * and label sections) and turns each image attribute into a CachedImage through the inherited
 * getItem. writeDocument rebuilds the same tree from the fields, passing each image to removeItem
 * before it writes the image's name. The element and attribute names are shared static strings
 * that the static initializer fills before either method can run. The image fields stay null until
 * readDocument runs, so calling clone, writeDocument or an image getter before then fails.
 */
package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Node;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

  /**
   * Relies on AbstractSkin for the named item store (getItem, getItems, removeItem) and for the
   * application version (setAppVersion, getAppVersion), which readDocument and writeDocument read
   * and write.
   */
  public class ComponentSkin
  extends AbstractSkin {

    /**
     * Comes from the root element's size attribute; clone gives the copy its own Dimension so
     * resizing one skin leaves the other unchanged.
     */
    private Dimension size;
    /**
     * Read from the image attribute of the main child of the layout element and positioned with
     * mainMargin; both getMainImage and getMainIcon delegate to it.
     */
    private CachedImage mainIcon;
    /**
     * readDocument starts from new Insets(0, 0, 0, 0) and sets only the two sides named here, so
     * left and bottom stay 0 and writeDocument never writes them.
     */
    private Insets mainMargin;   /*    right, top */
    /**
     * Built in readDocument from the layout font element's name, size, bold and italic attributes,
     * then split back into those attributes by writeDocument.
     */
    private Font font;
    /**
     * Kept as a plain int exactly as read from the align attribute; no range or meaning is checked
     * here.
     */
    private int textAlign;
    private Insets textMargin;   /*    left, right, top */
    /**
     * clone shares this reference instead of copying it; java.awt.Color is immutable, so sharing
     * it cannot carry changes from one skin to the other.
     */
    private Color textColor;

    /**
     * These three images come from the image child of the layout element, under the up, down and
     * disabled attributes. Other sections reuse the same attribute names on different elements.
     */
    private CachedImage upImage;   /* (up) button image */
    private CachedImage downImage;   /* (down) button image */
    private CachedImage disabledImage;   /* (disabled) button image */

    // pressed...
    private Insets pressedMargin;   /*    top, bottom */
    /**
     * Read from an attribute on the pressed element itself, not on its image child, and written
     * back to the same place.
     */
    private int pressedGap;
    /**
     * All pressed images come from the single image child of the pressed element; this one and the
     * next two use the pressed-prefixed attribute names.
     */
    private CachedImage pressedUpImage;   /* pressed (up) button image */
    private CachedImage pressedDownImage;   /* pressed (down) button image */
    private CachedImage pressedDisabledImage;   /* pressed (disabled) button image */
    /**
     * The selected variants reuse the plain up, down and disabled attribute names, but on the
     * pressed image element. They therefore never clash with the main button images, which live on
     * the layout's image element.
     */
    private CachedImage pressedSelectedUpImage;   /* (pressed <selected> up) button image */
    private CachedImage pressedSelectedDownImage;   /* (pressed <selected> down) button image */
    private CachedImage pressedSelectedDisabledImage;   /* (pressed <selected> disabled) button image */
    // focus...
    private CachedImage pressedFocusImage;   /* (pressed focus up) button image */
    /**
     * Like pressedFocusImage, the focus variants are attributes of the same pressed image element,
     * under the focus up, down and disabled names.
     */
    private CachedImage pressedFocusDownImage;   /* (pressed focus down) button image */
    private CachedImage pressedFocusDisabledImage;   /* (pressed focus disabled) button image */

    // toggle...
    private int toggleGap;
    private int toggleOffset;   /*    toggle offset */
    /**
     * Only top and bottom are read and written; the other two sides stay 0.
     */
    private Insets toggleMargin;   /*    top, bottom */
    /**
     * The unselected toggle images come from the toggle element's own image child. The three focus
     * images below come from a separate focus child, but both children use the same up, down and
     * disabled attribute names.
     */
    private CachedImage toggleUpImage;   /* (<unselected> up) button image */
    private CachedImage toggleDownImage;   /* (<unselected> down) button image */
    private CachedImage toggleDisabledImage;   /* (<unselected> disabled) button image */
    private CachedImage toggleFocusImage;   /* (<unselected> focus up) button image */
    private CachedImage toggleFocusDownImage;   /* (<unselected> focus down) button image */
    private CachedImage toggleFocusDisabledImage;   /* (<unselected> focus disabled) button image */
    /**
     * Built the same way as font, from a font child of the toggle element rather than of the
     * layout element. Both children use the same element name, so only their parent tells them
     * apart.
     */
    private Font toggleFont;
    private int toggleAlign;
    private Insets toggleTextMargin;   /*    left, right, top */
    /**
     * Read from the gap attribute of the toggle font element. The check element below also has a
     * gap attribute that fills checkGap.
     */
    private int toggleTextGap;
    private Color toggleTextColor;
    /**
     * Read from the toggle font element's disabled-color attribute, with Color.BLACK passed in the
     * same call as for toggleTextColor.
     */
    private Color toggleTextDisabledColor;
    /**
     * Left and right come from the check child of the toggle element; top and bottom stay 0.
     */
    private Insets checkMargin;   /*    left, right */
    private int checkGap;

    // label field...
    private Insets labelMargin;   /*    top, bottom, right */
    /**
     * Read through a dedicated label-icon child of the label element, from that child's image
     * attribute.
     */
    private CachedImage labelIcon;   /* label icon */
    private CachedImage labelUpImage;   /* label up */
    private CachedImage labelDownImage;   /* label down */
    private CachedImage labelDisabledImage;
    /**
     * Comes from the image attribute of a separate label-focus child, not from the label images
     * element that holds the other label states.
     */
    private CachedImage labelFocusImage;   /* label focus image */
    /**
     * Holds the top and bottom attributes of the label images element. labelMargin holds the
     * same-named attributes of the parent label element.
     */
    private Insets labelPressedMargin;   /*    top, bottom */
    // extra field...
    private CachedImage extraImage;   /* extra field */
    /**
     * Read from the extra child of the label element, together with extraImage from that child's
     * image attribute.
     */
    private Insets extraMargin;   /*    top, bottom */

    /**
     * None of these element names is a literal at its point of use. The static initializer assigns
     * each one once at class load, and readDocument and writeDocument then match or create
     * elements by them.
     */
    private static String rootTag;
    private static String layoutTag;
    private static String mainTag;
    private static String fontTag;
    private static String imageTag;
    private static String pressedTag;
    private static String toggleTag;
    private static String toggleImageTag;
    private static String toggleFocusTag;
    private static String checkTag;
    private static String labelTag;
    private static String labelIconTag;
    private static String labelFocusTag;
    private static String labelImagesTag;
    private static String extraTag;

    /**
     * Several of these names are shared across sections. top, bottom, left, right, gap, align, up,
     * down, disabled and image each appear on more than one element, and each element's own tag
     * keeps them apart.
     */
    private static String versionAttr;
    private static String sizeAttr;
    private static String imageAttr;
    private static String fontNameAttr;
    private static String fontSizeAttr;
    private static String boldAttr;
    private static String italicAttr;
    private static String colorAttr;
    private static String disabledColorAttr;
    private static String topAttr;
    private static String leftAttr;
    private static String rightAttr;
    private static String bottomAttr;
    private static String gapAttr;
    private static String alignAttr;
    private static String pressedDownAttr;
    private static String upAttr;
    private static String disabledAttr;
    private static String pressedUpAttr;
    private static String downAttr;
    private static String pressedDisabledAttr;
    private static String focusUpAttr;
    private static String focusDownAttr;
    private static String focusDisabledAttr;
    private static String pressedGapAttr;
    private static String toggleOffsetAttr;

    static {
      // Fills invalidRootMessage and every tag and attribute name above by running one loop once
      // per name. Each pass transforms the current string, stores the result in one field and then
      // loads the next string.
      String s = "";
      // Starting at -1 sends the first pass to the default branch, so invalidRootMessage is
      // assigned first and the numbered cases 0 to 40 follow in order. That makes 42 assignments
      // in total.
      int index = -1;

      while (true) {
        // toCharArray returns a new array, so the characters are changed in place in that copy
        // while the string s itself is never touched.
        char[] data = s.toCharArray();
        int count = data.length;
        char[] cipher = data;

        // Each character is XORed with one of five fixed constants, picked by its position modulo
        // 5. Applying the same XOR a second time would restore the input.
        for (int i = 0; i < count; i++) {
          char[] buffer = cipher;
          int value = i;
          char mark = buffer[value];
          int code;

          // Worked case: the character at position 7 gives 7 % 5 = 2, so it takes the constant of
          // case 2, and position 10 wraps back to case 0.
          switch (i % 5) {
            case 0:
              code = 104;
              break;

            case 1:
              code = 13;
              break;

            case 2:
              code = 70;
              break;

            case 3:
              code = 52;
              break;

            default:
              code = 109;
          }
          // The cast back to char keeps the low 16 bits; every constant here is below 128, so only
          // the low bits of each character change.
          buffer[value] = (char)(mark ^ code);
        }

        // Interning returns the canonical String instance, so every field gets the pooled copy of
        // its value.
        String temp = new String(cipher).intern();

        // The current index decides which static field gets the result; each case then loads the
        // next string and moves index to the next case before looping.
        switch (index) {
          case 0:
            versionAttr = temp;
            s = "";
            index = 1;
            continue;

          case 1:
            disabledAttr = temp;
            s = "";
            index = 2;
            continue;

          case 2:
            gapAttr = temp;
            s = "";
            index = 3;
            continue;

          case 3:
            colorAttr = temp;
            s = "";
            index = 4;
            continue;

          case 4:
            focusDisabledAttr = temp;
            s = "";
            index = 5;
            continue;

          case 5:
            pressedUpAttr = temp;
            s = "";
            index = 6;
            continue;

          case 6:
            labelFocusTag = temp;
            s = "";
            index = 7;
            continue;

          case 7:
            boldAttr = temp;
            s = "";
            index = 8;
            continue;

          case 8:
            pressedDisabledAttr = temp;
            s = "";
            index = 9;
            continue;

          case 9:
            pressedDownAttr = temp;
            s = "";
            index = 10;
            continue;

          case 10:
            toggleOffsetAttr = temp;
            s = "";
            index = 11;
            continue;

          case 11:
            labelTag = temp;
            s = "";
            index = 12;
            continue;

          case 12:
            fontSizeAttr = temp;
            s = "";
            index = 13;
            continue;

          case 13:
            disabledColorAttr = temp;
            s = "";
            index = 14;
            continue;

          case 14:
            downAttr = temp;
            s = "";
            index = 15;
            continue;

          case 15:
            labelImagesTag = temp;
            s = "";
            index = 16;
            continue;

          case 16:
            rootTag = temp;
            s = "";
            index = 17;
            continue;

          case 17:
            imageTag = temp;
            s = "";
            index = 18;
            continue;

          case 18:
            imageAttr = temp;
            s = "";
            index = 19;
            continue;

          case 19:
            alignAttr = temp;
            s = "";
            index = 20;
            continue;

          case 20:
            bottomAttr = temp;
            s = "";
            index = 21;
            continue;

          case 21:
            topAttr = temp;
            s = "";
            index = 22;
            continue;

          case 22:
            pressedTag = temp;
            s = "";
            index = 23;
            continue;

          case 23:
            mainTag = temp;
            s = "";
            index = 24;
            continue;

          case 24:
            layoutTag = temp;
            s = "";
            index = 25;
            continue;

          case 25:
            extraTag = temp;
            s = "";
            index = 26;
            continue;

          case 26:
            toggleTag = temp;
            s = "";
            index = 27;
            continue;

          case 27:
            toggleImageTag = temp;
            s = "";
            index = 28;
            continue;

          case 28:
            focusDownAttr = temp;
            s = "";
            index = 29;
            continue;

          case 29:
            rightAttr = temp;
            s = "";
            index = 30;
            continue;

          case 30:
            toggleFocusTag = temp;
            s = "";
            index = 31;
            continue;

          case 31:
            pressedGapAttr = temp;
            s = "";
            index = 32;
            continue;

          case 32:
            fontTag = temp;
            s = "";
            index = 33;
            continue;

          case 33:
            leftAttr = temp;
            s = "";
            index = 34;
            continue;

          case 34:
            checkTag = temp;
            s = "";
            index = 35;
            continue;

          case 35:
            labelIconTag = temp;
            s = "";
            index = 36;
            continue;

          case 36:
            upAttr = temp;
            s = "";
            index = 37;
            continue;

          case 37:
            sizeAttr = temp;
            s = "";
            index = 38;
            continue;

          case 38:
            italicAttr = temp;
            s = "";
            index = 39;
            continue;

          case 39:
            fontNameAttr = temp;
            s = "";
            index = 40;
            continue;

          // The last case has no continue, so control falls out of the switch to the break below,
          // which ends the loop after the 42nd assignment.
          case 40:
            focusUpAttr = temp;
            break;

          // Reached only on the first pass, when index is -1; it switches the loop over to the
          // numbered cases by setting index to 0.
          default:
            invalidRootMessage = temp;
            s = "";
            index = 0;
            continue;
        }
        // Only case 40 reaches this break; every other branch jumps back to the top of the loop
        // with continue.
        break;
      }
    }


    /**
     * Every instance returns the same shared SkinDefaults.INSTANCE, so the type never depends on
     * what readDocument loaded.
     */
    @Override
    public DocumentType getType() {
      return SkinDefaults.INSTANCE;
    }


    @Override
    public Object clone() {
      // super.clone gives a field-by-field copy, so until the reassignments below the copy shares
      // every Insets, Dimension and CachedImage with this skin.
      ComponentSkin copy = (ComponentSkin)super.clone();

      // The lookups below use the copy's own item map, so the copy's image fields point at
      // whatever entries that map holds under each image's name.
      HashMap map = copy.getItems();

      // Dimension and each Insets are cloned so that changing the copy's size or margins leaves
      // this skin unchanged.
      copy.size = (Dimension)size.clone();
      // Each image is found again by its getName in the copy's map; if no entry has that name,
      // HashMap.get returns null and the copy's field becomes null.
      copy.mainIcon = (CachedImage)map.get(mainIcon.getName());
      copy.mainMargin = (Insets)mainMargin.clone();
      copy.textMargin = (Insets)textMargin.clone();
      copy.textColor = textColor;
      copy.upImage = (CachedImage)map.get(upImage.getName());
      copy.downImage = (CachedImage)map.get(downImage.getName());
      copy.disabledImage = (CachedImage)map.get(disabledImage.getName());
      copy.pressedMargin = (Insets)pressedMargin.clone();
      copy.pressedUpImage = (CachedImage)map.get(pressedUpImage.getName());
      copy.pressedDownImage = (CachedImage)map.get(pressedDownImage.getName());
      copy.pressedDisabledImage = (CachedImage)map.get(pressedDisabledImage.getName());
      copy.pressedSelectedUpImage = (CachedImage)map.get(pressedSelectedUpImage.getName());
      copy.pressedSelectedDownImage = (CachedImage)map.get(pressedSelectedDownImage.getName());
      copy.pressedSelectedDisabledImage = (CachedImage)map.get(pressedSelectedDisabledImage.getName());
      copy.pressedFocusImage = (CachedImage)map.get(pressedFocusImage.getName());
      copy.pressedFocusDownImage = (CachedImage)map.get(pressedFocusDownImage.getName());
      copy.pressedFocusDisabledImage = (CachedImage)map.get(pressedFocusDisabledImage.getName());
      copy.toggleMargin = (Insets)toggleMargin.clone();
      copy.toggleUpImage = (CachedImage)map.get(toggleUpImage.getName());
      copy.toggleDownImage = (CachedImage)map.get(toggleDownImage.getName());
      copy.toggleDisabledImage = (CachedImage)map.get(toggleDisabledImage.getName());
      copy.toggleFocusImage = (CachedImage)map.get(toggleFocusImage.getName());
      copy.toggleFocusDownImage = (CachedImage)map.get(toggleFocusDownImage.getName());
      copy.toggleFocusDisabledImage = (CachedImage)map.get(toggleFocusDisabledImage.getName());
      copy.toggleTextMargin = (Insets)toggleTextMargin.clone();
      copy.checkMargin = (Insets)checkMargin.clone();
      copy.labelMargin = (Insets)labelMargin.clone();
      copy.labelIcon = (CachedImage)map.get(labelIcon.getName());
      copy.labelUpImage = (CachedImage)map.get(labelUpImage.getName());
      copy.labelDownImage = (CachedImage)map.get(labelDownImage.getName());
      copy.labelDisabledImage = (CachedImage)map.get(labelDisabledImage.getName());
      copy.labelFocusImage = (CachedImage)map.get(labelFocusImage.getName());
      copy.labelPressedMargin = (Insets)labelPressedMargin.clone();
      copy.extraImage = (CachedImage)map.get(extraImage.getName());
      copy.extraMargin = (Insets)extraMargin.clone();

      return copy;
    }


    @Override
    protected void readDocument(Document document) throws Exception {
      // readDocument expects the whole tree that writeDocument produces. JDOM getChild returns
      // null for a missing child, so a missing section ends in a NullPointerException on the next
      // call to that element.
      Element rootElement = document.getRootElement();

      // Rejects a document whose root has the wrong name before any field is changed, so the
      // fields keep their earlier values in that case.
      if (!rootElement.getName().equals(rootTag)) {
        // The message is invalidRootMessage followed directly by the root name that was found,
        // with no separator added here.
        throw new Exception(invalidRootMessage + rootElement.getName());
      }

      setAppVersion(rootElement.getAttributeValue(versionAttr));
      size = XmlUtils.getAttributeDimension(rootElement, sizeAttr);

// layout...
      Element layoutElement = rootElement.getChild(layoutTag);

    // main image...
      Element mainElement = layoutElement.getChild(mainTag);

      // The attribute value is used as an item name; JDOM returns null for a missing attribute,
      // and the cast to CachedImage throws ClassCastException if the stored item is of another
      // type.
      mainIcon = (CachedImage)getItem(mainElement.getAttributeValue(imageAttr));
      // A fresh Insets starts with all four sides at 0, and only the sides listed in the field's
      // comment are then set from attributes.
      mainMargin = new Insets(0, 0, 0, 0);
      mainMargin.right = XmlUtils.getAttributeInt(mainElement, rightAttr, 0);
      mainMargin.top = XmlUtils.getAttributeInt(mainElement, topAttr, 0);

    // main text...
      Element fontElement = layoutElement.getChild(fontTag);
      // Each attribute is read with a fallback passed as the last argument: an empty name, size 0
      // and false for both style flags.
      String fontName = XmlUtils.getAttributeString(fontElement, fontNameAttr, "");
      int fontSize = XmlUtils.getAttributeInt(fontElement, fontSizeAttr, 0);
      boolean bold = XmlUtils.getAttributeBoolean(fontElement, boldAttr, false);
      boolean italic = XmlUtils.getAttributeBoolean(fontElement, italicAttr, false);
      // The style flags are combined with OR. Bold and italic together give Font.BOLD |
      // Font.ITALIC = 1 | 2 = 3, and neither gives Font.PLAIN = 0.
      int style = Font.PLAIN;

      if (bold) style |= Font.BOLD;
      if (italic) style |= Font.ITALIC;
      // java.awt.Font accepts size 0 here, so a missing size attribute still produces a Font
      // object.
      font = new Font(fontName, style, fontSize);
      textAlign = XmlUtils.getAttributeInt(fontElement, alignAttr, 0);
      textMargin = new Insets(0, 0, 0, 0);
      textMargin.left = XmlUtils.getAttributeInt(fontElement, leftAttr, 0);
      textMargin.right = XmlUtils.getAttributeInt(fontElement, rightAttr, 0);
      textMargin.top = XmlUtils.getAttributeInt(fontElement, topAttr, 0);
      // Color.BLACK is passed alongside the attribute name; writeDocument writes the color back
      // with XmlUtils.colorToHex.
      textColor = XmlUtils.getAttributeColor(fontElement, colorAttr, Color.BLACK);

    // main button...
      Element imageElement = layoutElement.getChild(imageTag);

      // These are looked up through getItem by the names stored in the layout image element, using
      // the same up, down and disabled names that later sections reuse.
      upImage = (CachedImage)getItem(imageElement.getAttributeValue(upAttr));
      downImage = (CachedImage)getItem(imageElement.getAttributeValue(downAttr));
      disabledImage = (CachedImage)getItem(imageElement.getAttributeValue(disabledAttr));

// pressed...
      Element pressedElement = rootElement.getChild(pressedTag);

      // Top and bottom come from attributes on the pressed element itself; left and right stay 0.
      pressedMargin = new Insets(0, 0, 0, 0);
      pressedMargin.top = XmlUtils.getAttributeInt(pressedElement, topAttr, 0);
      pressedMargin.bottom = XmlUtils.getAttributeInt(pressedElement, bottomAttr, 0);
      pressedGap = XmlUtils.getAttributeInt(pressedElement, pressedGapAttr, 0);

    // pressed button...
      Element pressedImageElement = pressedElement.getChild(imageTag);

      // The first three images use the pressed-prefixed attribute names on the pressed image
      // element.
      pressedUpImage = (CachedImage)getItem(pressedImageElement.getAttributeValue(pressedUpAttr));
      pressedDownImage = (CachedImage)getItem(pressedImageElement.getAttributeValue(pressedDownAttr));
      pressedDisabledImage = (CachedImage)getItem(pressedImageElement.getAttributeValue(pressedDisabledAttr));
      // The selected images use the plain attribute names, but on the pressed image element, so
      // they do not clash with the main button images.
      pressedSelectedUpImage = (CachedImage)getItem(pressedImageElement.getAttributeValue(upAttr));
      pressedSelectedDownImage = (CachedImage)getItem(pressedImageElement.getAttributeValue(downAttr));
      pressedSelectedDisabledImage = (CachedImage)getItem(pressedImageElement.getAttributeValue(disabledAttr));

    // pressed focus...
      pressedFocusImage = (CachedImage)getItem(pressedImageElement.getAttributeValue(focusUpAttr));
      pressedFocusDownImage = (CachedImage)getItem(pressedImageElement.getAttributeValue(focusDownAttr));
      pressedFocusDisabledImage = (CachedImage)getItem(pressedImageElement.getAttributeValue(focusDisabledAttr));

// check (box)...
      Element toggleElement = rootElement.getChild(toggleTag);

    // toggle gap, offset and margin...
      toggleGap = XmlUtils.getAttributeInt(toggleElement, alignAttr, 0);
      // The offset is read from the toggle element itself, next to the gap and the top and bottom
      // margins.
      toggleOffset = XmlUtils.getAttributeInt(toggleElement, toggleOffsetAttr, 0);
      toggleMargin = new Insets(0, 0, 0, 0);
      toggleMargin.top = XmlUtils.getAttributeInt(toggleElement, topAttr, 0);
      toggleMargin.bottom = XmlUtils.getAttributeInt(toggleElement, bottomAttr, 0);

    // toggle button...
      Element toggleImageElement = toggleElement.getChild(toggleImageTag);

      // Each image name is looked up through getItem, the same way as for the main and pressed
      // images.
      toggleUpImage = (CachedImage)getItem(toggleImageElement.getAttributeValue(upAttr));
      toggleDownImage = (CachedImage)getItem(toggleImageElement.getAttributeValue(downAttr));
      toggleDisabledImage = (CachedImage)getItem(toggleImageElement.getAttributeValue(disabledAttr));

    // toggle focus...
      Element toggleFocusElement = toggleElement.getChild(toggleFocusTag);

      // The focus images come from the toggle focus child and use the same up, down and disabled
      // attribute names as the toggle image child.
      toggleFocusImage = (CachedImage)getItem(toggleFocusElement.getAttributeValue(upAttr));
      toggleFocusDownImage = (CachedImage)getItem(toggleFocusElement.getAttributeValue(downAttr));
      toggleFocusDisabledImage = (CachedImage)getItem(toggleFocusElement.getAttributeValue(disabledAttr));

    // toggle text...
      Element toggleFontElement = toggleElement.getChild(fontTag);
      // Same reading steps as the layout font above, applied to the font child of the toggle
      // element.
      String toggleFontName = XmlUtils.getAttributeString(toggleFontElement, fontNameAttr, "");
      int toggleFontSize = XmlUtils.getAttributeInt(toggleFontElement, fontSizeAttr, 0);
      boolean toggleBold = XmlUtils.getAttributeBoolean(toggleFontElement, boldAttr, false);
      boolean toggleItalic = XmlUtils.getAttributeBoolean(toggleFontElement, italicAttr, false);
      int toggleStyle = Font.PLAIN;

      if (toggleBold) toggleStyle |= Font.BOLD;
      if (toggleItalic) toggleStyle |= Font.ITALIC;
      // The style is built the same way as before: bold and italic together give style 3, and
      // neither gives Font.PLAIN.
      toggleFont = new Font(toggleFontName, toggleStyle, toggleFontSize);
      toggleAlign = XmlUtils.getAttributeInt(toggleFontElement, alignAttr, 0);
      toggleTextMargin = new Insets(0, 0, 0, 0);
      toggleTextMargin.left = XmlUtils.getAttributeInt(toggleFontElement, leftAttr, 0);
      toggleTextMargin.right = XmlUtils.getAttributeInt(toggleFontElement, rightAttr, 0);
      toggleTextMargin.top = XmlUtils.getAttributeInt(toggleFontElement, topAttr, 0);
      // Unlike the layout font, the toggle font element also carries a gap attribute.
      toggleTextGap = XmlUtils.getAttributeInt(toggleFontElement, gapAttr, 0);
      // Both colors are read from the same toggle font element; only the attribute name differs.
      toggleTextColor = XmlUtils.getAttributeColor(toggleFontElement, colorAttr, Color.BLACK);
      toggleTextDisabledColor = XmlUtils.getAttributeColor(toggleFontElement, disabledColorAttr, Color.BLACK);

    // check...
      Element checkElement = toggleElement.getChild(checkTag);

      // Only left and right are read for the check margin, plus the separate gap attribute below.
      checkMargin = new Insets(0, 0, 0, 0);
      checkMargin.left = XmlUtils.getAttributeInt(checkElement, leftAttr, 0);
      checkMargin.right = XmlUtils.getAttributeInt(checkElement, rightAttr, 0);
      checkGap = XmlUtils.getAttributeInt(checkElement, gapAttr, 0);

// label / extra field...
      Element labelElement = rootElement.getChild(labelTag);

    // icon field...
      labelMargin = new Insets(0, 0, 0, 0);
      // Top, bottom and right come from attributes on the label element itself, not from one of
      // its children.
      labelMargin.top = XmlUtils.getAttributeInt(labelElement, topAttr, 0);
      labelMargin.bottom = XmlUtils.getAttributeInt(labelElement, bottomAttr, 0);
      labelMargin.right = XmlUtils.getAttributeInt(labelElement, rightAttr, 0);

      // getChild and getAttributeValue are chained in one step, so a missing label-icon child
      // throws NullPointerException here.
      labelIcon = (CachedImage)getItem(labelElement.getChild(labelIconTag).getAttributeValue(imageAttr));

    // label field...
      Element labelImagesElement = labelElement.getChild(labelImagesTag);

      labelUpImage = (CachedImage)getItem(labelImagesElement.getAttributeValue(pressedDownAttr));
      labelDownImage = (CachedImage)getItem(labelImagesElement.getAttributeValue(downAttr));
      labelDisabledImage = (CachedImage)getItem(labelImagesElement.getAttributeValue(focusDownAttr));
      // Top and bottom are read from the label images element, the same element that supplies the
      // label state images.
      labelPressedMargin = new Insets(0, 0, 0, 0);
      labelPressedMargin.top = XmlUtils.getAttributeInt(labelImagesElement, topAttr, 0);
      labelPressedMargin.bottom = XmlUtils.getAttributeInt(labelImagesElement, bottomAttr, 0);

    // focus...
      labelFocusImage = (CachedImage)getItem(labelElement.getChild(labelFocusTag).getAttributeValue(imageAttr));

    // extra field...
      Element extraElement = labelElement.getChild(extraTag);

      // The extra field's image and its margins all come from the single extra child of the label
      // element.
      extraImage = (CachedImage)getItem(extraElement.getAttributeValue(imageAttr));
      extraMargin = new Insets(0, 0, 0, 0);
      extraMargin.top = XmlUtils.getAttributeInt(extraElement, topAttr, 0);
      extraMargin.bottom = XmlUtils.getAttributeInt(extraElement, bottomAttr, 0);
    }


    @Override
    protected void writeDocument(Document document) throws Exception {
      final boolean toggle = AbstractSkin.toggled;

      // The new root replaces any root the document already had (JDOM setRootElement), so the
      // whole tree is written fresh each time.
      Element rootElement = new Element(rootTag);

      document.setRootElement(rootElement);
      rootElement.setAttribute(versionAttr, getAppVersion());
      // The size is written as text with XmlUtils.dimensionToString and read back in readDocument
      // with getAttributeDimension.
      rootElement.setAttribute(sizeAttr, XmlUtils.dimensionToString(size));

// layout...
      Element layoutElement = new Element(layoutTag);

      // Children are added in the order readDocument reads them; readDocument finds them by name
      // with getChild, so the order only shapes the output.
      rootElement.addContent(layoutElement);

    // main image...
      Element mainElement = new Element(mainTag);

      layoutElement.addContent(mainElement);
      // Each image goes through removeItem before its name is written, and the same pattern
      // repeats for every image below.
      removeItem(mainIcon);
      mainElement.setAttribute(imageAttr, mainIcon.getName());
      mainElement.setAttribute(rightAttr, Integer.toString(mainMargin.right));
      mainElement.setAttribute(topAttr, Integer.toString(mainMargin.top));

    // main text...
      Element fontElement = new Element(fontTag);

      layoutElement.addContent(fontElement);
      // Font.getFontName returns the font face name, which can differ from the name string that
      // readDocument gave to the Font constructor.
      fontElement.setAttribute(fontNameAttr, font.getFontName());
      fontElement.setAttribute(fontSizeAttr, Integer.toString(font.getSize()));
      // Style is written as two booleans taken from isBold and isItalic, matching the two flags
      // readDocument combines.
      fontElement.setAttribute(boldAttr, Boolean.toString(font.isBold()));
      fontElement.setAttribute(italicAttr, Boolean.toString(font.isItalic()));
      fontElement.setAttribute(alignAttr, Integer.toString(textAlign));
      fontElement.setAttribute(leftAttr, Integer.toString(textMargin.left));
      fontElement.setAttribute(rightAttr, Integer.toString(textMargin.right));
      fontElement.setAttribute(topAttr, Integer.toString(textMargin.top));
      // The color is written as hex through XmlUtils.colorToHex, in the form readDocument reads
      // back with getAttributeColor.
      fontElement.setAttribute(colorAttr, XmlUtils.colorToHex(textColor));

    // main button...
      Element imageElement = new Element(imageTag);

      // The main button image element goes under the layout element, matching the getChild lookups
      // in readDocument.
      layoutElement.addContent(imageElement);
      removeItem(upImage);
      imageElement.setAttribute(upAttr, upImage.getName());
      removeItem(downImage);
      imageElement.setAttribute(downAttr, downImage.getName());
      removeItem(disabledImage);
      imageElement.setAttribute(disabledAttr, disabledImage.getName());

// pressed...
      Element pressedElement = new Element(pressedTag);

      // The pressed margins and gap go on the pressed element itself; the images go on its image
      // child added below.
      rootElement.addContent(pressedElement);
      pressedElement.setAttribute(topAttr, Integer.toString(pressedMargin.top));
      pressedElement.setAttribute(bottomAttr, Integer.toString(pressedMargin.bottom));
      pressedElement.setAttribute(pressedGapAttr, Integer.toString(pressedGap));

    // pressed button...
      Element pressedImageElement = new Element(imageTag);

      pressedElement.addContent(pressedImageElement);
      removeItem(pressedUpImage);
      pressedImageElement.setAttribute(pressedUpAttr, pressedUpImage.getName());
      removeItem(pressedDownImage);
      pressedImageElement.setAttribute(pressedDownAttr, pressedDownImage.getName());
      removeItem(pressedDisabledImage);
      pressedImageElement.setAttribute(pressedDisabledAttr, pressedDisabledImage.getName());
      removeItem(pressedSelectedUpImage);
      // The selected images go under the plain up, down and disabled names, mirroring how
      // readDocument reads them.
      pressedImageElement.setAttribute(upAttr, pressedSelectedUpImage.getName());
      removeItem(pressedSelectedDownImage);
      pressedImageElement.setAttribute(downAttr, pressedSelectedDownImage.getName());
      removeItem(pressedSelectedDisabledImage);
      pressedImageElement.setAttribute(disabledAttr, pressedSelectedDisabledImage.getName());

    // pressed focus...
      removeItem(pressedFocusImage);
      // The focus images are written to the same pressed image element under the focus attribute
      // names.
      pressedImageElement.setAttribute(focusUpAttr, pressedFocusImage.getName());
      removeItem(pressedFocusDownImage);
      pressedImageElement.setAttribute(focusDownAttr, pressedFocusDownImage.getName());
      removeItem(pressedFocusDisabledImage);
      pressedImageElement.setAttribute(focusDisabledAttr, pressedFocusDisabledImage.getName());

// check (box)...
      Element toggleElement = new Element(toggleTag);

      // The toggle element gets its own attributes first and then its children: image, focus, font
      // and check.
      rootElement.addContent(toggleElement);

    // toggle elements tag/attributes...
      toggleElement.setAttribute(alignAttr, Integer.toString(toggleGap));
      // Offset, top and bottom go on the toggle element, where readDocument reads them back.
      toggleElement.setAttribute(toggleOffsetAttr, Integer.toString(toggleOffset));
      toggleElement.setAttribute(topAttr, Integer.toString(toggleMargin.top));
      toggleElement.setAttribute(bottomAttr, Integer.toString(toggleMargin.bottom));

    // toggle button...
      Element toggleImageElement = new Element(toggleImageTag);

      // The toggle image child uses the same imageTag-style attribute names up, down and disabled
      // as the focus child below.
      toggleElement.addContent(toggleImageElement);
      removeItem(toggleUpImage);
      toggleImageElement.setAttribute(upAttr, toggleUpImage.getName());
      removeItem(toggleDownImage);
      toggleImageElement.setAttribute(downAttr, toggleDownImage.getName());
      removeItem(toggleDisabledImage);
      toggleImageElement.setAttribute(disabledAttr, toggleDisabledImage.getName());

    // toggle focus...
      Element toggleFocusElement = new Element(toggleFocusTag);

      // The focus images sit in a separate child so they can reuse the up, down and disabled
      // attribute names.
      toggleElement.addContent(toggleFocusElement);
      removeItem(toggleFocusImage);
      toggleFocusElement.setAttribute(upAttr, toggleFocusImage.getName());
      removeItem(toggleFocusDownImage);
      toggleFocusElement.setAttribute(downAttr, toggleFocusDownImage.getName());
      removeItem(toggleFocusDisabledImage);
      toggleFocusElement.setAttribute(disabledAttr, toggleFocusDisabledImage.getName());

    // toggle text...
      Element toggleFontElement = new Element(fontTag);

      // This font child has the same element name as the layout font child; its parent, the toggle
      // element, keeps the two apart.
      toggleElement.addContent(toggleFontElement);
      toggleFontElement.setAttribute(fontNameAttr, toggleFont.getFontName());
      toggleFontElement.setAttribute(fontSizeAttr, Integer.toString(toggleFont.getSize()));
      toggleFontElement.setAttribute(boldAttr, Boolean.toString(toggleFont.isBold()));
      toggleFontElement.setAttribute(italicAttr, Boolean.toString(toggleFont.isItalic()));
      toggleFontElement.setAttribute(alignAttr, Integer.toString(toggleAlign));
      toggleFontElement.setAttribute(leftAttr, Integer.toString(toggleTextMargin.left));
      toggleFontElement.setAttribute(rightAttr, Integer.toString(toggleTextMargin.right));
      toggleFontElement.setAttribute(topAttr, Integer.toString(toggleTextMargin.top));
      // The gap written here is toggleTextGap; checkGap goes on the check element below.
      toggleFontElement.setAttribute(gapAttr, Integer.toString(toggleTextGap));
      toggleFontElement.setAttribute(colorAttr, XmlUtils.colorToHex(toggleTextColor));

    // check...
      Element checkElement = new Element(checkTag);

      // The check element holds only left, right and gap, the same three values readDocument
      // reads.
      toggleElement.addContent(checkElement);
      checkElement.setAttribute(leftAttr, Integer.toString(checkMargin.left));
      checkElement.setAttribute(rightAttr, Integer.toString(checkMargin.right));
      checkElement.setAttribute(gapAttr, Integer.toString(checkGap));

// label / extra field...
      Element labelElement = new Element(labelTag);

      // The label margins go directly on the label element, before any of its children are added.
      rootElement.addContent(labelElement);
      labelElement.setAttribute(topAttr, Integer.toString(labelMargin.top));
      labelElement.setAttribute(bottomAttr, Integer.toString(labelMargin.bottom));
      labelElement.setAttribute(rightAttr, Integer.toString(labelMargin.right));

    // icon field...
      Element labelIconElement = new Element(labelIconTag);

      // The label icon gets its own child element with a single image attribute.
      labelElement.addContent(labelIconElement);
      removeItem(labelIcon);
      labelIconElement.setAttribute(imageAttr, labelIcon.getName());

    // label field...
      Element labelImagesElement = new Element(labelImagesTag);

      // The three label state images and labelPressedMargin all go on this one child.
      labelElement.addContent(labelImagesElement);
      removeItem(labelUpImage);
      labelImagesElement.setAttribute(pressedDownAttr, labelUpImage.getName());
      removeItem(labelDownImage);
      labelImagesElement.setAttribute(downAttr, labelDownImage.getName());
      removeItem(labelDisabledImage);
      labelImagesElement.setAttribute(focusDownAttr, labelDisabledImage.getName());
      labelImagesElement.setAttribute(topAttr, Integer.toString(labelPressedMargin.top));
      labelImagesElement.setAttribute(bottomAttr, Integer.toString(labelPressedMargin.bottom));

    // focus...
      Element labelFocusElement = new Element(labelFocusTag);

      // The label focus image is written to its own child, as readDocument expects.
      labelElement.addContent(labelFocusElement);
      removeItem(labelFocusImage);
      labelFocusElement.setAttribute(imageAttr, labelFocusImage.getName());

    // extra field...
      Element extraElement = new Element(extraTag);

      // The extra child holds the extra image name and its top and bottom margins.
      labelElement.addContent(extraElement);
      removeItem(extraImage);
      extraElement.setAttribute(imageAttr, extraImage.getName());
      extraElement.setAttribute(topAttr, Integer.toString(extraMargin.top));
      extraElement.setAttribute(bottomAttr, Integer.toString(extraMargin.bottom));
      if (LoggerFactory.stopFlag != 0) {
        AbstractSkin.toggled = !toggle;
      }
    }


// main icon...

    public Dimension getSize() {
      // Returns the stored Dimension itself, so a caller that changes it changes this skin.
      return size;
    }

    public BufferedImage getMainImage() {
      // Delegates to the CachedImage that readDocument resolved; throws NullPointerException if
      // readDocument has not run.
      return mainIcon.getImage();
    }

    public Icon getMainIcon() {
      // Same source as getMainImage, returned as a Swing Icon through CachedImage.getIcon.
      return mainIcon.getIcon();
    }

    public Insets getMainMargin() {
      // Returns the stored Insets without copying, so the caller's edits reach this skin and a
      // later writeDocument.
      return mainMargin;
    }

    public Font getFont() {
      // The same Font object that writeDocument takes apart into name, size and style attributes.
      return font;
    }

    public int getTextAlign() {
      // Returned exactly as read from the align attribute of the layout font element.
      return textAlign;
    }

    public Insets getTextMargin() {
      // Only left, right and top hold read values; bottom stays 0.
      return textMargin;
    }

    public Color getTextColor() {
      return textColor;
    }

    public BufferedImage getUpImage() {
      // Image getters delegate to the CachedImage in each field, so they all depend on
      // readDocument having run first.
      return upImage.getImage();
    }

    public BufferedImage getDownImage() {
      return downImage.getImage();
    }

    public BufferedImage getDisabledImage() {
      return disabledImage.getImage();
    }

    public Icon getUpIcon() {
      // The Icon getters use the same CachedImage fields as the matching image getters, through
      // getIcon instead of getImage.
      return upImage.getIcon();
    }

    public Icon getDownIcon() {
      return downImage.getIcon();
    }

    public Icon getDisabledIcon() {
      return disabledImage.getIcon();
    }

// pressed...

    public Insets getPressedMargin() {
      // Only top and bottom come from the document; left and right stay 0.
      return pressedMargin;
    }

    public int getPressedGap() {
      // Value of the pressed element's gap attribute.
      return pressedGap;
    }

    public BufferedImage getPressedUpImage() {
      // The pressed and selected image getters below follow the same delegation to a CachedImage
      // field.
      return pressedUpImage.getImage();
    }

    public BufferedImage getPressedDownImage() {
      return pressedDownImage.getImage();
    }

    public BufferedImage getPressedDisabledImage() {
      return pressedDisabledImage.getImage();
    }

    public BufferedImage getPressedSelectedUpImage() {
      return pressedSelectedUpImage.getImage();
    }

    public BufferedImage getPressedSelectedDownImage() {
      return pressedSelectedDownImage.getImage();
    }

    public BufferedImage getPressedSelectedDisabledImage() {
      return pressedSelectedDisabledImage.getImage();
    }

// pressed focus...

    public BufferedImage getPressedFocusImage() {
      return pressedFocusImage.getImage();
    }

    public BufferedImage getPressedFocusDownImage() {
      return pressedFocusDownImage.getImage();
    }

    public BufferedImage getPressedFocusDisabledImage() {
      return pressedFocusDisabledImage.getImage();
    }

// check (box)...

    public int getToggleGap() {
      // Returns the value stored in toggleGap, which readDocument and writeDocument move through
      // the same toggle attribute.
      return toggleGap;
    }

    public int getToggleOffset() {
      // Value of the toggle element's offset attribute.
      return toggleOffset;
    }

    public Insets getToggleMargin() {
      // Returns the stored Insets itself; only top and bottom were read.
      return toggleMargin;
    }

    public BufferedImage getToggleUpImage() {
      return toggleUpImage.getImage();
    }

    public BufferedImage getToggleDownImage() {
      return toggleDownImage.getImage();
    }

    public BufferedImage getToggleDisabledImage() {
      return toggleDisabledImage.getImage();
    }

    public BufferedImage getToggleFocusImage() {
      return toggleFocusImage.getImage();
    }

    public BufferedImage getToggleFocusDownImage() {
      return toggleFocusDownImage.getImage();
    }

    public BufferedImage getToggleFocusDisabledImage() {
      return toggleFocusDisabledImage.getImage();
    }

    public Font getToggleFont() {
      // Built from the toggle's font child, separately from getFont.
      return toggleFont;
    }

    public int getToggleAlign() {
      return toggleAlign;
    }

    public Insets getToggleTextMargin() {
      return toggleTextMargin;
    }

    public int getToggleTextGap() {
      // Gap from the toggle font element, not from the check element.
      return toggleTextGap;
    }

    public Color getToggleTextColor() {
      return toggleTextColor;
    }

    public Color getToggleTextDisabledColor() {
      return toggleTextDisabledColor;
    }

    public Insets getCheckMargin() {
      // Left and right from the check element; top and bottom stay 0.
      return checkMargin;
    }

    public int getCheckGap() {
      return checkGap;
    }

// label field...

    public Insets getLabelMargin() {
      // Returns the stored Insets itself, holding the label element's top, bottom and right
      // values.
      return labelMargin;
    }

    public BufferedImage getLabelIcon() {
      // Returns a BufferedImage even though the name says icon, because it calls getImage on the
      // CachedImage.
      return labelIcon.getImage();
    }

    public BufferedImage getLabelUpImage() {
      return labelUpImage.getImage();
    }

    public BufferedImage getLabelDownImage() {
      return labelDownImage.getImage();
    }

    public BufferedImage getLabelDisabledImage() {
      return labelDisabledImage.getImage();
    }

    public BufferedImage getLabelFocusImage() {
      return labelFocusImage.getImage();
    }

    public Insets getLabelPressedMargin() {
      // Top and bottom of the label images element; the other sides stay 0.
      return labelPressedMargin;
    }

// extra field...

    public BufferedImage getExtraImage() {
      // Image from the extra child's image attribute.
      return extraImage.getImage();
    }

    public Insets getExtraMargin() {
      // Returns the stored Insets itself, with only top and bottom read from the extra element.
      return extraMargin;
    }

// exceptions...

    private static String invalidRootMessage;
  }
