/*
 * Holds one skin's layout numbers, fonts, colors and state images, filled from an XML document by
 * readContent and turned back into XML by writeContent. Both methods walk the same tree: a root
 * with base, pressed, checked and icon children, each with nested elements. For each element or
 * attribute they use one static name, so a document written from a loaded skin has the shape the
 * reader expects. The XML carries only image names; readContent resolves each name through
 * getItem, and writeContent calls addItem with each image before writing its name. The static
 * initializer must fill every name before either method runs, and clone and the image getters
 * expect readContent to have set every image field first.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.util.XmlUtils;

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
 * Extends BaseSkin, whose clone, getItems, getItem, addItem, removeItem, getName2, setName2 and
 * themeEnabled this class relies on. The instance fields have no setters here, so after
 * readContent they change only through clone, a later readContent, or callers changing the Insets
 * and Dimension objects the getters return.
 */
public class SkinDefinition extends BaseSkin
{
    // Static fields
    private static String rootTag;
    /**
     * Each of these names is null until the static initializer at the end of the class runs, and
     * is then assigned exactly once. readContent and writeContent pass the same field for the same
     * element or attribute, which is what lets a written document be read back.
     */
    private static String baseTag;
    private static String baseImageTag;
    private static String fontTag;
    private static String imagesTag;
    private static String pressedTag;
    private static String checkedTag;
    private static String checkedOnTag;
    private static String checkedOffTag;
    private static String labelTag;
    private static String iconTag;
    private static String iconImageTag;
    private static String iconAltTag;
    private static String iconBoundsTag;
    private static String textTag;
    private static String nameAttr;
    private static String sizeAttr;
    private static String imageAttr;
    private static String fontNameAttr;
    private static String fontSizeAttr;
    private static String boldAttr;
    private static String italicAttr;
    private static String colorAttr;
    private static String secondColorAttr;
    private static String topAttr;
    private static String leftAttr;
    private static String rightAttr;
    private static String bottomAttr;
    private static String spacingAttr;
    private static String gapAttr;
    private static String selectedAttr;
    private static String normalAttr;
    private static String pressedAttr;
    private static String focusAttr;
    private static String hoverAttr;
    private static String disabledAttr;
    private static String activeAttr;
    private static String checkedAttr;
    private static String iconAttr;
    private static String marginAttr;
    private static String widthAttr;

    // Members
    private Dimension size;
    /**
     * Each CachedImage field is an entry looked up by name through getItem. Getters hand out its
     * getImage or getIcon result, so if getItem returned null for a field, the matching getter
     * throws NullPointerException.
     */
    private CachedImage baseImage;
    /**
     * Only right and top are read and written; left and bottom stay 0 after readContent.
     */
    private Insets margin;
    private Font font;
    private int fontGap;
    /**
     * Left, right and top come from the base font element; bottom is never set and stays 0.
     */
    private Insets textPadding;
    private Color textColor;
    private CachedImage normalImage;
    private CachedImage hoverImage;
    private CachedImage pressedImage;
    /**
     * Only top and bottom are read and written; left and right stay 0.
     */
    private Insets pressedInsets;
    /**
     * Read from the margin attribute of the pressed element, not from the base image element that
     * feeds the margin field.
     */
    private int borderGap;
    private CachedImage selectedImage;
    private CachedImage selectedHoverImage;
    private CachedImage selectedPressedImage;
    private CachedImage focusImage;
    private CachedImage disabledImage;
    private CachedImage disabledSelectedImage;
    private CachedImage activeImage;
    private CachedImage checkedImage;
    private CachedImage checkedDisabledImage;
    private int labelGap;
    private int labelWidth;
    /**
     * Only top and bottom, read from the checked element itself; left and right stay 0.
     */
    private Insets labelInsets;
    private CachedImage checkedOnImage;
    private CachedImage checkedOnHoverImage;
    private CachedImage checkedOnPressedImage;
    private CachedImage checkedOffImage;
    private CachedImage checkedOffHoverImage;
    private CachedImage checkedOffPressedImage;
    private Font labelFont;
    private int labelFontGap;
    private Insets labelTextPadding;
    private int labelSpacing;
    private Color labelColor;
    private Color labelAltColor;
    /**
     * Left and right only, taken from the label element under checked rather than from the icon
     * element.
     */
    private Insets iconInsets;
    private int iconSpacing;
    /**
     * Top, bottom and right come from the icon element; left stays 0.
     */
    private Insets iconBounds;
    private CachedImage iconImage;
    private CachedImage iconHoverImage;
    private CachedImage iconPressedImage;
    private CachedImage iconDisabledImage;
    private CachedImage iconAltImage;
    /**
     * Top and bottom come from the icon bounds element that also names three of the icon images.
     */
    private Insets iconTextInsets;
    private CachedImage textImage;
    /**
     * Top and bottom come from the text element under icon, next to the text image name.
     */
    private Insets textInsets;

    // Error messages
    private static String errorPrefix;

    // Get the document type
    @Override
    public DocumentType getType()
    {
        // Every instance reports the same shared type object, whatever name readContent stored for
        // the skin.
        return CursorPencil.INSTANCE;
    }

    // Create deep copy
    @Override
    public Object clone()
    {
        // Perform quick copy
        SkinDefinition result = (SkinDefinition) super.clone();
        // items is the copy's map, taken after super.clone. Each image field below is replaced by
        // the entry under the same name in that map, so the copy's image fields point at whatever
        // objects that map holds. If the map has no entry for a name, HashMap.get returns null and
        // that field of the copy becomes null.
        HashMap items = result.getItems();

        // Duplicate objects
        result.size = (Dimension) size.clone();
        // getName is called on every image field, so every one must be non-null here; cloning a
        // skin that has not been through readContent throws NullPointerException at the first null
        // field.
        result.baseImage = (CachedImage) items.get(baseImage.getName());
        result.margin = (Insets) margin.clone();
        result.textPadding = (Insets) textPadding.clone();
        // Color objects cannot be changed, so sharing the reference is enough.
        result.textColor = textColor;
        result.normalImage = (CachedImage) items.get(normalImage.getName());
        result.hoverImage = (CachedImage) items.get(hoverImage.getName());
        result.pressedImage = (CachedImage) items.get(pressedImage.getName());
        result.pressedInsets = (Insets) pressedInsets.clone();
        result.selectedImage = (CachedImage) items.get(selectedImage.getName());
        result.selectedHoverImage = (CachedImage) items.get(selectedHoverImage.getName());
        result.selectedPressedImage = (CachedImage) items.get(selectedPressedImage.getName());
        result.focusImage = (CachedImage) items.get(focusImage.getName());
        result.disabledImage = (CachedImage) items.get(disabledImage.getName());
        result.disabledSelectedImage = (CachedImage) items.get(disabledSelectedImage.getName());
        result.activeImage = (CachedImage) items.get(activeImage.getName());
        result.checkedImage = (CachedImage) items.get(checkedImage.getName());
        result.checkedDisabledImage = (CachedImage) items.get(checkedDisabledImage.getName());
        result.labelInsets = (Insets) labelInsets.clone();
        result.checkedOnImage = (CachedImage) items.get(checkedOnImage.getName());
        result.checkedOnHoverImage = (CachedImage) items.get(checkedOnHoverImage.getName());
        result.checkedOnPressedImage = (CachedImage) items.get(checkedOnPressedImage.getName());
        result.checkedOffImage = (CachedImage) items.get(checkedOffImage.getName());
        result.checkedOffHoverImage = (CachedImage) items.get(checkedOffHoverImage.getName());
        result.checkedOffPressedImage = (CachedImage) items.get(checkedOffPressedImage.getName());
        result.labelTextPadding = (Insets) labelTextPadding.clone();
        result.iconInsets = (Insets) iconInsets.clone();
        result.iconBounds = (Insets) iconBounds.clone();
        result.iconImage = (CachedImage) items.get(iconImage.getName());
        result.iconHoverImage = (CachedImage) items.get(iconHoverImage.getName());
        result.iconPressedImage = (CachedImage) items.get(iconPressedImage.getName());
        result.iconDisabledImage = (CachedImage) items.get(iconDisabledImage.getName());
        result.iconAltImage = (CachedImage) items.get(iconAltImage.getName());
        result.iconTextInsets = (Insets) iconTextInsets.clone();
        result.textImage = (CachedImage) items.get(textImage.getName());
        result.textInsets = (Insets) textInsets.clone();

        // Return result
        return result;
    }

    // Read the skin XML content
    @Override
    protected void readContent(Document document) throws Exception
    {
        // Determine first level elements
        Element rootElement = document.getRootElement();

        // Verify root tag
        if (!rootElement.getName().equals(rootTag))
            throw new Exception(errorPrefix + rootElement.getName());

        // Check the skin type
        String skinType = rootElement.getAttributeValue(nameAttr);
        // JDOM returns null for an absent attribute, so a root without the name attribute stores a
        // null name.
        this.setName2(skinType);
        // This sets the field size; the local int declared below under the same name hides it for
        // the rest of the method.
        size = XmlUtils.getAttributeDimension(rootElement, sizeAttr);

        // Get base image info
        Element baseElement = rootElement.getChild(baseTag);
        Element baseImageElement = baseElement.getChild(baseImageTag);
        // The attribute holds a name, not image data; getItem turns it into the cached entry, and
        // writeContent writes the same name back from baseImage.getName().
        baseImage = (CachedImage) getItem(baseImageElement.getAttributeValue(imageAttr));
        // A new Insets is built on each load, so Insets handed to callers from an earlier load are
        // replaced, not altered.
        margin = new Insets(0, 0, 0, 0);
        margin.right = XmlUtils.getAttributeInt(baseImageElement, rightAttr, 0);
        margin.top = XmlUtils.getAttributeInt(baseImageElement, topAttr, 0);

        // Get font info
        Element fontElement = baseElement.getChild(fontTag);
        String fontName = XmlUtils.getAttributeString(fontElement, fontNameAttr, "");
        // This local is the font size and hides the field size set above; write this.size if the
        // skin size is needed below this line.
        int size = XmlUtils.getAttributeInt(fontElement, fontSizeAttr, 0);
        boolean bold = XmlUtils.getAttributeBoolean(fontElement, boldAttr, false);
        boolean italic = XmlUtils.getAttributeBoolean(fontElement, italicAttr, false);
        // Font.PLAIN is 0, BOLD is 1 and ITALIC is 2, so OR-ing gives 0, 1, 2 or 3; with bold and
        // italic both true the style is 1 | 2 = 3, which Font treats as bold italic.
        int fontStyle = 0;
        if (bold)
            fontStyle |= Font.BOLD;
        if (italic)
            fontStyle |= Font.ITALIC;
        // Name, style and size are combined here. A missing size attribute gives size 0 because 0
        // is passed as the default.
        font = new Font(fontName, fontStyle, size);
        fontGap = XmlUtils.getAttributeInt(fontElement, gapAttr, 0);
        textPadding = new Insets(0, 0, 0, 0);
        textPadding.left = XmlUtils.getAttributeInt(fontElement, leftAttr, 0);
        textPadding.right = XmlUtils.getAttributeInt(fontElement, rightAttr, 0);
        textPadding.top = XmlUtils.getAttributeInt(fontElement, topAttr, 0);
        // Black is passed as the default for a missing color attribute.
        textColor = XmlUtils.getAttributeColor(fontElement, colorAttr, Color.BLACK);

        // Get images
        Element imagesElement = baseElement.getChild(imagesTag);
        normalImage = (CachedImage) getItem(imagesElement.getAttributeValue(normalAttr));
        hoverImage = (CachedImage) getItem(imagesElement.getAttributeValue(hoverAttr));
        pressedImage = (CachedImage) getItem(imagesElement.getAttributeValue(pressedAttr));

        // Get pressed info
        Element pressedElement = rootElement.getChild(pressedTag);
        pressedInsets = new Insets(0, 0, 0, 0);
        pressedInsets.top = XmlUtils.getAttributeInt(pressedElement, topAttr, 0);
        pressedInsets.bottom = XmlUtils.getAttributeInt(pressedElement, bottomAttr, 0);
        borderGap = XmlUtils.getAttributeInt(pressedElement, marginAttr, 0);

        // Get pressed images
        Element pressedImagesElement = pressedElement.getChild(imagesTag);
        selectedImage = (CachedImage) getItem(pressedImagesElement.getAttributeValue(focusAttr));
        selectedHoverImage = (CachedImage) getItem(pressedImagesElement.getAttributeValue(selectedAttr));
        selectedPressedImage = (CachedImage) getItem(pressedImagesElement.getAttributeValue(disabledAttr));
        focusImage = (CachedImage) getItem(pressedImagesElement.getAttributeValue(normalAttr));
        disabledImage = (CachedImage) getItem(pressedImagesElement.getAttributeValue(hoverAttr));
        disabledSelectedImage = (CachedImage) getItem(pressedImagesElement.getAttributeValue(pressedAttr));
        activeImage = (CachedImage) getItem(pressedImagesElement.getAttributeValue(activeAttr));
        checkedImage = (CachedImage) getItem(pressedImagesElement.getAttributeValue(checkedAttr));
        checkedDisabledImage = (CachedImage) getItem(pressedImagesElement.getAttributeValue(iconAttr));

        // Get checked info
        Element checkedElement = rootElement.getChild(checkedTag);
        labelGap = XmlUtils.getAttributeInt(checkedElement, gapAttr, 0);
        labelWidth = XmlUtils.getAttributeInt(checkedElement, widthAttr, 0);
        labelInsets = new Insets(0, 0, 0, 0);
        labelInsets.top = XmlUtils.getAttributeInt(checkedElement, topAttr, 0);
        labelInsets.bottom = XmlUtils.getAttributeInt(checkedElement, bottomAttr, 0);

        // Get checked on state
        Element checkedOnElement = checkedElement.getChild(checkedOnTag);
        checkedOnImage = (CachedImage) getItem(checkedOnElement.getAttributeValue(normalAttr));
        checkedOnHoverImage = (CachedImage) getItem(checkedOnElement.getAttributeValue(hoverAttr));
        checkedOnPressedImage = (CachedImage) getItem(checkedOnElement.getAttributeValue(pressedAttr));

        // Get checked off state
        Element checkedOffElement = checkedElement.getChild(checkedOffTag);
        checkedOffImage = (CachedImage) getItem(checkedOffElement.getAttributeValue(normalAttr));
        checkedOffHoverImage = (CachedImage) getItem(checkedOffElement.getAttributeValue(hoverAttr));
        checkedOffPressedImage = (CachedImage) getItem(checkedOffElement.getAttributeValue(pressedAttr));

        // Get checked font
        Element labelFontElement = checkedElement.getChild(fontTag);
        String labelFontName = XmlUtils.getAttributeString(labelFontElement, fontNameAttr, "");
        int labelFontSize = XmlUtils.getAttributeInt(labelFontElement, fontSizeAttr, 0);
        boolean labelBold = XmlUtils.getAttributeBoolean(labelFontElement, boldAttr, false);
        boolean labelItalic = XmlUtils.getAttributeBoolean(labelFontElement, italicAttr, false);
        // Same style combination as the base font: bold plus italic gives 3.
        int labelFontStyle = 0;
        if (labelBold)
            labelFontStyle |= Font.BOLD;
        if (labelItalic)
            labelFontStyle |= Font.ITALIC;
        labelFont = new Font(labelFontName, labelFontStyle, labelFontSize);
        labelFontGap = XmlUtils.getAttributeInt(labelFontElement, gapAttr, 0);
        labelTextPadding = new Insets(0, 0, 0, 0);
        labelTextPadding.left = XmlUtils.getAttributeInt(labelFontElement, leftAttr, 0);
        labelTextPadding.right = XmlUtils.getAttributeInt(labelFontElement, rightAttr, 0);
        labelTextPadding.top = XmlUtils.getAttributeInt(labelFontElement, topAttr, 0);
        labelSpacing = XmlUtils.getAttributeInt(labelFontElement, spacingAttr, 0);
        labelColor = XmlUtils.getAttributeColor(labelFontElement, colorAttr, Color.BLACK);
        labelAltColor = XmlUtils.getAttributeColor(labelFontElement, secondColorAttr, Color.BLACK);

        // Get label
        Element labelElement = checkedElement.getChild(labelTag);
        iconInsets = new Insets(0, 0, 0, 0);
        iconInsets.left = XmlUtils.getAttributeInt(labelElement, leftAttr, 0);
        iconInsets.right = XmlUtils.getAttributeInt(labelElement, rightAttr, 0);
        iconSpacing = XmlUtils.getAttributeInt(labelElement, spacingAttr, 0);

        // Get icon
        Element iconElement = rootElement.getChild(iconTag);
        iconBounds = new Insets(0, 0, 0, 0);
        iconBounds.top = XmlUtils.getAttributeInt(iconElement, topAttr, 0);
        iconBounds.bottom = XmlUtils.getAttributeInt(iconElement, bottomAttr, 0);
        iconBounds.right = XmlUtils.getAttributeInt(iconElement, rightAttr, 0);

        // Get icon image
        Element iconImageElement = iconElement.getChild(iconImageTag);
        iconImage = (CachedImage) getItem(iconImageElement.getAttributeValue(imageAttr));

        // Get icon bounds images
        Element pageBoundsElement = iconElement.getChild(iconBoundsTag);
        iconHoverImage = (CachedImage) getItem(pageBoundsElement.getAttributeValue(selectedAttr));
        iconPressedImage = (CachedImage) getItem(pageBoundsElement.getAttributeValue(hoverAttr));
        iconDisabledImage = (CachedImage) getItem(pageBoundsElement.getAttributeValue(checkedAttr));
        iconTextInsets = new Insets(0, 0, 0, 0);
        iconTextInsets.top = XmlUtils.getAttributeInt(pageBoundsElement, topAttr, 0);
        iconTextInsets.bottom = XmlUtils.getAttributeInt(pageBoundsElement, bottomAttr, 0);

        // Get icon alt image
        Element iconAltElement = iconElement.getChild(iconAltTag);
        iconAltImage = (CachedImage) getItem(iconAltElement.getAttributeValue(imageAttr));

        // Get text
        Element textElement = iconElement.getChild(textTag);
        textImage = (CachedImage) getItem(textElement.getAttributeValue(imageAttr));
        textInsets = new Insets(0, 0, 0, 0);
        textInsets.top = XmlUtils.getAttributeInt(textElement, topAttr, 0);
        textInsets.bottom = XmlUtils.getAttributeInt(textElement, bottomAttr, 0);
    }

    // Write the skin content to XML document
    @Override
    protected void writeContent(Document document) throws Exception
    {
        // Create root element
        boolean oldTheme = themeEnabled;
        Element rootElement = new Element(rootTag);
        // JDOM setRootElement replaces any root the document already had, so this method writes a
        // fresh tree rather than merging into one.
        document.setRootElement(rootElement);
        rootElement.setAttribute(nameAttr, this.getName2());
        // Written through XmlUtils.dimensionToString, the writer paired with getAttributeDimension
        // in readContent.
        rootElement.setAttribute(sizeAttr, XmlUtils.dimensionToString(size));

        // Create base elements
        Element baseElement = new Element(baseTag);
        // Children are built and attached in the nesting readContent walks: base, pressed, checked
        // and icon directly under the root, in that order, with their sub-elements inside them.
        rootElement.addContent(baseElement);
        Element baseImageElement = new Element(baseImageTag);
        baseElement.addContent(baseImageElement);
        removeItem(baseImage);
        baseImageElement.setAttribute(imageAttr, baseImage.getName());
        baseImageElement.setAttribute(rightAttr, Integer.toString(margin.right));
        baseImageElement.setAttribute(topAttr, Integer.toString(margin.top));
        Element baseFontElement = new Element(fontTag);
        baseElement.addContent(baseFontElement);
        // Font values are taken back from the Font objects, so size, bold and italic reflect what
        // the constructor stored during readContent.
        baseFontElement.setAttribute(fontNameAttr, font.getFontName());
        baseFontElement.setAttribute(fontSizeAttr, Integer.toString(font.getSize()));
        baseFontElement.setAttribute(boldAttr, Boolean.toString(font.isBold()));
        baseFontElement.setAttribute(italicAttr, Boolean.toString(font.isItalic()));
        baseFontElement.setAttribute(gapAttr, Integer.toString(fontGap));
        baseFontElement.setAttribute(leftAttr, Integer.toString(textPadding.left));
        baseFontElement.setAttribute(rightAttr, Integer.toString(textPadding.right));
        baseFontElement.setAttribute(topAttr, Integer.toString(textPadding.top));
        // Colors go out through colorToHex, the counterpart used here for what getAttributeColor
        // reads back.
        baseFontElement.setAttribute(colorAttr, XmlUtils.colorToHex(textColor));
        Element imagesElement = new Element(imagesTag);
        baseElement.addContent(imagesElement);
        // Each image is passed to addItem and then its name is written. The order follows the
        // order in which the elements are built.
        addItem(normalImage);
        imagesElement.setAttribute(normalAttr, normalImage.getName());
        addItem(hoverImage);
        imagesElement.setAttribute(hoverAttr, hoverImage.getName());
        addItem(pressedImage);
        imagesElement.setAttribute(pressedAttr, pressedImage.getName());

        // Create the pressed info
        Element pressedElement = new Element(pressedTag);
        rootElement.addContent(pressedElement);
        // Only top and bottom of pressedInsets are written, matching what readContent reads.
        pressedElement.setAttribute(topAttr, Integer.toString(pressedInsets.top));
        pressedElement.setAttribute(bottomAttr, Integer.toString(pressedInsets.bottom));
        pressedElement.setAttribute(marginAttr, Integer.toString(borderGap));
        Element pressedImagesElement = new Element(imagesTag);
        pressedElement.addContent(pressedImagesElement);
        // These are the same attribute-to-field pairs readContent uses for the pressed images, for
        // example selectedImage under focusAttr and focusImage under normalAttr.
        addItem(selectedImage);
        pressedImagesElement.setAttribute(focusAttr, selectedImage.getName());
        addItem(selectedHoverImage);
        pressedImagesElement.setAttribute(selectedAttr, selectedHoverImage.getName());
        addItem(selectedPressedImage);
        pressedImagesElement.setAttribute(disabledAttr, selectedPressedImage.getName());
        addItem(focusImage);
        pressedImagesElement.setAttribute(normalAttr, focusImage.getName());
        addItem(disabledImage);
        pressedImagesElement.setAttribute(hoverAttr, disabledImage.getName());
        addItem(disabledSelectedImage);
        pressedImagesElement.setAttribute(pressedAttr, disabledSelectedImage.getName());
        addItem(activeImage);
        pressedImagesElement.setAttribute(activeAttr, activeImage.getName());
        addItem(checkedImage);
        pressedImagesElement.setAttribute(checkedAttr, checkedImage.getName());
        addItem(checkedDisabledImage);
        pressedImagesElement.setAttribute(iconAttr, checkedDisabledImage.getName());

        // Create checked elements
        Element checkedElement = new Element(checkedTag);
        rootElement.addContent(checkedElement);
        // The checked element's own attributes hold labelGap, labelWidth and the top and bottom of
        // labelInsets, mirroring readContent.
        checkedElement.setAttribute(gapAttr, Integer.toString(labelGap));
        checkedElement.setAttribute(widthAttr, Integer.toString(labelWidth));
        checkedElement.setAttribute(topAttr, Integer.toString(labelInsets.top));
        checkedElement.setAttribute(bottomAttr, Integer.toString(labelInsets.bottom));

        // Create checked on state
        Element checkedOnElement = new Element(checkedOnTag);
        // The on state gets normal, hover and pressed images, each registered through addItem
        // before its name is written.
        checkedElement.addContent(checkedOnElement);
        addItem(checkedOnImage);
        checkedOnElement.setAttribute(normalAttr, checkedOnImage.getName());
        addItem(checkedOnHoverImage);
        checkedOnElement.setAttribute(hoverAttr, checkedOnHoverImage.getName());
        addItem(checkedOnPressedImage);
        checkedOnElement.setAttribute(pressedAttr, checkedOnPressedImage.getName());

        // Create checked off state
        Element checkedOffElement = new Element(checkedOffTag);
        // The off state follows the same three-image pattern as the on state.
        checkedElement.addContent(checkedOffElement);
        addItem(checkedOffImage);
        checkedOffElement.setAttribute(normalAttr, checkedOffImage.getName());
        addItem(checkedOffHoverImage);
        checkedOffElement.setAttribute(hoverAttr, checkedOffHoverImage.getName());
        addItem(checkedOffPressedImage);
        checkedOffElement.setAttribute(pressedAttr, checkedOffPressedImage.getName());

        // Create checked font
        Element checkedFontElement = new Element(fontTag);
        checkedElement.addContent(checkedFontElement);
        // The label font gets the same attributes as the base font, plus spacing and the second
        // color.
        checkedFontElement.setAttribute(fontNameAttr, labelFont.getFontName());
        checkedFontElement.setAttribute(fontSizeAttr, Integer.toString(labelFont.getSize()));
        checkedFontElement.setAttribute(boldAttr, Boolean.toString(labelFont.isBold()));
        checkedFontElement.setAttribute(italicAttr, Boolean.toString(labelFont.isItalic()));
        checkedFontElement.setAttribute(gapAttr, Integer.toString(labelFontGap));
        checkedFontElement.setAttribute(leftAttr, Integer.toString(labelTextPadding.left));
        checkedFontElement.setAttribute(rightAttr, Integer.toString(labelTextPadding.right));
        checkedFontElement.setAttribute(topAttr, Integer.toString(labelTextPadding.top));
        checkedFontElement.setAttribute(spacingAttr, Integer.toString(labelSpacing));
        checkedFontElement.setAttribute(colorAttr, XmlUtils.colorToHex(labelColor));
        checkedFontElement.setAttribute(secondColorAttr, XmlUtils.colorToHex(labelAltColor));

        // Create checked label
        Element labelElement = new Element(labelTag);
        checkedElement.addContent(labelElement);
        // iconInsets and iconSpacing are written under the label element, the place readContent
        // reads them from.
        labelElement.setAttribute(leftAttr, Integer.toString(iconInsets.left));
        labelElement.setAttribute(rightAttr, Integer.toString(iconInsets.right));
        labelElement.setAttribute(spacingAttr, Integer.toString(iconSpacing));

        // Create icon tag
        Element iconElement = new Element(iconTag);
        rootElement.addContent(iconElement);
        // Top, bottom and right of iconBounds go on the icon element; left is not written.
        iconElement.setAttribute(topAttr, Integer.toString(iconBounds.top));
        iconElement.setAttribute(bottomAttr, Integer.toString(iconBounds.bottom));
        iconElement.setAttribute(rightAttr, Integer.toString(iconBounds.right));

        // Create icon image tag
        Element iconImageElement = new Element(iconImageTag);
        iconElement.addContent(iconImageElement);
        // The icon image is the only image on its own element, under imageAttr.
        addItem(iconImage);
        iconImageElement.setAttribute(imageAttr, iconImage.getName());

        // Create icon bounds tag
        Element pageBoundsElement = new Element(iconBoundsTag);
        iconElement.addContent(pageBoundsElement);
        addItem(iconHoverImage);
        // Same pairs as readContent: iconHoverImage under selectedAttr, iconPressedImage under
        // hoverAttr and iconDisabledImage under checkedAttr.
        pageBoundsElement.setAttribute(selectedAttr, iconHoverImage.getName());
        addItem(iconPressedImage);
        pageBoundsElement.setAttribute(hoverAttr, iconPressedImage.getName());
        addItem(iconDisabledImage);
        pageBoundsElement.setAttribute(checkedAttr, iconDisabledImage.getName());
        pageBoundsElement.setAttribute(topAttr, Integer.toString(iconTextInsets.top));
        pageBoundsElement.setAttribute(bottomAttr, Integer.toString(iconTextInsets.bottom));

        // Create icon alt icon tag
        Element iconAltElement = new Element(iconAltTag);
        iconElement.addContent(iconAltElement);
        addItem(iconAltImage);
        // The alt image is written under imageAttr on its own element.
        iconAltElement.setAttribute(imageAttr, iconAltImage.getName());

        // Create text tag
        Element textElement = new Element(textTag);
        iconElement.addContent(textElement);
        addItem(textImage);
        textElement.setAttribute(imageAttr, textImage.getName());
        // Top and bottom of textInsets close the icon section, which is the last part readContent
        // reads.
        textElement.setAttribute(topAttr, Integer.toString(textInsets.top));
        textElement.setAttribute(bottomAttr, Integer.toString(textInsets.bottom));

        // Toggle the shared flag when the mode is set
        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
            themeEnabled = !oldTheme;
    }

    // Property: size
    public Dimension getSize()
    {
        // Returns the skin's own Dimension, not a copy; clone is the only method here that copies
        // it.
        return size;
    }

    // Property: base image
    public BufferedImage getBaseImage()
    {
        // Delegates to the cached entry, so the result is whatever that entry holds now.
        return baseImage.getImage();
    }

    // Property: base icon
    public Icon getBaseIcon()
    {
        // Uses the same cached entry as getBaseImage, here through getIcon.
        return baseImage.getIcon();
    }

    // Property: margin
    public Insets getMargin()
    {
        // Returns the skin's own Insets, so a caller that changes it changes this skin.
        return margin;
    }

    // Property: font
    public Font getFont()
    {
        return font;
    }

    // Property: font gap
    public int getFontGap()
    {
        return fontGap;
    }

    // Property: text padding
    public Insets getTextPadding()
    {
        // Only left, right and top are ever set on this object.
        return textPadding;
    }

    // Property: text color
    public Color getTextColor()
    {
        return textColor;
    }

    // Property: normal image
    public BufferedImage getNormalImage()
    {
        // Normal, hover and pressed images come from the images element under base.
        return normalImage.getImage();
    }

    // Property: hover image
    public BufferedImage getHoverImage()
    {
        return hoverImage.getImage();
    }

    // Property: pressed image
    public BufferedImage getPressedImage()
    {
        return pressedImage.getImage();
    }

    // Property: normal icon
    public Icon getNormalIcon()
    {
        // The icon getters use the same entries as the image getters, so getNormalIcon and
        // getNormalImage draw on one cached entry.
        return normalImage.getIcon();
    }

    // Property: hover icon
    public Icon getHoverIcon()
    {
        return hoverImage.getIcon();
    }

    // Property: pressed icon
    public Icon getPressedIcon()
    {
        return pressedImage.getIcon();
    }

    // Property: pressed insets
    public Insets getPressedInsets()
    {
        // Same live object as the field; only top and bottom are set.
        return pressedInsets;
    }

    // Property: border gap
    public int getBorderGap()
    {
        return borderGap;
    }

    // Property: selected image
    public BufferedImage getSelectedImage()
    {
        // Returns the entry read from focusAttr of the pressed images element.
        return selectedImage.getImage();
    }

    // Property: selected hover image
    public BufferedImage getSelectedHoverImage()
    {
        // Returns the entry read from selectedAttr of the pressed images element.
        return selectedHoverImage.getImage();
    }

    // Property: selected pressed image
    public BufferedImage getSelectedPressedImage()
    {
        // Returns the entry read from disabledAttr of the pressed images element.
        return selectedPressedImage.getImage();
    }

    // Property: focus image
    public BufferedImage getFocusImage()
    {
        // Returns the entry read from normalAttr of the pressed images element.
        return focusImage.getImage();
    }

    // Property: disabled image
    public BufferedImage getDisabledImage()
    {
        // Returns the entry read from hoverAttr of the pressed images element.
        return disabledImage.getImage();
    }

    // Property: disabled selected image
    public BufferedImage getDisabledSelectedImage()
    {
        // Returns the entry read from pressedAttr of the pressed images element.
        return disabledSelectedImage.getImage();
    }

    // Property: active image
    public BufferedImage getActiveImage()
    {
        return activeImage.getImage();
    }

    // Property: checked image
    public BufferedImage getCheckedImage()
    {
        return checkedImage.getImage();
    }

    // Property: checked disabled image
    public BufferedImage getCheckedDisabledImage()
    {
        // Returns the entry read from iconAttr of the pressed images element.
        return checkedDisabledImage.getImage();
    }

    // Property: label gap
    public int getLabelGap()
    {
        return labelGap;
    }

    // Property: label width
    public int getLabelWidth()
    {
        // Read from the width attribute of the checked element, 0 when absent.
        return labelWidth;
    }

    // Property: label insets
    public Insets getLabelInsets()
    {
        // Only top and bottom are set, both from the checked element.
        return labelInsets;
    }

    // Property: checked on image
    public BufferedImage getCheckedOnImage()
    {
        // The checked on getters return the images from the on element under checked.
        return checkedOnImage.getImage();
    }

    // Property: checked on hover image
    public BufferedImage getCheckedOnHoverImage()
    {
        return checkedOnHoverImage.getImage();
    }

    // Property: checked on pressed image
    public BufferedImage getCheckedOnPressedImage()
    {
        return checkedOnPressedImage.getImage();
    }

    // Property: checked off image
    public BufferedImage getCheckedOffImage()
    {
        // The checked off getters return the images from the off element under checked.
        return checkedOffImage.getImage();
    }

    // Property: checked off hover image
    public BufferedImage getCheckedOffHoverImage()
    {
        return checkedOffHoverImage.getImage();
    }

    // Property: checked off pressed image
    public BufferedImage getCheckedOffPressedImage()
    {
        return checkedOffPressedImage.getImage();
    }

    // Property: label font
    public Font getLabelFont()
    {
        return labelFont;
    }

    // Property: checked font gap
    public int getLabelFontGap()
    {
        return labelFontGap;
    }

    // Property: checked text padding
    public Insets getLabelTextPadding()
    {
        return labelTextPadding;
    }

    // Property: label spacing
    public int getLabelSpacing()
    {
        // Read from the spacing attribute of the label font element.
        return labelSpacing;
    }

    // Property: label color
    public Color getLabelColor()
    {
        // Black when the color attribute was absent.
        return labelColor;
    }

    // Property: label alt color
    public Color getLabelAltColor()
    {
        // Read from the second color attribute, also black when absent.
        return labelAltColor;
    }

    // Property: icon insets
    public Insets getIconInsets()
    {
        // Comes from the label element under checked, left and right only.
        return iconInsets;
    }

    // Property: icon spacing
    public int getIconSpacing()
    {
        // Also from the label element under checked, not from the icon element.
        return iconSpacing;
    }

    // Property: icon bounds
    public Insets getIconBounds()
    {
        // Top, bottom and right are set from the icon element.
        return iconBounds;
    }

    // Property: icon image
    public BufferedImage getIconImage()
    {
        return iconImage.getImage();
    }

    // Property: icon hover image
    public BufferedImage getIconHoverImage()
    {
        // Returns the entry read from selectedAttr of the icon bounds element.
        return iconHoverImage.getImage();
    }

    // Property: icon pressed image
    public BufferedImage getIconPressedImage()
    {
        // Returns the entry read from hoverAttr of the icon bounds element.
        return iconPressedImage.getImage();
    }

    // Property: icon disabled image
    public BufferedImage getIconDisabledImage()
    {
        // Returns the entry read from checkedAttr of the icon bounds element.
        return iconDisabledImage.getImage();
    }

    // Property: icon alt image
    public BufferedImage getIconAltImage()
    {
        return iconAltImage.getImage();
    }

    // Property: icon text insets
    public Insets getIconTextInsets()
    {
        // Top and bottom come from the icon bounds element.
        return iconTextInsets;
    }

    // Property: text image
    public BufferedImage getTextImage()
    {
        return textImage.getImage();
    }

    // Property: text insets
    public Insets getTextInsets()
    {
        // Top and bottom come from the text element under icon.
        return textInsets;
    }

    // Decode the tag and attribute names
    static
    {
        // encoded is the value each pass of the loop works on; every case that continues sets it
        // to the next value before looping.
        String encoded = "";
        // Starting at -1 sends the first pass to the default case, which fills errorPrefix and
        // moves to 0. Cases 0 to 40 then fill one name each, 42 assignments in all, one for each
        // static String field.
        int index = -1;
        while (true)
        {
            // Each pass works on a char array copy of encoded, so the string itself is never
            // changed.
            char chars[] = encoded.toCharArray();
            int length = chars.length;
            for (int k = 0; length > k; k++)
            {
                char c = chars[k];
                int key;
                // The key repeats every five positions: positions 0, 1, 2, 3 and 4 use 123, 106,
                // 57, 25 and 57. For k = 7, 7 % 5 = 2, so the key is 57.
                switch (k % 5)
                {
                case 0:
                    key = 123;
                    break;

                case 1:
                    key = 106;
                    break;

                case 2:
                    key = 57;
                    break;

                case 3:
                    key = 25;
                    break;

                default:
                    key = 57;
                    break;
                }
                // XOR with a fixed key is its own inverse, so applying the same key to the result
                // would restore the input character.
                chars[k] = (char) (c ^ key);
            }

            // intern returns the pooled instance, so equal names share one String object; the
            // root-name check in readContent uses equals and does not depend on this.
            String s = new String(chars).intern();
            // index picks the field that receives s. A case that continues has already set the
            // next encoded value and index, while case 40 breaks out of the switch.
            switch (index)
            {
            case 0:
                fontNameAttr = s;
                encoded = "";
                index = 1;
                continue;

            case 1:
                pressedAttr = s;
                encoded = "";
                index = 2;
                continue;

            case 2:
                baseImageTag = s;
                encoded = "";
                index = 3;
                continue;

            case 3:
                textTag = s;
                encoded = "";
                index = 4;
                continue;

            case 4:
                activeAttr = s;
                encoded = "";
                index = 5;
                continue;

            case 5:
                topAttr = s;
                encoded = "";
                index = 6;
                continue;

            case 6:
                iconImageTag = s;
                encoded = "";
                index = 7;
                continue;

            case 7:
                disabledAttr = s;
                encoded = "";
                index = 8;
                continue;

            case 8:
                iconAttr = s;
                encoded = "";
                index = 9;
                continue;

            case 9:
                hoverAttr = s;
                encoded = "";
                index = 10;
                continue;

            case 10:
                checkedOnTag = s;
                encoded = "";
                index = 11;
                continue;

            case 11:
                imageAttr = s;
                encoded = "";
                index = 12;
                continue;

            case 12:
                bottomAttr = s;
                encoded = "";
                index = 13;
                continue;

            case 13:
                secondColorAttr = s;
                encoded = "";
                index = 14;
                continue;

            case 14:
                selectedAttr = s;
                encoded = "";
                index = 15;
                continue;

            case 15:
                fontSizeAttr = s;
                encoded = "";
                index = 16;
                continue;

            case 16:
                gapAttr = s;
                encoded = "";
                index = 17;
                continue;

            case 17:
                iconBoundsTag = s;
                encoded = "";
                index = 18;
                continue;

            case 18:
                imagesTag = s;
                encoded = "";
                index = 19;
                continue;

            case 19:
                nameAttr = s;
                encoded = "";
                index = 20;
                continue;

            case 20:
                fontTag = s;
                encoded = "";
                index = 21;
                continue;

            case 21:
                baseTag = s;
                encoded = "";
                index = 22;
                continue;

            case 22:
                checkedTag = s;
                encoded = "";
                index = 23;
                continue;

            case 23:
                widthAttr = s;
                encoded = "";
                index = 24;
                continue;

            case 24:
                leftAttr = s;
                encoded = "";
                index = 25;
                continue;

            case 25:
                iconTag = s;
                encoded = "";
                index = 26;
                continue;

            case 26:
                colorAttr = s;
                encoded = "";
                index = 27;
                continue;

            case 27:
                pressedTag = s;
                encoded = "";
                index = 28;
                continue;

            case 28:
                iconAltTag = s;
                encoded = "";
                index = 29;
                continue;

            case 29:
                checkedAttr = s;
                encoded = "";
                index = 30;
                continue;

            case 30:
                labelTag = s;
                encoded = "";
                index = 31;
                continue;

            case 31:
                checkedOffTag = s;
                encoded = "";
                index = 32;
                continue;

            case 32:
                boldAttr = s;
                encoded = "";
                index = 33;
                continue;

            case 33:
                rootTag = s;
                encoded = "";
                index = 34;
                continue;

            case 34:
                normalAttr = s;
                encoded = "";
                index = 35;
                continue;

            case 35:
                sizeAttr = s;
                encoded = "";
                index = 36;
                continue;

            case 36:
                spacingAttr = s;
                encoded = "";
                index = 37;
                continue;

            case 37:
                rightAttr = s;
                encoded = "";
                index = 38;
                continue;

            case 38:
                marginAttr = s;
                encoded = "";
                index = 39;
                continue;

            case 39:
                focusAttr = s;
                encoded = "";
                index = 40;
                continue;

            case 40:
                italicAttr = s;
                // The last name leaves the switch without setting a next value.
                break;

            default:
                // Reached only on the first pass, because index starts at -1 and is never set to
                // any other value outside 0 to 40.
                errorPrefix = s;
                encoded = "";
                index = 0;
                continue;
            }
            // Reached only from case 40, since every other case continues; this ends the loop once
            // italicAttr is set.
            break;
        }
    }
}
