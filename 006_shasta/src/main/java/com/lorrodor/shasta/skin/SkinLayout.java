/*
 * Holds one skin layout as Java objects and moves it to and from a JDOM document. The layout has
 * 52 ImageFile references, 8 points and 11 insets. readContent binds each ImageFile field by
 * looking up the item id stored in an attribute. writeContent writes the same attributes back
 * under the same element and attribute names, so a written layout reads back into the same fields.
 * clone re-binds the image fields to the copy's own items and copies every point and inset. The
 * getters then hand these values to whatever builds the widgets.
 */
package com.lorrodor.shasta.skin;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.ImageFile;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.action6.Tracker;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Document;
import org.jdom.Element;

/**
 * A skin layout document. It holds references to the image items, points
 * and insets needed to build the widgets of a full skin.
 */
public final class SkinLayout extends Bundle {

	/**
	 * Two entries filled by the static block: index 0 starts the error message for a wrong root
	 * element in readContent, and index 1 is the resource key for the fallback icon.
	 */
	private static String[] MESSAGES;
	/**
	 * All the element and attribute names below are assigned once in the static block, before any
	 * instance exists, and are used unchanged by both readContent and writeContent.
	 */
	private static String ROOT_ELEMENT;
	private static String TITLE_ATTR;
	private static String BUTTONS_ELEMENT;
	private static String SECOND_BUTTONS_ELEMENT;
	private static String EXTRA_ELEMENT;
	private static String ITEMS_ELEMENT;
	private static String POINTS_ELEMENT;
	private static String INSETS_ELEMENT;
	/**
	 * The twenty button attribute names are used in both the first and the second buttons element,
	 * so an attribute is found only together with its parent element.
	 */
	private static String BUTTON_ATTR_1;
	private static String BUTTON_ATTR_2;
	private static String BUTTON_ATTR_3;
	private static String BUTTON_ATTR_4;
	private static String BUTTON_ATTR_5;
	private static String BUTTON_ATTR_6;
	private static String BUTTON_ATTR_7;
	private static String BUTTON_ATTR_8;
	private static String BUTTON_ATTR_9;
	private static String BUTTON_ATTR_10;
	private static String BUTTON_ATTR_11;
	private static String BUTTON_ATTR_12;
	private static String BUTTON_ATTR_13;
	private static String BUTTON_ATTR_14;
	private static String BUTTON_ATTR_15;
	private static String BUTTON_ATTR_16;
	private static String BUTTON_ATTR_17;
	private static String BUTTON_ATTR_18;
	private static String BUTTON_ATTR_19;
	private static String BUTTON_ATTR_20;
	/**
	 * Only attribute read and written on the extra element, and it holds the id of buttonIcon36.
	 */
	private static String EXTRA_ATTR;
	/**
	 * The eleven item attribute names are reused on three elements: items, points (first eight
	 * only) and insets, each mapping them to a different set of fields.
	 */
	private static String ITEM_ATTR_1;
	private static String ITEM_ATTR_2;
	private static String ITEM_ATTR_3;
	private static String ITEM_ATTR_4;
	private static String ITEM_ATTR_5;
	private static String ITEM_ATTR_6;
	private static String ITEM_ATTR_7;
	private static String ITEM_ATTR_8;
	private static String ITEM_ATTR_9;
	private static String ITEM_ATTR_10;
	private static String ITEM_ATTR_11;


	// Buttons (1st set)...
	private ImageFile buttonNorth;
	private ImageFile buttonSouth;
	private ImageFile buttonEast;
	private ImageFile buttonWest;
	private ImageFile buttonIcon1;
	private ImageFile buttonIcon2;
	private ImageFile buttonIcon3;
	private ImageFile buttonIcon4;
	private ImageFile buttonIcon5;
	private ImageFile buttonIcon6;
	private ImageFile buttonIcon7;
	private ImageFile buttonSouthEast;
	private ImageFile buttonIcon8;
	private ImageFile buttonIcon9;
	private ImageFile buttonIcon10;
	private ImageFile buttonIcon11;
	private ImageFile buttonIcon12;
	private ImageFile buttonIcon13;
	private ImageFile buttonIcon14;
	private ImageFile buttonIcon15;

	// Buttons (2nd set)...
	private ImageFile buttonIcon16;
	private ImageFile buttonIcon17;
	private ImageFile buttonIcon18;
	private ImageFile buttonIcon19;
	private ImageFile buttonIcon20;
	private ImageFile buttonIcon21;
	private ImageFile buttonIcon22;
	private ImageFile buttonIcon23;
	private ImageFile buttonIcon24;
	private ImageFile buttonIcon25;
	private ImageFile buttonIcon26;
	private ImageFile buttonIcon27;
	private ImageFile buttonIcon28;
	private ImageFile buttonIcon29;
	private ImageFile buttonIcon30;
	private ImageFile buttonIcon31;
	private ImageFile buttonIcon32;
	private ImageFile buttonIcon33;
	private ImageFile buttonIcon34;
	private ImageFile buttonIcon35;

	// Extra...
	private ImageFile buttonIcon36;

	// Items...
	private ImageFile buttonIcon37;
	private ImageFile buttonIcon38;
	private ImageFile buttonIcon39;
	private ImageFile buttonIcon40;
	private ImageFile buttonIcon41;
	private ImageFile buttonIcon42;
	private ImageFile buttonIcon43;
	private ImageFile buttonIcon44;
	private ImageFile buttonIcon45;
	private ImageFile buttonIcon46;
	private ImageFile buttonIcon47;

	// Points...
	private Point northPoint;
	private Point southPoint;
	private Point northPoint2;
	private Point southPoint2;
	private Point eastPoint;
	private Point westPoint;
	private Point eastPoint2;
	private Point westPoint2;

	// Insets...
	private Insets northInsets;
	private Insets southInsets;
	private Insets eastInsets;
	private Insets westInsets;
	private Insets northWestInsets;
	private Insets southEastInsets;
	private Insets southWestInsets;
	private Insets northEastInsets;
	private Insets buttonInsets1;
	private Insets buttonInsets2;
	private Insets buttonInsets3;

	/**
	 * Built lazily by getFallbackIcon and then kept, so later calls return the same object.
	 */
	private ImageIcon fallbackIcon;


	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object clone() {

		// Whatever the copy holds in the fields below is overwritten next, so the copy never keeps
		// image, point or inset objects from this layout.
		SkinLayout newDocument = (SkinLayout)super.clone();
		// Each image field in the copy is looked up in the copy's own map by the name of this
		// layout's item. Every field here must be non-null, or getName throws
		// NullPointerException. If a name is missing from the map, the copy's field becomes null.
		HashMap newItems = newDocument.getItems();

		newDocument.buttonNorth =
			(ImageFile)newItems.get(buttonNorth.getName());
		newDocument.buttonSouth =
			(ImageFile)newItems.get(buttonSouth.getName());
		newDocument.buttonEast =
			(ImageFile)newItems.get(buttonEast.getName());
		newDocument.buttonWest =
			(ImageFile)newItems.get(buttonWest.getName());
		newDocument.buttonIcon1 =
			(ImageFile)newItems.get(buttonIcon1.getName());
		newDocument.buttonIcon2 =
			(ImageFile)newItems.get(buttonIcon2.getName());
		newDocument.buttonIcon3 =
			(ImageFile)newItems.get(buttonIcon3.getName());
		newDocument.buttonIcon4 =
			(ImageFile)newItems.get(buttonIcon4.getName());
		newDocument.buttonIcon5 =
			(ImageFile)newItems.get(buttonIcon5.getName());
		newDocument.buttonIcon6 =
			(ImageFile)newItems.get(buttonIcon6.getName());
		newDocument.buttonIcon7 =
			(ImageFile)newItems.get(buttonIcon7.getName());
		newDocument.buttonSouthEast =
			(ImageFile)newItems.get(buttonSouthEast.getName());
		newDocument.buttonIcon8 =
			(ImageFile)newItems.get(buttonIcon8.getName());
		newDocument.buttonIcon9 =
			(ImageFile)newItems.get(buttonIcon9.getName());
		newDocument.buttonIcon10 =
			(ImageFile)newItems.get(buttonIcon10.getName());
		newDocument.buttonIcon11 =
			(ImageFile)newItems.get(buttonIcon11.getName());
		newDocument.buttonIcon12 =
			(ImageFile)newItems.get(buttonIcon12.getName());
		newDocument.buttonIcon13 =
			(ImageFile)newItems.get(buttonIcon13.getName());
		newDocument.buttonIcon14 =
			(ImageFile)newItems.get(buttonIcon14.getName());
		newDocument.buttonIcon15 =
			(ImageFile)newItems.get(buttonIcon15.getName());
		newDocument.buttonIcon16 =
			(ImageFile)newItems.get(buttonIcon16.getName());
		newDocument.buttonIcon17 =
			(ImageFile)newItems.get(buttonIcon17.getName());
		newDocument.buttonIcon18 =
			(ImageFile)newItems.get(buttonIcon18.getName());
		newDocument.buttonIcon19 =
			(ImageFile)newItems.get(buttonIcon19.getName());
		newDocument.buttonIcon20 =
			(ImageFile)newItems.get(buttonIcon20.getName());
		newDocument.buttonIcon21 =
			(ImageFile)newItems.get(buttonIcon21.getName());
		newDocument.buttonIcon22 =
			(ImageFile)newItems.get(buttonIcon22.getName());
		newDocument.buttonIcon23 =
			(ImageFile)newItems.get(buttonIcon23.getName());
		newDocument.buttonIcon24 =
			(ImageFile)newItems.get(buttonIcon24.getName());
		newDocument.buttonIcon25 =
			(ImageFile)newItems.get(buttonIcon25.getName());
		newDocument.buttonIcon26 =
			(ImageFile)newItems.get(buttonIcon26.getName());
		newDocument.buttonIcon27 =
			(ImageFile)newItems.get(buttonIcon27.getName());
		newDocument.buttonIcon28 =
			(ImageFile)newItems.get(buttonIcon28.getName());
		newDocument.buttonIcon29 =
			(ImageFile)newItems.get(buttonIcon29.getName());
		newDocument.buttonIcon30 =
			(ImageFile)newItems.get(buttonIcon30.getName());
		newDocument.buttonIcon31 =
			(ImageFile)newItems.get(buttonIcon31.getName());
		newDocument.buttonIcon32 =
			(ImageFile)newItems.get(buttonIcon32.getName());
		newDocument.buttonIcon33 =
			(ImageFile)newItems.get(buttonIcon33.getName());
		newDocument.buttonIcon34 =
			(ImageFile)newItems.get(buttonIcon34.getName());
		newDocument.buttonIcon35 =
			(ImageFile)newItems.get(buttonIcon35.getName());
		newDocument.buttonIcon36 =
			(ImageFile)newItems.get(buttonIcon36.getName());
		newDocument.buttonIcon37 =
			(ImageFile)newItems.get(buttonIcon37.getName());
		newDocument.buttonIcon38 =
			(ImageFile)newItems.get(buttonIcon38.getName());
		newDocument.buttonIcon39 =
			(ImageFile)newItems.get(buttonIcon39.getName());
		newDocument.buttonIcon40 =
			(ImageFile)newItems.get(buttonIcon40.getName());
		newDocument.buttonIcon41 =
			(ImageFile)newItems.get(buttonIcon41.getName());
		newDocument.buttonIcon42 =
			(ImageFile)newItems.get(buttonIcon42.getName());
		newDocument.buttonIcon43 =
			(ImageFile)newItems.get(buttonIcon43.getName());
		newDocument.buttonIcon44 =
			(ImageFile)newItems.get(buttonIcon44.getName());
		newDocument.buttonIcon45 =
			(ImageFile)newItems.get(buttonIcon45.getName());
		newDocument.buttonIcon46 =
			(ImageFile)newItems.get(buttonIcon46.getName());
		newDocument.buttonIcon47 =
			(ImageFile)newItems.get(buttonIcon47.getName());

		// Point and Insets are mutable, so each one is cloned. Without this the copy and this
		// layout would share them, and moving a point in one would move it in the other.
		newDocument.northPoint = (Point)northPoint.clone();
		newDocument.southPoint = (Point)southPoint.clone();
		newDocument.northPoint2 = (Point)northPoint2.clone();
		newDocument.southPoint2 = (Point)southPoint2.clone();
		newDocument.eastPoint = (Point)eastPoint.clone();
		newDocument.westPoint = (Point)westPoint.clone();
		newDocument.eastPoint2 = (Point)eastPoint2.clone();
		newDocument.westPoint2 = (Point)westPoint2.clone();

		// Insets are copied for the same reason as the points. All eleven must be non-null, or
		// clone throws NullPointerException.
		newDocument.northInsets = (Insets)northInsets.clone();
		newDocument.southInsets = (Insets)southInsets.clone();
		newDocument.eastInsets = (Insets)eastInsets.clone();
		newDocument.westInsets = (Insets)westInsets.clone();
		newDocument.northWestInsets = (Insets)northWestInsets.clone();
		newDocument.southEastInsets = (Insets)southEastInsets.clone();
		newDocument.southWestInsets = (Insets)southWestInsets.clone();
		newDocument.northEastInsets = (Insets)northEastInsets.clone();
		newDocument.buttonInsets1 = (Insets)buttonInsets1.clone();
		newDocument.buttonInsets2 = (Insets)buttonInsets2.clone();
		newDocument.buttonInsets3 = (Insets)buttonInsets3.clone();

		// The returned copy shares no Point or Insets object with this layout, and its image
		// fields point only into its own item map.
		return newDocument;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public DocumentType getType() {
		// Fixed document type for every skin layout, whatever its content.
		return ItemSource.SKIN_LAYOUT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void readContent(Document document) throws Exception {

		// Only the root element and its direct children are examined. Deeper content is ignored.
		Element element = document.getRootElement();
		// A root with any other name is rejected before any field is touched, so a failed read
		// leaves this layout's fields as they were.
		if (!element.getName().equals(ROOT_ELEMENT)) {
			// The message is the first decoded message followed by the name that was actually
			// found.
			throw new Exception(MESSAGES[0] + element.getName());
		}

		// JDOM returns null for a missing attribute, so a document without the title attribute
		// passes null to setName2.
		setName2(element.getAttributeValue(TITLE_ATTR));

		// JDOM's getChild returns null when the element is absent, and the next line would then
		// throw NullPointerException. In effect all six child elements are required.
		Element child = element.getChild(BUTTONS_ELEMENT);
		// The attribute value is an item id passed to getItem. The cast requires that the item
		// found is an ImageFile, or a ClassCastException ends the read.
		String itemId = child.getAttributeValue(BUTTON_ATTR_1);
		this.buttonNorth = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_2);
		this.buttonSouth = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_3);
		this.buttonEast = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_4);
		this.buttonWest = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_5);
		this.buttonIcon1 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_6);
		this.buttonIcon2 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_7);
		this.buttonIcon3 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_8);
		this.buttonIcon4 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_9);
		this.buttonIcon5 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_10);
		this.buttonIcon6 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_11);
		this.buttonIcon7 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_12);
		// The twelfth button attribute fills buttonSouthEast, not an icon field. This is why the
		// first set's icon numbers run to 15 although the set has twenty attributes.
		this.buttonSouthEast = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_13);
		this.buttonIcon8 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_14);
		this.buttonIcon9 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_15);
		this.buttonIcon10 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_16);
		this.buttonIcon11 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_17);
		this.buttonIcon12 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_18);
		this.buttonIcon13 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_19);
		this.buttonIcon14 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_20);
		this.buttonIcon15 = (ImageFile)getItem(itemId);

		// The second buttons element is read with the same twenty attribute names as the first.
		// Attribute k fills buttonIcon(15 + k), for example BUTTON_ATTR_5 gives buttonIcon20 and
		// BUTTON_ATTR_20 gives buttonIcon35.
		child = element.getChild(SECOND_BUTTONS_ELEMENT);
		itemId = child.getAttributeValue(BUTTON_ATTR_1);
		this.buttonIcon16 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_2);
		this.buttonIcon17 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_3);
		this.buttonIcon18 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_4);
		this.buttonIcon19 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_5);
		this.buttonIcon20 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_6);
		this.buttonIcon21 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_7);
		this.buttonIcon22 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_8);
		this.buttonIcon23 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_9);
		this.buttonIcon24 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_10);
		this.buttonIcon25 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_11);
		this.buttonIcon26 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_12);
		this.buttonIcon27 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_13);
		this.buttonIcon28 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_14);
		this.buttonIcon29 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_15);
		this.buttonIcon30 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_16);
		this.buttonIcon31 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_17);
		this.buttonIcon32 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_18);
		this.buttonIcon33 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_19);
		this.buttonIcon34 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(BUTTON_ATTR_20);
		this.buttonIcon35 = (ImageFile)getItem(itemId);

		// A single attribute on the extra element fills buttonIcon36.
		child = element.getChild(EXTRA_ELEMENT);
		itemId = child.getAttributeValue(EXTRA_ATTR);
		this.buttonIcon36 = (ImageFile)getItem(itemId);

		// Item attribute k fills buttonIcon(36 + k), for example ITEM_ATTR_1 gives buttonIcon37
		// and ITEM_ATTR_11 gives buttonIcon47.
		child = element.getChild(ITEMS_ELEMENT);
		itemId = child.getAttributeValue(ITEM_ATTR_1);
		this.buttonIcon37 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(ITEM_ATTR_2);
		this.buttonIcon38 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(ITEM_ATTR_3);
		this.buttonIcon39 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(ITEM_ATTR_4);
		this.buttonIcon40 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(ITEM_ATTR_5);
		this.buttonIcon41 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(ITEM_ATTR_6);
		this.buttonIcon42 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(ITEM_ATTR_7);
		this.buttonIcon43 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(ITEM_ATTR_8);
		this.buttonIcon44 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(ITEM_ATTR_9);
		this.buttonIcon45 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(ITEM_ATTR_10);
		this.buttonIcon46 = (ImageFile)getItem(itemId);
		itemId = child.getAttributeValue(ITEM_ATTR_11);
		this.buttonIcon47 = (ImageFile)getItem(itemId);

		// Points use the first eight item attributes out of field order: ITEM_ATTR_3 and 4 fill
		// northPoint and southPoint, while ITEM_ATTR_1 and 2 fill northPoint2 and southPoint2.
		// writeContent uses the same pairing, so a point survives a write and read in the same
		// field.
		child = element.getChild(POINTS_ELEMENT);
		// XmlValueConverter turns the attribute text into a new Point, so each read creates fresh
		// objects rather than reusing earlier ones.
		this.northPoint = XmlValueConverter.getAttributePoint(child, ITEM_ATTR_3);
		this.southPoint = XmlValueConverter.getAttributePoint(child, ITEM_ATTR_4);
		this.northPoint2 = XmlValueConverter.getAttributePoint(child, ITEM_ATTR_1);
		this.southPoint2 = XmlValueConverter.getAttributePoint(child, ITEM_ATTR_2);
		this.eastPoint = XmlValueConverter.getAttributePoint(child, ITEM_ATTR_5);
		this.westPoint = XmlValueConverter.getAttributePoint(child, ITEM_ATTR_6);
		this.eastPoint2 = XmlValueConverter.getAttributePoint(child, ITEM_ATTR_7);
		this.westPoint2 = XmlValueConverter.getAttributePoint(child, ITEM_ATTR_8);

		// Insets use all eleven item attributes in field order: ITEM_ATTR_1 through 8 fill the
		// eight edge and corner insets, and ITEM_ATTR_9 through 11 fill buttonInsets1 to
		// buttonInsets3.
		child = element.getChild(INSETS_ELEMENT);
		this.northInsets = XmlValueConverter.getAttributeInsets(child,
			ITEM_ATTR_1);
		this.southInsets = XmlValueConverter.getAttributeInsets(child,
			ITEM_ATTR_2);
		this.eastInsets = XmlValueConverter.getAttributeInsets(child,
			ITEM_ATTR_3);
		this.westInsets = XmlValueConverter.getAttributeInsets(child,
			ITEM_ATTR_4);
		this.northWestInsets = XmlValueConverter.getAttributeInsets(child,
			ITEM_ATTR_5);
		this.southEastInsets = XmlValueConverter.getAttributeInsets(child,
			ITEM_ATTR_6);
		this.southWestInsets = XmlValueConverter.getAttributeInsets(child,
			ITEM_ATTR_7);
		this.northEastInsets = XmlValueConverter.getAttributeInsets(child,
			ITEM_ATTR_8);
		this.buttonInsets1 = XmlValueConverter.getAttributeInsets(child,
			ITEM_ATTR_9);
		this.buttonInsets2 = XmlValueConverter.getAttributeInsets(child,
			ITEM_ATTR_10);
		this.buttonInsets3 = XmlValueConverter.getAttributeInsets(child,
			ITEM_ATTR_11);

	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void writeContent(Document document) throws Exception {

		// Samples the shared LoggerFactory.stopFlag before anything is written. Only this sampled
		// value decides the step at the end of the method.
		int mode = LoggerFactory.stopFlag;
		// A new root element replaces any root the document had, so the written content never
		// merges with older content.
		Element element = new Element(ROOT_ELEMENT);
		document.setRootElement(element);
		// Writes the value from getName2 under the same attribute that readContent passes to
		// setName2.
		element.setAttribute(TITLE_ATTR, getName2());

		// Each child element is attached to the root before it gets its attributes. readContent
		// finds children by name, so the order of the six elements matters only for how the output
		// looks.
		Element child = new Element(BUTTONS_ELEMENT);
		element.addContent(child);
		removeItem(buttonNorth);
		// Every image field is dereferenced, so writing a layout with any unset image field throws
		// NullPointerException part way through. Elements added before that point stay in the
		// document.
		child.setAttribute(BUTTON_ATTR_1, buttonNorth.getName());
		removeItem(buttonSouth);
		child.setAttribute(BUTTON_ATTR_2, buttonSouth.getName());
		removeItem(buttonEast);
		child.setAttribute(BUTTON_ATTR_3, buttonEast.getName());
		removeItem(buttonWest);
		child.setAttribute(BUTTON_ATTR_4, buttonWest.getName());
		removeItem(buttonIcon1);
		child.setAttribute(BUTTON_ATTR_5, buttonIcon1.getName());
		removeItem(buttonIcon2);
		child.setAttribute(BUTTON_ATTR_6, buttonIcon2.getName());
		removeItem(buttonIcon3);
		child.setAttribute(BUTTON_ATTR_7, buttonIcon3.getName());
		removeItem(buttonIcon4);
		child.setAttribute(BUTTON_ATTR_8, buttonIcon4.getName());
		removeItem(buttonIcon5);
		child.setAttribute(BUTTON_ATTR_9, buttonIcon5.getName());
		removeItem(buttonIcon6);
		child.setAttribute(BUTTON_ATTR_10, buttonIcon6.getName());
		removeItem(buttonIcon7);
		child.setAttribute(BUTTON_ATTR_11, buttonIcon7.getName());
		removeItem(buttonSouthEast);
		child.setAttribute(BUTTON_ATTR_12, buttonSouthEast.getName());
		removeItem(buttonIcon8);
		child.setAttribute(BUTTON_ATTR_13, buttonIcon8.getName());
		removeItem(buttonIcon9);
		child.setAttribute(BUTTON_ATTR_14, buttonIcon9.getName());
		removeItem(buttonIcon10);
		child.setAttribute(BUTTON_ATTR_15, buttonIcon10.getName());
		removeItem(buttonIcon11);
		child.setAttribute(BUTTON_ATTR_16, buttonIcon11.getName());
		removeItem(buttonIcon12);
		child.setAttribute(BUTTON_ATTR_17, buttonIcon12.getName());
		removeItem(buttonIcon13);
		child.setAttribute(BUTTON_ATTR_18, buttonIcon13.getName());
		removeItem(buttonIcon14);
		child.setAttribute(BUTTON_ATTR_19, buttonIcon14.getName());
		removeItem(buttonIcon15);
		child.setAttribute(BUTTON_ATTR_20, buttonIcon15.getName());

		// Mirrors the read side: buttonIcon16 to buttonIcon35 go under BUTTON_ATTR_1 to
		// BUTTON_ATTR_20 of the second buttons element.
		child = new Element(SECOND_BUTTONS_ELEMENT);
		element.addContent(child);
		removeItem(buttonIcon16);
		child.setAttribute(BUTTON_ATTR_1, buttonIcon16.getName());
		removeItem(buttonIcon17);
		child.setAttribute(BUTTON_ATTR_2, buttonIcon17.getName());
		removeItem(buttonIcon18);
		child.setAttribute(BUTTON_ATTR_3, buttonIcon18.getName());
		removeItem(buttonIcon19);
		child.setAttribute(BUTTON_ATTR_4, buttonIcon19.getName());
		removeItem(buttonIcon20);
		child.setAttribute(BUTTON_ATTR_5, buttonIcon20.getName());
		removeItem(buttonIcon21);
		child.setAttribute(BUTTON_ATTR_6, buttonIcon21.getName());
		removeItem(buttonIcon22);
		child.setAttribute(BUTTON_ATTR_7, buttonIcon22.getName());
		removeItem(buttonIcon23);
		child.setAttribute(BUTTON_ATTR_8, buttonIcon23.getName());
		removeItem(buttonIcon24);
		child.setAttribute(BUTTON_ATTR_9, buttonIcon24.getName());
		removeItem(buttonIcon25);
		child.setAttribute(BUTTON_ATTR_10, buttonIcon25.getName());
		removeItem(buttonIcon26);
		child.setAttribute(BUTTON_ATTR_11, buttonIcon26.getName());
		removeItem(buttonIcon27);
		child.setAttribute(BUTTON_ATTR_12, buttonIcon27.getName());
		removeItem(buttonIcon28);
		child.setAttribute(BUTTON_ATTR_13, buttonIcon28.getName());
		removeItem(buttonIcon29);
		child.setAttribute(BUTTON_ATTR_14, buttonIcon29.getName());
		removeItem(buttonIcon30);
		child.setAttribute(BUTTON_ATTR_15, buttonIcon30.getName());
		removeItem(buttonIcon31);
		child.setAttribute(BUTTON_ATTR_16, buttonIcon31.getName());
		removeItem(buttonIcon32);
		child.setAttribute(BUTTON_ATTR_17, buttonIcon32.getName());
		removeItem(buttonIcon33);
		child.setAttribute(BUTTON_ATTR_18, buttonIcon33.getName());
		removeItem(buttonIcon34);
		child.setAttribute(BUTTON_ATTR_19, buttonIcon34.getName());
		removeItem(buttonIcon35);
		child.setAttribute(BUTTON_ATTR_20, buttonIcon35.getName());

		// The extra element carries buttonIcon36 under its single attribute.
		child = new Element(EXTRA_ELEMENT);
		element.addContent(child);
		removeItem(buttonIcon36);
		child.setAttribute(EXTRA_ATTR, buttonIcon36.getName());

		child = new Element(ITEMS_ELEMENT);
		element.addContent(child);
		removeItem(buttonIcon28);
		child.setAttribute(BUTTON_ATTR_13, buttonIcon28.getName());
		// From here buttonIcon37 to buttonIcon47 go under ITEM_ATTR_1 to ITEM_ATTR_11, the same
		// mapping readContent uses.
		removeItem(buttonIcon37);
		child.setAttribute(ITEM_ATTR_1, buttonIcon37.getName());
		removeItem(buttonIcon38);
		child.setAttribute(ITEM_ATTR_2, buttonIcon38.getName());
		removeItem(buttonIcon39);
		child.setAttribute(ITEM_ATTR_3, buttonIcon39.getName());
		removeItem(buttonIcon40);
		child.setAttribute(ITEM_ATTR_4, buttonIcon40.getName());
		removeItem(buttonIcon41);
		child.setAttribute(ITEM_ATTR_5, buttonIcon41.getName());
		removeItem(buttonIcon42);
		child.setAttribute(ITEM_ATTR_6, buttonIcon42.getName());
		removeItem(buttonIcon43);
		child.setAttribute(ITEM_ATTR_7, buttonIcon43.getName());
		removeItem(buttonIcon44);
		child.setAttribute(ITEM_ATTR_8, buttonIcon44.getName());
		removeItem(buttonIcon45);
		child.setAttribute(ITEM_ATTR_9, buttonIcon45.getName());
		removeItem(buttonIcon46);
		child.setAttribute(ITEM_ATTR_10, buttonIcon46.getName());
		removeItem(buttonIcon47);
		child.setAttribute(ITEM_ATTR_11, buttonIcon47.getName());

		// Points are written with the same attribute pairing used when reading, for example
		// northPoint under ITEM_ATTR_3 and northPoint2 under ITEM_ATTR_1.
		child = new Element(POINTS_ELEMENT);
		element.addContent(child);
		child.setAttribute(ITEM_ATTR_3, XmlValueConverter.pointToString(northPoint));
		child.setAttribute(ITEM_ATTR_4, XmlValueConverter.pointToString(southPoint));
		child.setAttribute(ITEM_ATTR_1,
			XmlValueConverter.pointToString(northPoint2));
		child.setAttribute(ITEM_ATTR_2,
			XmlValueConverter.pointToString(southPoint2));
		child.setAttribute(ITEM_ATTR_5, XmlValueConverter.pointToString(eastPoint));
		child.setAttribute(ITEM_ATTR_6, XmlValueConverter.pointToString(westPoint));
		child.setAttribute(ITEM_ATTR_7,
			XmlValueConverter.pointToString(eastPoint2));
		child.setAttribute(ITEM_ATTR_8,
			XmlValueConverter.pointToString(westPoint2));

		// Insets are written under ITEM_ATTR_1 to ITEM_ATTR_11 in field order, matching
		// readContent.
		child = new Element(INSETS_ELEMENT);
		element.addContent(child);
		child.setAttribute(ITEM_ATTR_1,
			XmlValueConverter.insetsToString(northInsets));
		child.setAttribute(ITEM_ATTR_2,
			XmlValueConverter.insetsToString(southInsets));
		child.setAttribute(ITEM_ATTR_3,
			XmlValueConverter.insetsToString(eastInsets));
		child.setAttribute(ITEM_ATTR_4,
			XmlValueConverter.insetsToString(westInsets));
		child.setAttribute(ITEM_ATTR_5,
			XmlValueConverter.insetsToString(northWestInsets));
		child.setAttribute(ITEM_ATTR_6,
			XmlValueConverter.insetsToString(southEastInsets));
		child.setAttribute(ITEM_ATTR_7,
			XmlValueConverter.insetsToString(southWestInsets));
		child.setAttribute(ITEM_ATTR_8,
			XmlValueConverter.insetsToString(northEastInsets));
		child.setAttribute(ITEM_ATTR_9,
			XmlValueConverter.insetsToString(buttonInsets1));
		child.setAttribute(ITEM_ATTR_10,
			XmlValueConverter.insetsToString(buttonInsets2));
		child.setAttribute(ITEM_ATTR_11,
			XmlValueConverter.insetsToString(buttonInsets3));

		// When the flag sampled at entry was non-zero, the shared flag is increased by one after
		// all content is written. When it was zero, the flag is left alone even if it changed
		// meanwhile.
		if (mode != 0) {
			int counter = LoggerFactory.stopFlag;
			counter++;
			LoggerFactory.stopFlag = counter;
		}

	}


	/**
	 * Returns the cached icon, building it on the first call from the layout's thumbnail, or from
	 * a resource image when there is no thumbnail. Because the result is cached, later changes to
	 * the thumbnail or the stop flag do not affect it.
	 */
	public Icon getFallbackIcon() {

		// Null means no icon has been built yet. Once set, the field is never cleared here.
		if (fallbackIcon == null) {
			// getThumbnail may return null, and that case picks the resource image instead.
			BufferedImage image = getThumbnail();
			if (image != null) {
				fallbackIcon = new ImageIcon(image);
				// When the shared stop flag is non-zero, the thumbnail icon just built is replaced
				// by the resource image, so the flag wins over an existing thumbnail.
				if (LoggerFactory.stopFlag != 0) {
					fallbackIcon = QResourceManager.getInstance().getImage(
						MESSAGES[1]);
				}
			}
			else {
				// The second decoded message is the key passed to QResourceManager.
				fallbackIcon = QResourceManager.getInstance().getImage(
					MESSAGES[1]);
			}
		}
		// The same object is returned on every later call.
		return fallbackIcon;
	}


	/**
	 * Each icon getter returns getIcon of the ImageFile bound by readContent or clone. Calling one
	 * before either has set the field throws NullPointerException.
	 */
	public Icon getButtonSouthEastIcon() {
		return buttonSouthEast.getIcon();
	}

	public Icon getButtonIcon6() {
		return buttonIcon6.getIcon();
	}

	public Icon getButtonIcon7() {
		return buttonIcon7.getIcon();
	}

	public Icon getButtonIcon5() {
		return buttonIcon5.getIcon();
	}

	public Icon getButtonEastIcon() {
		return buttonEast.getIcon();
	}

	public Icon getButtonWestIcon() {
		return buttonWest.getIcon();
	}

	public Icon getButtonNorthIcon() {
		return buttonNorth.getIcon();
	}

	public Icon getButtonSouthIcon() {
		return buttonSouth.getIcon();
	}

	public Icon getButtonIcon3() {
		return buttonIcon3.getIcon();
	}

	public Icon getButtonIcon4() {
		return buttonIcon4.getIcon();
	}

	/**
	 * buttonIcon1 comes from BUTTON_ATTR_5 of the first buttons element, because the first four
	 * attributes fill the four direction buttons.
	 */
	public Icon getButtonIcon1() {
		return buttonIcon1.getIcon();
	}

	public Icon getButtonIcon2() {
		return buttonIcon2.getIcon();
	}

	public Icon getButtonIcon10() {
		return buttonIcon10.getIcon();
	}

	public Icon getButtonIcon11() {
		return buttonIcon11.getIcon();
	}

	public Icon getButtonIcon13() {
		return buttonIcon13.getIcon();
	}

	public Icon getButtonIcon12() {
		return buttonIcon12.getIcon();
	}

	public Icon getButtonIcon15() {
		return buttonIcon15.getIcon();
	}

	public Icon getButtonIcon14() {
		return buttonIcon14.getIcon();
	}

	public Icon getButtonIcon8() {
		return buttonIcon8.getIcon();
	}

	public Icon getButtonIcon9() {
		return buttonIcon9.getIcon();
	}

	/**
	 * buttonIcon37 comes from ITEM_ATTR_1 of the items element.
	 */
	public Icon getButtonIcon37() {
		return buttonIcon37.getIcon();
	}

	public Icon getButtonIcon38() {
		return buttonIcon38.getIcon();
	}

	public Icon getButtonIcon42() {
		return buttonIcon42.getIcon();
	}

	public Icon getButtonIcon41() {
		return buttonIcon41.getIcon();
	}

	public Icon getButtonIcon44() {
		return buttonIcon44.getIcon();
	}

	public Icon getButtonIcon43() {
		return buttonIcon43.getIcon();
	}

	public Icon getButtonIcon39() {
		return buttonIcon39.getIcon();
	}

	public Icon getButtonIcon40() {
		return buttonIcon40.getIcon();
	}

	public Icon getButtonIcon45() {
		return buttonIcon45.getIcon();
	}

	public Icon getButtonIcon46() {
		return buttonIcon46.getIcon();
	}

	public Icon getButtonIcon47() {
		return buttonIcon47.getIcon();
	}

	public Icon getButtonIcon27() {
		return buttonIcon27.getIcon();
	}

	public Icon getButtonIcon25() {
		return buttonIcon25.getIcon();
	}

	public Icon getButtonIcon26() {
		return buttonIcon26.getIcon();
	}

	public Icon getButtonIcon24() {
		return buttonIcon24.getIcon();
	}

	public Icon getButtonIcon18() {
		return buttonIcon18.getIcon();
	}

	public Icon getButtonIcon19() {
		return buttonIcon19.getIcon();
	}

	/**
	 * buttonIcon16 comes from BUTTON_ATTR_1 of the second buttons element.
	 */
	public Icon getButtonIcon16() {
		return buttonIcon16.getIcon();
	}

	public Icon getButtonIcon17() {
		return buttonIcon17.getIcon();
	}

	public Icon getButtonIcon22() {
		return buttonIcon22.getIcon();
	}

	public Icon getButtonIcon23() {
		return buttonIcon23.getIcon();
	}

	public Icon getButtonIcon20() {
		return buttonIcon20.getIcon();
	}

	public Icon getButtonIcon21() {
		return buttonIcon21.getIcon();
	}

	public Icon getButtonIcon30() {
		return buttonIcon30.getIcon();
	}

	public Icon getButtonIcon31() {
		return buttonIcon31.getIcon();
	}

	public Icon getButtonIcon33() {
		return buttonIcon33.getIcon();
	}

	public Icon getButtonIcon32() {
		return buttonIcon32.getIcon();
	}

	public Icon getButtonIcon35() {
		return buttonIcon35.getIcon();
	}

	public Icon getButtonIcon34() {
		return buttonIcon34.getIcon();
	}

	public Icon getButtonIcon28() {
		return buttonIcon28.getIcon();
	}

	public Icon getButtonIcon29() {
		return buttonIcon29.getIcon();
	}

	/**
	 * buttonIcon36 comes from the single attribute of the extra element.
	 */
	public Icon getButtonIcon36() {
		return buttonIcon36.getIcon();
	}

	/**
	 * Returns the field northPoint2, which is read from ITEM_ATTR_1. The stored object itself is
	 * returned, not a copy, so a caller that changes it changes this layout.
	 */
	public Point getNorthPoint() {
		return northPoint2;
	}

	/**
	 * southPoint2 is read from ITEM_ATTR_2 of the points element.
	 */
	public Point getSouthPoint2() {
		return southPoint2;
	}

	/**
	 * westPoint is read from ITEM_ATTR_6.
	 */
	public Point getWestPoint() {
		return westPoint;
	}

	public Point getEastPoint() {
		return eastPoint;
	}

	/**
	 * westPoint2 is read from ITEM_ATTR_8.
	 */
	public Point getWestPoint2() {
		return westPoint2;
	}

	public Point getEastPoint2() {
		return eastPoint2;
	}

	/**
	 * Returns the field northPoint, which is read from ITEM_ATTR_3.
	 */
	public Point getNorthEastPoint() {
		return northPoint;
	}

	/**
	 * southPoint is read from ITEM_ATTR_4.
	 */
	public Point getSouthPoint() {
		return southPoint;
	}

	/**
	 * Insets getters also return the stored objects themselves. Only clone makes independent
	 * copies.
	 */
	public Insets getNorthInsets() {
		return northInsets;
	}

	public Insets getSouthInsets() {
		return southInsets;
	}

	public Insets getSouthEastInsets() {
		return southEastInsets;
	}

	public Insets getNorthWestInsets() {
		return northWestInsets;
	}

	public Insets getNorthEastInsets() {
		return northEastInsets;
	}

	public Insets getSouthWestInsets() {
		return southWestInsets;
	}

	public Insets getEastInsets() {
		return eastInsets;
	}

	public Insets getWestInsets() {
		return westInsets;
	}

	/**
	 * The three button insets come from ITEM_ATTR_9 to ITEM_ATTR_11 of the insets element.
	 */
	public Insets getButtonInsets1() {
		return buttonInsets1;
	}

	public Insets getButtonInsets2() {
		return buttonInsets2;
	}

	public Insets getButtonInsets3() {
		return buttonInsets3;
	}

	// Decodes the string constants.
	static {
		// Collects the two messages: the first is stored at index 0 and the second at index 1. The
		// array is published to MESSAGES only after both are filled.
		String[] tmp = new String[2];
		int i = 0;
		// The pass counter starts at 1, so the forty name constants are assigned first, the two
		// messages next, and the loop ends after 42 passes.
		int j = 1;
		// Source text for the next pass. It is reset after each pass and transformed in place
		// before use.
		String tmpName = "";
		char[] cArray;
		int k;
		// Each pass transforms one string and hands it to the switch below. Every case except 0
		// picks the next target and restarts the loop with continue.
		while (true) {
			char[] cca = tmpName.toCharArray();
			k = cca.length;
			cArray = cca;
			// Each character is XORed with one of five keys chosen by its position modulo 5. For
			// example, position 7 gives 7 % 5 = 2 and uses 0x11, and position 10 uses 0x77 again.
			// XOR is its own inverse, so applying the same keys twice restores the input.
			for (int p = 0; k > p; ++p) {
				char c = cArray[p];
				switch (p % 5) {
				case 0:
					c ^= 0x77;
					break;
				case 1:
					c ^= 0x5C;
					break;
				case 2:
					c ^= 0x11;
					break;
				case 3:
					c ^= 0xD;
					break;
				default:
					c ^= 0x1;
					break;
				}
				cArray[p] = c;
			}
			// Interning makes equal decoded strings share a single instance across the program.
			String tmpVal = new String(cArray).intern();
			switch(j) {
			// The last pass stores the second message at index 1, which i was set to by the
			// default case, and publishes the array.
			case 0:
				tmp[i] = tmpVal;
				MESSAGES = tmp;
				break;
			// Cases 1 to 40 each assign one name constant and move j on by one. The order of the
			// cases, not the order of the field declarations, decides which decoded text each
			// constant gets.
			case 1:
				EXTRA_ATTR = tmpVal;
			tmpName = "";
				j = 2;
				continue;
			case 2:
				BUTTON_ATTR_3 = tmpVal;
			tmpName = "";
				j = 3;
				continue;
			case 3:
				BUTTON_ATTR_18 = tmpVal;
			tmpName = "";
				j = 4;
				continue;
			case 4:
				INSETS_ELEMENT = tmpVal;
			tmpName = "";
				j = 5;
				continue;
			case 5:
				BUTTON_ATTR_9 = tmpVal;
			tmpName = "";
				j = 6;
				continue;
			case 6:
				SECOND_BUTTONS_ELEMENT = tmpVal;
			tmpName = "";
				j = 7;
				continue;
			case 7:
				ITEM_ATTR_4 = tmpVal;
			tmpName = "";
				j = 8;
				continue;
			case 8:
				ITEM_ATTR_5 = tmpVal;
			tmpName = "";
				j = 9;
				continue;
			case 9:
				BUTTON_ATTR_17 = tmpVal;
			tmpName = "";
				j = 10;
				continue;
			case 10:
				ITEMS_ELEMENT = tmpVal;
			tmpName = "";
				j = 11;
				continue;
			case 11:
				BUTTON_ATTR_12 = tmpVal;
			tmpName = "";
				j = 12;
				continue;
			case 12:
				ROOT_ELEMENT = tmpVal;
			tmpName = "";
				j = 13;
				continue;
			case 13:
				ITEM_ATTR_3 = tmpVal;
			tmpName = "";
				j = 14;
				continue;
			case 14:
				ITEM_ATTR_6 = tmpVal;
			tmpName = "";
				j = 15;
				continue;
			case 15:
				BUTTON_ATTR_1 = tmpVal;
			tmpName = "";
				j = 16;
				continue;
			case 16:
				EXTRA_ELEMENT = tmpVal;
			tmpName = "";
				j = 17;
				continue;
			case 17:
				BUTTON_ATTR_6 = tmpVal;
			tmpName = "";
				j = 18;
				continue;
			case 18:
				BUTTON_ATTR_10 = tmpVal;
			tmpName = "";
				j = 19;
				continue;
			case 19:
				BUTTON_ATTR_15 = tmpVal;
			tmpName = "";
				j = 20;
				continue;
			case 20:
				BUTTON_ATTR_16 = tmpVal;
			tmpName = "";
				j = 21;
				continue;
			case 21:
				ITEM_ATTR_8 = tmpVal;
			tmpName = "";
				j = 22;
				continue;
			case 22:
				BUTTON_ATTR_5 = tmpVal;
			tmpName = "";
				j = 23;
				continue;
			case 23:
				ITEM_ATTR_7 = tmpVal;
			tmpName = "";
				j = 24;
				continue;
			case 24:
				BUTTONS_ELEMENT = tmpVal;
			tmpName = "";
				j = 25;
				continue;
			case 25:
				BUTTON_ATTR_19 = tmpVal;
			tmpName = "";
				j = 26;
				continue;
			case 26:
				ITEM_ATTR_2 = tmpVal;
			tmpName = "";
				j = 27;
				continue;
			case 27:
				BUTTON_ATTR_4 = tmpVal;
			tmpName = "";
				j = 28;
				continue;
			case 28:
				BUTTON_ATTR_14 = tmpVal;
			tmpName = "";
				j = 29;
				continue;
			case 29:
				ITEM_ATTR_10 = tmpVal;
			tmpName = "";
				j = 30;
				continue;
			case 30:
				ITEM_ATTR_11 = tmpVal;
			tmpName = "";
				j = 31;
				continue;
			case 31:
				BUTTON_ATTR_13 = tmpVal;
			tmpName = "";
				j = 32;
				continue;
			case 32:
				ITEM_ATTR_1 = tmpVal;
			tmpName = "";
				j = 33;
				continue;
			case 33:
				TITLE_ATTR = tmpVal;
			tmpName = "";
				j = 34;
				continue;
			case 34:
				BUTTON_ATTR_11 = tmpVal;
			tmpName = "";
				j = 35;
				continue;
			case 35:
				BUTTON_ATTR_7 = tmpVal;
			tmpName = "";
				j = 36;
				continue;
			case 36:
				ITEM_ATTR_9 = tmpVal;
			tmpName = "";
				j = 37;
				continue;
			case 37:
				BUTTON_ATTR_2 = tmpVal;
			tmpName = "";
				j = 38;
				continue;
			case 38:
				BUTTON_ATTR_8 = tmpVal;
			tmpName = "";
				j = 39;
				continue;
			case 39:
				POINTS_ELEMENT = tmpVal;
			tmpName = "";
				j = 40;
				continue;
			case 40:
				BUTTON_ATTR_20 = tmpVal;
			tmpName = "";
				// After the fortieth constant, j becomes -1 so the next pass falls into the
				// default case.
				j = -1;
				continue;
			// Stores the first message at index 0, then sets i to 1 and j to 0 so the next pass
			// fills index 1 and ends the loop.
			default:
				tmp[i] = tmpVal;
				i = 1;
			tmpName = "";
				j = 0;
				continue;
			}
			// Reached only after case 0, whose break leaves the switch alone. This second break
			// leaves the loop.
			break;
		}
	}
}
