/*
 * Loads, saves and copies the look of a control made of a header, a bordered body, a list of rows
 * with a selected state, and a vertical scroll bar, all kept in one XML document. readContent
 * walks the root's header, body, items and scroll bar children and fills the fields with fonts,
 * colors, insets, integers and bitmap references fetched through getItem. writeContent builds the
 * same element tree from the fields and hands each bitmap to addItem before writing its name. The
 * getters and clone dereference these fields, so they need a completed readContent (or a cloned
 * source) first, or they throw NullPointerException.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.BitmapSource;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Skin whose fields mirror the XML attributes one to one, so any field added here must also be
 * read in readContent, written in writeContent and copied in clone to survive a round trip.
 */
public final class ButtonSkin extends BaseSkin {
    /**
     * Not final, and assigned last in the static block; it is only used by readContent, so it is
     * always set by then.
     */
    private static Logger log;
    /**
     * Element names of the layout. The header and the body both use imagesTag, and the header and
     * the items both use fontTag; this works because readContent always calls getChild on the
     * proper parent rather than searching the whole tree.
     */
    private static final String rootTag;
    private static final String headerTag;
    private static final String iconTag;
    private static final String fontTag;
    private static final String imagesTag;
    private static final String bodyTag;
    private static final String itemsTag;
    private static final String itemImagesTag;
    private static final String selectedItemImagesTag;
    private static final String itemPaddingTag;
    private static final String scrollBarTag;
    private static final String scrollUpTag;
    private static final String scrollDownTag;
    private static final String trackTag;
    private static final String thumbTag;
    /**
     * Attribute names, shared by many elements: topAttr, for example, is read from the header
     * icon, header font, body, items, item font, scroll bar, track and thumb.
     */
    private static final String keyAttr;
    private static final String dimensionAttr;
    private static final String imageAttr;
    private static final String familyAttr;
    private static final String sizeAttr;
    private static final String boldAttr;
    private static final String italicAttr;
    private static final String colorAttr;
    private static final String selectedColorAttr;
    private static final String topAttr;
    private static final String leftAttr;
    private static final String rightAttr;
    private static final String bottomAttr;
    private static final String gapAttr;
    private static final String alignmentAttr;
    private static final String topImageAttr;
    private static final String leftImageAttr;
    private static final String rightImageAttr;
    private static final String topLeftImageAttr;
    private static final String centerImageAttr;
    private static final String topRightImageAttr;
    private static final String bottomLeftImageAttr;
    private static final String bottomImageAttr;
    private static final String bottomRightImageAttr;
    private static final String spacingAttr;
    private static final String rowHeightAttr;
    /**
     * Overall size from the root element, written back through
     * XmlValueConverter.dimensionToString.
     */
    private Dimension size;
    private BitmapSource headerIcon;
    /**
     * Only right and top are read and written; left and bottom stay 0 from the constructor.
     */
    private Insets headerIconInsets;
    private Font headerFont;
    /**
     * Raw integer taken from the font element's alignment attribute; this class never interprets
     * it.
     */
    private int headerFontAlignment;
    /**
     * Only left, right and top are stored; bottom stays 0.
     */
    private Insets headerTextInsets;
    private Color headerColor;
    private BitmapSource headerLeftImage;
    private BitmapSource headerCenterImage;
    private BitmapSource headerRightImage;
    /**
     * Only top and bottom are stored; left and right stay 0.
     */
    private Insets bodyInsets;
    private int bodySpacing;
    /**
     * Nine bitmaps named by the attributes of the body's images element, one per corner, edge and
     * center.
     */
    private BitmapSource bodyTopLeftImage;
    private BitmapSource bodyTopImage;
    private BitmapSource bodyTopRightImage;
    private BitmapSource bodyLeftImage;
    private BitmapSource bodyCenterImage;
    private BitmapSource bodyRightImage;
    private BitmapSource bodyBottomLeftImage;
    private BitmapSource bodyBottomImage;
    private BitmapSource bodyBottomRightImage;
    /**
     * Read from the items element itself, separate from itemFontAlignment, which comes from the
     * item font element.
     */
    private int itemAlignment;
    private int rowHeight;
    /**
     * Only top and bottom are stored.
     */
    private Insets itemInsets;
    private BitmapSource itemLeftImage;
    private BitmapSource itemCenterImage;
    private BitmapSource itemRightImage;
    /**
     * Same three attribute names as the plain row images, read from the separate selected images
     * element.
     */
    private BitmapSource selectedItemLeftImage;
    private BitmapSource selectedItemCenterImage;
    private BitmapSource selectedItemRightImage;
    private Font itemFont;
    private int itemFontAlignment;
    /**
     * Only left, right and top are stored.
     */
    private Insets itemTextInsets;
    private int itemTextGap;
    private Color itemColor;
    private Color selectedItemColor;
    /**
     * Only left and right are stored; the gap next to them is kept in itemPaddingGap.
     */
    private Insets itemPaddingInsets;
    private int itemPaddingGap;
    /**
     * Only top, bottom and right are stored.
     */
    private Insets scrollBarInsets;
    private BitmapSource scrollUpImage;
    private BitmapSource trackTopImage;
    private BitmapSource trackCenterImage;
    private BitmapSource trackBottomImage;
    private BitmapSource scrollDownImage;
    /**
     * Top and bottom only, from the track element, which also names the three track images.
     */
    private Insets trackInsets;
    private BitmapSource thumbImage;
    /**
     * Top and bottom only, from the thumb element.
     */
    private Insets thumbInsets;
    /**
     * Nine message fragments for the exception and debug output, filled by index in the static
     * block.
     */
    private static final String[] strings;

    static {
        // Every static final field must be assigned exactly once before the block ends; the
        // assignment order here does not follow the declaration order and has no effect on the
        // values.
        String[] stringArray = new String[9];
        colorAttr = fromObfuscatedChars(toObfuscatedChars(""));
        topRightImageAttr = fromObfuscatedChars(toObfuscatedChars(""));
        selectedColorAttr = fromObfuscatedChars(toObfuscatedChars(""));
        bodyTag = fromObfuscatedChars(toObfuscatedChars(""));
        selectedItemImagesTag = fromObfuscatedChars(toObfuscatedChars(""));
        itemsTag = fromObfuscatedChars(toObfuscatedChars(""));
        imagesTag = fromObfuscatedChars(toObfuscatedChars(""));
        keyAttr = fromObfuscatedChars(toObfuscatedChars(""));
        trackTag = fromObfuscatedChars(toObfuscatedChars(""));
        italicAttr = fromObfuscatedChars(toObfuscatedChars(""));
        bottomLeftImageAttr = fromObfuscatedChars(toObfuscatedChars(""));
        sizeAttr = fromObfuscatedChars(toObfuscatedChars(""));
        leftAttr = fromObfuscatedChars(toObfuscatedChars(""));
        bottomRightImageAttr = fromObfuscatedChars(toObfuscatedChars(""));
        bottomImageAttr = fromObfuscatedChars(toObfuscatedChars(""));
        itemPaddingTag = fromObfuscatedChars(toObfuscatedChars(""));
        rightAttr = fromObfuscatedChars(toObfuscatedChars(""));
        scrollBarTag = fromObfuscatedChars(toObfuscatedChars(""));
        scrollDownTag = fromObfuscatedChars(toObfuscatedChars(""));
        fontTag = fromObfuscatedChars(toObfuscatedChars(""));
        gapAttr = fromObfuscatedChars(toObfuscatedChars(""));
        thumbTag = fromObfuscatedChars(toObfuscatedChars(""));
        rowHeightAttr = fromObfuscatedChars(toObfuscatedChars(""));
        headerTag = fromObfuscatedChars(toObfuscatedChars(""));
        bottomAttr = fromObfuscatedChars(toObfuscatedChars(""));
        scrollUpTag = fromObfuscatedChars(toObfuscatedChars(""));
        leftImageAttr = fromObfuscatedChars(toObfuscatedChars(""));
        familyAttr = fromObfuscatedChars(toObfuscatedChars(""));
        dimensionAttr = fromObfuscatedChars(toObfuscatedChars(""));
        topLeftImageAttr = fromObfuscatedChars(toObfuscatedChars(""));
        imageAttr = fromObfuscatedChars(toObfuscatedChars(""));
        rootTag = fromObfuscatedChars(toObfuscatedChars(""));
        topAttr = fromObfuscatedChars(toObfuscatedChars(""));
        alignmentAttr = fromObfuscatedChars(toObfuscatedChars(""));
        itemImagesTag = fromObfuscatedChars(toObfuscatedChars(""));
        iconTag = fromObfuscatedChars(toObfuscatedChars(""));
        rightImageAttr = fromObfuscatedChars(toObfuscatedChars(""));
        centerImageAttr = fromObfuscatedChars(toObfuscatedChars(""));
        boldAttr = fromObfuscatedChars(toObfuscatedChars(""));
        spacingAttr = fromObfuscatedChars(toObfuscatedChars(""));
        topImageAttr = fromObfuscatedChars(toObfuscatedChars(""));
        // Fragments used by readContent: index 3 prefixes the wrong-root exception, indices 0, 1,
        // 4, 5 and 6 build the attribute debug lines, and 2, 7 and 8 the selected color line.
        stringArray[0] = fromObfuscatedChars(toObfuscatedChars(""));
        stringArray[1] = fromObfuscatedChars(toObfuscatedChars(""));
        stringArray[2] = fromObfuscatedChars(toObfuscatedChars(""));
        stringArray[3] = fromObfuscatedChars(toObfuscatedChars(""));
        stringArray[4] = fromObfuscatedChars(toObfuscatedChars(""));
        stringArray[5] = fromObfuscatedChars(toObfuscatedChars(""));
        stringArray[6] = fromObfuscatedChars(toObfuscatedChars(""));
        stringArray[7] = fromObfuscatedChars(toObfuscatedChars(""));
        stringArray[8] = fromObfuscatedChars(toObfuscatedChars(""));
        strings = stringArray;
        // Assigned after every other constant, from a name built by the same two helpers.
        log = LoggerFactory.getLogger(fromObfuscatedChars(toObfuscatedChars("")));
    }

    /**
     * Returns the shared constant that identifies this document kind.
     */
    public DocumentType getType() {
        return DocumentTypes.BUTTON_SKIN;
    }

    @Override
    public Object clone() {
        // super.clone gives a field-by-field copy; the lines below then replace the reference
        // fields so the copy does not share mutable Insets or Dimension objects with this skin.
        ButtonSkin copy = (ButtonSkin) super.clone();
        // Each bitmap is found again by name in the map from copy.getItems() instead of keeping
        // this skin's reference; HashMap.get returns null when no entry has that name, so the
        // copied field would then be null.
        HashMap map = copy.getItems();
        // Dimension and Insets are mutable, so they are cloned; sharing them would let a change to
        // one skin's insets show in the other.
        copy.size = (Dimension) size.clone();
        copy.headerIcon = (BitmapSource) map.get(headerIcon.getName());
        copy.headerIconInsets = (Insets) headerIconInsets.clone();
        copy.headerTextInsets = (Insets) headerTextInsets.clone();
        // Color and Font are copied by reference.
        copy.headerColor = headerColor;
        copy.headerLeftImage = (BitmapSource) map.get(headerLeftImage.getName());
        copy.headerCenterImage = (BitmapSource) map.get(headerCenterImage.getName());
        copy.headerRightImage = (BitmapSource) map.get(headerRightImage.getName());
        copy.headerColor = headerColor;
        copy.headerFont = headerFont;
        copy.headerFontAlignment = headerFontAlignment;
        copy.bodyInsets = (Insets) bodyInsets.clone();
        copy.bodyTopLeftImage = (BitmapSource) map.get(bodyTopLeftImage.getName());
        copy.bodyTopImage = (BitmapSource) map.get(bodyTopImage.getName());
        copy.bodyTopRightImage = (BitmapSource) map.get(bodyTopRightImage.getName());
        copy.bodyLeftImage = (BitmapSource) map.get(bodyLeftImage.getName());
        copy.bodyCenterImage = (BitmapSource) map.get(bodyCenterImage.getName());
        copy.bodyRightImage = (BitmapSource) map.get(bodyRightImage.getName());
        copy.bodyBottomLeftImage = (BitmapSource) map.get(bodyBottomLeftImage.getName());
        copy.bodyBottomImage = (BitmapSource) map.get(bodyBottomImage.getName());
        copy.bodyBottomRightImage = (BitmapSource) map.get(bodyBottomRightImage.getName());
        copy.itemInsets = (Insets) itemInsets.clone();
        copy.itemLeftImage = (BitmapSource) map.get(itemLeftImage.getName());
        copy.itemCenterImage = (BitmapSource) map.get(itemCenterImage.getName());
        copy.itemRightImage = (BitmapSource) map.get(itemRightImage.getName());
        copy.selectedItemLeftImage = (BitmapSource) map.get(selectedItemLeftImage.getName());
        copy.selectedItemCenterImage = (BitmapSource) map.get(selectedItemCenterImage.getName());
        copy.selectedItemRightImage = (BitmapSource) map.get(selectedItemRightImage.getName());
        copy.itemTextInsets = (Insets) itemTextInsets.clone();
        copy.itemPaddingInsets = (Insets) itemPaddingInsets.clone();
        copy.itemColor = itemColor;
        copy.selectedItemColor = selectedItemColor;
        // Plain int fields are already copied by super.clone; these assignments store the same
        // values again.
        copy.rowHeight = rowHeight;
        copy.itemAlignment = itemAlignment;
        copy.itemPaddingGap = itemPaddingGap;
        copy.itemFont = itemFont;
        copy.itemFontAlignment = itemFontAlignment;
        // Any image or inset field still null at this point, such as on a skin never read, makes
        // clone throw NullPointerException.
        copy.scrollBarInsets = (Insets) scrollBarInsets.clone();
        copy.scrollUpImage = (BitmapSource) map.get(scrollUpImage.getName());
        copy.trackTopImage = (BitmapSource) map.get(trackTopImage.getName());
        copy.trackCenterImage = (BitmapSource) map.get(trackCenterImage.getName());
        copy.trackBottomImage = (BitmapSource) map.get(trackBottomImage.getName());
        copy.scrollDownImage = (BitmapSource) map.get(scrollDownImage.getName());
        copy.trackInsets = (Insets) trackInsets.clone();
        copy.thumbImage = (BitmapSource) map.get(thumbImage.getName());
        copy.thumbInsets = (Insets) thumbInsets.clone();
        return copy;
    }

    @Override
    protected void readContent(Document document) throws Exception {
        // Read once at entry and reused by both attribute logging loops below.
        boolean flag = (LoggerFactory.stopFlag != 0);
        Element root = document.getRootElement();
        // The root element name must equal rootTag; otherwise the exception message is strings[3]
        // followed by the name actually found, and no field is changed.
        if (!root.getName().equals(rootTag)) {
            throw new Exception(strings[3] + root.getName());
        }
        setKey(root.getAttributeValue(keyAttr));
        // Size comes from a single attribute of the root.
        size = XmlValueConverter.getAttributeDimension(root, dimensionAttr);
        // JDOM's getChild returns null when the child is missing, so a document without any of
        // these sections fails with NullPointerException on the next call instead of a named
        // error.
        Element header = root.getChild(headerTag);
        Element headerIconElement = header.getChild(iconTag);
        // The image attribute holds a name that getItem resolves; the result is cast, so an item
        // of another type throws ClassCastException.
        headerIcon = (BitmapSource) getItem(headerIconElement.getAttributeValue(imageAttr));
        // Starts from all zeros so the sides that are not read stay 0.
        headerIconInsets = new Insets(0, 0, 0, 0);
        headerIconInsets.right = XmlValueConverter.getAttributeInt(headerIconElement, rightAttr, 0);
        headerIconInsets.top = XmlValueConverter.getAttributeInt(headerIconElement, topAttr, 0);
        // The font element carries text layout as well as the font: alignment, left/right/top
        // insets and color.
        Element headerFontElement = header.getChild(fontTag);
        log.debug(strings[1] + headerFontElement);
        // Logs each attribute name and value at debug level; getAttributes returns a raw List,
        // hence the double cast.
        for (Attribute attribute : (List<Attribute>) (List) headerFontElement.getAttributes()) {
            log.debug(strings[5] + attribute.getName() + strings[0] + attribute.getValue());
            if (flag) {
                break;
            }
        }
        // Defaults when the attributes are absent are an empty family, size 0, and neither bold
        // nor italic.
        String family = XmlValueConverter.getAttributeString(headerFontElement, familyAttr, "");
        int fontSize = XmlValueConverter.getAttributeInt(headerFontElement, sizeAttr, 0);
        boolean bold = XmlValueConverter.getAttributeBoolean(headerFontElement, boldAttr, false);
        boolean italic = XmlValueConverter.getAttributeBoolean(headerFontElement, italicAttr, false);
        // Style bits follow java.awt.Font, where BOLD is 1 and ITALIC is 2; bold="true" with
        // italic="true" gives 0 | 1 | 2 = 3, the same as Font.BOLD | Font.ITALIC.
        int style = 0;
        if (bold) {
            style |= 1;
        }
        if (italic) {
            style |= 2;
        }
        // writeContent stores getFamily, getSize, isBold and isItalic, which map back onto these
        // same three constructor arguments.
        headerFont = new Font(family, style, fontSize);
        headerFontAlignment = XmlValueConverter.getAttributeInt(headerFontElement, alignmentAttr, 0);
        headerTextInsets = new Insets(0, 0, 0, 0);
        headerTextInsets.left = XmlValueConverter.getAttributeInt(headerFontElement, leftAttr, 0);
        headerTextInsets.right = XmlValueConverter.getAttributeInt(headerFontElement, rightAttr, 0);
        headerTextInsets.top = XmlValueConverter.getAttributeInt(headerFontElement, topAttr, 0);
        // Black is passed as the fallback color.
        headerColor = XmlValueConverter.getAttributeColor(headerFontElement, colorAttr, Color.BLACK);
        // Left, center and right header strip bitmaps, each looked up by name.
        Element headerImages = header.getChild(imagesTag);
        headerLeftImage = (BitmapSource) getItem(headerImages.getAttributeValue(leftImageAttr));
        headerCenterImage = (BitmapSource) getItem(headerImages.getAttributeValue(centerImageAttr));
        headerRightImage = (BitmapSource) getItem(headerImages.getAttributeValue(rightImageAttr));
        Element body = root.getChild(bodyTag);
        // bodySpacing comes from the same element but is kept apart from the insets.
        bodyInsets = new Insets(0, 0, 0, 0);
        bodyInsets.top = XmlValueConverter.getAttributeInt(body, topAttr, 0);
        bodyInsets.bottom = XmlValueConverter.getAttributeInt(body, bottomAttr, 0);
        bodySpacing = XmlValueConverter.getAttributeInt(body, spacingAttr, 0);
        // nine-slice border images of the body
        Element bodyImages = body.getChild(imagesTag);
        bodyTopLeftImage = (BitmapSource) getItem(bodyImages.getAttributeValue(topLeftImageAttr));
        bodyTopImage = (BitmapSource) getItem(bodyImages.getAttributeValue(topImageAttr));
        bodyTopRightImage = (BitmapSource) getItem(bodyImages.getAttributeValue(topRightImageAttr));
        bodyLeftImage = (BitmapSource) getItem(bodyImages.getAttributeValue(leftImageAttr));
        bodyCenterImage = (BitmapSource) getItem(bodyImages.getAttributeValue(centerImageAttr));
        bodyRightImage = (BitmapSource) getItem(bodyImages.getAttributeValue(rightImageAttr));
        bodyBottomLeftImage = (BitmapSource) getItem(bodyImages.getAttributeValue(bottomLeftImageAttr));
        bodyBottomImage = (BitmapSource) getItem(bodyImages.getAttributeValue(bottomImageAttr));
        bodyBottomRightImage = (BitmapSource) getItem(bodyImages.getAttributeValue(bottomRightImageAttr));
        // Row layout: alignment, row height and top/bottom insets come straight from the items
        // element.
        Element items = root.getChild(itemsTag);
        itemAlignment = XmlValueConverter.getAttributeInt(items, alignmentAttr, 0);
        rowHeight = XmlValueConverter.getAttributeInt(items, rowHeightAttr, 0);
        itemInsets = new Insets(0, 0, 0, 0);
        itemInsets.top = XmlValueConverter.getAttributeInt(items, topAttr, 0);
        itemInsets.bottom = XmlValueConverter.getAttributeInt(items, bottomAttr, 0);
        // Plain and selected rows each use three bitmaps named by the same left, center and right
        // attributes.
        Element itemImages = items.getChild(itemImagesTag);
        itemLeftImage = (BitmapSource) getItem(itemImages.getAttributeValue(leftImageAttr));
        itemCenterImage = (BitmapSource) getItem(itemImages.getAttributeValue(centerImageAttr));
        itemRightImage = (BitmapSource) getItem(itemImages.getAttributeValue(rightImageAttr));
        Element selectedItemImages = items.getChild(selectedItemImagesTag);
        selectedItemLeftImage = (BitmapSource) getItem(selectedItemImages.getAttributeValue(leftImageAttr));
        selectedItemCenterImage = (BitmapSource) getItem(selectedItemImages.getAttributeValue(centerImageAttr));
        selectedItemRightImage = (BitmapSource) getItem(selectedItemImages.getAttributeValue(rightImageAttr));
        // Same fontTag name as the header font, read here under the items element.
        Element itemFontElement = items.getChild(fontTag);
        log.debug(strings[6] + itemFontElement);
        // Each pass logs one attribute and continues; once the iterator has no more, the font
        // attributes are read, style is reset to 0 and the final break leaves the loop.
        Iterator iterator = itemFontElement.getAttributes().iterator();
        while (true) {
            if (iterator.hasNext()) {
                Attribute attribute = (Attribute) iterator.next();
                log.debug(strings[4] + attribute.getName() + strings[0] + attribute.getValue());
                if (flag) {
                    break;
                }
                if (!flag) {
                    continue;
                }
            }
            // These reuse the locals declared for the header font, so each value read here
            // replaces the header's.
            family = XmlValueConverter.getAttributeString(itemFontElement, familyAttr, "");
            fontSize = XmlValueConverter.getAttributeInt(itemFontElement, sizeAttr, 0);
            bold = XmlValueConverter.getAttributeBoolean(itemFontElement, boldAttr, false);
            italic = XmlValueConverter.getAttributeBoolean(itemFontElement, italicAttr, false);
            style = 0;
            break;
        }
        // Same bit mapping as the header: bold sets 1 and italic sets 2.
        if (bold) {
            style |= 1;
        }
        if (italic) {
            style |= 2;
        }
        itemFont = new Font(family, style, fontSize);
        // Unlike the header font, the item font also carries a gap and a second color for the
        // selected row.
        itemFontAlignment = XmlValueConverter.getAttributeInt(itemFontElement, alignmentAttr, 0);
        itemTextInsets = new Insets(0, 0, 0, 0);
        itemTextInsets.left = XmlValueConverter.getAttributeInt(itemFontElement, leftAttr, 0);
        itemTextInsets.right = XmlValueConverter.getAttributeInt(itemFontElement, rightAttr, 0);
        itemTextInsets.top = XmlValueConverter.getAttributeInt(itemFontElement, topAttr, 0);
        itemTextGap = XmlValueConverter.getAttributeInt(itemFontElement, gapAttr, 0);
        itemColor = XmlValueConverter.getAttributeColor(itemFontElement, colorAttr, Color.BLACK);
        // Both colors fall back to black, so a missing selected color matches the default plain
        // color.
        selectedItemColor = XmlValueConverter.getAttributeColor(itemFontElement, selectedColorAttr, Color.BLACK);
        // Logs the resolved selected color next to the raw attribute text, with strings[8] passed
        // as the default text.
        log.debug(strings[7] + selectedItemColor + strings[2] + XmlValueConverter.getAttributeString(itemFontElement, selectedColorAttr, strings[8]));
        // Row padding: left and right sides plus a gap.
        Element itemPadding = items.getChild(itemPaddingTag);
        itemPaddingInsets = new Insets(0, 0, 0, 0);
        itemPaddingInsets.left = XmlValueConverter.getAttributeInt(itemPadding, leftAttr, 0);
        itemPaddingInsets.right = XmlValueConverter.getAttributeInt(itemPadding, rightAttr, 0);
        itemPaddingGap = XmlValueConverter.getAttributeInt(itemPadding, gapAttr, 0);
        // Scroll bar insets use top, bottom and right; left stays 0.
        Element scrollBar = root.getChild(scrollBarTag);
        scrollBarInsets = new Insets(0, 0, 0, 0);
        scrollBarInsets.top = XmlValueConverter.getAttributeInt(scrollBar, topAttr, 0);
        scrollBarInsets.bottom = XmlValueConverter.getAttributeInt(scrollBar, bottomAttr, 0);
        scrollBarInsets.right = XmlValueConverter.getAttributeInt(scrollBar, rightAttr, 0);
        // The up and down buttons are child elements holding a single image attribute each.
        scrollUpImage = (BitmapSource) getItem(scrollBar.getChild(scrollUpTag).getAttributeValue(imageAttr));
        // The track names a top, center and bottom bitmap and has its own top/bottom insets.
        Element track = scrollBar.getChild(trackTag);
        trackTopImage = (BitmapSource) getItem(track.getAttributeValue(topImageAttr));
        trackCenterImage = (BitmapSource) getItem(track.getAttributeValue(centerImageAttr));
        trackBottomImage = (BitmapSource) getItem(track.getAttributeValue(bottomImageAttr));
        trackInsets = new Insets(0, 0, 0, 0);
        trackInsets.top = XmlValueConverter.getAttributeInt(track, topAttr, 0);
        trackInsets.bottom = XmlValueConverter.getAttributeInt(track, bottomAttr, 0);
        scrollDownImage = (BitmapSource) getItem(scrollBar.getChild(scrollDownTag).getAttributeValue(imageAttr));
        // The thumb has one image plus top/bottom insets.
        Element thumb = scrollBar.getChild(thumbTag);
        thumbImage = (BitmapSource) getItem(thumb.getAttributeValue(imageAttr));
        thumbInsets = new Insets(0, 0, 0, 0);
        thumbInsets.top = XmlValueConverter.getAttributeInt(thumb, topAttr, 0);
        thumbInsets.bottom = XmlValueConverter.getAttributeInt(thumb, bottomAttr, 0);
    }

    @Override
    protected void writeContent(Document document) throws Exception {
        boolean flag = (LoggerFactory.stopFlag != 0);
        // Builds the tree in the order header, body, items, scroll bar; readContent looks children
        // up by name, so this order only affects the output text.
        Element root = new Element(rootTag);
        document.setRootElement(root);
        // getKey returns the value setKey stored during readContent.
        root.setAttribute(keyAttr, getKey());
        root.setAttribute(dimensionAttr, XmlValueConverter.dimensionToString(size));
        Element header = new Element(headerTag);
        root.addContent(header);
        Element headerIconElement = new Element(iconTag);
        header.addContent(headerIconElement);
        // Each bitmap goes through addItem before its name is written, so the name in the
        // attribute is the same one readContent later passes to getItem.
        addItem(headerIcon);
        headerIconElement.setAttribute(imageAttr, headerIcon.getName());
        headerIconElement.setAttribute(rightAttr, Integer.toString(headerIconInsets.right));
        headerIconElement.setAttribute(topAttr, Integer.toString(headerIconInsets.top));
        Element headerFontElement = new Element(fontTag);
        header.addContent(headerFontElement);
        // Family, size and style come back out of the Font; a font created with bold and italic
        // writes both as "true".
        headerFontElement.setAttribute(familyAttr, headerFont.getFamily());
        headerFontElement.setAttribute(sizeAttr, Integer.toString(headerFont.getSize()));
        headerFontElement.setAttribute(boldAttr, Boolean.toString(headerFont.isBold()));
        headerFontElement.setAttribute(italicAttr, Boolean.toString(headerFont.isItalic()));
        headerFontElement.setAttribute(alignmentAttr, Integer.toString(headerFontAlignment));
        headerFontElement.setAttribute(leftAttr, Integer.toString(headerTextInsets.left));
        headerFontElement.setAttribute(rightAttr, Integer.toString(headerTextInsets.right));
        headerFontElement.setAttribute(topAttr, Integer.toString(headerTextInsets.top));
        // Colors go out through XmlValueConverter.colorToString and come back through
        // getAttributeColor.
        headerFontElement.setAttribute(colorAttr, XmlValueConverter.colorToString(headerColor));
        Element headerImages = new Element(imagesTag);
        header.addContent(headerImages);
        addItem(headerLeftImage);
        headerImages.setAttribute(leftImageAttr, headerLeftImage.getName());
        addItem(headerCenterImage);
        headerImages.setAttribute(centerImageAttr, headerCenterImage.getName());
        addItem(headerRightImage);
        headerImages.setAttribute(rightImageAttr, headerRightImage.getName());
        // Writes only the top and bottom insets and the spacing, the same subset readContent
        // reads.
        Element body = new Element(bodyTag);
        root.addContent(body);
        body.setAttribute(topAttr, Integer.toString(bodyInsets.top));
        body.setAttribute(bottomAttr, Integer.toString(bodyInsets.bottom));
        body.setAttribute(spacingAttr, Integer.toString(bodySpacing));
        Element bodyImages = new Element(imagesTag);
        body.addContent(bodyImages);
        // Nine corner, edge and center images, each registered and then written by name.
        addItem(bodyTopLeftImage);
        bodyImages.setAttribute(topLeftImageAttr, bodyTopLeftImage.getName());
        addItem(bodyTopImage);
        bodyImages.setAttribute(topImageAttr, bodyTopImage.getName());
        addItem(bodyTopRightImage);
        bodyImages.setAttribute(topRightImageAttr, bodyTopRightImage.getName());
        addItem(bodyLeftImage);
        bodyImages.setAttribute(leftImageAttr, bodyLeftImage.getName());
        addItem(bodyCenterImage);
        bodyImages.setAttribute(centerImageAttr, bodyCenterImage.getName());
        addItem(bodyRightImage);
        bodyImages.setAttribute(rightImageAttr, bodyRightImage.getName());
        addItem(bodyBottomLeftImage);
        bodyImages.setAttribute(bottomLeftImageAttr, bodyBottomLeftImage.getName());
        addItem(bodyBottomImage);
        bodyImages.setAttribute(bottomImageAttr, bodyBottomImage.getName());
        addItem(bodyBottomRightImage);
        bodyImages.setAttribute(bottomRightImageAttr, bodyBottomRightImage.getName());
        // The items element holds the row alignment, row height and top/bottom insets; its child
        // elements follow.
        Element items = new Element(itemsTag);
        root.addContent(items);
        items.setAttribute(alignmentAttr, Integer.toString(itemAlignment));
        items.setAttribute(rowHeightAttr, Integer.toString(rowHeight));
        items.setAttribute(topAttr, Integer.toString(itemInsets.top));
        items.setAttribute(bottomAttr, Integer.toString(itemInsets.bottom));
        Element itemImages = new Element(itemImagesTag);
        items.addContent(itemImages);
        addItem(itemLeftImage);
        itemImages.setAttribute(leftImageAttr, itemLeftImage.getName());
        addItem(itemCenterImage);
        itemImages.setAttribute(centerImageAttr, itemCenterImage.getName());
        addItem(itemRightImage);
        itemImages.setAttribute(rightImageAttr, itemRightImage.getName());
        Element selectedItemImages = new Element(selectedItemImagesTag);
        items.addContent(selectedItemImages);
        addItem(selectedItemLeftImage);
        selectedItemImages.setAttribute(leftImageAttr, selectedItemLeftImage.getName());
        addItem(selectedItemCenterImage);
        selectedItemImages.setAttribute(centerImageAttr, selectedItemCenterImage.getName());
        addItem(selectedItemRightImage);
        selectedItemImages.setAttribute(rightImageAttr, selectedItemRightImage.getName());
        // Item font attributes include the gap and the selected color, which the header font
        // element lacks.
        Element itemFontElement = new Element(fontTag);
        items.addContent(itemFontElement);
        itemFontElement.setAttribute(familyAttr, itemFont.getFamily());
        itemFontElement.setAttribute(sizeAttr, Integer.toString(itemFont.getSize()));
        itemFontElement.setAttribute(boldAttr, Boolean.toString(itemFont.isBold()));
        itemFontElement.setAttribute(italicAttr, Boolean.toString(itemFont.isItalic()));
        itemFontElement.setAttribute(alignmentAttr, Integer.toString(itemFontAlignment));
        itemFontElement.setAttribute(leftAttr, Integer.toString(itemTextInsets.left));
        itemFontElement.setAttribute(rightAttr, Integer.toString(itemTextInsets.right));
        itemFontElement.setAttribute(topAttr, Integer.toString(itemTextInsets.top));
        itemFontElement.setAttribute(gapAttr, Integer.toString(itemTextGap));
        itemFontElement.setAttribute(colorAttr, XmlValueConverter.colorToString(itemColor));
        itemFontElement.setAttribute(selectedColorAttr, XmlValueConverter.colorToString(selectedItemColor));
        Element itemPadding = new Element(itemPaddingTag);
        items.addContent(itemPadding);
        itemPadding.setAttribute(leftAttr, Integer.toString(itemPaddingInsets.left));
        itemPadding.setAttribute(rightAttr, Integer.toString(itemPaddingInsets.right));
        itemPadding.setAttribute(gapAttr, Integer.toString(itemPaddingGap));
        // Scroll bar insets are written as top, bottom and right only, matching what is read.
        Element scrollBar = new Element(scrollBarTag);
        root.addContent(scrollBar);
        scrollBar.setAttribute(topAttr, Integer.toString(scrollBarInsets.top));
        scrollBar.setAttribute(bottomAttr, Integer.toString(scrollBarInsets.bottom));
        scrollBar.setAttribute(rightAttr, Integer.toString(scrollBarInsets.right));
        // Child order is up button, track, down button, thumb.
        Element scrollUp = new Element(scrollUpTag);
        scrollBar.addContent(scrollUp);
        addItem(scrollUpImage);
        scrollUp.setAttribute(imageAttr, scrollUpImage.getName());
        Element track = new Element(trackTag);
        scrollBar.addContent(track);
        addItem(trackTopImage);
        track.setAttribute(topImageAttr, trackTopImage.getName());
        addItem(trackCenterImage);
        track.setAttribute(centerImageAttr, trackCenterImage.getName());
        addItem(trackBottomImage);
        track.setAttribute(bottomImageAttr, trackBottomImage.getName());
        // The track's inset attributes sit on the same element as its three image names.
        track.setAttribute(topAttr, Integer.toString(trackInsets.top));
        track.setAttribute(bottomAttr, Integer.toString(trackInsets.bottom));
        Element scrollDown = new Element(scrollDownTag);
        scrollBar.addContent(scrollDown);
        addItem(scrollDownImage);
        scrollDown.setAttribute(imageAttr, scrollDownImage.getName());
        Element thumb = new Element(thumbTag);
        scrollBar.addContent(thumb);
        addItem(thumbImage);
        thumb.setAttribute(imageAttr, thumbImage.getName());
        thumb.setAttribute(topAttr, Integer.toString(thumbInsets.top));
        thumb.setAttribute(bottomAttr, Integer.toString(thumbInsets.bottom));
        if (LoggerFactory.stopFlag != 0) {
            LoggerFactory.stopFlag = flag ? 0 : 1;
        }
    }

    /**
     * Returns the stored Dimension itself, so a caller who changes it changes this skin.
     */
    public Dimension getSize() {
        return size;
    }

    /**
     * The image getters go through BitmapSource.getImage and throw NullPointerException if the
     * field was never filled.
     */
    public BufferedImage getHeaderIconImage() {
        return headerIcon.getImage();
    }

    /**
     * Swing Icon form of the header icon, from the same BitmapSource.
     */
    public Icon getHeaderIcon() {
        return headerIcon.getIcon();
    }

    /**
     * The Insets getters return the live objects, not copies; changing them changes this skin and
     * what writeContent will save.
     */
    public Insets getHeaderIconInsets() {
        return headerIconInsets;
    }

    public Font getHeaderFont() {
        return headerFont;
    }

    public int getHeaderFontAlignment() {
        return headerFontAlignment;
    }

    public Insets getHeaderTextInsets() {
        return headerTextInsets;
    }

    public Color getHeaderColor() {
        return headerColor;
    }

    /**
     * Left, center and right header strips are exposed both as BufferedImage and, below, as Icon.
     */
    public BufferedImage getHeaderLeftImage() {
        return headerLeftImage.getImage();
    }

    public BufferedImage getHeaderCenterImage() {
        return headerCenterImage.getImage();
    }

    public BufferedImage getHeaderRightImage() {
        return headerRightImage.getImage();
    }

    public Icon getHeaderLeftIcon() {
        return headerLeftImage.getIcon();
    }

    public Icon getHeaderCenterIcon() {
        return headerCenterImage.getIcon();
    }

    public Icon getHeaderRightIcon() {
        return headerRightImage.getIcon();
    }

    /**
     * Only top and bottom are ever set by readContent.
     */
    public Insets getBodyInsets() {
        return bodyInsets;
    }

    public int getBodySpacing() {
        return bodySpacing;
    }

    /**
     * Nine body images, one getter per slice.
     */
    public BufferedImage getBodyTopLeftImage() {
        return bodyTopLeftImage.getImage();
    }

    public BufferedImage getBodyTopImage() {
        return bodyTopImage.getImage();
    }

    public BufferedImage getBodyTopRightImage() {
        return bodyTopRightImage.getImage();
    }

    public BufferedImage getBodyLeftImage() {
        return bodyLeftImage.getImage();
    }

    public BufferedImage getBodyCenterImage() {
        return bodyCenterImage.getImage();
    }

    public BufferedImage getBodyRightImage() {
        return bodyRightImage.getImage();
    }

    public BufferedImage getBodyBottomLeftImage() {
        return bodyBottomLeftImage.getImage();
    }

    public BufferedImage getBodyBottomImage() {
        return bodyBottomImage.getImage();
    }

    public BufferedImage getBodyBottomRightImage() {
        return bodyBottomRightImage.getImage();
    }

    /**
     * Alignment from the items element, not from the item font.
     */
    public int getItemAlignment() {
        return itemAlignment;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public Insets getItemInsets() {
        return itemInsets;
    }

    /**
     * Images for a row that is not selected.
     */
    public BufferedImage getItemLeftImage() {
        return itemLeftImage.getImage();
    }

    public BufferedImage getItemCenterImage() {
        return itemCenterImage.getImage();
    }

    public BufferedImage getItemRightImage() {
        return itemRightImage.getImage();
    }

    /**
     * Images for the selected row.
     */
    public BufferedImage getSelectedItemLeftImage() {
        return selectedItemLeftImage.getImage();
    }

    public BufferedImage getSelectedItemCenterImage() {
        return selectedItemCenterImage.getImage();
    }

    public BufferedImage getSelectedItemRightImage() {
        return selectedItemRightImage.getImage();
    }

    /**
     * Built from family, style and size read from the item font element.
     */
    public Font getItemFont() {
        return itemFont;
    }

    public int getItemFontAlignment() {
        return itemFontAlignment;
    }

    public Insets getItemTextInsets() {
        return itemTextInsets;
    }

    public int getItemTextGap() {
        return itemTextGap;
    }

    /**
     * Text color for plain rows; black when the attribute is absent.
     */
    public Color getItemColor() {
        return itemColor;
    }

    public Color getSelectedItemColor() {
        return selectedItemColor;
    }

    /**
     * Only left and right are ever set.
     */
    public Insets getItemPaddingInsets() {
        return itemPaddingInsets;
    }

    public int getItemPaddingGap() {
        return itemPaddingGap;
    }

    /**
     * Only top, bottom and right are ever set.
     */
    public Insets getScrollBarInsets() {
        return scrollBarInsets;
    }

    /**
     * Up button image of the scroll bar.
     */
    public BufferedImage getScrollUpImage() {
        return scrollUpImage.getImage();
    }

    public BufferedImage getTrackTopImage() {
        return trackTopImage.getImage();
    }

    public BufferedImage getTrackCenterImage() {
        return trackCenterImage.getImage();
    }

    public BufferedImage getTrackBottomImage() {
        return trackBottomImage.getImage();
    }

    public BufferedImage getScrollDownImage() {
        return scrollDownImage.getImage();
    }

    public Insets getTrackInsets() {
        return trackInsets;
    }

    /**
     * Thumb image, drawn with getThumbInsets.
     */
    public BufferedImage getThumbImage() {
        return thumbImage.getImage();
    }

    public Insets getThumbInsets() {
        return thumbInsets;
    }

    // first step of the string decoding: single characters get an extra xor
    private static char[] toObfuscatedChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    // second step of the string decoding: xor with a repeating five-value key
    private static String fromObfuscatedChars(char[] chars) {
        // Changes the given array in place, so callers pass an array no one else uses.
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            // The key repeats every five positions: index 0 uses 4, 1 uses 55, 2 uses 22, 3 uses
            // 51, 4 uses 81, and index 5 starts again at 4.
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 81;
                    break;
            }
            // Each key is below 128, so the xor only flips low bits and the cast back to char
            // cannot lose any.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal results share a single String object.
        return new String(chars).intern();
    }
}
