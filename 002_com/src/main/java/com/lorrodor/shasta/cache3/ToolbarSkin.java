/*
 * Keeps the images, points and insets of one toolbar skin bundle and moves them between that
 * bundle and a JDOM XML document. readContent checks the root element, then turns each attribute
 * of the A, B, C and D child elements into a bundle item through getItem, and parses the points
 * and insets children through XmlValueConverter. writeContent builds the same tree in the same
 * group order, and clone repoints every image field of the copy at the copy's own item map. Every
 * XML element and attribute name is a static string that the class's static initializer fills in
 * before any instance method can run. The instance fields are filled by readContent, and clone,
 * writeContent and the getters read them without null checks, so content has to be read before any
 * of those is called.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.Node;

import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Document;
import org.jdom.Element;

/**
 * A Bundle subclass that holds its images as named items. Each image field is a reference to one
 * of those items, located by the name that the XML stores.
 */
public final class ToolbarSkin
        extends Bundle {
    /**
     * Has two entries once class initialization finishes: index 0 starts the root-mismatch error
     * message, and index 1 is the resource key for the default icon that getImageIcon uses.
     */
    private static String[] messages;

    /**
     * Every instance reports the same shared type object, so the code outside can tell a toolbar
     * skin apart from other bundle kinds.
     */
    @Override
    public DocumentType getType() {
        return SkinTypes.INSTANCE;
    }

    /**
     * Copies the skin so that the copy's image fields point into the copy's item map and its
     * points and insets are its own objects. Calling this before readContent has filled every
     * field throws NullPointerException on the first getName or clone call.
     */
    @Override
    public Object clone() {
        ToolbarSkin copy = (ToolbarSkin) super.clone();
        // The image lookups below use the copy's map, not this instance's, so each copy field
        // refers to whatever item the copy holds under the same name.
        HashMap map = copy.getItems();
        // HashMap.get returns null for a name that is not in the map, so an image missing from the
        // copy's items leaves that copy field null, and its getter then fails later.
        copy.stateA01 = (CachedImage) map.get(stateA01.getName());
        copy.stateA02 = (CachedImage) map.get(stateA02.getName());
        copy.stateA03 = (CachedImage) map.get(stateA03.getName());
        copy.stateA04 = (CachedImage) map.get(stateA04.getName());
        copy.stateA05 = (CachedImage) map.get(stateA05.getName());
        copy.stateA06 = (CachedImage) map.get(stateA06.getName());
        copy.stateA07 = (CachedImage) map.get(stateA07.getName());
        copy.stateA08 = (CachedImage) map.get(stateA08.getName());
        copy.stateA09 = (CachedImage) map.get(stateA09.getName());
        copy.stateA10 = (CachedImage) map.get(stateA10.getName());
        copy.stateA11 = (CachedImage) map.get(stateA11.getName());
        copy.stateA12 = (CachedImage) map.get(stateA12.getName());
        copy.stateA13 = (CachedImage) map.get(stateA13.getName());
        copy.stateA14 = (CachedImage) map.get(stateA14.getName());
        copy.stateA15 = (CachedImage) map.get(stateA15.getName());
        copy.stateA16 = (CachedImage) map.get(stateA16.getName());
        copy.stateA17 = (CachedImage) map.get(stateA17.getName());
        copy.stateA18 = (CachedImage) map.get(stateA18.getName());
        copy.stateA19 = (CachedImage) map.get(stateA19.getName());
        copy.stateA20 = (CachedImage) map.get(stateA20.getName());
        copy.stateB01 = (CachedImage) map.get(stateB01.getName());
        copy.stateB02 = (CachedImage) map.get(stateB02.getName());
        copy.stateB03 = (CachedImage) map.get(stateB03.getName());
        copy.stateB04 = (CachedImage) map.get(stateB04.getName());
        copy.stateB05 = (CachedImage) map.get(stateB05.getName());
        copy.stateB06 = (CachedImage) map.get(stateB06.getName());
        copy.stateB07 = (CachedImage) map.get(stateB07.getName());
        copy.stateB08 = (CachedImage) map.get(stateB08.getName());
        copy.stateB09 = (CachedImage) map.get(stateB09.getName());
        copy.stateB10 = (CachedImage) map.get(stateB10.getName());
        copy.stateB11 = (CachedImage) map.get(stateB11.getName());
        copy.stateB12 = (CachedImage) map.get(stateB12.getName());
        copy.stateB13 = (CachedImage) map.get(stateB13.getName());
        copy.stateB14 = (CachedImage) map.get(stateB14.getName());
        copy.stateB15 = (CachedImage) map.get(stateB15.getName());
        copy.stateB16 = (CachedImage) map.get(stateB16.getName());
        copy.stateB17 = (CachedImage) map.get(stateB17.getName());
        copy.stateB18 = (CachedImage) map.get(stateB18.getName());
        copy.stateB19 = (CachedImage) map.get(stateB19.getName());
        copy.stateB20 = (CachedImage) map.get(stateB20.getName());
        // stateC is the only image in the C group, and it sits between B20 and D01 both here and
        // in the XML layout.
        copy.stateC = (CachedImage) map.get(stateC.getName());
        copy.stateD01 = (CachedImage) map.get(stateD01.getName());
        copy.stateD02 = (CachedImage) map.get(stateD02.getName());
        copy.stateD03 = (CachedImage) map.get(stateD03.getName());
        copy.stateD04 = (CachedImage) map.get(stateD04.getName());
        copy.stateD05 = (CachedImage) map.get(stateD05.getName());
        copy.stateD06 = (CachedImage) map.get(stateD06.getName());
        copy.stateD07 = (CachedImage) map.get(stateD07.getName());
        copy.stateD08 = (CachedImage) map.get(stateD08.getName());
        copy.stateD09 = (CachedImage) map.get(stateD09.getName());
        copy.stateD10 = (CachedImage) map.get(stateD10.getName());
        copy.stateD11 = (CachedImage) map.get(stateD11.getName());
        // java.awt.Point is mutable and super.clone copies references only. Cloning each point
        // here means that moving a point on the copy does not move the original's.
        copy.pointD1 = (Point) pointD1.clone();
        copy.pointD2 = (Point) pointD2.clone();
        copy.pointD3 = (Point) pointD3.clone();
        copy.pointD4 = (Point) pointD4.clone();
        copy.pointD5 = (Point) pointD5.clone();
        copy.pointD6 = (Point) pointD6.clone();
        copy.pointD7 = (Point) pointD7.clone();
        copy.pointD8 = (Point) pointD8.clone();
        // Insets is also mutable, so each one is cloned for the same reason. Only Point and Insets
        // need this; the image fields are shared items that are re-resolved by name above.
        copy.insetE1 = (Insets) insetE1.clone();
        copy.insetE2 = (Insets) insetE2.clone();
        copy.insetE3 = (Insets) insetE3.clone();
        copy.insetE4 = (Insets) insetE4.clone();
        copy.insetE5 = (Insets) insetE5.clone();
        copy.insetE6 = (Insets) insetE6.clone();
        copy.insetE7 = (Insets) insetE7.clone();
        copy.insetE8 = (Insets) insetE8.clone();
        copy.insetE9 = (Insets) insetE9.clone();
        copy.insetE10 = (Insets) insetE10.clone();
        copy.insetE11 = (Insets) insetE11.clone();
        // The copy is complete only after all 52 image fields, 8 points and 11 insets have been
        // reassigned. Any new field must be added to this method as well.
        return copy;
    }

    /**
     * Fills every field from a parsed document. The images are looked up with getItem, so the
     * bundle's items must already hold the named images before this runs.
     */
    @Override
    protected void readContent(Document document)
            throws Exception {
        Element rootElement = document.getRootElement();
        // Rejects a document whose root element name differs from rootTag. For example, a root
        // named other produces an Exception whose message is messages[0] followed by other.
        if (!rootElement.getName().equals(rootTag))
            throw new Exception(messages[0] + rootElement.getName());
        // The bundle's name comes from the root attribute, not from a child element.
        setName2(rootElement.getAttributeValue(nameAttribute));
        // JDOM getChild returns null when the child is absent, so a document missing any of the
        // six group elements fails with NullPointerException on the next line, not with a clear
        // message.
        Element stateAElement = rootElement.getChild(stateATag);
        // getAttributeValue returns null for a missing attribute, and that null is passed straight
        // to getItem. The cast throws ClassCastException if the named item is not a CachedImage.
        stateA01 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr01));
        stateA02 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr02));
        stateA03 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr03));
        stateA04 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr04));
        stateA05 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr05));
        stateA06 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr06));
        stateA07 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr07));
        stateA08 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr08));
        stateA09 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr09));
        stateA10 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr10));
        stateA11 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr11));
        stateA12 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr12));
        stateA13 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr13));
        stateA14 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr14));
        stateA15 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr15));
        stateA16 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr16));
        stateA17 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr17));
        stateA18 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr18));
        stateA19 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr19));
        stateA20 = (CachedImage) getItem(stateAElement.getAttributeValue(slotAttr20));
        // The B group reuses slotAttr01 through slotAttr20, the same attribute names as the A
        // group, so A and B differ only by their parent element.
        Element stateBElement = rootElement.getChild(stateBTag);
        stateB01 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr01));
        stateB02 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr02));
        stateB03 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr03));
        stateB04 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr04));
        stateB05 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr05));
        stateB06 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr06));
        stateB07 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr07));
        stateB08 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr08));
        stateB09 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr09));
        stateB10 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr10));
        stateB11 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr11));
        stateB12 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr12));
        stateB13 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr13));
        stateB14 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr14));
        stateB15 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr15));
        stateB16 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr16));
        stateB17 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr17));
        stateB18 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr18));
        stateB19 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr19));
        stateB20 = (CachedImage) getItem(stateBElement.getAttributeValue(slotAttr20));
        Element stateCElement = rootElement.getChild(stateCTag);
        // The C element carries a single attribute, slotAttrC, which has no counterpart in the
        // other groups.
        stateC = (CachedImage) getItem(stateCElement.getAttributeValue(slotAttrC));
        Element stateDElement = rootElement.getChild(stateDTag);
        // The D images use their own slotAttrD names, which the points and insets elements below
        // reuse.
        stateD01 = (CachedImage) getItem(stateDElement.getAttributeValue(slotAttrD01));
        stateD02 = (CachedImage) getItem(stateDElement.getAttributeValue(slotAttrD02));
        stateD03 = (CachedImage) getItem(stateDElement.getAttributeValue(slotAttrD03));
        stateD04 = (CachedImage) getItem(stateDElement.getAttributeValue(slotAttrD04));
        stateD05 = (CachedImage) getItem(stateDElement.getAttributeValue(slotAttrD05));
        stateD06 = (CachedImage) getItem(stateDElement.getAttributeValue(slotAttrD06));
        stateD07 = (CachedImage) getItem(stateDElement.getAttributeValue(slotAttrD07));
        stateD08 = (CachedImage) getItem(stateDElement.getAttributeValue(slotAttrD08));
        stateD09 = (CachedImage) getItem(stateDElement.getAttributeValue(slotAttrD09));
        stateD10 = (CachedImage) getItem(stateDElement.getAttributeValue(slotAttrD10));
        stateD11 = (CachedImage) getItem(stateDElement.getAttributeValue(slotAttrD11));
        Element pointsElement = rootElement.getChild(pointsTag);
        // The points are not read in field order. pointD1 comes from the slotAttrD03 attribute,
        // pointD2 from D04, pointD3 from D01 and pointD4 from D02, and pointD5 through pointD8
        // match their numbers. writeContent uses exactly the same pairing, so a round trip keeps
        // each point in its field.
        pointD1 = XmlValueConverter.getAttributePoint(pointsElement, slotAttrD03);
        pointD2 = XmlValueConverter.getAttributePoint(pointsElement, slotAttrD04);
        pointD3 = XmlValueConverter.getAttributePoint(pointsElement, slotAttrD01);
        pointD4 = XmlValueConverter.getAttributePoint(pointsElement, slotAttrD02);
        pointD5 = XmlValueConverter.getAttributePoint(pointsElement, slotAttrD05);
        pointD6 = XmlValueConverter.getAttributePoint(pointsElement, slotAttrD06);
        pointD7 = XmlValueConverter.getAttributePoint(pointsElement, slotAttrD07);
        pointD8 = XmlValueConverter.getAttributePoint(pointsElement, slotAttrD08);
        Element insetsElement = rootElement.getChild(insetsTag);
        // Insets E1 through E11 map one-to-one onto slotAttrD01 through slotAttrD11 on the insets
        // element. The parsing is done by XmlValueConverter and must match insetsToString in
        // writeContent.
        insetE1 = XmlValueConverter.getAttributeInsets(insetsElement, slotAttrD01);
        insetE2 = XmlValueConverter.getAttributeInsets(insetsElement, slotAttrD02);
        insetE3 = XmlValueConverter.getAttributeInsets(insetsElement, slotAttrD03);
        insetE4 = XmlValueConverter.getAttributeInsets(insetsElement, slotAttrD04);
        insetE5 = XmlValueConverter.getAttributeInsets(insetsElement, slotAttrD05);
        insetE6 = XmlValueConverter.getAttributeInsets(insetsElement, slotAttrD06);
        insetE7 = XmlValueConverter.getAttributeInsets(insetsElement, slotAttrD07);
        insetE8 = XmlValueConverter.getAttributeInsets(insetsElement, slotAttrD08);
        insetE9 = XmlValueConverter.getAttributeInsets(insetsElement, slotAttrD09);
        insetE10 = XmlValueConverter.getAttributeInsets(insetsElement, slotAttrD10);
        insetE11 = XmlValueConverter.getAttributeInsets(insetsElement, slotAttrD11);
    }

    /**
     * Builds a new root for the given document and writes the name, then the A, B, C and D image
     * groups, then points and insets, in the same order and with the same attribute names that
     * readContent expects.
     */
    @Override
    protected void writeContent(Document document)
            throws Exception {
        boolean debugEnabled = (LoggerFactory.stopFlag != 0);
        Element rootElement = new Element(rootTag);
        // Setting the root first means that the child elements added below become part of this
        // document.
        document.setRootElement(rootElement);
        rootElement.setAttribute(nameAttribute, getName2());
        Element stateAElement = new Element(stateATag);
        rootElement.addContent(stateAElement);
        // Each image is passed to removeItem before its name is stored as an attribute. The XML
        // keeps only the item's name, which readContent later resolves back to an item through
        // getItem.
        removeItem(stateA01);
        // A null image field makes getName throw NullPointerException here, partway through
        // writing, and leaves the document half built.
        stateAElement.setAttribute(slotAttr01, stateA01.getName());
        removeItem(stateA02);
        stateAElement.setAttribute(slotAttr02, stateA02.getName());
        removeItem(stateA03);
        stateAElement.setAttribute(slotAttr03, stateA03.getName());
        removeItem(stateA04);
        stateAElement.setAttribute(slotAttr04, stateA04.getName());
        removeItem(stateA05);
        stateAElement.setAttribute(slotAttr05, stateA05.getName());
        removeItem(stateA06);
        stateAElement.setAttribute(slotAttr06, stateA06.getName());
        removeItem(stateA07);
        stateAElement.setAttribute(slotAttr07, stateA07.getName());
        removeItem(stateA08);
        stateAElement.setAttribute(slotAttr08, stateA08.getName());
        removeItem(stateA09);
        stateAElement.setAttribute(slotAttr09, stateA09.getName());
        removeItem(stateA10);
        stateAElement.setAttribute(slotAttr10, stateA10.getName());
        removeItem(stateA11);
        stateAElement.setAttribute(slotAttr11, stateA11.getName());
        removeItem(stateA12);
        stateAElement.setAttribute(slotAttr12, stateA12.getName());
        removeItem(stateA13);
        stateAElement.setAttribute(slotAttr13, stateA13.getName());
        removeItem(stateA14);
        stateAElement.setAttribute(slotAttr14, stateA14.getName());
        removeItem(stateA15);
        stateAElement.setAttribute(slotAttr15, stateA15.getName());
        removeItem(stateA16);
        stateAElement.setAttribute(slotAttr16, stateA16.getName());
        removeItem(stateA17);
        stateAElement.setAttribute(slotAttr17, stateA17.getName());
        removeItem(stateA18);
        stateAElement.setAttribute(slotAttr18, stateA18.getName());
        removeItem(stateA19);
        stateAElement.setAttribute(slotAttr19, stateA19.getName());
        removeItem(stateA20);
        stateAElement.setAttribute(slotAttr20, stateA20.getName());
        // The B group is written under its own element with the shared slotAttr01–20 names,
        // mirroring readContent.
        Element stateBElement = new Element(stateBTag);
        rootElement.addContent(stateBElement);
        removeItem(stateB01);
        stateBElement.setAttribute(slotAttr01, stateB01.getName());
        removeItem(stateB02);
        stateBElement.setAttribute(slotAttr02, stateB02.getName());
        removeItem(stateB03);
        stateBElement.setAttribute(slotAttr03, stateB03.getName());
        removeItem(stateB04);
        stateBElement.setAttribute(slotAttr04, stateB04.getName());
        removeItem(stateB05);
        stateBElement.setAttribute(slotAttr05, stateB05.getName());
        removeItem(stateB06);
        stateBElement.setAttribute(slotAttr06, stateB06.getName());
        removeItem(stateB07);
        stateBElement.setAttribute(slotAttr07, stateB07.getName());
        removeItem(stateB08);
        stateBElement.setAttribute(slotAttr08, stateB08.getName());
        removeItem(stateB09);
        stateBElement.setAttribute(slotAttr09, stateB09.getName());
        removeItem(stateB10);
        stateBElement.setAttribute(slotAttr10, stateB10.getName());
        removeItem(stateB11);
        stateBElement.setAttribute(slotAttr11, stateB11.getName());
        removeItem(stateB12);
        stateBElement.setAttribute(slotAttr12, stateB12.getName());
        removeItem(stateB13);
        stateBElement.setAttribute(slotAttr13, stateB13.getName());
        removeItem(stateB14);
        stateBElement.setAttribute(slotAttr14, stateB14.getName());
        removeItem(stateB15);
        stateBElement.setAttribute(slotAttr15, stateB15.getName());
        removeItem(stateB16);
        stateBElement.setAttribute(slotAttr16, stateB16.getName());
        removeItem(stateB17);
        stateBElement.setAttribute(slotAttr17, stateB17.getName());
        removeItem(stateB18);
        stateBElement.setAttribute(slotAttr18, stateB18.getName());
        removeItem(stateB19);
        stateBElement.setAttribute(slotAttr19, stateB19.getName());
        removeItem(stateB20);
        stateBElement.setAttribute(slotAttr20, stateB20.getName());
        // The C group holds only stateC under slotAttrC.
        Element stateCElement = new Element(stateCTag);
        rootElement.addContent(stateCElement);
        removeItem(stateC);
        stateCElement.setAttribute(slotAttrC, stateC.getName());
        Element stateDElement = new Element(stateDTag);
        rootElement.addContent(stateDElement);
        removeItem(stateB13);
        stateDElement.setAttribute(slotAttr13, stateB13.getName());
        // The D images are written under slotAttrD01 through slotAttrD11. These are the same names
        // that readContent reads them from.
        removeItem(stateD01);
        stateDElement.setAttribute(slotAttrD01, stateD01.getName());
        removeItem(stateD02);
        stateDElement.setAttribute(slotAttrD02, stateD02.getName());
        removeItem(stateD03);
        stateDElement.setAttribute(slotAttrD03, stateD03.getName());
        removeItem(stateD04);
        stateDElement.setAttribute(slotAttrD04, stateD04.getName());
        removeItem(stateD05);
        stateDElement.setAttribute(slotAttrD05, stateD05.getName());
        removeItem(stateD06);
        stateDElement.setAttribute(slotAttrD06, stateD06.getName());
        removeItem(stateD07);
        stateDElement.setAttribute(slotAttrD07, stateD07.getName());
        removeItem(stateD08);
        stateDElement.setAttribute(slotAttrD08, stateD08.getName());
        removeItem(stateD09);
        stateDElement.setAttribute(slotAttrD09, stateD09.getName());
        removeItem(stateD10);
        stateDElement.setAttribute(slotAttrD10, stateD10.getName());
        removeItem(stateD11);
        stateDElement.setAttribute(slotAttrD11, stateD11.getName());
        // Each point goes to the same attribute it is read from: pointD1 to slotAttrD03, pointD2
        // to D04, pointD3 to D01 and pointD4 to D02, with the rest by number. Changing one side
        // without the other would swap points after a save and load.
        Element pointsElement = new Element(pointsTag);
        rootElement.addContent(pointsElement);
        pointsElement.setAttribute(slotAttrD03, XmlValueConverter.pointToString(pointD1));
        pointsElement.setAttribute(slotAttrD04, XmlValueConverter.pointToString(pointD2));
        pointsElement.setAttribute(slotAttrD01, XmlValueConverter.pointToString(pointD3));
        pointsElement.setAttribute(slotAttrD02, XmlValueConverter.pointToString(pointD4));
        pointsElement.setAttribute(slotAttrD05, XmlValueConverter.pointToString(pointD5));
        pointsElement.setAttribute(slotAttrD06, XmlValueConverter.pointToString(pointD6));
        pointsElement.setAttribute(slotAttrD07, XmlValueConverter.pointToString(pointD7));
        pointsElement.setAttribute(slotAttrD08, XmlValueConverter.pointToString(pointD8));
        // The insets are written by number with insetsToString, the counterpart of
        // getAttributeInsets in readContent.
        Element insetsElement = new Element(insetsTag);
        rootElement.addContent(insetsElement);
        insetsElement.setAttribute(slotAttrD01, XmlValueConverter.insetsToString(insetE1));
        insetsElement.setAttribute(slotAttrD02, XmlValueConverter.insetsToString(insetE2));
        insetsElement.setAttribute(slotAttrD03, XmlValueConverter.insetsToString(insetE3));
        insetsElement.setAttribute(slotAttrD04, XmlValueConverter.insetsToString(insetE4));
        insetsElement.setAttribute(slotAttrD05, XmlValueConverter.insetsToString(insetE5));
        insetsElement.setAttribute(slotAttrD06, XmlValueConverter.insetsToString(insetE6));
        insetsElement.setAttribute(slotAttrD07, XmlValueConverter.insetsToString(insetE7));
        insetsElement.setAttribute(slotAttrD08, XmlValueConverter.insetsToString(insetE8));
        insetsElement.setAttribute(slotAttrD09, XmlValueConverter.insetsToString(insetE9));
        insetsElement.setAttribute(slotAttrD10, XmlValueConverter.insetsToString(insetE10));
        insetsElement.setAttribute(slotAttrD11, XmlValueConverter.insetsToString(insetE11));
        if (debugEnabled) {
            int counter = Node.globalCounter;
            counter++;
            Node.globalCounter = counter;
        }
    }

    /**
     * Returns an icon that stands for the whole skin, built on first use and then cached in
     * fallbackIcon.
     */
    public Icon getImageIcon() {
        // Only a null cache triggers a rebuild, so later calls return the same object until
        // fallbackIcon is cleared.
        if (fallbackIcon == null) {
            // Prefers the bundle's thumbnail image, wrapped in an ImageIcon.
            BufferedImage image = getThumbnail();
            if (image != null) {
                fallbackIcon = new ImageIcon(image);
                if ((LoggerFactory.stopFlag != 0))
                    fallbackIcon = QResourceManager.getInstance().getImage(messages[1]);
            } else {
                // Without a thumbnail, the icon comes from the resource manager under the key
                // messages[1]. If that lookup returns null, the cache stays empty and the next
                // call tries again.
                fallbackIcon = QResourceManager.getInstance().getImage(messages[1]);
            }
        }
        return fallbackIcon;
    }

    /**
     * Each state getter unwraps its CachedImage with getIcon. It throws NullPointerException if
     * the field was never set or if clone could not resolve its name.
     */
    public Icon getStateA12() {
        return stateA12.getIcon();
    }

    public Icon getStateA10() {
        return stateA10.getIcon();
    }

    public Icon getStateA11() {
        return stateA11.getIcon();
    }

    public Icon getStateA09() {
        return stateA09.getIcon();
    }

    public Icon getStateA03() {
        return stateA03.getIcon();
    }

    public Icon getStateA04() {
        return stateA04.getIcon();
    }

    public Icon getStateA01() {
        return stateA01.getIcon();
    }

    public Icon getStateA02() {
        return stateA02.getIcon();
    }

    public Icon getStateA07() {
        return stateA07.getIcon();
    }

    public Icon getStateA08() {
        return stateA08.getIcon();
    }

    public Icon getStateA05() {
        return stateA05.getIcon();
    }

    public Icon getStateA06() {
        return stateA06.getIcon();
    }

    public Icon getStateA15() {
        return stateA15.getIcon();
    }

    public Icon getStateA16() {
        return stateA16.getIcon();
    }

    public Icon getStateA18() {
        return stateA18.getIcon();
    }

    public Icon getStateA17() {
        return stateA17.getIcon();
    }

    public Icon getStateA20() {
        return stateA20.getIcon();
    }

    public Icon getStateA19() {
        return stateA19.getIcon();
    }

    public Icon getStateA13() {
        return stateA13.getIcon();
    }

    public Icon getStateA14() {
        return stateA14.getIcon();
    }

    /**
     * The D getters follow the same pattern, and each returns the icon of the image read from the
     * matching slotAttrD attribute.
     */
    public Icon getStateD01() {
        return stateD01.getIcon();
    }

    public Icon getStateD02() {
        return stateD02.getIcon();
    }

    public Icon getStateD06() {
        return stateD06.getIcon();
    }

    public Icon getStateD05() {
        return stateD05.getIcon();
    }

    public Icon getStateD08() {
        return stateD08.getIcon();
    }

    public Icon getStateD07() {
        return stateD07.getIcon();
    }

    public Icon getStateD03() {
        return stateD03.getIcon();
    }

    public Icon getStateD04() {
        return stateD04.getIcon();
    }

    public Icon getStateD09() {
        return stateD09.getIcon();
    }

    public Icon getStateD10() {
        return stateD10.getIcon();
    }

    public Icon getStateD11() {
        return stateD11.getIcon();
    }

    /**
     * The B getters mirror the A getters, but they read the images parsed from the B element.
     */
    public Icon getStateB12() {
        return stateB12.getIcon();
    }

    public Icon getStateB10() {
        return stateB10.getIcon();
    }

    public Icon getStateB11() {
        return stateB11.getIcon();
    }

    public Icon getStateB09() {
        return stateB09.getIcon();
    }

    public Icon getStateB03() {
        return stateB03.getIcon();
    }

    public Icon getStateB04() {
        return stateB04.getIcon();
    }

    public Icon getStateB01() {
        return stateB01.getIcon();
    }

    public Icon getStateB02() {
        return stateB02.getIcon();
    }

    public Icon getStateB07() {
        return stateB07.getIcon();
    }

    public Icon getStateB08() {
        return stateB08.getIcon();
    }

    public Icon getStateB05() {
        return stateB05.getIcon();
    }

    public Icon getStateB06() {
        return stateB06.getIcon();
    }

    public Icon getStateB15() {
        return stateB15.getIcon();
    }

    public Icon getStateB16() {
        return stateB16.getIcon();
    }

    public Icon getStateB18() {
        return stateB18.getIcon();
    }

    public Icon getStateB17() {
        return stateB17.getIcon();
    }

    public Icon getStateB20() {
        return stateB20.getIcon();
    }

    public Icon getStateB19() {
        return stateB19.getIcon();
    }

    public Icon getStateB13() {
        return stateB13.getIcon();
    }

    public Icon getStateB14() {
        return stateB14.getIcon();
    }

    /**
     * stateC is read from the single attribute of the C element.
     */
    public Icon getStateC() {
        return stateC.getIcon();
    }

    /**
     * The point getters return the stored Point itself, not a copy. A caller that changes it
     * changes this skin, and the next writeContent saves that change.
     */
    public Point getPointD3() {
        return pointD3;
    }

    public Point getPointD4() {
        return pointD4;
    }

    public Point getPointD6() {
        return pointD6;
    }

    public Point getPointD5() {
        return pointD5;
    }

    public Point getPointD8() {
        return pointD8;
    }

    public Point getPointD7() {
        return pointD7;
    }

    public Point getPointD1() {
        return pointD1;
    }

    public Point getPointD2() {
        return pointD2;
    }

    /**
     * The insets getters also return the live Insets objects, which only clone copies.
     */
    public Insets getInsetE1() {
        return insetE1;
    }

    public Insets getInsetE2() {
        return insetE2;
    }

    public Insets getInsetE6() {
        return insetE6;
    }

    public Insets getInsetE5() {
        return insetE5;
    }

    public Insets getInsetE8() {
        return insetE8;
    }

    public Insets getInsetE7() {
        return insetE7;
    }

    public Insets getInsetE3() {
        return insetE3;
    }

    public Insets getInsetE4() {
        return insetE4;
    }

    public Insets getInsetE9() {
        return insetE9;
    }

    public Insets getInsetE10() {
        return insetE10;
    }

    public Insets getInsetE11() {
        return insetE11;
    }

    // Decodes the XOR-masked string constants used as XML names and messages.
    static {
        // decoded becomes the messages array. It is published only in the last pass, so messages
        // stays null until every one of the 42 strings has been processed.
        String[] decoded = new String[2];
        // target and index pick the array slot for the last two passes: slot 0 in the default case
        // and slot 1 in case 0.
        String[] target = decoded;
        int index = 0;
        // encoded holds the masked text for the current pass. Each case replaces it before the
        // loop goes round again.
        String encoded = "";
        // step selects which field receives the decoded value. It runs 1 through 40, then -1 (the
        // default case), then 0, which gives 42 passes in all.
        int step = 1;
        do {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            // Each character is XORed with one of five key characters, chosen by its position
            // modulo 5. For example, positions 0, 5 and 10 use the first key, and position 7 uses
            // the third key, because 7 % 5 = 2. XOR with the same key reverses itself, so this
            // undoes the masking character by character.
            for (int pos = 0; length > pos; pos++) {
                int ch = chars[pos];
                char key;
                switch (pos % 5) {
                    case 0:
                        key = '3';
                        break;

                    case 1:
                        key = '_';
                        break;

                    case 2:
                        key = '\016';
                        break;

                    case 3:
                        key = '?';
                        break;

                    default:
                        key = 'a';
                        break;
                }
                chars[pos] = (char) (ch ^ key);
            }

            // intern makes each decoded name share one instance with any equal string in the JVM.
            String value = (new String(chars)).intern();
            switch (step) {
                // This is the final pass. It stores the second message, publishes the array to
                // messages, and leaves the switch so that the break after it ends the loop.
                case 0:
                    target[index] = value;
                    messages = decoded;
                    break;

                // Each numbered case stores the value in one static field, loads the next masked
                // text, advances step and uses continue to skip the loop-ending break. Cases 1
                // through 40 fill the 40 XML name fields in this order, regardless of their
                // declaration order.
                case 1:
                    slotAttrC = value;
                    encoded = "";
                    step = 2;
                    continue;

                case 2:
                    slotAttr15 = value;
                    encoded = "";
                    step = 3;
                    continue;

                case 3:
                    stateBTag = value;
                    encoded = "";
                    step = 4;
                    continue;

                case 4:
                    slotAttr16 = value;
                    encoded = "";
                    step = 5;
                    continue;

                case 5:
                    slotAttr14 = value;
                    encoded = "";
                    step = 6;
                    continue;

                case 6:
                    slotAttrD06 = value;
                    encoded = "";
                    step = 7;
                    continue;

                case 7:
                    slotAttrD02 = value;
                    encoded = "";
                    step = 8;
                    continue;

                case 8:
                    slotAttr19 = value;
                    encoded = "";
                    step = 9;
                    continue;

                case 9:
                    slotAttr05 = value;
                    encoded = "";
                    step = 10;
                    continue;

                case 10:
                    slotAttrD07 = value;
                    encoded = "";
                    step = 11;
                    continue;

                case 11:
                    slotAttrD04 = value;
                    encoded = "";
                    step = 12;
                    continue;

                case 12:
                    slotAttr09 = value;
                    encoded = "";
                    step = 13;
                    continue;

                case 13:
                    slotAttrD08 = value;
                    encoded = "";
                    step = 14;
                    continue;

                case 14:
                    slotAttr20 = value;
                    encoded = "";
                    step = 15;
                    continue;

                case 15:
                    slotAttrD09 = value;
                    encoded = "";
                    step = 16;
                    continue;

                case 16:
                    slotAttr02 = value;
                    encoded = "";
                    step = 17;
                    continue;

                case 17:
                    stateCTag = value;
                    encoded = "";
                    step = 18;
                    continue;

                case 18:
                    slotAttr11 = value;
                    encoded = "";
                    step = 19;
                    continue;

                case 19:
                    insetsTag = value;
                    encoded = "";
                    step = 20;
                    continue;

                case 20:
                    slotAttrD03 = value;
                    encoded = "";
                    step = 21;
                    continue;

                case 21:
                    slotAttr12 = value;
                    encoded = "";
                    step = 22;
                    continue;

                case 22:
                    slotAttr01 = value;
                    encoded = "";
                    step = 23;
                    continue;

                case 23:
                    stateATag = value;
                    encoded = "";
                    step = 24;
                    continue;

                case 24:
                    slotAttr10 = value;
                    encoded = "";
                    step = 25;
                    continue;

                case 25:
                    slotAttr06 = value;
                    encoded = "";
                    step = 26;
                    continue;

                case 26:
                    slotAttrD01 = value;
                    encoded = "";
                    step = 27;
                    continue;

                case 27:
                    rootTag = value;
                    encoded = "";
                    step = 28;
                    continue;

                case 28:
                    slotAttrD05 = value;
                    encoded = "";
                    step = 29;
                    continue;

                case 29:
                    slotAttrD11 = value;
                    encoded = "";
                    step = 30;
                    continue;

                case 30:
                    stateDTag = value;
                    encoded = "";
                    step = 31;
                    continue;

                case 31:
                    pointsTag = value;
                    encoded = "";
                    step = 32;
                    continue;

                case 32:
                    slotAttr08 = value;
                    encoded = "";
                    step = 33;
                    continue;

                case 33:
                    slotAttr03 = value;
                    encoded = "";
                    step = 34;
                    continue;

                case 34:
                    slotAttr13 = value;
                    encoded = "";
                    step = 35;
                    continue;

                case 35:
                    nameAttribute = value;
                    encoded = "";
                    step = 36;
                    continue;

                case 36:
                    slotAttr17 = value;
                    encoded = "";
                    step = 37;
                    continue;

                case 37:
                    slotAttr04 = value;
                    encoded = "";
                    step = 38;
                    continue;

                case 38:
                    slotAttr07 = value;
                    encoded = "";
                    step = 39;
                    continue;

                case 39:
                    slotAttr18 = value;
                    encoded = "";
                    step = 40;
                    continue;

                case 40:
                    slotAttrD10 = value;
                    // After the last name field, step becomes -1, which no case matches, so the
                    // next pass reaches the default branch.
                    encoded = "";
                    step = -1;
                    continue;

                // The default branch stores messages[0], moves index to 1 and sets step to 0, so
                // case 0 then fills messages[1] and ends the loop.
                default:
                    target[index] = value;
                    target = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            // This is reached only from case 0. Every other case uses continue, so the loop ends
            // after exactly 42 passes.
            break;
        } while (true);
    }

    /**
     * These static names are declared after the static initializer and have no initializers of
     * their own. The values set by that block therefore survive, and adding an initializer such as
     * = null here would overwrite them, because Java runs static initializers in textual order.
     */
    private static String rootTag;
    private static String nameAttribute;
    private static String stateATag;
    private static String stateBTag;
    private static String stateCTag;
    private static String stateDTag;
    private static String pointsTag;
    private static String insetsTag;
    /**
     * slotAttr01 through slotAttr20 name the attributes used by both the A and the B elements.
     */
    private static String slotAttr01;
    private static String slotAttr02;
    private static String slotAttr03;
    private static String slotAttr04;
    private static String slotAttr05;
    private static String slotAttr06;
    private static String slotAttr07;
    private static String slotAttr08;
    private static String slotAttr09;
    private static String slotAttr10;
    private static String slotAttr11;
    private static String slotAttr12;
    private static String slotAttr13;
    private static String slotAttr14;
    private static String slotAttr15;
    private static String slotAttr16;
    private static String slotAttr17;
    private static String slotAttr18;
    private static String slotAttr19;
    private static String slotAttr20;
    private static String slotAttrC;
    /**
     * slotAttrD01 through slotAttrD11 name the D image attributes and also the point and insets
     * attributes. Only D01 to D08 appear on the points element.
     */
    private static String slotAttrD01;
    private static String slotAttrD02;
    private static String slotAttrD03;
    private static String slotAttrD04;
    private static String slotAttrD05;
    private static String slotAttrD06;
    private static String slotAttrD07;
    private static String slotAttrD08;
    private static String slotAttrD09;
    private static String slotAttrD10;
    private static String slotAttrD11;
    /**
     * This is the cache for getImageIcon. It is null until the first call, and clone never touches
     * it.
     */
    private ImageIcon fallbackIcon;
    /**
     * The image fields are references to items in the bundle's item map, set by readContent and
     * re-resolved by name in clone.
     */
    private CachedImage stateA01;
    private CachedImage stateA02;
    private CachedImage stateA03;
    private CachedImage stateA04;
    private CachedImage stateA05;
    private CachedImage stateA06;
    private CachedImage stateA07;
    private CachedImage stateA08;
    private CachedImage stateA09;
    private CachedImage stateA10;
    private CachedImage stateA11;
    private CachedImage stateA12;
    private CachedImage stateA13;
    private CachedImage stateA14;
    private CachedImage stateA15;
    private CachedImage stateA16;
    private CachedImage stateA17;
    private CachedImage stateA18;
    private CachedImage stateA19;
    private CachedImage stateA20;
    private CachedImage stateB01;
    private CachedImage stateB02;
    private CachedImage stateB03;
    private CachedImage stateB04;
    private CachedImage stateB05;
    private CachedImage stateB06;
    private CachedImage stateB07;
    private CachedImage stateB08;
    private CachedImage stateB09;
    private CachedImage stateB10;
    private CachedImage stateB11;
    private CachedImage stateB12;
    private CachedImage stateB13;
    private CachedImage stateB14;
    private CachedImage stateB15;
    private CachedImage stateB16;
    private CachedImage stateB17;
    private CachedImage stateB18;
    private CachedImage stateB19;
    private CachedImage stateB20;
    private CachedImage stateC;
    private CachedImage stateD01;
    private CachedImage stateD02;
    private CachedImage stateD03;
    private CachedImage stateD04;
    private CachedImage stateD05;
    private CachedImage stateD06;
    private CachedImage stateD07;
    private CachedImage stateD08;
    private CachedImage stateD09;
    private CachedImage stateD10;
    private CachedImage stateD11;
    /**
     * The points are mutable java.awt values. readContent parses them, clone copies them, and the
     * getters hand them out directly.
     */
    private Point pointD1;
    private Point pointD2;
    private Point pointD3;
    private Point pointD4;
    private Point pointD5;
    private Point pointD6;
    private Point pointD7;
    private Point pointD8;
    /**
     * The insets are filled from the insets element by number. Each one is cloned per copy in
     * clone.
     */
    private Insets insetE1;
    private Insets insetE2;
    private Insets insetE3;
    private Insets insetE4;
    private Insets insetE5;
    private Insets insetE6;
    private Insets insetE7;
    private Insets insetE8;
    private Insets insetE9;
    private Insets insetE10;
    private Insets insetE11;
}
