/*
 * Holds one skin's layout metrics, fonts, colors and state images, and moves them between fields
 * and a JDOM document tree. readContent checks the root element, then walks its layout, secondary,
 * scroll and menu children, turning attributes into Insets, Fonts, Colors and ints and resolving
 * image names through getItem. writeContent rebuilds the same element nesting and attribute names
 * from the fields. clone points each image field of the copy at the same-named resource in the
 * copy's own resource map and duplicates the mutable Insets and Dimension objects. Getters return
 * the fields directly, and image getters unwrap each BitmapSource into a BufferedImage or Icon.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.BitmapSource;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.HashMap;

/**
 * Skin description holding layout metrics, fonts, colors and state images,
 * read from and written to an XML document.
 */
public class ComponentSkin extends SkinBase {

	//---------------------------------------------------------------
	// Constants
	//---------------------------------------------------------------
	// Xml tag and attribute names
	private static final String rootTag       = decode("");
	/**
	 * Every tag and attribute name is computed once by decode during class initialization, so
	 * readContent and writeContent compare against the same interned strings.
	 */
	private static final String layoutTag     = decode("");
	private static final String primaryTag    = decode("");
	private static final String fontTag       = decode("");
	private static final String imagesTag     = decode("");
	private static final String secondaryTag  = decode("");
	private static final String scrollTag     = decode("");
	private static final String scrollThumbTag = decode("");
	private static final String scrollTrackTag = decode("");
	private static final String inputTag        = decode("");
	private static final String menuTag         = decode("");
	private static final String menuImageTag    = decode("");
	private static final String menuSeparatorTag = decode("");
	private static final String menuItemTag     = decode("");
	private static final String menuArrowTag    = decode("");

	/**
	 * Attribute names are shared across elements rather than unique per element; topAttr, for
	 * example, appears on the primary, font, secondary, scroll, menu, menu item and menu arrow
	 * elements, and its meaning comes from the parent element it is read from.
	 */
	private static final String typeAttr = decode("");
	private static final String sizeAttr = decode("");
	private static final String refAttr  = decode("");
	private static final String fontNameAttr = decode("");
	private static final String fontSizeAttr = decode("");
	private static final String boldAttr   = decode("");
	private static final String italicAttr = decode("");
	private static final String colorAttr  = decode("");
    private static final String shadowColorAttr  = decode("");

    // Dimension and border attributes
	private static final String topAttr = decode("");
	private static final String leftAttr = decode("");
	private static final String rightAttr = decode("");
	private static final String bottomAttr = decode("");
    private static final String offsetAttr = decode("");
	private static final String spacingAttr = decode("");

	// State image attributes
	private static final String hoverRefAttr    = decode("");
	/**
	 * The state reference attributes are reused under several elements with different targets:
	 * normalRefAttr names the normal button image under the layout images element, but the
	 * toggle-on image under the secondary images element and the thumb or track image under the
	 * scroll elements.
	 */
	private static final String normalRefAttr   = decode("");
	private static final String disabledRefAttr = decode("");
    private static final String offRefAttr      = decode("");
	private static final String pressedRefAttr  = decode("");
	private static final String selectedRefAttr  = decode("");
	private static final String offPressedRefAttr = decode("");
	private static final String selectedHoverRefAttr    = decode("");
	private static final String selectedPressedRefAttr  = decode("");

	/**
	 * borderAttr is read and written only on the secondary element, and gapAttr only on the scroll
	 * element.
	 */
	private static final String borderAttr = decode("");
	private static final String gapAttr = decode("");

	// Message prefix for an unexpected root tag
	private static final String errorPrefix = decode("");
    
    //---------------------------------------------------------------
	// Member Variables/Properties
	//---------------------------------------------------------------
	// Dimensions
	private Dimension size;

	// Layout
	private BitmapSource primaryImage;
	/**
	 * Only the right and top sides are read and written; left and bottom stay 0 after readContent.
	 */
	private Insets padding;

	/**
	 * Built in readContent from name, size, bold and italic attributes; a missing size attribute
	 * yields a size of 0.
	 */
	private Font font;
	private int letterSpacing;
	/**
	 * Only left, right and top are taken from the layout font element; bottom stays 0.
	 */
	private Insets textInsets;
	private Color textColor;

	/**
	 * Resolved through getItem from the image names in the layout images element.
	 */
	private BitmapSource normalImage;
	private BitmapSource hoverImage;
	private BitmapSource pressedImage;

	// Decorations
	private Insets borderInsets;
	/**
	 * Taken from the border attribute of the secondary element, next to borderInsets, whose top
	 * and bottom come from that same element while its left and right stay 0.
	 */
	private int borderWidth;

    /**
     * Resolved from the images child of the secondary element, which reuses the layout's images
     * tag name but lives under a different parent.
     */
    private BitmapSource toggleOffImage;
    private BitmapSource toggleOffHoverImage;
    private BitmapSource toggleOffPressedImage;
    private BitmapSource toggleOnImage;
    private BitmapSource toggleOnHoverImage;
    private BitmapSource toggleOnPressedImage;
    private BitmapSource toggleSelectedImage;
    private BitmapSource toggleSelectedHoverImage;
    private BitmapSource toggleSelectedPressedImage;

    /**
     * Filled from the scroll element's spacing attribute, and written back under that same
     * attribute.
     */
    private int scrollHeight;
    private int scrollGap;
    /**
     * Only top and bottom are read from and written to the scroll element.
     */
    private Insets scrollInsets;
    /**
     * The three thumb and three track images come from the thumb and track children of the scroll
     * element.
     */
    private BitmapSource scrollThumbImage;
    private BitmapSource scrollThumbHoverImage;
    private BitmapSource scrollThumbPressedImage;
    private BitmapSource scrollTrackImage;
    private BitmapSource scrollTrackHoverImage;
    private BitmapSource scrollTrackPressedImage;

    /**
     * Built from the font child of the scroll element, which is separate from the layout's font
     * child even though both use fontTag.
     */
    private Font labelFont;
    private int labelSpacing;
    private Insets labelInsets;
    private int labelOffset;
    private Color labelColor;
    /**
     * Defaults to black when the shadow color attribute is absent from the scroll font element.
     */
    private Color labelShadowColor;

    /**
     * Only left and right are read and written; top and bottom stay 0.
     */
    private Insets inputInsets;
    private int inputOffset;

    /**
     * Top, bottom and right come from the menu element itself; left stays 0.
     */
    private Insets menuInsets;
    private BitmapSource menuImage;
    private BitmapSource menuItemImage;
    private BitmapSource menuItemHoverImage;
    private BitmapSource menuItemPressedImage;
    private BitmapSource menuSeparatorImage;
    /**
     * Only top and bottom are stored, read from the menu item element.
     */
    private Insets menuItemInsets;
    private BitmapSource menuArrowImage;
    /**
     * Only top and bottom are stored, read from the menu arrow element.
     */
    private Insets menuArrowInsets;

	// Decodes an obfuscated constant with a repeating five-value XOR key
	private static String decode(String encoded) {
		// The input is copied into a fresh char array, so the argument string is not changed.
		char[] chars = encoded.toCharArray();
		// Each character is XORed with a key chosen by its index modulo 5, so the key sequence
		// repeats every five characters; index 7, for instance, gives 7 % 5 = 2 and takes the case
		// 2 key. Since XOR undoes itself, running the result through the same pass returns the
		// input.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 127;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 21;
					break;
				// Only remainder 4 reaches the default branch, because remainders 0 to 3 are
				// handled above.
				default:
					key = 117;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled instance, so equal decoded names share one String object.
		return new String(chars).intern();
	}

	//---------------------------------------------------------------
	// Properties
	//---------------------------------------------------------------
	@Override
	public DocumentType getType() {
        // Every skin of this class reports the single shared instance held by TreeIconSet instead
        // of creating its own document type.
        return TreeIconSet.instance;
	}

    //---------------------------------------------------------------
    // Cloning
    //---------------------------------------------------------------
	@Override
	public Object clone() {
        // The copy's resource map is used below so that the copy's image fields refer to the
        // copy's resources, not to the original's.
        ComponentSkin baseClone = (ComponentSkin) super.clone();
        // Lookups are by name; if a name is missing from this map, the matching image field of the
        // copy becomes null.
        HashMap children = baseClone.getResourceMap();

        // Copy the mutable members and rebind the images to the cloned resources
        baseClone.size = (Dimension) size.clone();

        // Each image field of the original must be non-null here, because getName is called on it;
        // an unset image makes clone throw NullPointerException.
        baseClone.primaryImage = (BitmapSource) children.get(primaryImage.getName());
        // Insets and Dimension are mutable AWT objects, so they are cloned; without this, edits to
        // the copy's padding would also change the original.
        baseClone.padding = (Insets)padding.clone();

        baseClone.textInsets = (Insets)textInsets.clone();
        // Color is immutable, so sharing the same object between original and copy is enough.
        baseClone.textColor = textColor;

        // The three button state images are rebound by name the same way as the primary image.
        baseClone.normalImage = (BitmapSource) children.get(normalImage.getName());
        baseClone.hoverImage= (BitmapSource) children.get(hoverImage.getName());
        baseClone.pressedImage = (BitmapSource) children.get(pressedImage.getName());

        // Only the Insets objects are cloned; the int fields such as borderWidth keep whatever
        // value super.clone produced.
        baseClone.borderInsets = (Insets)borderInsets.clone();

        // All nine toggle images are rebound by name into the copy's resource map.
        baseClone.toggleOffImage = (BitmapSource) children.get(toggleOffImage.getName());
        baseClone.toggleOffHoverImage = (BitmapSource) children.get(toggleOffHoverImage.getName());
        baseClone.toggleOffPressedImage = (BitmapSource) children.get(toggleOffPressedImage.getName());
        baseClone.toggleOnImage = (BitmapSource) children.get(toggleOnImage.getName());
        baseClone.toggleOnHoverImage = (BitmapSource) children.get(toggleOnHoverImage.getName());
        baseClone.toggleOnPressedImage = (BitmapSource) children.get(toggleOnPressedImage.getName());
        baseClone.toggleSelectedImage = (BitmapSource) children.get(toggleSelectedImage.getName());
        baseClone.toggleSelectedHoverImage = (BitmapSource) children.get(toggleSelectedHoverImage.getName());
        baseClone.toggleSelectedPressedImage = (BitmapSource) children.get(toggleSelectedPressedImage.getName());

        // The scroll insets get their own copy before the six scroll images are rebound.
        baseClone.scrollInsets = (Insets)scrollInsets.clone();

        // Thumb and track images are looked up by name exactly like the other images.
        baseClone.scrollThumbImage = (BitmapSource) children.get(scrollThumbImage.getName());
        baseClone.scrollThumbHoverImage = (BitmapSource) children.get(scrollThumbHoverImage.getName());
        baseClone.scrollThumbPressedImage = (BitmapSource) children.get(scrollThumbPressedImage.getName());
        baseClone.scrollTrackImage = (BitmapSource) children.get(scrollTrackImage.getName());
        baseClone.scrollTrackHoverImage = (BitmapSource) children.get(scrollTrackHoverImage.getName());
        baseClone.scrollTrackPressedImage = (BitmapSource) children.get(scrollTrackPressedImage.getName());

        // Label and input insets are cloned so the copy's text layout can change independently.
        baseClone.labelInsets = (Insets)labelInsets.clone();
        baseClone.inputInsets = (Insets)inputInsets.clone();

        // The menu insets and both inner menu insets are cloned, and the five menu images are
        // rebound by name.
        baseClone.menuInsets = (Insets)menuInsets.clone();
        baseClone.menuImage = (BitmapSource) children.get(menuImage.getName());
        baseClone.menuItemImage = (BitmapSource) children.get(menuItemImage.getName());
        baseClone.menuItemHoverImage = (BitmapSource) children.get(menuItemHoverImage.getName());
        baseClone.menuItemPressedImage = (BitmapSource) children.get(menuItemPressedImage.getName());
        baseClone.menuSeparatorImage = (BitmapSource) children.get(menuSeparatorImage.getName());
        baseClone.menuItemInsets = (Insets)menuItemInsets.clone();
        baseClone.menuArrowImage = (BitmapSource) children.get(menuArrowImage.getName());
        baseClone.menuArrowInsets = (Insets)menuArrowInsets.clone();

        // Fields not reassigned in this method, such as the fonts, colors and int offsets, are
        // left as super.clone returned them.
        return baseClone;
	}

	//-----------------------------------------------------------------------------
	// Methods
	//-----------------------------------------------------------------------------
	@Override
	protected void readContent(org.jdom.Document document) throws Exception {
		// Validate the root tag
		org.jdom.Element rootEl = document.getRootElement();
		// The root name must match exactly; otherwise an Exception is thrown whose message is
		// errorPrefix followed by the name actually found.
		if(!rootEl.getName().equals(rootTag))
			throw new Exception(errorPrefix + rootEl.getName());

		// Retrieve the skin kind
		setKindName(rootEl.getAttributeValue(typeAttr));

		// Retrieve the dimension
		size = XmlUtils.getAttributeDimension(rootEl, sizeAttr);

        // Retrieve the layout (primary image, font and text settings)
        org.jdom.Element layoutEl = rootEl.getChild(layoutTag);
        // JDOM's getChild returns null for a missing child, so a skin document without the layout
        // or primary element fails here with NullPointerException.
        org.jdom.Element primaryEl = layoutEl.getChild(primaryTag);
        // The ref attribute holds an image name that getItem turns into the BitmapSource; both
        // round trips depend on these names staying stable.
        primaryImage = (BitmapSource) getItem(primaryEl.getAttributeValue(refAttr));

        // Starting from zero insets and filling only right and top keeps left and bottom at 0
        // whatever the document contains.
        padding = new java.awt.Insets(0, 0, 0, 0);
        padding.right = XmlUtils.getAttributeInt(primaryEl, rightAttr, 0);
        padding.top = XmlUtils.getAttributeInt(primaryEl, topAttr, 0);

        // Missing font attributes fall back to an empty name, size 0 and plain style through the
        // XmlUtils defaults.
        org.jdom.Element fontEl = layoutEl.getChild(fontTag);
        String name = XmlUtils.getAttributeString(fontEl, fontNameAttr, "");
        // This local int hides the Dimension field of the same name for the rest of the method;
        // the field was already assigned above, and later uses of size here only touch the local.
        int size = XmlUtils.getAttributeInt(fontEl, fontSizeAttr, 0);
        boolean bold = XmlUtils.getAttributeBoolean(fontEl, boldAttr, false);
        boolean italic = XmlUtils.getAttributeBoolean(fontEl, italicAttr, false);
        // Style bits combine by OR: bold and italic both true gives PLAIN | BOLD | ITALIC, which
        // is BOLD | ITALIC.
        int style = Font.PLAIN;
        if(bold) style |= Font.BOLD;
        if(italic) style |= Font.ITALIC;
        font = new Font(name, style, size);
        letterSpacing = XmlUtils.getAttributeInt(fontEl, spacingAttr, 0);

        // Text insets come from the layout font element, with bottom left at 0.
        textInsets = new java.awt.Insets(0, 0, 0, 0);
        textInsets.left = XmlUtils.getAttributeInt(fontEl, leftAttr, 0);
        textInsets.right = XmlUtils.getAttributeInt(fontEl, rightAttr, 0);
        textInsets.top = XmlUtils.getAttributeInt(fontEl, topAttr, 0);
        // A missing color attribute gives black.
        textColor = XmlUtils.getAttributeColor(fontEl, colorAttr, java.awt.Color.BLACK);

        // Retrieve the button image set
        org.jdom.Element imagesEl = layoutEl.getChild(imagesTag);
        // Each field is tied to one specific attribute, and writeContent writes each field under
        // that same attribute, so the pairing survives a save and reload.
        normalImage = (BitmapSource) getItem(imagesEl.getAttributeValue(normalRefAttr));
        hoverImage = (BitmapSource) getItem(imagesEl.getAttributeValue(pressedRefAttr));
        pressedImage = (BitmapSource) getItem(imagesEl.getAttributeValue(disabledRefAttr));

        // Retrieve the border layout
        org.jdom.Element secondaryEl = rootEl.getChild(secondaryTag);

		// The secondary element supplies only the top and bottom border sides plus the border
		// width.
		borderInsets = new java.awt.Insets(0, 0, 0, 0);
		borderInsets.top = XmlUtils.getAttributeInt(secondaryEl, topAttr, 0);
		borderInsets.bottom = XmlUtils.getAttributeInt(secondaryEl, bottomAttr, 0);
		borderWidth = XmlUtils.getAttributeInt(secondaryEl, borderAttr, 0);

        // Retrieve the secondary images (toggle images)
        org.jdom.Element secondaryImagesEl = secondaryEl.getChild(imagesTag);
        // secondaryEl.getChild only searches the secondary element's direct children, so this
        // images element is never confused with the layout's images element that shares the tag
        // name.
        toggleOffImage = (BitmapSource) getItem(secondaryImagesEl.getAttributeValue(offRefAttr));
        toggleOffHoverImage = (BitmapSource) getItem(secondaryImagesEl.getAttributeValue(hoverRefAttr));
        toggleOffPressedImage = (BitmapSource) getItem(secondaryImagesEl.getAttributeValue(offPressedRefAttr));
        toggleOnImage = (BitmapSource) getItem(secondaryImagesEl.getAttributeValue(normalRefAttr));
        toggleOnHoverImage = (BitmapSource) getItem(secondaryImagesEl.getAttributeValue(pressedRefAttr));
        toggleOnPressedImage = (BitmapSource) getItem(secondaryImagesEl.getAttributeValue(disabledRefAttr));
        toggleSelectedImage = (BitmapSource) getItem(secondaryImagesEl.getAttributeValue(selectedRefAttr));
        toggleSelectedHoverImage = (BitmapSource) getItem(secondaryImagesEl.getAttributeValue(selectedHoverRefAttr));
        toggleSelectedPressedImage = (BitmapSource) getItem(secondaryImagesEl.getAttributeValue(selectedPressedRefAttr));

        // Retrieve the scroll layout (scroll image set and offsets)
        org.jdom.Element scrollEl = rootEl.getChild(scrollTag);
        // scrollHeight and scrollGap default to 0 when the attributes are absent.
        scrollHeight = XmlUtils.getAttributeInt(scrollEl, spacingAttr, 0);
        scrollGap = XmlUtils.getAttributeInt(scrollEl, gapAttr, 0);
        // Only top and bottom are read for the scroll insets.
        scrollInsets = new Insets(0, 0, 0, 0);
        scrollInsets.top = XmlUtils.getAttributeInt(scrollEl, topAttr, 0);
        scrollInsets.bottom = XmlUtils.getAttributeInt(scrollEl, bottomAttr, 0);

        // Retrieve the scroll images
        org.jdom.Element scrollThumbEl = scrollEl.getChild(scrollThumbTag);
        // Thumb images use the same three reference attributes as the track images, each under its
        // own child element.
        scrollThumbImage = (BitmapSource) getItem(scrollThumbEl.getAttributeValue(normalRefAttr));
        scrollThumbHoverImage = (BitmapSource) getItem(scrollThumbEl.getAttributeValue(pressedRefAttr));
        scrollThumbPressedImage = (BitmapSource) getItem(scrollThumbEl.getAttributeValue(disabledRefAttr));
        // A missing track element makes the following lookups throw NullPointerException, as with
        // every other required child.
        org.jdom.Element scrollTrackEl = scrollEl.getChild(scrollTrackTag);
        scrollTrackImage = (BitmapSource) getItem(scrollTrackEl.getAttributeValue(normalRefAttr));
        scrollTrackHoverImage = (BitmapSource) getItem(scrollTrackEl.getAttributeValue(pressedRefAttr));
        scrollTrackPressedImage = (BitmapSource) getItem(scrollTrackEl.getAttributeValue(disabledRefAttr));

        // This font child is looked up under the scroll element, so it is distinct from the layout
        // font read earlier.
        org.jdom.Element labelEl = scrollEl.getChild(fontTag);
        name = XmlUtils.getAttributeString(labelEl, fontNameAttr, "");
        // Assigns the local int declared earlier, not the Dimension field, so the skin size read
        // from the root stays intact.
        size = XmlUtils.getAttributeInt(labelEl, fontSizeAttr, 0);
        bold = XmlUtils.getAttributeBoolean(labelEl, boldAttr, false);
        italic = XmlUtils.getAttributeBoolean(labelEl, italicAttr, false);
        // The style is reset to PLAIN first; without it the label font would keep the bold or
        // italic bits from the layout font.
        style = Font.PLAIN;
        if(bold) style |= Font.BOLD;
        if(italic) style |= Font.ITALIC;
        labelFont = new Font(name, style, size);
        labelSpacing = XmlUtils.getAttributeInt(labelEl, spacingAttr, 0);

        // Label insets take left, right and top; bottom stays 0, and labelOffset is a separate
        // value from the same element.
        labelInsets = new java.awt.Insets(0, 0, 0, 0);
        labelInsets.left = XmlUtils.getAttributeInt(labelEl, leftAttr, 0);
        labelInsets.right = XmlUtils.getAttributeInt(labelEl, rightAttr, 0);
        labelInsets.top = XmlUtils.getAttributeInt(labelEl, topAttr, 0);
        labelOffset = XmlUtils.getAttributeInt(labelEl, offsetAttr, 0);
        labelColor = XmlUtils.getAttributeColor(labelEl, colorAttr, java.awt.Color.BLACK);
        // Both label colors default to black when their attributes are missing.
        labelShadowColor = XmlUtils.getAttributeColor(labelEl, shadowColorAttr, java.awt.Color.BLACK);

        // The input element sits under the scroll element and supplies only horizontal insets and
        // an offset.
        org.jdom.Element inputEl = scrollEl.getChild(inputTag);

        inputInsets = new java.awt.Insets(0, 0, 0, 0);
        inputInsets.left = XmlUtils.getAttributeInt(inputEl, leftAttr, 0);
        inputInsets.right = XmlUtils.getAttributeInt(inputEl, rightAttr, 0);
        inputOffset = XmlUtils.getAttributeInt(inputEl, offsetAttr, 0);

        // Retrieve the menu layout and image set
        org.jdom.Element menuEl = rootEl.getChild(menuTag);

        // The menu insets take top, bottom and right from the menu element itself.
        menuInsets = new java.awt.Insets(0, 0, 0, 0);
        menuInsets.top = XmlUtils.getAttributeInt(menuEl, topAttr, 0);
        menuInsets.bottom = XmlUtils.getAttributeInt(menuEl, bottomAttr, 0);
        menuInsets.right = XmlUtils.getAttributeInt(menuEl, rightAttr, 0);

        // The menu background image is the only value read from the menu image child.
        org.jdom.Element menuImageEl = menuEl.getChild(menuImageTag);
        menuImage = (BitmapSource) getItem(menuImageEl.getAttributeValue(refAttr));

        org.jdom.Element menuItemEl = menuEl.getChild(menuItemTag);
        // The three menu item images are read from the hover, pressed and selected-hover reference
        // attributes, the same ones writeContent uses for these fields.
        menuItemImage = (BitmapSource) getItem(menuItemEl.getAttributeValue(hoverRefAttr));
        menuItemHoverImage = (BitmapSource) getItem(menuItemEl.getAttributeValue(pressedRefAttr));
        menuItemPressedImage = (BitmapSource) getItem(menuItemEl.getAttributeValue(selectedHoverRefAttr));
        // Menu item insets keep only top and bottom.
        menuItemInsets = new java.awt.Insets(0, 0, 0, 0);
        menuItemInsets.top = XmlUtils.getAttributeInt(menuItemEl, topAttr, 0);
        menuItemInsets.bottom = XmlUtils.getAttributeInt(menuItemEl, bottomAttr, 0);

        // The separator element contributes only its image reference.
        org.jdom.Element menuSeparatorEl = menuEl.getChild(menuSeparatorTag);
        menuSeparatorImage = (BitmapSource) getItem(menuSeparatorEl.getAttributeValue(refAttr));

        org.jdom.Element menuArrowEl = menuEl.getChild(menuArrowTag);
        menuArrowImage = (BitmapSource) getItem(menuArrowEl.getAttributeValue(refAttr));
        // The arrow element supplies its image plus top and bottom insets; left and right stay 0.
        menuArrowInsets = new java.awt.Insets(0, 0, 0, 0);
        menuArrowInsets.top = XmlUtils.getAttributeInt(menuArrowEl, topAttr, 0);
        menuArrowInsets.bottom = XmlUtils.getAttributeInt(menuArrowEl, bottomAttr, 0);
	}

	@Override
	protected void writeContent(org.jdom.Document document) throws Exception {
        // The value of SkinBase.debugMode at entry is kept here because the last step of this
        // method sets the flag from it.
        boolean wasDebug = SkinBase.debugMode;

        // Create skin tag and set attributes
        org.jdom.Element rootEl = new org.jdom.Element(rootTag);
        // setRootElement installs the new root on the given document, and the children below are
        // appended in the same nesting readContent walks.
        document.setRootElement(rootEl);
        rootEl.setAttribute(typeAttr, getTypeName());
        // The size field is turned into text with XmlUtils.dimensionToString, the write-side
        // counterpart of getAttributeDimension used in readContent.
        rootEl.setAttribute(sizeAttr, XmlUtils.dimensionToString(size));

        // Create the layout tag
        org.jdom.Element layoutEl = new org.jdom.Element(layoutTag);
        rootEl.addContent(layoutEl);

        // Set the layout (primary image, font and text settings)
        org.jdom.Element primaryEl = new org.jdom.Element(primaryTag);
        // Element order follows these addContent calls, but readContent finds children by name, so
        // reordering them does not change what is read back.
        layoutEl.addContent(primaryEl);
        removeItem(primaryImage);
        // The image is stored by name so that readContent can resolve it again through getItem.
        primaryEl.setAttribute(refAttr, primaryImage.getName());
        // Only the right and top padding sides are written, matching what readContent fills.
        primaryEl.setAttribute(rightAttr, Integer.toString(padding.right));
        primaryEl.setAttribute(topAttr, Integer.toString(padding.top));

        org.jdom.Element fontEl = new org.jdom.Element(fontTag);
        layoutEl.addContent(fontEl);
        // Bold and italic are written as true or false strings through Boolean.toString.
        fontEl.setAttribute(fontNameAttr, font.getFontName());
        fontEl.setAttribute(fontSizeAttr, Integer.toString(font.getSize()));
        fontEl.setAttribute(boldAttr, Boolean.toString(font.isBold()));
        fontEl.setAttribute(italicAttr, Boolean.toString(font.isItalic()));
        fontEl.setAttribute(spacingAttr, Integer.toString(letterSpacing));
        fontEl.setAttribute(leftAttr, Integer.toString(textInsets.left));
        fontEl.setAttribute(rightAttr, Integer.toString(textInsets.right));
        fontEl.setAttribute(topAttr, Integer.toString(textInsets.top));
        // The color is written as text through XmlUtils.colorToHex.
        fontEl.setAttribute(colorAttr, XmlUtils.colorToHex(textColor));

        // Write the button image set
        org.jdom.Element imagesEl = new org.jdom.Element(imagesTag);
        layoutEl.addContent(imagesEl);
        removeItem(normalImage);
        // Each of these attributes matches the one readContent uses to fill the same field.
        imagesEl.setAttribute(normalRefAttr, normalImage.getName());
        removeItem(hoverImage);
        imagesEl.setAttribute(pressedRefAttr, hoverImage.getName());
        removeItem(pressedImage);
        imagesEl.setAttribute(disabledRefAttr, pressedImage.getName());

        // Set the border layout
        org.jdom.Element secondaryEl = new org.jdom.Element(secondaryTag);
        rootEl.addContent(secondaryEl);
		// The border element gets only top, bottom and width, the same three values readContent
		// reads.
		secondaryEl.setAttribute(topAttr, Integer.toString(borderInsets.top));
		secondaryEl.setAttribute(bottomAttr, Integer.toString(borderInsets.bottom));
		secondaryEl.setAttribute(borderAttr, Integer.toString(borderWidth));

        // Create secondary images tag and set its attributes
        org.jdom.Element secondaryImagesEl = new org.jdom.Element(imagesTag);
        // This images element reuses imagesTag but is added under the secondary element, which
        // keeps it apart from the layout images element on reading.
        secondaryEl.addContent(secondaryImagesEl);
        removeItem(toggleOffImage);
        // The nine toggle images are written under the same attribute names readContent maps to
        // each toggle field.
        secondaryImagesEl.setAttribute(offRefAttr, toggleOffImage.getName());
        removeItem(toggleOffHoverImage);
        secondaryImagesEl.setAttribute(hoverRefAttr, toggleOffHoverImage.getName());
        removeItem(toggleOffPressedImage);
        secondaryImagesEl.setAttribute(offPressedRefAttr, toggleOffPressedImage.getName());
        removeItem(toggleOnImage);
        secondaryImagesEl.setAttribute(normalRefAttr, toggleOnImage.getName());
        removeItem(toggleOnHoverImage);
        secondaryImagesEl.setAttribute(pressedRefAttr, toggleOnHoverImage.getName());
        removeItem(toggleOnPressedImage);
        secondaryImagesEl.setAttribute(disabledRefAttr, toggleOnPressedImage.getName());
        removeItem(toggleSelectedImage);
        secondaryImagesEl.setAttribute(selectedRefAttr, toggleSelectedImage.getName());
        removeItem(toggleSelectedHoverImage);
        secondaryImagesEl.setAttribute(selectedHoverRefAttr, toggleSelectedHoverImage.getName());
        removeItem(toggleSelectedPressedImage);
        secondaryImagesEl.setAttribute(selectedPressedRefAttr, toggleSelectedPressedImage.getName());

        // Write the scroll layout (scroll image set and offsets)
        org.jdom.Element scrollEl = new org.jdom.Element(scrollTag);
        rootEl.addContent(scrollEl);
        // scrollHeight is stored under the spacing attribute, matching readContent.
        scrollEl.setAttribute(spacingAttr, Integer.toString(scrollHeight));
        scrollEl.setAttribute(gapAttr, Integer.toString(scrollGap));
        scrollEl.setAttribute(topAttr, Integer.toString(scrollInsets.top));
        scrollEl.setAttribute(bottomAttr, Integer.toString(scrollInsets.bottom));

        // Write the scroll images
        org.jdom.Element scrollThumbEl = new org.jdom.Element(scrollThumbTag);
        scrollEl.addContent(scrollThumbEl);
        removeItem(scrollThumbImage);
        // Thumb and track images are each written under the normal, pressed and disabled reference
        // attributes.
        scrollThumbEl.setAttribute(normalRefAttr, scrollThumbImage.getName());
        removeItem(scrollThumbHoverImage);
        scrollThumbEl.setAttribute(pressedRefAttr, scrollThumbHoverImage.getName());
        removeItem(scrollThumbPressedImage);
        scrollThumbEl.setAttribute(disabledRefAttr, scrollThumbPressedImage.getName());
        org.jdom.Element scrollTrackEl = new org.jdom.Element(scrollTrackTag);
        scrollEl.addContent(scrollTrackEl);
        removeItem(scrollTrackImage);
        scrollTrackEl.setAttribute(normalRefAttr, scrollTrackImage.getName());
        removeItem(scrollTrackHoverImage);
        scrollTrackEl.setAttribute(pressedRefAttr, scrollTrackHoverImage.getName());
        removeItem(scrollTrackPressedImage);
        scrollTrackEl.setAttribute(disabledRefAttr, scrollTrackPressedImage.getName());

        // The label font goes under the scroll element, where readContent looks for it.
        org.jdom.Element labelEl = new org.jdom.Element(fontTag);
        scrollEl.addContent(labelEl);
        labelEl.setAttribute(fontNameAttr, labelFont.getFontName());
        labelEl.setAttribute(fontSizeAttr, Integer.toString(labelFont.getSize()));
        labelEl.setAttribute(boldAttr, Boolean.toString(labelFont.isBold()));
        labelEl.setAttribute(italicAttr, Boolean.toString(labelFont.isItalic()));
        labelEl.setAttribute(spacingAttr, Integer.toString(labelSpacing));
        labelEl.setAttribute(leftAttr, Integer.toString(labelInsets.left));
        labelEl.setAttribute(rightAttr, Integer.toString(labelInsets.right));
        labelEl.setAttribute(topAttr, Integer.toString(labelInsets.top));
        labelEl.setAttribute(offsetAttr, Integer.toString(labelOffset));
        // The label color is written as hex text like the layout text color.
        labelEl.setAttribute(colorAttr, XmlUtils.colorToHex(labelColor));

        org.jdom.Element inputEl = new org.jdom.Element(inputTag);
        scrollEl.addContent(inputEl);
        // Only the input's left and right insets and its offset are written, matching readContent.
        inputEl.setAttribute(leftAttr, Integer.toString(inputInsets.left));
        inputEl.setAttribute(rightAttr, Integer.toString(inputInsets.right));
        inputEl.setAttribute(offsetAttr, Integer.toString(inputOffset));

        // Write the menu layout and image set
        org.jdom.Element menuEl = new org.jdom.Element(menuTag);
        rootEl.addContent(menuEl);
        // The menu element carries top, bottom and right insets, the three sides readContent
        // fills.
        menuEl.setAttribute(topAttr, Integer.toString(menuInsets.top));
        menuEl.setAttribute(bottomAttr, Integer.toString(menuInsets.bottom));
        menuEl.setAttribute(rightAttr, Integer.toString(menuInsets.right));

        org.jdom.Element menuImageEl = new org.jdom.Element(menuImageTag);
        menuEl.addContent(menuImageEl);
        removeItem(menuImage);
        // The menu image is written by name under the ref attribute.
        menuImageEl.setAttribute(refAttr, menuImage.getName());

        org.jdom.Element menuItemEl = new org.jdom.Element(menuItemTag);
        menuEl.addContent(menuItemEl);
        removeItem(menuItemImage);
        // The menu item images use the same three attributes readContent reads them from.
        menuItemEl.setAttribute(hoverRefAttr, menuItemImage.getName());
        removeItem(menuItemHoverImage);
        menuItemEl.setAttribute(pressedRefAttr, menuItemHoverImage.getName());
        removeItem(menuItemPressedImage);
        menuItemEl.setAttribute(selectedHoverRefAttr, menuItemPressedImage.getName());
        // Menu item insets are written as top and bottom only.
        menuItemEl.setAttribute(topAttr, Integer.toString(menuItemInsets.top));
        menuItemEl.setAttribute(bottomAttr, Integer.toString(menuItemInsets.bottom));

        org.jdom.Element menuSeparatorEl = new org.jdom.Element(menuSeparatorTag);
        menuEl.addContent(menuSeparatorEl);
        removeItem(menuSeparatorImage);
        // The separator element holds only its image reference.
        menuSeparatorEl.setAttribute(refAttr, menuSeparatorImage.getName());

        org.jdom.Element menuArrowEl = new org.jdom.Element(menuArrowTag);
        menuEl.addContent(menuArrowEl);
        removeItem(menuArrowImage);
        // The arrow element carries its image name plus top and bottom insets.
        menuArrowEl.setAttribute(refAttr, menuArrowImage.getName());
        menuArrowEl.setAttribute(topAttr, Integer.toString(menuArrowInsets.top));
        menuArrowEl.setAttribute(bottomAttr, Integer.toString(menuArrowInsets.bottom));

		// When Node.flag is set, SkinBase.debugMode ends up as the opposite of its value at entry.
		if(Node.flag) {
			SkinBase.debugMode = !wasDebug;
		}
	}

    /**
     * Returns the field itself, so changing the returned Dimension changes this skin.
     */
    public Dimension getSize() {
        return size;
    }

    public java.awt.image.BufferedImage getPrimaryImage() {
        // The image getters call getImage on the stored BitmapSource and throw
        // NullPointerException if the reference was never resolved.
        return primaryImage.getImage();
    }

    /**
     * The icon getters hand back the BitmapSource's Icon form of the same image.
     */
    public javax.swing.Icon getPrimaryIcon() {
        return primaryImage.getIcon();
    }

    /**
     * The Insets getters return the stored objects, not copies, so callers can change the skin's
     * layout through them.
     */
    public Insets getPadding() {
        return padding;
    }

    public Font getFont() {
        return font;
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public Insets getTextInsets() {
        return textInsets;
    }

    public Color getTextColor() {
        return textColor;
    }

    public java.awt.image.BufferedImage getNormalImage() {
        return normalImage.getImage();
    }

    public java.awt.image.BufferedImage getHoverImage() {
        return hoverImage.getImage();
    }

    public java.awt.image.BufferedImage getPressedImage() {
        return pressedImage.getImage();
    }

    public javax.swing.Icon getNormalIcon() {
        return normalImage.getIcon();
    }

    public javax.swing.Icon getHoverIcon() {
        return hoverImage.getIcon();
    }

    public javax.swing.Icon getPressedIcon() {
        return pressedImage.getIcon();
    }

    public Insets getBorderInsets() {
        return borderInsets;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * The toggle getters each unwrap one of the nine toggle BitmapSources read from the secondary
     * images element.
     */
    public java.awt.image.BufferedImage getToggleOffImage() {
        return toggleOffImage.getImage();
    }

    public java.awt.image.BufferedImage getToggleOffHoverImage() {
        return toggleOffHoverImage.getImage();
    }

    public java.awt.image.BufferedImage getToggleOffPressedImage() {
        return toggleOffPressedImage.getImage();
    }

    public java.awt.image.BufferedImage getToggleOnImage() {
        return toggleOnImage.getImage();
    }

    public java.awt.image.BufferedImage getToggleOnHoverImage() {
        return toggleOnHoverImage.getImage();
    }

    public java.awt.image.BufferedImage getToggleOnPressedImage() {
        return toggleOnPressedImage.getImage();
    }

    public java.awt.image.BufferedImage getToggleSelectedImage() {
        return toggleSelectedImage.getImage();
    }

    public java.awt.image.BufferedImage getToggleSelectedHoverImage() {
        return toggleSelectedHoverImage.getImage();
    }

    public java.awt.image.BufferedImage getToggleSelectedPressedImage() {
        return toggleSelectedPressedImage.getImage();
    }

    /**
     * The scroll height and gap are plain ints, with 0 when the document did not give them.
     */
    public int getScrollHeight() {
        return scrollHeight;
    }

    public int getScrollGap() {
        return scrollGap;
    }

    public Insets getScrollInsets() {
        return scrollInsets;
    }

    /**
     * The scroll thumb and track getters unwrap the images read from the two scroll children.
     */
    public java.awt.image.BufferedImage getScrollThumbImage() {
        return scrollThumbImage.getImage();
    }

    public java.awt.image.BufferedImage getScrollThumbHoverImage() {
        return scrollThumbHoverImage.getImage();
    }

    public java.awt.image.BufferedImage getScrollThumbPressedImage() {
        return scrollThumbPressedImage.getImage();
    }

    public java.awt.image.BufferedImage getScrollTrackImage() {
        return scrollTrackImage.getImage();
    }

    public java.awt.image.BufferedImage getScrollTrackHoverImage() {
        return scrollTrackHoverImage.getImage();
    }

    public java.awt.image.BufferedImage getScrollTrackPressedImage() {
        return scrollTrackPressedImage.getImage();
    }

    /**
     * The label font is built separately from getFont, from the font element under the scroll
     * element.
     */
    public Font getLabelFont() {
        return labelFont;
    }

    public int getLabelSpacing() {
        return labelSpacing;
    }

    public Insets getLabelInsets() {
        return labelInsets;
    }

    public int getLabelOffset() {
        return labelOffset;
    }

    public Color getLabelColor() {
        return labelColor;
    }

    /**
     * Gives black when the document had no shadow color attribute.
     */
    public Color getLabelShadowColor() {
        return labelShadowColor;
    }

    public Insets getInputInsets() {
        return inputInsets;
    }

    public int getInputOffset() {
        return inputOffset;
    }

    public Insets getMenuInsets() {
        return menuInsets;
    }

    /**
     * The menu image getters unwrap the BitmapSources resolved from the menu children.
     */
    public java.awt.image.BufferedImage getMenuImage() {
        return menuImage.getImage();
    }

    public java.awt.image.BufferedImage getMenuItemImage() {
        return menuItemImage.getImage();
    }

    public java.awt.image.BufferedImage getMenuItemHoverImage() {
        return menuItemHoverImage.getImage();
    }

    public java.awt.image.BufferedImage getMenuItemPressedImage() {
        return menuItemPressedImage.getImage();
    }

    public java.awt.image.BufferedImage getMenuSeparatorImage() {
        return menuSeparatorImage.getImage();
    }

    public Insets getMenuItemInsets() {
        return menuItemInsets;
    }

    public java.awt.image.BufferedImage getMenuArrowImage() {
        return menuArrowImage.getImage();
    }

    /**
     * Like the other Insets getters, this returns the stored object, with only top and bottom
     * filled from the document.
     */
    public Insets getMenuArrowInsets() {
        return menuArrowInsets;
    }
}
