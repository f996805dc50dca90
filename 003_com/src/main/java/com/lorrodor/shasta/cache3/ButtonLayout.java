/*
 * Holds a button-layout document made of fifty-two bitmap references in four groups (twenty main,
 * twenty alt, one extra, eleven third), plus eight points and eleven insets, stored in and rebuilt
 * from a JDOM tree. readContent checks the root element's name and version, resolves each bitmap
 * through getItem by the name held in an attribute, and parses the geometry with XmlUtils.
 * writeContent builds the same element layout back from the fields. clone rebinds the bitmap
 * fields to the copy's own items and copies the geometry, so every field must already be filled,
 * normally by readContent. getIcon builds a preview icon once and caches it.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.BitmapSource;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Document;
import org.jdom.Element;

public final class ButtonLayout extends Bundle {
    /**
     * Element and attribute names are all set once in the static block through decode and
     * interned. The first two are the root element's expected name and the name of its version
     * attribute.
     */
    private static final String rootTag;
    private static final String rootVersionAttr;
    /**
     * Names of the six child elements under the root, one per group: main bitmaps, alt bitmaps,
     * the extra bitmap, third bitmaps, points and insets. readContent finds each one with getChild
     * by name, so the order of the children in a file does not matter.
     */
    private static final String mainTag;
    private static final String altTag;
    private static final String extraTag;
    private static final String thirdTag;
    private static final String pointTag;
    private static final String insetTag;
    /**
     * Twenty attribute names for icon slots. The main element and the alt element both use these
     * same names, so slot n of each group is stored under the same attribute in a different
     * element.
     */
    private static final String iconAttr01;
    private static final String iconAttr02;
    private static final String iconAttr03;
    private static final String iconAttr04;
    private static final String iconAttr05;
    private static final String iconAttr06;
    private static final String iconAttr07;
    private static final String iconAttr08;
    private static final String iconAttr09;
    private static final String iconAttr10;
    private static final String iconAttr11;
    private static final String iconAttr12;
    private static final String iconAttr13;
    private static final String iconAttr14;
    private static final String iconAttr15;
    private static final String iconAttr16;
    private static final String iconAttr17;
    private static final String iconAttr18;
    private static final String iconAttr19;
    private static final String iconAttr20;
    /**
     * Single attribute under the extra element that holds the extra bitmap's item name.
     */
    private static final String extraIconAttr;
    /**
     * Eleven attribute names shared by three elements: the third-bitmap element uses all eleven,
     * the point element uses the first eight, and the inset element uses all eleven.
     */
    private static final String slotAttr01;
    private static final String slotAttr02;
    private static final String slotAttr03;
    private static final String slotAttr04;
    private static final String slotAttr05;
    private static final String slotAttr06;
    private static final String slotAttr07;
    private static final String slotAttr08;
    private static final String slotAttr09;
    private static final String slotAttr10;
    private static final String slotAttr11;

    /**
     * Preview icon cached by getIcon; it stays null until the first call that gets a non-null
     * icon.
     */
    private ImageIcon icon;
    /**
     * Main bitmaps, looked up by item name in readContent. Each getter below calls getIcon on one
     * of them, so reading any of these before readContent or clone fills it throws
     * NullPointerException.
     */
    private BitmapSource mainIcon01;
    private BitmapSource mainIcon02;
    private BitmapSource mainIcon03;
    private BitmapSource mainIcon04;
    private BitmapSource mainIcon05;
    private BitmapSource mainIcon06;
    private BitmapSource mainIcon07;
    private BitmapSource mainIcon08;
    private BitmapSource mainIcon09;
    private BitmapSource mainIcon10;
    private BitmapSource mainIcon11;
    private BitmapSource mainIcon12;
    private BitmapSource mainIcon13;
    private BitmapSource mainIcon14;
    private BitmapSource mainIcon15;
    private BitmapSource mainIcon16;
    private BitmapSource mainIcon17;
    private BitmapSource mainIcon18;
    private BitmapSource mainIcon19;
    private BitmapSource mainIcon20;
    /**
     * Alt bitmaps. Field altIconN is stored under iconAttr(N-20), so altIcon21 shares its
     * attribute name with mainIcon01 but sits in the alt element.
     */
    private BitmapSource altIcon21;
    private BitmapSource altIcon22;
    private BitmapSource altIcon23;
    private BitmapSource altIcon24;
    private BitmapSource altIcon25;
    private BitmapSource altIcon26;
    private BitmapSource altIcon27;
    private BitmapSource altIcon28;
    private BitmapSource altIcon29;
    private BitmapSource altIcon30;
    private BitmapSource altIcon31;
    private BitmapSource altIcon32;
    private BitmapSource altIcon33;
    private BitmapSource altIcon34;
    private BitmapSource altIcon35;
    private BitmapSource altIcon36;
    private BitmapSource altIcon37;
    private BitmapSource altIcon38;
    private BitmapSource altIcon39;
    private BitmapSource altIcon40;
    /**
     * Only bitmap in the extra element, stored under extraIconAttr.
     */
    private BitmapSource extraIcon;
    /**
     * Third-group bitmaps, stored one to one under slotAttr01 to slotAttr11.
     */
    private BitmapSource thirdIcon01;
    private BitmapSource thirdIcon02;
    private BitmapSource thirdIcon03;
    private BitmapSource thirdIcon04;
    private BitmapSource thirdIcon05;
    private BitmapSource thirdIcon06;
    private BitmapSource thirdIcon07;
    private BitmapSource thirdIcon08;
    private BitmapSource thirdIcon09;
    private BitmapSource thirdIcon10;
    private BitmapSource thirdIcon11;
    /**
     * Points parsed from the point element. The mapping is not in order: groupPoint01 uses
     * slotAttr03, 02 uses slotAttr04, 03 uses slotAttr01, 04 uses slotAttr02, and 05 to 08 use
     * their own numbers. readContent and writeContent follow the same mapping, so a round trip
     * keeps each point in its field.
     */
    private Point groupPoint01;
    private Point groupPoint02;
    private Point groupPoint03;
    private Point groupPoint04;
    private Point groupPoint05;
    private Point groupPoint06;
    private Point groupPoint07;
    private Point groupPoint08;
    /**
     * Insets parsed from the inset element, groupInsetN under slotAttrN for N from 1 to 11.
     */
    private Insets groupInset01;
    private Insets groupInset02;
    private Insets groupInset03;
    private Insets groupInset04;
    private Insets groupInset05;
    private Insets groupInset06;
    private Insets groupInset07;
    private Insets groupInset08;
    private Insets groupInset09;
    private Insets groupInset10;
    private Insets groupInset11;
    /**
     * Two messages: index 0 is the prefix of the error raised for a wrong root element, and index
     * 1 is the resource key of the fallback icon in getIcon.
     */
    private static final java.lang.String[] messages;

    static {
        // Runs once when the class loads, before any instance method can use these names. Every
        // name passes through decode, so a constant must be stored in its encoded form or it comes
        // out changed.
        rootTag = decode("");
        rootVersionAttr = decode("");
        mainTag = decode("");
        altTag = decode("");
        extraTag = decode("");
        thirdTag = decode("");
        pointTag = decode("");
        insetTag = decode("");
        iconAttr01 = decode("");
        iconAttr02 = decode("");
        iconAttr03 = decode("");
        iconAttr04 = decode("");
        iconAttr05 = decode("");
        iconAttr06 = decode("");
        iconAttr07 = decode("");
        iconAttr08 = decode("");
        iconAttr09 = decode("");
        iconAttr10 = decode("");
        iconAttr11 = decode("");
        iconAttr12 = decode("");
        iconAttr13 = decode("");
        iconAttr14 = decode("");
        iconAttr15 = decode("");
        iconAttr16 = decode("");
        iconAttr17 = decode("");
        iconAttr18 = decode("");
        iconAttr19 = decode("");
        iconAttr20 = decode("");
        extraIconAttr = decode("");
        slotAttr01 = decode("");
        slotAttr02 = decode("");
        slotAttr03 = decode("");
        slotAttr04 = decode("");
        slotAttr05 = decode("");
        slotAttr06 = decode("");
        slotAttr07 = decode("");
        slotAttr08 = decode("");
        slotAttr09 = decode("");
        slotAttr10 = decode("");
        slotAttr11 = decode("");
        // The array is filled here, after the tag and attribute names, and always holds exactly
        // two entries.
        messages = new String[2];
        messages[0] = decode("");
        messages[1] = decode("");
    }

    // Reverses the XOR scrambling of the string constants (5-value repeating key).
    private static String decode(String s) {
        // Works on a copy of the characters, so the argument string is left unchanged. Output
        // always has the same length as the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Picks the key by position, repeating every five characters. For example, index 7
            // gives 7 % 5 = 2 and key 96, and index 10 gives 0 and key 51.
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 101;
                    break;
            }
            // Because XOR applied twice with the same key returns the starting value, running the
            // result through decode again gives back the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal names share one String instance, so identity comparison between
        // two decoded names behaves like equals.
        return new String(chars).intern();
    }

    @Override
    public DocumentType getType() {
        // Ties this document class to the shared buttonLayout type constant, which callers can use
        // to tell layouts apart without instanceof checks.
        return LayoutTypes.buttonLayout;
    }

    @Override
    public Object clone() {
        // super.clone gives a copy whose item map belongs to the copy. Until the lines below run,
        // its bitmap, point and inset fields still point at this object's instances.
        ButtonLayout docCopy = (ButtonLayout) super.clone();
        HashMap children = docCopy.getItems();
        // Each bitmap field is rebound to the copy's item with the same name, so the copy's fields
        // and its item map stay in step. This needs every bitmap field to be non-null and its name
        // to be present in the copy's map; otherwise the field is null or getName throws.
        docCopy.mainIcon01 = (BitmapSource) children.get(mainIcon01.getName());
        docCopy.mainIcon02 = (BitmapSource) children.get(mainIcon02.getName());
        docCopy.mainIcon03 = (BitmapSource) children.get(mainIcon03.getName());
        docCopy.mainIcon04 = (BitmapSource) children.get(mainIcon04.getName());
        docCopy.mainIcon05 = (BitmapSource) children.get(mainIcon05.getName());
        docCopy.mainIcon06 = (BitmapSource) children.get(mainIcon06.getName());
        docCopy.mainIcon07 = (BitmapSource) children.get(mainIcon07.getName());
        docCopy.mainIcon08 = (BitmapSource) children.get(mainIcon08.getName());
        docCopy.mainIcon09 = (BitmapSource) children.get(mainIcon09.getName());
        docCopy.mainIcon10 = (BitmapSource) children.get(mainIcon10.getName());
        docCopy.mainIcon11 = (BitmapSource) children.get(mainIcon11.getName());
        docCopy.mainIcon12 = (BitmapSource) children.get(mainIcon12.getName());
        docCopy.mainIcon13 = (BitmapSource) children.get(mainIcon13.getName());
        docCopy.mainIcon14 = (BitmapSource) children.get(mainIcon14.getName());
        docCopy.mainIcon15 = (BitmapSource) children.get(mainIcon15.getName());
        docCopy.mainIcon16 = (BitmapSource) children.get(mainIcon16.getName());
        docCopy.mainIcon17 = (BitmapSource) children.get(mainIcon17.getName());
        docCopy.mainIcon18 = (BitmapSource) children.get(mainIcon18.getName());
        docCopy.mainIcon19 = (BitmapSource) children.get(mainIcon19.getName());
        docCopy.mainIcon20 = (BitmapSource) children.get(mainIcon20.getName());
        docCopy.altIcon21 = (BitmapSource) children.get(altIcon21.getName());
        docCopy.altIcon22 = (BitmapSource) children.get(altIcon22.getName());
        docCopy.altIcon23 = (BitmapSource) children.get(altIcon23.getName());
        docCopy.altIcon24 = (BitmapSource) children.get(altIcon24.getName());
        docCopy.altIcon25 = (BitmapSource) children.get(altIcon25.getName());
        docCopy.altIcon26 = (BitmapSource) children.get(altIcon26.getName());
        docCopy.altIcon27 = (BitmapSource) children.get(altIcon27.getName());
        docCopy.altIcon28 = (BitmapSource) children.get(altIcon28.getName());
        docCopy.altIcon29 = (BitmapSource) children.get(altIcon29.getName());
        docCopy.altIcon30 = (BitmapSource) children.get(altIcon30.getName());
        docCopy.altIcon31 = (BitmapSource) children.get(altIcon31.getName());
        docCopy.altIcon32 = (BitmapSource) children.get(altIcon32.getName());
        docCopy.altIcon33 = (BitmapSource) children.get(altIcon33.getName());
        docCopy.altIcon34 = (BitmapSource) children.get(altIcon34.getName());
        docCopy.altIcon35 = (BitmapSource) children.get(altIcon35.getName());
        docCopy.altIcon36 = (BitmapSource) children.get(altIcon36.getName());
        docCopy.altIcon37 = (BitmapSource) children.get(altIcon37.getName());
        docCopy.altIcon38 = (BitmapSource) children.get(altIcon38.getName());
        docCopy.altIcon39 = (BitmapSource) children.get(altIcon39.getName());
        docCopy.altIcon40 = (BitmapSource) children.get(altIcon40.getName());
        docCopy.extraIcon = (BitmapSource) children.get(extraIcon.getName());
        docCopy.thirdIcon01 = (BitmapSource) children.get(thirdIcon01.getName());
        docCopy.thirdIcon02 = (BitmapSource) children.get(thirdIcon02.getName());
        docCopy.thirdIcon03 = (BitmapSource) children.get(thirdIcon03.getName());
        docCopy.thirdIcon04 = (BitmapSource) children.get(thirdIcon04.getName());
        docCopy.thirdIcon05 = (BitmapSource) children.get(thirdIcon05.getName());
        docCopy.thirdIcon06 = (BitmapSource) children.get(thirdIcon06.getName());
        docCopy.thirdIcon07 = (BitmapSource) children.get(thirdIcon07.getName());
        docCopy.thirdIcon08 = (BitmapSource) children.get(thirdIcon08.getName());
        docCopy.thirdIcon09 = (BitmapSource) children.get(thirdIcon09.getName());
        docCopy.thirdIcon10 = (BitmapSource) children.get(thirdIcon10.getName());
        docCopy.thirdIcon11 = (BitmapSource) children.get(thirdIcon11.getName());
        // Points and insets are mutable AWT objects that the getters hand out directly, so the
        // copy gets its own instances, and changing one layout's geometry does not affect the
        // other.
        docCopy.groupPoint01 = (Point) groupPoint01.clone();
        docCopy.groupPoint02 = (Point) groupPoint02.clone();
        docCopy.groupPoint03 = (Point) groupPoint03.clone();
        docCopy.groupPoint04 = (Point) groupPoint04.clone();
        docCopy.groupPoint05 = (Point) groupPoint05.clone();
        docCopy.groupPoint06 = (Point) groupPoint06.clone();
        docCopy.groupPoint07 = (Point) groupPoint07.clone();
        docCopy.groupPoint08 = (Point) groupPoint08.clone();
        docCopy.groupInset01 = (Insets) groupInset01.clone();
        docCopy.groupInset02 = (Insets) groupInset02.clone();
        docCopy.groupInset03 = (Insets) groupInset03.clone();
        docCopy.groupInset04 = (Insets) groupInset04.clone();
        docCopy.groupInset05 = (Insets) groupInset05.clone();
        docCopy.groupInset06 = (Insets) groupInset06.clone();
        docCopy.groupInset07 = (Insets) groupInset07.clone();
        docCopy.groupInset08 = (Insets) groupInset08.clone();
        docCopy.groupInset09 = (Insets) groupInset09.clone();
        docCopy.groupInset10 = (Insets) groupInset10.clone();
        docCopy.groupInset11 = (Insets) groupInset11.clone();
        return docCopy;
    }

    @Override
    protected void readContent(Document document) throws Exception {
        // Rejects a tree whose root element name differs from rootTag, putting the actual name
        // after messages[0] in the exception text. Only then is the version attribute passed to
        // checkVersion.
        Element element = document.getRootElement();
        if (!(element.getName().equals(rootTag)))
            throw new Exception(messages[0] + element.getName());
        checkVersion(element.getAttributeValue(rootVersionAttr));

        // JDOM's getChild returns null when no child has that name, so a file missing any of the
        // six group elements fails here with NullPointerException.
        Element sub = element.getChild(mainTag);
        // getAttributeValue gives the stored item name, and getItem resolves it among this
        // document's items. The cast throws ClassCastException if the named item is not a
        // BitmapSource.
        mainIcon01 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr01));
        mainIcon02 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr02));
        mainIcon03 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr03));
        mainIcon04 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr04));
        mainIcon05 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr05));
        mainIcon06 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr06));
        mainIcon07 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr07));
        mainIcon08 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr08));
        mainIcon09 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr09));
        mainIcon10 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr10));
        mainIcon11 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr11));
        mainIcon12 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr12));
        mainIcon13 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr13));
        mainIcon14 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr14));
        mainIcon15 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr15));
        mainIcon16 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr16));
        mainIcon17 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr17));
        mainIcon18 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr18));
        mainIcon19 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr19));
        mainIcon20 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr20));
        // The same variable is reused for each group. The alt element is read with iconAttr01 to
        // iconAttr20, the same names the main element uses.
        sub = element.getChild(altTag);
        altIcon21 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr01));
        altIcon22 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr02));
        altIcon23 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr03));
        altIcon24 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr04));
        altIcon25 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr05));
        altIcon26 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr06));
        altIcon27 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr07));
        altIcon28 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr08));
        altIcon29 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr09));
        altIcon30 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr10));
        altIcon31 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr11));
        altIcon32 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr12));
        altIcon33 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr13));
        altIcon34 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr14));
        altIcon35 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr15));
        altIcon36 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr16));
        altIcon37 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr17));
        altIcon38 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr18));
        altIcon39 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr19));
        altIcon40 = (BitmapSource) getItem(sub.getAttributeValue(iconAttr20));
        // The extra element holds a single attribute, the item name of the extra bitmap.
        sub = element.getChild(extraTag);
        extraIcon = (BitmapSource) getItem(sub.getAttributeValue(extraIconAttr));
        // Third-group bitmaps map one to one onto slotAttr01 to slotAttr11.
        sub = element.getChild(thirdTag);
        thirdIcon01 = (BitmapSource) getItem(sub.getAttributeValue(slotAttr01));
        thirdIcon02 = (BitmapSource) getItem(sub.getAttributeValue(slotAttr02));
        thirdIcon03 = (BitmapSource) getItem(sub.getAttributeValue(slotAttr03));
        thirdIcon04 = (BitmapSource) getItem(sub.getAttributeValue(slotAttr04));
        thirdIcon05 = (BitmapSource) getItem(sub.getAttributeValue(slotAttr05));
        thirdIcon06 = (BitmapSource) getItem(sub.getAttributeValue(slotAttr06));
        thirdIcon07 = (BitmapSource) getItem(sub.getAttributeValue(slotAttr07));
        thirdIcon08 = (BitmapSource) getItem(sub.getAttributeValue(slotAttr08));
        thirdIcon09 = (BitmapSource) getItem(sub.getAttributeValue(slotAttr09));
        thirdIcon10 = (BitmapSource) getItem(sub.getAttributeValue(slotAttr10));
        thirdIcon11 = (BitmapSource) getItem(sub.getAttributeValue(slotAttr11));
        // The first four points swap their attribute names in pairs (01↔03, 02↔04). writeContent
        // keeps the same pairing, so changing the order in one method means changing it in the
        // other.
        sub = element.getChild(pointTag);
        groupPoint01 = XmlUtils.getAttributePoint(sub, slotAttr03);
        groupPoint02 = XmlUtils.getAttributePoint(sub, slotAttr04);
        groupPoint03 = XmlUtils.getAttributePoint(sub, slotAttr01);
        groupPoint04 = XmlUtils.getAttributePoint(sub, slotAttr02);
        groupPoint05 = XmlUtils.getAttributePoint(sub, slotAttr05);
        groupPoint06 = XmlUtils.getAttributePoint(sub, slotAttr06);
        groupPoint07 = XmlUtils.getAttributePoint(sub, slotAttr07);
        groupPoint08 = XmlUtils.getAttributePoint(sub, slotAttr08);
        // All eleven insets are read in plain order; XmlUtils parses each attribute text into an
        // Insets object.
        sub = element.getChild(insetTag);
        groupInset01 = XmlUtils.getAttributeInsets(sub, slotAttr01);
        groupInset02 = XmlUtils.getAttributeInsets(sub, slotAttr02);
        groupInset03 = XmlUtils.getAttributeInsets(sub, slotAttr03);
        groupInset04 = XmlUtils.getAttributeInsets(sub, slotAttr04);
        groupInset05 = XmlUtils.getAttributeInsets(sub, slotAttr05);
        groupInset06 = XmlUtils.getAttributeInsets(sub, slotAttr06);
        groupInset07 = XmlUtils.getAttributeInsets(sub, slotAttr07);
        groupInset08 = XmlUtils.getAttributeInsets(sub, slotAttr08);
        groupInset09 = XmlUtils.getAttributeInsets(sub, slotAttr09);
        groupInset10 = XmlUtils.getAttributeInsets(sub, slotAttr10);
        groupInset11 = XmlUtils.getAttributeInsets(sub, slotAttr11);
    }

    @Override
    protected void writeContent(Document document) throws Exception {
        // Read once at the start; it controls only the step at the end of this method.
        boolean debug = SkinBase.debugMode;

        // Builds a fresh root element and sets it as the root of the given document, replacing any
        // root it already had. The version comes from getVersion.
        Element element = new Element(rootTag);
        document.setRootElement(element);
        element.setAttribute(rootVersionAttr, getVersion());
        // Each group element is attached to the root before its attributes are set; the attribute
        // names and group order match those that readContent expects.
        Element sub = new Element(mainTag);
        element.addContent(sub);
        // Each main bitmap is passed to removeItem before its name is written, and getName throws
        // NullPointerException if the field was never filled.
        removeItem(mainIcon01);
        sub.setAttribute(iconAttr01, mainIcon01.getName());
        removeItem(mainIcon02);
        sub.setAttribute(iconAttr02, mainIcon02.getName());
        removeItem(mainIcon03);
        sub.setAttribute(iconAttr03, mainIcon03.getName());
        removeItem(mainIcon04);
        sub.setAttribute(iconAttr04, mainIcon04.getName());
        removeItem(mainIcon05);
        sub.setAttribute(iconAttr05, mainIcon05.getName());
        removeItem(mainIcon06);
        sub.setAttribute(iconAttr06, mainIcon06.getName());
        removeItem(mainIcon07);
        sub.setAttribute(iconAttr07, mainIcon07.getName());
        removeItem(mainIcon08);
        sub.setAttribute(iconAttr08, mainIcon08.getName());
        removeItem(mainIcon09);
        sub.setAttribute(iconAttr09, mainIcon09.getName());
        removeItem(mainIcon10);
        sub.setAttribute(iconAttr10, mainIcon10.getName());
        removeItem(mainIcon11);
        sub.setAttribute(iconAttr11, mainIcon11.getName());
        removeItem(mainIcon12);
        sub.setAttribute(iconAttr12, mainIcon12.getName());
        removeItem(mainIcon13);
        sub.setAttribute(iconAttr13, mainIcon13.getName());
        removeItem(mainIcon14);
        sub.setAttribute(iconAttr14, mainIcon14.getName());
        removeItem(mainIcon15);
        sub.setAttribute(iconAttr15, mainIcon15.getName());
        removeItem(mainIcon16);
        sub.setAttribute(iconAttr16, mainIcon16.getName());
        removeItem(mainIcon17);
        sub.setAttribute(iconAttr17, mainIcon17.getName());
        removeItem(mainIcon18);
        sub.setAttribute(iconAttr18, mainIcon18.getName());
        removeItem(mainIcon19);
        sub.setAttribute(iconAttr19, mainIcon19.getName());
        removeItem(mainIcon20);
        sub.setAttribute(iconAttr20, mainIcon20.getName());
        // Alt bitmaps are written under iconAttr01 to iconAttr20, mirroring readContent.
        sub = new Element(altTag);
        element.addContent(sub);
        removeItem(altIcon21);
        sub.setAttribute(iconAttr01, altIcon21.getName());
        removeItem(altIcon22);
        sub.setAttribute(iconAttr02, altIcon22.getName());
        removeItem(altIcon23);
        sub.setAttribute(iconAttr03, altIcon23.getName());
        removeItem(altIcon24);
        sub.setAttribute(iconAttr04, altIcon24.getName());
        removeItem(altIcon25);
        sub.setAttribute(iconAttr05, altIcon25.getName());
        removeItem(altIcon26);
        sub.setAttribute(iconAttr06, altIcon26.getName());
        removeItem(altIcon27);
        sub.setAttribute(iconAttr07, altIcon27.getName());
        removeItem(altIcon28);
        sub.setAttribute(iconAttr08, altIcon28.getName());
        removeItem(altIcon29);
        sub.setAttribute(iconAttr09, altIcon29.getName());
        removeItem(altIcon30);
        sub.setAttribute(iconAttr10, altIcon30.getName());
        removeItem(altIcon31);
        sub.setAttribute(iconAttr11, altIcon31.getName());
        removeItem(altIcon32);
        sub.setAttribute(iconAttr12, altIcon32.getName());
        removeItem(altIcon33);
        sub.setAttribute(iconAttr13, altIcon33.getName());
        removeItem(altIcon34);
        sub.setAttribute(iconAttr14, altIcon34.getName());
        removeItem(altIcon35);
        sub.setAttribute(iconAttr15, altIcon35.getName());
        removeItem(altIcon36);
        sub.setAttribute(iconAttr16, altIcon36.getName());
        removeItem(altIcon37);
        sub.setAttribute(iconAttr17, altIcon37.getName());
        removeItem(altIcon38);
        sub.setAttribute(iconAttr18, altIcon38.getName());
        removeItem(altIcon39);
        sub.setAttribute(iconAttr19, altIcon39.getName());
        removeItem(altIcon40);
        sub.setAttribute(iconAttr20, altIcon40.getName());
        // Extra element with its single bitmap name.
        sub = new Element(extraTag);
        element.addContent(sub);
        removeItem(extraIcon);
        sub.setAttribute(extraIconAttr, extraIcon.getName());
        // Third element; the slotAttr names below line up with thirdIcon01 to thirdIcon11 as
        // readContent reads them.
        sub = new Element(thirdTag);
        element.addContent(sub);
        removeItem(altIcon33);
        sub.setAttribute(iconAttr13, altIcon33.getName());
        removeItem(thirdIcon01);
        sub.setAttribute(slotAttr01, thirdIcon01.getName());
        removeItem(thirdIcon02);
        sub.setAttribute(slotAttr02, thirdIcon02.getName());
        removeItem(thirdIcon03);
        sub.setAttribute(slotAttr03, thirdIcon03.getName());
        removeItem(thirdIcon04);
        sub.setAttribute(slotAttr04, thirdIcon04.getName());
        removeItem(thirdIcon05);
        sub.setAttribute(slotAttr05, thirdIcon05.getName());
        removeItem(thirdIcon06);
        sub.setAttribute(slotAttr06, thirdIcon06.getName());
        removeItem(thirdIcon07);
        sub.setAttribute(slotAttr07, thirdIcon07.getName());
        removeItem(thirdIcon08);
        sub.setAttribute(slotAttr08, thirdIcon08.getName());
        removeItem(thirdIcon09);
        sub.setAttribute(slotAttr09, thirdIcon09.getName());
        removeItem(thirdIcon10);
        sub.setAttribute(slotAttr10, thirdIcon10.getName());
        removeItem(thirdIcon11);
        sub.setAttribute(slotAttr11, thirdIcon11.getName());
        // Points are turned into attribute text with XmlUtils.pointToString, using the same
        // swapped names as readContent so each point returns to its own field on the next read.
        sub = new Element(pointTag);
        element.addContent(sub);
        sub.setAttribute(slotAttr03, XmlUtils.pointToString(groupPoint01));
        sub.setAttribute(slotAttr04, XmlUtils.pointToString(groupPoint02));
        sub.setAttribute(slotAttr01, XmlUtils.pointToString(groupPoint03));
        sub.setAttribute(slotAttr02, XmlUtils.pointToString(groupPoint04));
        sub.setAttribute(slotAttr05, XmlUtils.pointToString(groupPoint05));
        sub.setAttribute(slotAttr06, XmlUtils.pointToString(groupPoint06));
        sub.setAttribute(slotAttr07, XmlUtils.pointToString(groupPoint07));
        sub.setAttribute(slotAttr08, XmlUtils.pointToString(groupPoint08));
        // Insets are written in plain order through XmlUtils.insetsToString.
        sub = new Element(insetTag);
        element.addContent(sub);
        sub.setAttribute(slotAttr01, XmlUtils.insetsToString(groupInset01));
        sub.setAttribute(slotAttr02, XmlUtils.insetsToString(groupInset02));
        sub.setAttribute(slotAttr03, XmlUtils.insetsToString(groupInset03));
        sub.setAttribute(slotAttr04, XmlUtils.insetsToString(groupInset04));
        sub.setAttribute(slotAttr05, XmlUtils.insetsToString(groupInset05));
        sub.setAttribute(slotAttr06, XmlUtils.insetsToString(groupInset06));
        sub.setAttribute(slotAttr07, XmlUtils.insetsToString(groupInset07));
        sub.setAttribute(slotAttr08, XmlUtils.insetsToString(groupInset08));
        sub.setAttribute(slotAttr09, XmlUtils.insetsToString(groupInset09));
        sub.setAttribute(slotAttr10, XmlUtils.insetsToString(groupInset10));
        sub.setAttribute(slotAttr11, XmlUtils.insetsToString(groupInset11));
        if (debug) LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
    }

    public Icon getIcon() {
        // The icon is built on the first call and reused afterwards. loadImage is called only
        // while the cached icon is null.
        if (icon == null) {
            BufferedImage image = loadImage();
            if (image != null) {
                // A loaded image is wrapped in an ImageIcon. In debug mode that icon is then
                // replaced by the resource named by messages[1].
                icon = new ImageIcon(image);
                if (SkinBase.debugMode) icon = QResourceManager.getInstance().getImage(messages[1]);
            } else icon = QResourceManager.getInstance().getImage(messages[1]);
        }
        return icon;
    }

    public Icon getMainIcon12() {
        // Each bitmap getter calls getIcon on its field, so what it returns depends on
        // BitmapSource. The getters are listed out of number order; match them to fields by the
        // number in the name.
        return mainIcon12.getIcon();
    }

    public Icon getMainIcon10() {
        return mainIcon10.getIcon();
    }

    public Icon getMainIcon11() {
        return mainIcon11.getIcon();
    }

    public Icon getMainIcon09() {
        return mainIcon09.getIcon();
    }

    public Icon getMainIcon03() {
        return mainIcon03.getIcon();
    }

    public Icon getMainIcon04() {
        return mainIcon04.getIcon();
    }

    public Icon getMainIcon01() {
        return mainIcon01.getIcon();
    }

    public Icon getMainIcon02() {
        return mainIcon02.getIcon();
    }

    public Icon getMainIcon07() {
        return mainIcon07.getIcon();
    }

    public Icon getMainIcon08() {
        return mainIcon08.getIcon();
    }

    public Icon getMainIcon05() {
        return mainIcon05.getIcon();
    }

    public Icon getMainIcon06() {
        return mainIcon06.getIcon();
    }

    public Icon getMainIcon15() {
        return mainIcon15.getIcon();
    }

    public Icon getMainIcon16() {
        return mainIcon16.getIcon();
    }

    public Icon getMainIcon18() {
        return mainIcon18.getIcon();
    }

    public Icon getMainIcon17() {
        return mainIcon17.getIcon();
    }

    public Icon getMainIcon20() {
        return mainIcon20.getIcon();
    }

    public Icon getMainIcon19() {
        return mainIcon19.getIcon();
    }

    public Icon getMainIcon13() {
        return mainIcon13.getIcon();
    }

    public Icon getMainIcon14() {
        return mainIcon14.getIcon();
    }

    public Icon getThirdIcon01() {
        // Getters for the eleven third-group bitmaps, which readContent fills from the third
        // element.
        return thirdIcon01.getIcon();
    }

    public Icon getThirdIcon02() {
        return thirdIcon02.getIcon();
    }

    public Icon getThirdIcon06() {
        return thirdIcon06.getIcon();
    }

    public Icon getThirdIcon05() {
        return thirdIcon05.getIcon();
    }

    public Icon getThirdIcon08() {
        return thirdIcon08.getIcon();
    }

    public Icon getThirdIcon07() {
        return thirdIcon07.getIcon();
    }

    public Icon getThirdIcon03() {
        return thirdIcon03.getIcon();
    }

    public Icon getThirdIcon04() {
        return thirdIcon04.getIcon();
    }

    public Icon getThirdIcon09() {
        return thirdIcon09.getIcon();
    }

    public Icon getThirdIcon10() {
        return thirdIcon10.getIcon();
    }

    public Icon getThirdIcon11() {
        return thirdIcon11.getIcon();
    }

    public Icon getAltIcon32() {
        // Getters for the alt bitmaps, numbered 21 to 40 and stored under the same attribute names
        // as main 01 to 20.
        return altIcon32.getIcon();
    }

    public Icon getAltIcon30() {
        return altIcon30.getIcon();
    }

    public Icon getAltIcon31() {
        return altIcon31.getIcon();
    }

    public Icon getAltIcon29() {
        return altIcon29.getIcon();
    }

    public Icon getAltIcon23() {
        return altIcon23.getIcon();
    }

    public Icon getAltIcon24() {
        return altIcon24.getIcon();
    }

    public Icon getAltIcon21() {
        return altIcon21.getIcon();
    }

    public Icon getAltIcon22() {
        return altIcon22.getIcon();
    }

    public Icon getAltIcon27() {
        return altIcon27.getIcon();
    }

    public Icon getAltIcon28() {
        return altIcon28.getIcon();
    }

    public Icon getAltIcon25() {
        return altIcon25.getIcon();
    }

    public Icon getAltIcon26() {
        return altIcon26.getIcon();
    }

    public Icon getAltIcon35() {
        return altIcon35.getIcon();
    }

    public Icon getAltIcon36() {
        return altIcon36.getIcon();
    }

    public Icon getAltIcon38() {
        return altIcon38.getIcon();
    }

    public Icon getAltIcon37() {
        return altIcon37.getIcon();
    }

    public Icon getAltIcon40() {
        return altIcon40.getIcon();
    }

    public Icon getAltIcon39() {
        return altIcon39.getIcon();
    }

    public Icon getAltIcon33() {
        return altIcon33.getIcon();
    }

    public Icon getAltIcon34() {
        return altIcon34.getIcon();
    }

    public Icon getExtraIcon() {
        // Returns the icon of the single bitmap in the extra element.
        return extraIcon.getIcon();
    }

    public Point getGroupPoint03() {
        // Returns the stored Point itself, not a copy, so a caller that changes it changes this
        // layout's geometry and what writeContent saves next. groupPoint03 is the value stored
        // under slotAttr01.
        return groupPoint03;
    }

    public Point getGroupPoint04() {
        return groupPoint04;
    }

    public Point getGroupPoint06() {
        return groupPoint06;
    }

    public Point getGroupPoint05() {
        return groupPoint05;
    }

    public Point getGroupPoint08() {
        return groupPoint08;
    }

    public Point getGroupPoint07() {
        return groupPoint07;
    }

    public Point getGroupPoint01() {
        // groupPoint01 is read from and written to slotAttr03, and groupPoint02 (next getter) uses
        // slotAttr04.
        return groupPoint01;
    }

    public Point getGroupPoint02() {
        return groupPoint02;
    }

    public Insets getGroupInset01() {
        // Like the point getters, these return the stored Insets objects directly, so changes made
        // by a caller are kept by the layout and written out by writeContent.
        return groupInset01;
    }

    public Insets getGroupInset02() {
        return groupInset02;
    }

    public Insets getGroupInset06() {
        return groupInset06;
    }

    public Insets getGroupInset05() {
        return groupInset05;
    }

    public Insets getGroupInset08() {
        return groupInset08;
    }

    public Insets getGroupInset07() {
        return groupInset07;
    }

    public Insets getGroupInset03() {
        return groupInset03;
    }

    public Insets getGroupInset04() {
        return groupInset04;
    }

    public Insets getGroupInset09() {
        return groupInset09;
    }

    public Insets getGroupInset10() {
        return groupInset10;
    }

    public Insets getGroupInset11() {
        // Last inset, stored under slotAttr11; its element uses all eleven slot names, while the
        // point element uses only the first eight.
        return groupInset11;
    }
}
