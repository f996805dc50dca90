/*
 * Holds the size, insets, fonts, colours and state images of a button skin, read from and written
 * to an XML document by a Bundle subclass whose items are file resources looked up by name.
 * readContent walks the root element's group, spacing, overlay and rollover children and fills
 * each field, resolving image references with getItem. writeContent rebuilds the same element tree
 * from the fields, so a skin that is written and then read back lands in the same fields. clone
 * copies the bundle and then re-points every image field at the copy's own item of the same name.
 * All element names, attribute names and log message fragments are static strings produced once in
 * the static initializer through stringToChars and decodeString.
 */
package com.lorrodor.shasta.images;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.archive2.FileResource;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Each image field must be non-null before clone, writeContent or its getter runs, because all
 * three call methods on it directly.
 */
public final class ButtonSkin extends Bundle {
    /**
     * Logger used only for the debug lines in readContent; it is created last in the static
     * initializer.
     */
    private static Logger log;
    /**
     * Element and attribute names shared by readContent and writeContent; a value is found on
     * reading only if it was written under the same name and parent element.
     */
    private static final String rootElementName;
    private static final String groupElementName;
    private static final String itemElementName;
    private static final String fontElementName;
    private static final String imagesElementName;
    private static final String spacingElementName;
    private static final String overlayElementName;
    private static final String overlayImagesElementName;
    private static final String badgeElementName;
    private static final String captionElementName;
    private static final String rolloverElementName;
    private static final String rolloverNormalElementName;
    private static final String rolloverPressedElementName;
    private static final String disabledElementName;
    private static final String focusElementName;
    private static final String themeAttributeName;
    private static final String sizeAttributeName;
    private static final String refAttributeName;
    private static final String fontFamilyAttributeName;
    private static final String fontSizeAttributeName;
    private static final String boldAttributeName;
    private static final String italicAttributeName;
    private static final String spacingAttributeName;
    private static final String leftAttributeName;
    private static final String rightAttributeName;
    private static final String topAttributeName;
    private static final String colorAttributeName;
    private static final String normalImageAttributeName;
    private static final String hoverImageAttributeName;
    private static final String pressedImageAttributeName;
    private static final String bottomAttributeName;
    private static final String gapAttributeName;
    private static final String focusImageAttributeName;
    private static final String focusPressedAttributeName;
    private static final String focusHoverAttributeName;
    private static final String iconDisabledAttributeName;
    private static final String altImageAttributeName;
    private static final String iconFocusPressedAttributeName;
    private static final String widthAttributeName;
    private static final String labelGapAttributeName;
    private static final String shadowColorAttributeName;
    /**
     * Read from the root element's size attribute through XmlUtils.getAttributeDimension.
     */
    private Dimension size;
    /**
     * Resolved from the ref attribute of the item element under the group element.
     */
    private FileResource normalImage;
    /**
     * Only right and top are read and written; left and bottom stay 0.
     */
    private Insets padding;
    private Font font;
    private int fontSpacing;
    /**
     * Left, right and top come from the group's font element; bottom stays 0.
     */
    private Insets textPadding;
    private Color textColor;
    private FileResource pressedImage;
    private FileResource hoverImage;
    private FileResource disabledImage;
    /**
     * Top and bottom come from the spacing element; left and right stay 0.
     */
    private Insets margin;
    /**
     * Read from the spacing element next to margin.
     */
    private int gap;
    private FileResource focusImage;
    private FileResource focusPressedImage;
    private FileResource focusHoverImage;
    private FileResource iconNormalImage;
    private FileResource iconHoverImage;
    private FileResource iconPressedImage;
    private FileResource iconDisabledImage;
    private FileResource iconFocusImage;
    private FileResource iconFocusPressedImage;
    private int labelSpacing;
    private int labelGap;
    /**
     * Top and bottom come from the overlay element; left and right stay 0.
     */
    private Insets labelMargin;
    private FileResource labelNormalImage;
    private FileResource labelHoverImage;
    private FileResource labelPressedImage;
    private FileResource badgeNormalImage;
    private FileResource badgeHoverImage;
    private FileResource badgePressedImage;
    private Font labelFont;
    private int labelFontSpacing;
    private Insets labelPadding;
    /**
     * Read from the overlay's font element, but clone does not assign it, so a copy keeps whatever
     * super.clone gave it.
     */
    private int labelWidth;
    private Color labelColor;
    private Color labelShadowColor;
    private Insets captionPadding;
    private int captionWidth;
    /**
     * Top, bottom and right come from the rollover element; left stays 0.
     */
    private Insets iconMargin;
    private FileResource rolloverNormalImage;
    private FileResource rolloverHoverImage;
    private FileResource rolloverPressedImage;
    private FileResource rolloverDisabledImage;
    private FileResource selectedImage;
    /**
     * Top and bottom come from the rollover's disabled child element.
     */
    private Insets selectedPadding;
    private FileResource disabledOverlayImage;
    /**
     * Top and bottom come from the rollover's focus child element.
     */
    private Insets overlayPadding;
    /**
     * Nine message fragments used by readContent for its exception text and debug output; index 2
     * prefixes the wrong-root-name error.
     */
    private static final String[] messages;

    /**
     * Returns the shared static LocaleManager.fileType rather than a value held by this skin.
     */
    public DocumentType getType() {
        return LocaleManager.fileType;
    }

    @Override
    public Object clone() {
        // After the bundle-level copy, every image field below is looked up again by name in the
        // copy's item map, so the copy refers to its own resources and not to this skin's; a name
        // missing from that map leaves the field null.
        ButtonSkin copy = (ButtonSkin)super.clone();
        HashMap resources = copy.getItems();
        // Dimension and Insets are mutable, so they are cloned so that edits on the copy do not
        // change this skin; Font and Color are immutable and are shared.
        copy.size = (Dimension)this.size.clone();
        copy.normalImage = (FileResource)resources.get(this.normalImage.getName());
        copy.padding = (Insets)this.padding.clone();
        copy.textPadding = (Insets)this.textPadding.clone();
        copy.textColor = this.textColor;
        copy.pressedImage = (FileResource)resources.get(this.pressedImage.getName());
        copy.hoverImage = (FileResource)resources.get(this.hoverImage.getName());
        copy.disabledImage = (FileResource)resources.get(this.disabledImage.getName());
        copy.textColor = this.textColor;
        copy.font = this.font;
        copy.fontSpacing = this.fontSpacing;
        copy.margin = (Insets)this.margin.clone();
        copy.focusImage = (FileResource)resources.get(this.focusImage.getName());
        copy.focusPressedImage = (FileResource)resources.get(this.focusPressedImage.getName());
        copy.focusHoverImage = (FileResource)resources.get(this.focusHoverImage.getName());
        copy.iconNormalImage = (FileResource)resources.get(this.iconNormalImage.getName());
        copy.iconHoverImage = (FileResource)resources.get(this.iconHoverImage.getName());
        copy.iconPressedImage = (FileResource)resources.get(this.iconPressedImage.getName());
        copy.iconDisabledImage = (FileResource)resources.get(this.iconDisabledImage.getName());
        copy.iconFocusImage = (FileResource)resources.get(this.iconFocusImage.getName());
        copy.iconFocusPressedImage = (FileResource)resources.get(this.iconFocusPressedImage.getName());
        copy.labelMargin = (Insets)this.labelMargin.clone();
        copy.labelNormalImage = (FileResource)resources.get(this.labelNormalImage.getName());
        copy.labelHoverImage = (FileResource)resources.get(this.labelHoverImage.getName());
        copy.labelPressedImage = (FileResource)resources.get(this.labelPressedImage.getName());
        copy.badgeNormalImage = (FileResource)resources.get(this.badgeNormalImage.getName());
        copy.badgeHoverImage = (FileResource)resources.get(this.badgeHoverImage.getName());
        copy.badgePressedImage = (FileResource)resources.get(this.badgePressedImage.getName());
        copy.labelPadding = (Insets)this.labelPadding.clone();
        copy.captionPadding = (Insets)this.captionPadding.clone();
        copy.labelColor = this.labelColor;
        copy.labelShadowColor = this.labelShadowColor;
        copy.labelGap = this.labelGap;
        copy.labelSpacing = this.labelSpacing;
        copy.captionWidth = this.captionWidth;
        copy.labelFont = this.labelFont;
        copy.labelFontSpacing = this.labelFontSpacing;
        copy.iconMargin = (Insets)this.iconMargin.clone();
        copy.rolloverNormalImage = (FileResource)resources.get(this.rolloverNormalImage.getName());
        copy.rolloverHoverImage = (FileResource)resources.get(this.rolloverHoverImage.getName());
        copy.rolloverPressedImage = (FileResource)resources.get(this.rolloverPressedImage.getName());
        copy.rolloverDisabledImage = (FileResource)resources.get(this.rolloverDisabledImage.getName());
        copy.selectedImage = (FileResource)resources.get(this.selectedImage.getName());
        copy.selectedPadding = (Insets)this.selectedPadding.clone();
        copy.disabledOverlayImage = (FileResource)resources.get(this.disabledOverlayImage.getName());
        copy.overlayPadding = (Insets)this.overlayPadding.clone();
        return copy;
    }

    @Override
    protected void readContent(Document document) throws Exception {
        // Any nonzero LoggerFactory.stopFlag sets stopEarly for the whole call; writeContent is
        // one place that can change that flag.
        boolean stopEarly = LoggerFactory.stopFlag != 0;
        Element root = document.getRootElement();
        // A root element with any other name aborts the read before any field is touched, with
        // messages[2] followed by the actual root name.
        if (!root.getName().equals(rootElementName)) {
            throw new Exception(messages[2] + root.getName());
        } else {
            this.setName2(root.getAttributeValue(themeAttributeName));
            this.size = XmlUtils.getAttributeDimension(root, sizeAttributeName);
            // JDOM getChild returns null when the child is absent, so a document lacking group or
            // item fails with NullPointerException on the next line.
            Element group = root.getChild(groupElementName);
            Element item = group.getChild(itemElementName);
            // getItem returns a resource of the bundle by its name; the cast requires that
            // resource to be a FileResource.
            this.normalImage = (FileResource)this.getItem(item.getAttributeValue(refAttributeName));
            // A fresh Insets is built on each read so a previous read's values do not leak into
            // this one.
            this.padding = new Insets(0, 0, 0, 0);
            this.padding.right = XmlUtils.getAttributeInt(item, rightAttributeName, 0);
            this.padding.top = XmlUtils.getAttributeInt(item, topAttributeName, 0);
            Element fontElement = group.getChild(fontElementName);
            log.debug(messages[6] + fontElement);
            // Logs each attribute of the group's font element; with stopEarly only the first is
            // logged.
            Iterator attributes = fontElement.getAttributes().iterator();

            while (attributes.hasNext()) {
                Attribute attribute = (Attribute)attributes.next();
                log.debug(messages[8] + attribute.getName() + messages[5] + attribute.getValue());
                if (stopEarly) {
                    break;
                }
            }

            // Missing attributes fall back to an empty family, size 0 and plain style.
            String fontFamily = XmlUtils.getAttributeString(fontElement, fontFamilyAttributeName, "");
            int fontSize = XmlUtils.getAttributeInt(fontElement, fontSizeAttributeName, 0);
            boolean bold = XmlUtils.getAttributeBoolean(fontElement, boldAttributeName, false);
            boolean italic = XmlUtils.getAttributeBoolean(fontElement, italicAttributeName, false);
            // style follows java.awt.Font bit values: bold sets 1 (Font.BOLD) and italic sets 2
            // (Font.ITALIC), so bold and italic together give 3.
            int style = 0;
            if (bold) {
                style |= 1;
            }

            if (italic) {
                style |= 2;
            }

            this.font = new Font(fontFamily, style, fontSize);
            this.fontSpacing = XmlUtils.getAttributeInt(fontElement, spacingAttributeName, 0);
            this.textPadding = new Insets(0, 0, 0, 0);
            this.textPadding.left = XmlUtils.getAttributeInt(fontElement, leftAttributeName, 0);
            this.textPadding.right = XmlUtils.getAttributeInt(fontElement, rightAttributeName, 0);
            this.textPadding.top = XmlUtils.getAttributeInt(fontElement, topAttributeName, 0);
            // A missing colour attribute yields Color.BLACK.
            this.textColor = XmlUtils.getAttributeColor(fontElement, colorAttributeName, Color.BLACK);
            // The images element under group holds three image references; writeContent writes
            // each field under the same attribute name used here, so the field-to-attribute
            // pairing survives a save and reload.
            Element images = group.getChild(imagesElementName);
            this.pressedImage = (FileResource)this.getItem(images.getAttributeValue(normalImageAttributeName));
            this.hoverImage = (FileResource)this.getItem(images.getAttributeValue(hoverImageAttributeName));
            this.disabledImage = (FileResource)this.getItem(images.getAttributeValue(pressedImageAttributeName));
            // The spacing element hangs off the root, not off group.
            Element spacingElement = root.getChild(spacingElementName);
            this.margin = new Insets(0, 0, 0, 0);
            this.margin.top = XmlUtils.getAttributeInt(spacingElement, topAttributeName, 0);
            this.margin.bottom = XmlUtils.getAttributeInt(spacingElement, bottomAttributeName, 0);
            this.gap = XmlUtils.getAttributeInt(spacingElement, gapAttributeName, 0);
            // This images element has the same name as the one under group but a different parent,
            // and carries nine references.
            Element spacingImages = spacingElement.getChild(imagesElementName);
            this.focusImage = (FileResource)this.getItem(spacingImages.getAttributeValue(focusImageAttributeName));
            this.focusPressedImage = (FileResource)this.getItem(spacingImages.getAttributeValue(focusPressedAttributeName));
            this.focusHoverImage = (FileResource)this.getItem(spacingImages.getAttributeValue(focusHoverAttributeName));
            this.iconNormalImage = (FileResource)this.getItem(spacingImages.getAttributeValue(normalImageAttributeName));
            this.iconHoverImage = (FileResource)this.getItem(spacingImages.getAttributeValue(hoverImageAttributeName));
            this.iconPressedImage = (FileResource)this.getItem(spacingImages.getAttributeValue(pressedImageAttributeName));
            this.iconDisabledImage = (FileResource)this.getItem(spacingImages.getAttributeValue(iconDisabledAttributeName));
            this.iconFocusImage = (FileResource)this.getItem(spacingImages.getAttributeValue(altImageAttributeName));
            this.iconFocusPressedImage = (FileResource)this.getItem(spacingImages.getAttributeValue(iconFocusPressedAttributeName));
            // The overlay element supplies label spacing, gap, margin, the label and badge images,
            // the label font and the caption settings.
            Element overlay = root.getChild(overlayElementName);
            this.labelSpacing = XmlUtils.getAttributeInt(overlay, spacingAttributeName, 0);
            this.labelGap = XmlUtils.getAttributeInt(overlay, labelGapAttributeName, 0);
            this.labelMargin = new Insets(0, 0, 0, 0);
            this.labelMargin.top = XmlUtils.getAttributeInt(overlay, topAttributeName, 0);
            this.labelMargin.bottom = XmlUtils.getAttributeInt(overlay, bottomAttributeName, 0);
            Element overlayImages = overlay.getChild(overlayImagesElementName);
            this.labelNormalImage = (FileResource)this.getItem(overlayImages.getAttributeValue(normalImageAttributeName));
            this.labelHoverImage = (FileResource)this.getItem(overlayImages.getAttributeValue(hoverImageAttributeName));
            this.labelPressedImage = (FileResource)this.getItem(overlayImages.getAttributeValue(pressedImageAttributeName));
            Element badge = overlay.getChild(badgeElementName);
            this.badgeNormalImage = (FileResource)this.getItem(badge.getAttributeValue(normalImageAttributeName));
            this.badgeHoverImage = (FileResource)this.getItem(badge.getAttributeValue(hoverImageAttributeName));
            this.badgePressedImage = (FileResource)this.getItem(badge.getAttributeValue(pressedImageAttributeName));
            // Same element name as the group's font element, but taken from overlay, so the two
            // fonts are independent.
            Element labelFontElement = overlay.getChild(fontElementName);
            log.debug(messages[1] + labelFontElement);
            // Logs each label font attribute; once the iterator is exhausted the label font's
            // family, size, bold and italic values replace those of the first font and style is
            // reset to 0.
            Iterator labelAttributes = labelFontElement.getAttributes().iterator();

            while (true) {
                if (labelAttributes.hasNext()) {
                    Attribute labelAttribute = (Attribute)labelAttributes.next();
                    log.debug(messages[7] + labelAttribute.getName() + messages[5] + labelAttribute.getValue());
                    if (stopEarly) {
                        // leaves the values read for the first font in place
                        break;
                    }

                    // Goes back to hasNext until every attribute is logged or stopEarly breaks
                    // out.
                    continue;
                }

                fontFamily = XmlUtils.getAttributeString(labelFontElement, fontFamilyAttributeName, "");
                fontSize = XmlUtils.getAttributeInt(labelFontElement, fontSizeAttributeName, 0);
                bold = XmlUtils.getAttributeBoolean(labelFontElement, boldAttributeName, false);
                italic = XmlUtils.getAttributeBoolean(labelFontElement, italicAttributeName, false);
                style = 0;
                break;
            }

            // After the early break, style still holds the first font's bits, and OR-ing the same
            // bits again leaves it unchanged, e.g. a bold first font keeps style 1.
            if (bold) {
                style |= 1;
            }

            if (italic) {
                style |= 2;
            }

            // In the normal path, bold and italic label attributes give style 3, the same mapping
            // used for the first font.
            this.labelFont = new Font(fontFamily, style, fontSize);
            this.labelFontSpacing = XmlUtils.getAttributeInt(labelFontElement, spacingAttributeName, 0);
            this.labelPadding = new Insets(0, 0, 0, 0);
            this.labelPadding.left = XmlUtils.getAttributeInt(labelFontElement, leftAttributeName, 0);
            this.labelPadding.right = XmlUtils.getAttributeInt(labelFontElement, rightAttributeName, 0);
            this.labelPadding.top = XmlUtils.getAttributeInt(labelFontElement, topAttributeName, 0);
            this.labelWidth = XmlUtils.getAttributeInt(labelFontElement, widthAttributeName, 0);
            // The label colour and the shadow colour each fall back to Color.BLACK when their
            // attribute is missing.
            this.labelColor = XmlUtils.getAttributeColor(labelFontElement, colorAttributeName, Color.BLACK);
            this.labelShadowColor = XmlUtils.getAttributeColor(labelFontElement, shadowColorAttributeName, Color.BLACK);
            // Logs the parsed shadow colour next to the raw attribute text, with messages[0] shown
            // when the attribute is missing.
            log.debug(messages[4] + this.labelShadowColor + messages[3] + XmlUtils.getAttributeString(labelFontElement, shadowColorAttributeName, messages[0]));
            // The caption element supplies left and right padding and a width; its top and bottom
            // stay 0.
            Element caption = overlay.getChild(captionElementName);
            this.captionPadding = new Insets(0, 0, 0, 0);
            this.captionPadding.left = XmlUtils.getAttributeInt(caption, leftAttributeName, 0);
            this.captionPadding.right = XmlUtils.getAttributeInt(caption, rightAttributeName, 0);
            this.captionWidth = XmlUtils.getAttributeInt(caption, widthAttributeName, 0);
            // The rollover element carries the icon margin and four children: rolloverNormal,
            // disabled, rolloverPressed and focus.
            Element rollover = root.getChild(rolloverElementName);
            this.iconMargin = new Insets(0, 0, 0, 0);
            this.iconMargin.top = XmlUtils.getAttributeInt(rollover, topAttributeName, 0);
            this.iconMargin.bottom = XmlUtils.getAttributeInt(rollover, bottomAttributeName, 0);
            this.iconMargin.right = XmlUtils.getAttributeInt(rollover, rightAttributeName, 0);
            Element rolloverNormal = rollover.getChild(rolloverNormalElementName);
            this.rolloverNormalImage = (FileResource)this.getItem(rolloverNormal.getAttributeValue(refAttributeName));
            // The disabled child supplies three images and the selected padding, while the
            // selected image itself comes from the rolloverPressed child.
            Element disabled = rollover.getChild(disabledElementName);
            this.rolloverHoverImage = (FileResource)this.getItem(disabled.getAttributeValue(focusPressedAttributeName));
            this.rolloverPressedImage = (FileResource)this.getItem(disabled.getAttributeValue(hoverImageAttributeName));
            this.rolloverDisabledImage = (FileResource)this.getItem(disabled.getAttributeValue(altImageAttributeName));
            this.selectedPadding = new Insets(0, 0, 0, 0);
            this.selectedPadding.top = XmlUtils.getAttributeInt(disabled, topAttributeName, 0);
            this.selectedPadding.bottom = XmlUtils.getAttributeInt(disabled, bottomAttributeName, 0);
            Element rolloverPressed = rollover.getChild(rolloverPressedElementName);
            this.selectedImage = (FileResource)this.getItem(rolloverPressed.getAttributeValue(refAttributeName));
            // The focus child supplies the disabled overlay image and its padding.
            Element focus = rollover.getChild(focusElementName);
            this.disabledOverlayImage = (FileResource)this.getItem(focus.getAttributeValue(refAttributeName));
            this.overlayPadding = new Insets(0, 0, 0, 0);
            this.overlayPadding.top = XmlUtils.getAttributeInt(focus, topAttributeName, 0);
            this.overlayPadding.bottom = XmlUtils.getAttributeInt(focus, bottomAttributeName, 0);
        }
    }

    @Override
    protected void writeContent(Document document) throws Exception {
        // Value of LoggerFactory.stopFlag on entry, used at the end of the method.
        int count = LoggerFactory.stopFlag;
        Element root = new Element(rootElementName);
        // The new root replaces any existing root, so the whole document content comes from this
        // skin.
        document.setRootElement(root);
        root.setAttribute(themeAttributeName, this.getName2());
        // XmlUtils.dimensionToString is the counterpart of getAttributeDimension in readContent.
        root.setAttribute(sizeAttributeName, XmlUtils.dimensionToString(this.size));
        Element group = new Element(groupElementName);
        root.addContent(group);
        Element item = new Element(itemElementName);
        group.addContent(item);
        // Each image field is passed to removeItem right before its name is written as a reference
        // attribute.
        this.removeItem(this.normalImage);
        item.setAttribute(refAttributeName, this.normalImage.getName());
        // Only right and top are written, matching the two padding values that readContent reads.
        item.setAttribute(rightAttributeName, Integer.toString(this.padding.right));
        item.setAttribute(topAttributeName, Integer.toString(this.padding.top));
        Element fontElement = new Element(fontElementName);
        group.addContent(fontElement);
        fontElement.setAttribute(fontFamilyAttributeName, this.font.getFamily());
        fontElement.setAttribute(fontSizeAttributeName, Integer.toString(this.font.getSize()));
        // Bold and italic are taken from the Font itself, so a style of 3 is written as two true
        // values and read back as 3.
        fontElement.setAttribute(boldAttributeName, Boolean.toString(this.font.isBold()));
        fontElement.setAttribute(italicAttributeName, Boolean.toString(this.font.isItalic()));
        fontElement.setAttribute(spacingAttributeName, Integer.toString(this.fontSpacing));
        fontElement.setAttribute(leftAttributeName, Integer.toString(this.textPadding.left));
        fontElement.setAttribute(rightAttributeName, Integer.toString(this.textPadding.right));
        fontElement.setAttribute(topAttributeName, Integer.toString(this.textPadding.top));
        // XmlUtils.colorToHex is the counterpart of getAttributeColor used on reading.
        fontElement.setAttribute(colorAttributeName, XmlUtils.colorToHex(this.textColor));
        Element images = new Element(imagesElementName);
        group.addContent(images);
        this.removeItem(this.pressedImage);
        // Attribute names here match readContent pair for pair, e.g. pressedImage under
        // normalImageAttributeName, so each image returns to the same field on reload.
        images.setAttribute(normalImageAttributeName, this.pressedImage.getName());
        this.removeItem(this.hoverImage);
        images.setAttribute(hoverImageAttributeName, this.hoverImage.getName());
        this.removeItem(this.disabledImage);
        images.setAttribute(pressedImageAttributeName, this.disabledImage.getName());
        Element spacingElement = new Element(spacingElementName);
        root.addContent(spacingElement);
        spacingElement.setAttribute(topAttributeName, Integer.toString(this.margin.top));
        spacingElement.setAttribute(bottomAttributeName, Integer.toString(this.margin.bottom));
        spacingElement.setAttribute(gapAttributeName, Integer.toString(this.gap));
        // Second images element, this time under spacing, mirroring the nine references
        // readContent expects there.
        Element spacingImages = new Element(imagesElementName);
        spacingElement.addContent(spacingImages);
        this.removeItem(this.focusImage);
        spacingImages.setAttribute(focusImageAttributeName, this.focusImage.getName());
        this.removeItem(this.focusPressedImage);
        spacingImages.setAttribute(focusPressedAttributeName, this.focusPressedImage.getName());
        this.removeItem(this.focusHoverImage);
        spacingImages.setAttribute(focusHoverAttributeName, this.focusHoverImage.getName());
        this.removeItem(this.iconNormalImage);
        spacingImages.setAttribute(normalImageAttributeName, this.iconNormalImage.getName());
        this.removeItem(this.iconHoverImage);
        spacingImages.setAttribute(hoverImageAttributeName, this.iconHoverImage.getName());
        this.removeItem(this.iconPressedImage);
        spacingImages.setAttribute(pressedImageAttributeName, this.iconPressedImage.getName());
        this.removeItem(this.iconDisabledImage);
        spacingImages.setAttribute(iconDisabledAttributeName, this.iconDisabledImage.getName());
        this.removeItem(this.iconFocusImage);
        spacingImages.setAttribute(altImageAttributeName, this.iconFocusImage.getName());
        this.removeItem(this.iconFocusPressedImage);
        spacingImages.setAttribute(iconFocusPressedAttributeName, this.iconFocusPressedImage.getName());
        // The overlay element is written with the same children that readContent expects:
        // overlayImages, badge, font and caption.
        Element overlay = new Element(overlayElementName);
        root.addContent(overlay);
        overlay.setAttribute(spacingAttributeName, Integer.toString(this.labelSpacing));
        overlay.setAttribute(labelGapAttributeName, Integer.toString(this.labelGap));
        overlay.setAttribute(topAttributeName, Integer.toString(this.labelMargin.top));
        overlay.setAttribute(bottomAttributeName, Integer.toString(this.labelMargin.bottom));
        Element overlayImages = new Element(overlayImagesElementName);
        overlay.addContent(overlayImages);
        this.removeItem(this.labelNormalImage);
        overlayImages.setAttribute(normalImageAttributeName, this.labelNormalImage.getName());
        this.removeItem(this.labelHoverImage);
        overlayImages.setAttribute(hoverImageAttributeName, this.labelHoverImage.getName());
        this.removeItem(this.labelPressedImage);
        overlayImages.setAttribute(pressedImageAttributeName, this.labelPressedImage.getName());
        Element badge = new Element(badgeElementName);
        overlay.addContent(badge);
        this.removeItem(this.badgeNormalImage);
        badge.setAttribute(normalImageAttributeName, this.badgeNormalImage.getName());
        this.removeItem(this.badgeHoverImage);
        badge.setAttribute(hoverImageAttributeName, this.badgeHoverImage.getName());
        this.removeItem(this.badgePressedImage);
        badge.setAttribute(pressedImageAttributeName, this.badgePressedImage.getName());
        // The label font is written to its own font element under overlay, separate from the
        // group's font element.
        Element labelFontElement = new Element(fontElementName);
        overlay.addContent(labelFontElement);
        labelFontElement.setAttribute(fontFamilyAttributeName, this.labelFont.getFamily());
        labelFontElement.setAttribute(fontSizeAttributeName, Integer.toString(this.labelFont.getSize()));
        labelFontElement.setAttribute(boldAttributeName, Boolean.toString(this.labelFont.isBold()));
        labelFontElement.setAttribute(italicAttributeName, Boolean.toString(this.labelFont.isItalic()));
        labelFontElement.setAttribute(spacingAttributeName, Integer.toString(this.labelFontSpacing));
        labelFontElement.setAttribute(leftAttributeName, Integer.toString(this.labelPadding.left));
        labelFontElement.setAttribute(rightAttributeName, Integer.toString(this.labelPadding.right));
        labelFontElement.setAttribute(topAttributeName, Integer.toString(this.labelPadding.top));
        labelFontElement.setAttribute(widthAttributeName, Integer.toString(this.labelWidth));
        labelFontElement.setAttribute(colorAttributeName, XmlUtils.colorToHex(this.labelColor));
        // The shadow colour is always written, so a reload never needs its Color.BLACK fallback.
        labelFontElement.setAttribute(shadowColorAttributeName, XmlUtils.colorToHex(this.labelShadowColor));
        Element caption = new Element(captionElementName);
        overlay.addContent(caption);
        caption.setAttribute(leftAttributeName, Integer.toString(this.captionPadding.left));
        caption.setAttribute(rightAttributeName, Integer.toString(this.captionPadding.right));
        caption.setAttribute(widthAttributeName, Integer.toString(this.captionWidth));
        // The rollover element is written with children in the order rolloverNormal, disabled,
        // rolloverPressed, focus; readContent looks them up by name, so this order is not required
        // for reading.
        Element rollover = new Element(rolloverElementName);
        root.addContent(rollover);
        rollover.setAttribute(topAttributeName, Integer.toString(this.iconMargin.top));
        rollover.setAttribute(bottomAttributeName, Integer.toString(this.iconMargin.bottom));
        rollover.setAttribute(rightAttributeName, Integer.toString(this.iconMargin.right));
        Element rolloverNormal = new Element(rolloverNormalElementName);
        rollover.addContent(rolloverNormal);
        this.removeItem(this.rolloverNormalImage);
        rolloverNormal.setAttribute(refAttributeName, this.rolloverNormalImage.getName());
        Element disabled = new Element(disabledElementName);
        rollover.addContent(disabled);
        this.removeItem(this.rolloverHoverImage);
        // The same three attribute names that readContent uses on the disabled element, each
        // paired with the same field.
        disabled.setAttribute(focusPressedAttributeName, this.rolloverHoverImage.getName());
        this.removeItem(this.rolloverPressedImage);
        disabled.setAttribute(hoverImageAttributeName, this.rolloverPressedImage.getName());
        this.removeItem(this.rolloverDisabledImage);
        disabled.setAttribute(altImageAttributeName, this.rolloverDisabledImage.getName());
        disabled.setAttribute(topAttributeName, Integer.toString(this.selectedPadding.top));
        disabled.setAttribute(bottomAttributeName, Integer.toString(this.selectedPadding.bottom));
        Element rolloverPressed = new Element(rolloverPressedElementName);
        rollover.addContent(rolloverPressed);
        this.removeItem(this.selectedImage);
        rolloverPressed.setAttribute(refAttributeName, this.selectedImage.getName());
        Element focus = new Element(focusElementName);
        rollover.addContent(focus);
        this.removeItem(this.disabledOverlayImage);
        focus.setAttribute(refAttributeName, this.disabledOverlayImage.getName());
        focus.setAttribute(topAttributeName, Integer.toString(this.overlayPadding.top));
        focus.setAttribute(bottomAttributeName, Integer.toString(this.overlayPadding.bottom));
        // When BaseAction.invocationCount is nonzero, stopFlag becomes its entry value plus one,
        // e.g. 0 becomes 1, and readContent treats any nonzero flag as stopEarly.
        if (BaseAction.invocationCount != 0) {
            count++;
            LoggerFactory.stopFlag = count;
        }

    }

    /**
     * Returns the stored Dimension itself, so a caller that changes it changes this skin.
     */
    public Dimension getSize() {
        return this.size;
    }

    /**
     * Gives the decoded image through FileResource.getImage; it fails with NullPointerException if
     * no skin has been read.
     */
    public BufferedImage getNormalImage() {
        return this.normalImage.getImage();
    }

    /**
     * Same resource as getNormalImage, exposed as a Swing Icon through FileResource.getIcon.
     */
    public Icon getNormalIcon() {
        return this.normalImage.getIcon();
    }

    /**
     * Returns the stored Insets, not a copy; the other Insets getters below do the same.
     */
    public Insets getPadding() {
        return this.padding;
    }

    public Font getFont() {
        return this.font;
    }

    public int getFontSpacing() {
        return this.fontSpacing;
    }

    public Insets getTextPadding() {
        return this.textPadding;
    }

    public Color getTextColor() {
        return this.textColor;
    }

    /**
     * pressedImage, hoverImage and disabledImage each have an image getter here and an Icon getter
     * below.
     */
    public BufferedImage getPressedImage() {
        return this.pressedImage.getImage();
    }

    public BufferedImage getHoverImage() {
        return this.hoverImage.getImage();
    }

    public BufferedImage getDisabledImage() {
        return this.disabledImage.getImage();
    }

    public Icon getPressedIcon() {
        return this.pressedImage.getIcon();
    }

    public Icon getHoverIcon() {
        return this.hoverImage.getIcon();
    }

    public Icon getDisabledIcon() {
        return this.disabledImage.getIcon();
    }

    public Insets getMargin() {
        return this.margin;
    }

    public int getGap() {
        return this.gap;
    }

    public BufferedImage getFocusImage() {
        return this.focusImage.getImage();
    }

    public BufferedImage getFocusPressedImage() {
        return this.focusPressedImage.getImage();
    }

    public BufferedImage getFocusHoverImage() {
        return this.focusHoverImage.getImage();
    }

    /**
     * The nine icon and focus image getters return resources read from the images element under
     * spacing.
     */
    public BufferedImage getIconNormalImage() {
        return this.iconNormalImage.getImage();
    }

    public BufferedImage getIconHoverImage() {
        return this.iconHoverImage.getImage();
    }

    public BufferedImage getIconPressedImage() {
        return this.iconPressedImage.getImage();
    }

    public BufferedImage getIconDisabledImage() {
        return this.iconDisabledImage.getImage();
    }

    public BufferedImage getIconFocusImage() {
        return this.iconFocusImage.getImage();
    }

    public BufferedImage getIconFocusPressedImage() {
        return this.iconFocusPressedImage.getImage();
    }

    public int getLabelSpacing() {
        return this.labelSpacing;
    }

    public int getLabelGap() {
        return this.labelGap;
    }

    public Insets getLabelMargin() {
        return this.labelMargin;
    }

    /**
     * The label and badge image getters return resources read from the overlay's children.
     */
    public BufferedImage getLabelNormalImage() {
        return this.labelNormalImage.getImage();
    }

    public BufferedImage getLabelHoverImage() {
        return this.labelHoverImage.getImage();
    }

    public BufferedImage getLabelPressedImage() {
        return this.labelPressedImage.getImage();
    }

    public BufferedImage getBadgeNormalImage() {
        return this.badgeNormalImage.getImage();
    }

    public BufferedImage getBadgeHoverImage() {
        return this.badgeHoverImage.getImage();
    }

    public BufferedImage getBadgePressedImage() {
        return this.badgePressedImage.getImage();
    }

    public Font getLabelFont() {
        return this.labelFont;
    }

    public int getLabelFontSpacing() {
        return this.labelFontSpacing;
    }

    public Insets getLabelPadding() {
        return this.labelPadding;
    }

    public int getLabelWidth() {
        return this.labelWidth;
    }

    public Color getLabelColor() {
        return this.labelColor;
    }

    public Color getLabelShadowColor() {
        return this.labelShadowColor;
    }

    public Insets getCaptionPadding() {
        return this.captionPadding;
    }

    public int getCaptionWidth() {
        return this.captionWidth;
    }

    public Insets getIconMargin() {
        return this.iconMargin;
    }

    /**
     * The rollover image getters return resources read from the disabled child of rollover, except
     * rolloverNormal, which has its own child element.
     */
    public BufferedImage getRolloverNormalImage() {
        return this.rolloverNormalImage.getImage();
    }

    public BufferedImage getRolloverHoverImage() {
        return this.rolloverHoverImage.getImage();
    }

    public BufferedImage getRolloverPressedImage() {
        return this.rolloverPressedImage.getImage();
    }

    public BufferedImage getRolloverDisabledImage() {
        return this.rolloverDisabledImage.getImage();
    }

    public BufferedImage getSelectedImage() {
        return this.selectedImage.getImage();
    }

    public Insets getSelectedPadding() {
        return this.selectedPadding;
    }

    public BufferedImage getDisabledOverlayImage() {
        return this.disabledOverlayImage.getImage();
    }

    public Insets getOverlayPadding() {
        return this.overlayPadding;
    }

    static {
        // Nine message fragments are built here; the array is published to messages only after
        // every slot is filled.
        String[] values = new String[9];
        // Each name is the stored text run through stringToChars and then decodeString, so both
        // helpers must keep their current behaviour for names to keep matching documents written
        // before.
        rolloverNormalElementName = decodeString(stringToChars(""));
        normalImageAttributeName = decodeString(stringToChars(""));
        sizeAttributeName = decodeString(stringToChars(""));
        labelGapAttributeName = decodeString(stringToChars(""));
        refAttributeName = decodeString(stringToChars(""));
        pressedImageAttributeName = decodeString(stringToChars(""));
        boldAttributeName = decodeString(stringToChars(""));
        focusHoverAttributeName = decodeString(stringToChars(""));
        topAttributeName = decodeString(stringToChars(""));
        fontElementName = decodeString(stringToChars(""));
        overlayElementName = decodeString(stringToChars(""));
        themeAttributeName = decodeString(stringToChars(""));
        spacingElementName = decodeString(stringToChars(""));
        badgeElementName = decodeString(stringToChars(""));
        shadowColorAttributeName = decodeString(stringToChars(""));
        captionElementName = decodeString(stringToChars(""));
        widthAttributeName = decodeString(stringToChars(""));
        iconDisabledAttributeName = decodeString(stringToChars(""));
        leftAttributeName = decodeString(stringToChars(""));
        gapAttributeName = decodeString(stringToChars(""));
        focusImageAttributeName = decodeString(stringToChars(""));
        rightAttributeName = decodeString(stringToChars(""));
        iconFocusPressedAttributeName = decodeString(stringToChars(""));
        rolloverElementName = decodeString(stringToChars(""));
        italicAttributeName = decodeString(stringToChars(""));
        bottomAttributeName = decodeString(stringToChars(""));
        groupElementName = decodeString(stringToChars(""));
        overlayImagesElementName = decodeString(stringToChars(""));
        itemElementName = decodeString(stringToChars(""));
        disabledElementName = decodeString(stringToChars(""));
        fontFamilyAttributeName = decodeString(stringToChars(""));
        imagesElementName = decodeString(stringToChars(""));
        altImageAttributeName = decodeString(stringToChars(""));
        hoverImageAttributeName = decodeString(stringToChars(""));
        rolloverPressedElementName = decodeString(stringToChars(""));
        fontSizeAttributeName = decodeString(stringToChars(""));
        spacingAttributeName = decodeString(stringToChars(""));
        focusPressedAttributeName = decodeString(stringToChars(""));
        rootElementName = decodeString(stringToChars(""));
        colorAttributeName = decodeString(stringToChars(""));
        focusElementName = decodeString(stringToChars(""));
        values[0] = decodeString(stringToChars(""));
        values[1] = decodeString(stringToChars(""));
        values[2] = decodeString(stringToChars(""));
        values[3] = decodeString(stringToChars(""));
        values[4] = decodeString(stringToChars(""));
        values[5] = decodeString(stringToChars(""));
        values[6] = decodeString(stringToChars(""));
        values[7] = decodeString(stringToChars(""));
        values[8] = decodeString(stringToChars(""));
        // messages is assigned once, after all nine slots are set, so readContent never sees a
        // partly filled array.
        messages = values;
        // The logger name goes through the same two helpers as the element and attribute names.
        log = LoggerFactory.getLogger(decodeString(stringToChars("")));
    }

    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] stringToChars(String text) {
        // toCharArray returns a new array, so the XOR below and the in-place work in decodeString
        // never touch the String argument.
        char[] chars = text.toCharArray();
        // Only a one-character array is changed; an empty array passes through unchanged. For a
        // single character the combined effect with decodeString's first key is XOR 41 and then
        // XOR 104, which equals XOR 65.
        if (chars.length == 1) {
            chars[0] ^= 41;
        }

        return chars;
    }

    // XORs the characters in place with a repeating five-value key.
    private static String decodeString(char[] chars) {
        // result is the same array as chars, so the caller's array is overwritten in place.
        int length = chars.length;
        char[] result = chars;

        for(int i = 0; length > i; ++i) {
            char[] target = result;
            int index = i;
            char current = chars[i];
            byte key;
            // The key cycles with period five by position, e.g. index 7 gives 7 % 5 = 2 and key
            // 113, and index 10 starts the cycle again with 104.
            switch(i % 5) {
            case 0:
                key = 104;
                break;
            case 1:
                key = 82;
                break;
            case 2:
                key = 113;
                break;
            case 3:
                key = 64;
                break;
            default:
                key = 41;
            }

            // XOR is its own inverse, so applying the same key sequence twice returns the starting
            // characters.
            target[index] = (char)(current ^ key);
        }

        String decoded = new String(result);
        // intern returns the canonical String instance, so equal results share a single object.
        return decoded.intern();
    }

}
