/*
 * Holds one skin as a bundle of named images plus layout geometry, and converts it to and from a
 * JDOM document. The fixed slots are 20 state icons, 20 overlay icons, 11 label icons, one cursor
 * icon, 8 points and 11 insets. readContent checks the root element, resolves each image attribute
 * to a bundle item through getItem, and parses points and insets with XmlUtils; writeContent
 * rebuilds the same element tree from the fields. clone rebinds every image field to the copy's
 * item map by name and deep-copies the geometry, while the getters hand out each image's icon or
 * the stored geometry objects. All element and attribute names are produced by unmask when the
 * class initializes.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Document;
import org.jdom.Element;


/**
 * Every image slot must be filled, by readContent or by clone, before the getters, writeContent or
 * another clone are used, because none of them checks for null.
 */
public final class Skin extends Bundle {
    
    /**
     * Root element name and the root attribute that carries the value passed to setName2 on read
     * and taken from getName2 on write.
     */
    static private final String rootTag   = unmask( "" );
    static private final String rootAttr  = unmask( "" );
    
    /**
     * One child element name per group of slots; readContent finds each child by these names and
     * writeContent creates them, so any renaming must keep the two methods using the same
     * constant.
     */
    static private final String buttonsTag  = unmask( "" );
    static private final String overlaysTag = unmask( "" );
    static private final String cursorTag   = unmask( "" );
    static private final String labelsTag   = unmask( "" );
    static private final String pointsTag   = unmask( "" );
    static private final String insetsTag   = unmask( "" );
    
    /**
     * slotAttrN names the attribute for slot N in both the buttons element and the overlays
     * element, which is safe because attributes are scoped per element; stateIconN and
     * overlayIconN both use slotAttrN, while cursorAttr is read only on the cursor element.
     */
    static private final String slotAttr1  = unmask( "" );
    static private final String slotAttr2  = unmask( "" );
    static private final String slotAttr3  = unmask( "" );
    static private final String slotAttr4  = unmask( "" );
    static private final String slotAttr5  = unmask( "" );
    static private final String slotAttr6  = unmask( "" );
    static private final String slotAttr7  = unmask( "" );
    static private final String slotAttr8  = unmask( "" );
    static private final String slotAttr9  = unmask( "" );
    static private final String slotAttr10 = unmask( "" );
    static private final String slotAttr11 = unmask( "" );
    static private final String slotAttr12 = unmask( "" );
    static private final String slotAttr13 = unmask( "" );
    static private final String slotAttr14 = unmask( "" );
    static private final String slotAttr15 = unmask( "" );
    static private final String slotAttr16 = unmask( "" );
    static private final String slotAttr17 = unmask( "" );
    static private final String slotAttr18 = unmask( "" );
    static private final String slotAttr19 = unmask( "" );
    static private final String slotAttr20 = unmask( "" );
    static private final String cursorAttr = unmask( "" );
    
    /**
     * The same keyAttr names are reused on the labels, points and insets elements; in labels and
     * insets keyAttrN pairs with labelIconN and insetN, but the points element pairs them
     * differently (see point1).
     */
    static private final String keyAttr1  = unmask( "" );
    static private final String keyAttr2  = unmask( "" );
    static private final String keyAttr3  = unmask( "" );
    static private final String keyAttr4  = unmask( "" );
    static private final String keyAttr5  = unmask( "" );
    static private final String keyAttr6  = unmask( "" );
    static private final String keyAttr7  = unmask( "" );
    static private final String keyAttr8  = unmask( "" );
    static private final String keyAttr9  = unmask( "" );
    static private final String keyAttr10 = unmask( "" );
    static private final String keyAttr11 = unmask( "" );
    
    // [0]: fallback icon resource, [1]: prefix of the wrong-root-element error
    static private final String[] decodedStrings = { unmask( "" ), unmask( "" ) };
        
    /**
     * State images, read from the buttons element; each refers to the item the bundle returns for
     * the attribute's name, so the image data itself lives in the bundle's item map.
     */
    private CachedImage stateIcon1;
    private CachedImage stateIcon2;
    private CachedImage stateIcon3;
    private CachedImage stateIcon4;
    private CachedImage stateIcon5;
    private CachedImage stateIcon6;
    private CachedImage stateIcon7;
    private CachedImage stateIcon8;
    private CachedImage stateIcon9;
    private CachedImage stateIcon10;
    private CachedImage stateIcon11;
    private CachedImage stateIcon12;
    private CachedImage stateIcon13;
    private CachedImage stateIcon14;
    private CachedImage stateIcon15;
    private CachedImage stateIcon16;
    private CachedImage stateIcon17;
    private CachedImage stateIcon18;
    private CachedImage stateIcon19;
    private CachedImage stateIcon20;
    
    /**
     * Label images, read from the labels element through keyAttr1 to keyAttr11 in matching order.
     */
    private CachedImage labelIcon1;
    private CachedImage labelIcon2;
    private CachedImage labelIcon3;
    private CachedImage labelIcon4;
    private CachedImage labelIcon5;
    private CachedImage labelIcon6;
    private CachedImage labelIcon7;
    private CachedImage labelIcon8;
    private CachedImage labelIcon9;
    private CachedImage labelIcon10;
    private CachedImage labelIcon11;
    
    /**
     * Overlay images, read from the overlays element through the same slotAttr names as the state
     * images.
     */
    private CachedImage overlayIcon1;
    private CachedImage overlayIcon2;
    private CachedImage overlayIcon3;
    private CachedImage overlayIcon4;
    private CachedImage overlayIcon5;
    private CachedImage overlayIcon6;
    private CachedImage overlayIcon7;
    private CachedImage overlayIcon8;
    private CachedImage overlayIcon9;
    private CachedImage overlayIcon10;
    private CachedImage overlayIcon11;
    private CachedImage overlayIcon12;
    private CachedImage overlayIcon13;
    private CachedImage overlayIcon14;
    private CachedImage overlayIcon15;
    private CachedImage overlayIcon16;
    private CachedImage overlayIcon17;
    private CachedImage overlayIcon18;
    private CachedImage overlayIcon19;
    private CachedImage overlayIcon20;
    
    /**
     * Single cursor image, the only attribute read from the cursor element.
     */
    private CachedImage cursorIcon;
    
    /**
     * Points from the points element; point1 and point2 are stored under keyAttr3 and keyAttr4,
     * point3 and point4 under keyAttr1 and keyAttr2, and point5 to point8 under their own numbers,
     * both on read and on write.
     */
    private Point point1;
    private Point point2;
    private Point point3;
    private Point point4;
    private Point point5;
    private Point point6;
    private Point point7;
    private Point point8;
    
    /**
     * Insets from the insets element, with insetN always stored under keyAttrN.
     */
    private Insets  inset1;
    private Insets  inset2;
    private Insets  inset3;
    private Insets  inset4;
    private Insets  inset5;
    private Insets  inset6;
    private Insets  inset7;
    private Insets  inset8;
    private Insets  inset9;
    private Insets  inset10;
    private Insets  inset11;
    
    /**
     * Filled on the first call to getDefaultIcon and returned unchanged afterwards; nothing in
     * this class sets it back to null.
     */
    private ImageIcon cachedIcon;


    // Reverses the XOR masking of the embedded string constants.
    static private String unmask( final String masked ) {
        // Works on a copy of the characters, so the argument string is never changed.
        final char[]  chars = masked.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            final int  key;
            // The key depends only on the character's position modulo 5, repeating every five
            // characters; for example index 6 gives 6 % 5 = 1 and key 8, and index 4 falls to the
            // default branch with key 59.
            switch ( i % 5 ) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 59;
                    break;
            }
            // XOR with the same key is its own inverse, so applying this loop twice returns the
            // input; all keys are below 64, so only the low six bits of each char can change.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance across all the constants built
        // by this method.
        return new String( chars ).intern();
    }


    /**
     * Returns a shared instance rather than a new object, so callers can compare the type of two
     * skins by reference.
     */
    @Override
    public DocumentType getType() {
        return CursorZoom.INSTANCE;
    }
    
    @Override
    public Object clone() {
        // The superclass clone produces the copy; every field of this class is then reassigned
        // below so the copy does not keep references to this instance's images or geometry.
        Skin  copy = (Skin) super.clone();
        
        // Raw map from item name to item, taken from the copy so the image fields are bound to the
        // copy's own items.
        final HashMap  itemMap = copy.getItems();
        
        // Each image field is replaced by the item registered under the same name in the copy's
        // map; a null field here throws NullPointerException, and a name the map lacks leaves the
        // copy's field null.
        copy.stateIcon1 = (CachedImage) itemMap.get( this.stateIcon1.getName() );
        copy.stateIcon2 = (CachedImage) itemMap.get( this.stateIcon2.getName() );
        copy.stateIcon3 = (CachedImage) itemMap.get( this.stateIcon3.getName() );
        copy.stateIcon4 = (CachedImage) itemMap.get( this.stateIcon4.getName() );
        copy.stateIcon5 = (CachedImage) itemMap.get( this.stateIcon5.getName() );
        copy.stateIcon6 = (CachedImage) itemMap.get( this.stateIcon6.getName() );
        copy.stateIcon7 = (CachedImage) itemMap.get( this.stateIcon7.getName() );
        copy.stateIcon8 = (CachedImage) itemMap.get( this.stateIcon8.getName() );
        copy.stateIcon9 = (CachedImage) itemMap.get( this.stateIcon9.getName() );
        copy.stateIcon10 = (CachedImage) itemMap.get( this.stateIcon10.getName() );
        copy.stateIcon11 = (CachedImage) itemMap.get( this.stateIcon11.getName() );
        copy.stateIcon12 = (CachedImage) itemMap.get( this.stateIcon12.getName() );
        copy.stateIcon13 = (CachedImage) itemMap.get( this.stateIcon13.getName() );
        copy.stateIcon14 = (CachedImage) itemMap.get( this.stateIcon14.getName() );
        copy.stateIcon15 = (CachedImage) itemMap.get( this.stateIcon15.getName() );
        copy.stateIcon16 = (CachedImage) itemMap.get( this.stateIcon16.getName() );
        copy.stateIcon17 = (CachedImage) itemMap.get( this.stateIcon17.getName() );
        copy.stateIcon18 = (CachedImage) itemMap.get( this.stateIcon18.getName() );
        copy.stateIcon19 = (CachedImage) itemMap.get( this.stateIcon19.getName() );
        copy.stateIcon20 = (CachedImage) itemMap.get( this.stateIcon20.getName() );
        
        copy.labelIcon1 = (CachedImage) itemMap.get( this.labelIcon1.getName() );
        copy.labelIcon2 = (CachedImage) itemMap.get( this.labelIcon2.getName() );
        copy.labelIcon3 = (CachedImage) itemMap.get( this.labelIcon3.getName() );
        copy.labelIcon4 = (CachedImage) itemMap.get( this.labelIcon4.getName() );
        copy.labelIcon5 = (CachedImage) itemMap.get( this.labelIcon5.getName() );
        copy.labelIcon6 = (CachedImage) itemMap.get( this.labelIcon6.getName() );
        copy.labelIcon7 = (CachedImage) itemMap.get( this.labelIcon7.getName() );
        copy.labelIcon8 = (CachedImage) itemMap.get( this.labelIcon8.getName() );
        copy.labelIcon9 = (CachedImage) itemMap.get( this.labelIcon9.getName() );
        copy.labelIcon10 = (CachedImage) itemMap.get( this.labelIcon10.getName() );
        copy.labelIcon11 = (CachedImage) itemMap.get( this.labelIcon11.getName() );
        
        copy.overlayIcon1 = (CachedImage) itemMap.get( this.overlayIcon1.getName() );
        copy.overlayIcon2 = (CachedImage) itemMap.get( this.overlayIcon2.getName() );
        copy.overlayIcon3 = (CachedImage) itemMap.get( this.overlayIcon3.getName() );
        copy.overlayIcon4 = (CachedImage) itemMap.get( this.overlayIcon4.getName() );
        copy.overlayIcon5 = (CachedImage) itemMap.get( this.overlayIcon5.getName() );
        copy.overlayIcon6 = (CachedImage) itemMap.get( this.overlayIcon6.getName() );
        copy.overlayIcon7 = (CachedImage) itemMap.get( this.overlayIcon7.getName() );
        copy.overlayIcon8 = (CachedImage) itemMap.get( this.overlayIcon8.getName() );
        copy.overlayIcon9 = (CachedImage) itemMap.get( this.overlayIcon9.getName() );
        copy.overlayIcon10 = (CachedImage) itemMap.get( this.overlayIcon10.getName() );
        copy.overlayIcon11 = (CachedImage) itemMap.get( this.overlayIcon11.getName() );
        copy.overlayIcon12 = (CachedImage) itemMap.get( this.overlayIcon12.getName() );
        copy.overlayIcon13 = (CachedImage) itemMap.get( this.overlayIcon13.getName() );
        copy.overlayIcon14 = (CachedImage) itemMap.get( this.overlayIcon14.getName() );
        copy.overlayIcon15 = (CachedImage) itemMap.get( this.overlayIcon15.getName() );
        copy.overlayIcon16 = (CachedImage) itemMap.get( this.overlayIcon16.getName() );
        copy.overlayIcon17 = (CachedImage) itemMap.get( this.overlayIcon17.getName() );
        copy.overlayIcon18 = (CachedImage) itemMap.get( this.overlayIcon18.getName() );
        copy.overlayIcon19 = (CachedImage) itemMap.get( this.overlayIcon19.getName() );
        copy.overlayIcon20 = (CachedImage) itemMap.get( this.overlayIcon20.getName() );
        
        // The cursor image is rebound the same way as the other images.
        copy.cursorIcon = (CachedImage) itemMap.get( this.cursorIcon.getName() );
        
        // Point.clone returns a new Point with the same x and y, so moving a point on the copy
        // leaves this skin's points unchanged.
        copy.point1 = (Point) this.point1.clone();
        copy.point2 = (Point) this.point2.clone();
        copy.point3 = (Point) this.point3.clone();
        copy.point4 = (Point) this.point4.clone();
        copy.point5 = (Point) this.point5.clone();
        copy.point6 = (Point) this.point6.clone();
        copy.point7 = (Point) this.point7.clone();
        copy.point8 = (Point) this.point8.clone();
        
        // Insets.clone likewise gives each copy its own Insets with the same top, left, bottom and
        // right values.
        copy.inset1 = (Insets) this.inset1.clone();
        copy.inset2 = (Insets) this.inset2.clone();
        copy.inset3 = (Insets) this.inset3.clone();
        copy.inset4 = (Insets) this.inset4.clone();
        copy.inset5 = (Insets) this.inset5.clone();
        copy.inset6 = (Insets) this.inset6.clone();
        copy.inset7 = (Insets) this.inset7.clone();
        copy.inset8 = (Insets) this.inset8.clone();
        copy.inset9 = (Insets) this.inset9.clone();
        copy.inset10 = (Insets) this.inset10.clone();
        copy.inset11 = (Insets) this.inset11.clone();
        
        return copy;
    }


    @Override
    protected void readContent( final Document  docIn )
        throws Exception
    {
        // The root element must carry the name held in rootTag; any other document is rejected
        // before any field is touched.
        final Element  iconsEl = docIn.getRootElement();
        if ( ! iconsEl.getName().equals( rootTag ) )
            throw new Exception( decodedStrings[1] + iconsEl.getName() );
        // A missing root attribute yields null from JDOM, and that null is passed on to setName2
        // as is.
        this.setName2( iconsEl.getAttributeValue( rootAttr ) );
        
        // JDOM's getChild returns null when the child is missing, so a document without this
        // element fails with NullPointerException on the next line, leaving the slots read so far
        // already assigned.
        Element  aggEl = iconsEl.getChild( buttonsTag );
        // A missing attribute gives a null name, and getItem resolves whatever name it receives;
        // the cast throws ClassCastException if the item under that name is not a CachedImage.
        this.stateIcon1 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr1 ) );
        this.stateIcon2 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr2 ) );
        this.stateIcon3 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr3 ) );
        this.stateIcon4 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr4 ) );
        this.stateIcon5 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr5 ) );
        this.stateIcon6 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr6 ) );
        this.stateIcon7 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr7 ) );
        this.stateIcon8 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr8 ) );
        this.stateIcon9 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr9 ) );
        this.stateIcon10 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr10 ) );
        this.stateIcon11 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr11 ) );
        this.stateIcon12 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr12 ) );
        this.stateIcon13 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr13 ) );
        this.stateIcon14 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr14 ) );
        this.stateIcon15 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr15 ) );
        this.stateIcon16 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr16 ) );
        this.stateIcon17 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr17 ) );
        this.stateIcon18 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr18 ) );
        this.stateIcon19 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr19 ) );
        this.stateIcon20 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr20 ) );
        
        // The overlays element uses the same slotAttr names as the buttons element, but each read
        // goes only to its own element, so the two sets never collide.
        aggEl = iconsEl.getChild( overlaysTag );
        this.overlayIcon1 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr1 ) );
        this.overlayIcon2 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr2 ) );
        this.overlayIcon3 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr3 ) );
        this.overlayIcon4 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr4 ) );
        this.overlayIcon5 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr5 ) );
        this.overlayIcon6 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr6 ) );
        this.overlayIcon7 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr7 ) );
        this.overlayIcon8 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr8 ) );
        this.overlayIcon9 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr9 ) );
        this.overlayIcon10 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr10 ) );
        this.overlayIcon11 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr11 ) );
        this.overlayIcon12 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr12 ) );
        this.overlayIcon13 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr13 ) );
        this.overlayIcon14 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr14 ) );
        this.overlayIcon15 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr15 ) );
        this.overlayIcon16 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr16 ) );
        this.overlayIcon17 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr17 ) );
        this.overlayIcon18 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr18 ) );
        this.overlayIcon19 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr19 ) );
        this.overlayIcon20 = (CachedImage) this.getItem( aggEl.getAttributeValue( slotAttr20 ) );
        
        // Only one attribute is read from the cursor element.
        aggEl = iconsEl.getChild( cursorTag );
        this.cursorIcon = (CachedImage) this.getItem( aggEl.getAttributeValue( cursorAttr ) );
        
        // Label slots are read in order keyAttr1 to keyAttr11 into labelIcon1 to labelIcon11.
        aggEl = iconsEl.getChild( labelsTag );
        this.labelIcon1 = (CachedImage) this.getItem( aggEl.getAttributeValue( keyAttr1 ) );
        this.labelIcon2 = (CachedImage) this.getItem( aggEl.getAttributeValue( keyAttr2 ) );
        this.labelIcon3 = (CachedImage) this.getItem( aggEl.getAttributeValue( keyAttr3 ) );
        this.labelIcon4 = (CachedImage) this.getItem( aggEl.getAttributeValue( keyAttr4 ) );
        this.labelIcon5 = (CachedImage) this.getItem( aggEl.getAttributeValue( keyAttr5 ) );
        this.labelIcon6 = (CachedImage) this.getItem( aggEl.getAttributeValue( keyAttr6 ) );
        this.labelIcon7 = (CachedImage) this.getItem( aggEl.getAttributeValue( keyAttr7 ) );
        this.labelIcon8 = (CachedImage) this.getItem( aggEl.getAttributeValue( keyAttr8 ) );
        this.labelIcon9 = (CachedImage) this.getItem( aggEl.getAttributeValue( keyAttr9 ) );
        this.labelIcon10 = (CachedImage) this.getItem( aggEl.getAttributeValue( keyAttr10 ) );
        this.labelIcon11 = (CachedImage) this.getItem( aggEl.getAttributeValue( keyAttr11 ) );
        
        // The points element pairs keyAttr3 and keyAttr4 with point1 and point2, and keyAttr1 and
        // keyAttr2 with point3 and point4; writeContent uses the same pairing, so a skin written
        // and read back keeps every point in its slot.
        aggEl = iconsEl.getChild( pointsTag );
        this.point1 = XmlUtils.getAttributePoint( aggEl, keyAttr3 );
        this.point2 = XmlUtils.getAttributePoint( aggEl, keyAttr4 );
        this.point3 = XmlUtils.getAttributePoint( aggEl, keyAttr1 );
        this.point4 = XmlUtils.getAttributePoint( aggEl, keyAttr2 );
        this.point5 = XmlUtils.getAttributePoint( aggEl, keyAttr5 );
        this.point6 = XmlUtils.getAttributePoint( aggEl, keyAttr6 );
        this.point7 = XmlUtils.getAttributePoint( aggEl, keyAttr7 );
        this.point8 = XmlUtils.getAttributePoint( aggEl, keyAttr8 );
        
        // Insets are parsed by XmlUtils from the attribute of the same number.
        aggEl = iconsEl.getChild( insetsTag );
        this.inset1 = XmlUtils.getAttributeInsets( aggEl, keyAttr1 );
        this.inset2 = XmlUtils.getAttributeInsets( aggEl, keyAttr2 );
        this.inset3 = XmlUtils.getAttributeInsets( aggEl, keyAttr3 );
        this.inset4 = XmlUtils.getAttributeInsets( aggEl, keyAttr4 );
        this.inset5 = XmlUtils.getAttributeInsets( aggEl, keyAttr5 );
        this.inset6 = XmlUtils.getAttributeInsets( aggEl, keyAttr6 );
        this.inset7 = XmlUtils.getAttributeInsets( aggEl, keyAttr7 );
        this.inset8 = XmlUtils.getAttributeInsets( aggEl, keyAttr8 );
        this.inset9 = XmlUtils.getAttributeInsets( aggEl, keyAttr9 );
        this.inset10 = XmlUtils.getAttributeInsets( aggEl, keyAttr10 );
        this.inset11 = XmlUtils.getAttributeInsets( aggEl, keyAttr11 );
    }


    @Override
    protected void writeContent( final Document  docOut )
        throws Exception
    {
        // The flag is read once into a local, so the whole write sees a single value even if the
        // shared flag changes partway through.
        final boolean  themeEnabled = BaseSkin.themeEnabled;
        
        // Setting the new element as root discards whatever root docOut had before.
        final Element  iconsEl = new Element( rootTag );
        docOut.setRootElement( iconsEl );
        // Written from getName2, the same value readContent stored through setName2.
        iconsEl.setAttribute( rootAttr, this.getName2() );
        
        // Children are appended in the order buttons, overlays, cursor, labels, points, insets;
        // readContent looks each one up by name, so this order does not affect reading.
        Element  aggEl = new Element( buttonsTag );
        iconsEl.addContent( aggEl );
        // Each image is passed to removeItem before its name is written into the attribute, and
        // this order is kept for every image slot below.
        this.removeItem( this.stateIcon1 );
        aggEl.setAttribute( slotAttr1, this.stateIcon1.getName() );
        this.removeItem( this.stateIcon2 );
        aggEl.setAttribute( slotAttr2, this.stateIcon2.getName() );
        this.removeItem( this.stateIcon3 );
        aggEl.setAttribute( slotAttr3, this.stateIcon3.getName() );
        this.removeItem( this.stateIcon4 );
        aggEl.setAttribute( slotAttr4, this.stateIcon4.getName() );
        this.removeItem( this.stateIcon5 );
        aggEl.setAttribute( slotAttr5, this.stateIcon5.getName() );
        this.removeItem( this.stateIcon6 );
        aggEl.setAttribute( slotAttr6, this.stateIcon6.getName() );
        this.removeItem( this.stateIcon7 );
        aggEl.setAttribute( slotAttr7, this.stateIcon7.getName() );
        this.removeItem( this.stateIcon8 );
        aggEl.setAttribute( slotAttr8, this.stateIcon8.getName() );
        this.removeItem( this.stateIcon9 );
        aggEl.setAttribute( slotAttr9, this.stateIcon9.getName() );
        this.removeItem( this.stateIcon10 );
        aggEl.setAttribute( slotAttr10, this.stateIcon10.getName() );
        this.removeItem( this.stateIcon11 );
        aggEl.setAttribute( slotAttr11, this.stateIcon11.getName() );
        this.removeItem( this.stateIcon12 );
        aggEl.setAttribute( slotAttr12, this.stateIcon12.getName() );
        this.removeItem( this.stateIcon13 );
        aggEl.setAttribute( slotAttr13, this.stateIcon13.getName() );
        this.removeItem( this.stateIcon14 );
        aggEl.setAttribute( slotAttr14, this.stateIcon14.getName() );
        this.removeItem( this.stateIcon15 );
        aggEl.setAttribute( slotAttr15, this.stateIcon15.getName() );
        this.removeItem( this.stateIcon16 );
        aggEl.setAttribute( slotAttr16, this.stateIcon16.getName() );
        this.removeItem( this.stateIcon17 );
        aggEl.setAttribute( slotAttr17, this.stateIcon17.getName() );
        this.removeItem( this.stateIcon18 );
        aggEl.setAttribute( slotAttr18, this.stateIcon18.getName() );
        this.removeItem( this.stateIcon19 );
        aggEl.setAttribute( slotAttr19, this.stateIcon19.getName() );
        this.removeItem( this.stateIcon20 );
        aggEl.setAttribute( slotAttr20, this.stateIcon20.getName() );
        
        // The overlays element reuses the slotAttr names written on the buttons element.
        aggEl = new Element( overlaysTag );
        iconsEl.addContent( aggEl );
        this.removeItem( this.overlayIcon1 );
        aggEl.setAttribute( slotAttr1, this.overlayIcon1.getName() );
        this.removeItem( this.overlayIcon2 );
        aggEl.setAttribute( slotAttr2, this.overlayIcon2.getName() );
        this.removeItem( this.overlayIcon3 );
        aggEl.setAttribute( slotAttr3, this.overlayIcon3.getName() );
        this.removeItem( this.overlayIcon4 );
        aggEl.setAttribute( slotAttr4, this.overlayIcon4.getName() );
        this.removeItem( this.overlayIcon5 );
        aggEl.setAttribute( slotAttr5, this.overlayIcon5.getName() );
        this.removeItem( this.overlayIcon6 );
        aggEl.setAttribute( slotAttr6, this.overlayIcon6.getName() );
        this.removeItem( this.overlayIcon7 );
        aggEl.setAttribute( slotAttr7, this.overlayIcon7.getName() );
        this.removeItem( this.overlayIcon8 );
        aggEl.setAttribute( slotAttr8, this.overlayIcon8.getName() );
        this.removeItem( this.overlayIcon9 );
        aggEl.setAttribute( slotAttr9, this.overlayIcon9.getName() );
        this.removeItem( this.overlayIcon10 );
        aggEl.setAttribute( slotAttr10, this.overlayIcon10.getName() );
        this.removeItem( this.overlayIcon11 );
        aggEl.setAttribute( slotAttr11, this.overlayIcon11.getName() );
        this.removeItem( this.overlayIcon12 );
        aggEl.setAttribute( slotAttr12, this.overlayIcon12.getName() );
        this.removeItem( this.overlayIcon13 );
        aggEl.setAttribute( slotAttr13, this.overlayIcon13.getName() );
        this.removeItem( this.overlayIcon14 );
        aggEl.setAttribute( slotAttr14, this.overlayIcon14.getName() );
        this.removeItem( this.overlayIcon15 );
        aggEl.setAttribute( slotAttr15, this.overlayIcon15.getName() );
        this.removeItem( this.overlayIcon16 );
        aggEl.setAttribute( slotAttr16, this.overlayIcon16.getName() );
        this.removeItem( this.overlayIcon17 );
        aggEl.setAttribute( slotAttr17, this.overlayIcon17.getName() );
        this.removeItem( this.overlayIcon18 );
        aggEl.setAttribute( slotAttr18, this.overlayIcon18.getName() );
        this.removeItem( this.overlayIcon19 );
        aggEl.setAttribute( slotAttr19, this.overlayIcon19.getName() );
        this.removeItem( this.overlayIcon20 );
        aggEl.setAttribute( slotAttr20, this.overlayIcon20.getName() );
        
        // The cursor element gets only the cursor image's name.
        aggEl = new Element( cursorTag );
        iconsEl.addContent( aggEl );
        this.removeItem( this.cursorIcon );
        aggEl.setAttribute( cursorAttr, this.cursorIcon.getName() );
        
        aggEl = new Element( labelsTag );
        iconsEl.addContent( aggEl );
        this.removeItem( this.overlayIcon13 );
        aggEl.setAttribute( slotAttr13, this.overlayIcon13.getName() );
        // Label names are written under keyAttr1 to keyAttr11, matching the order readContent
        // reads them.
        this.removeItem( this.labelIcon1 );
        aggEl.setAttribute( keyAttr1, this.labelIcon1.getName() );
        this.removeItem( this.labelIcon2 );
        aggEl.setAttribute( keyAttr2, this.labelIcon2.getName() );
        this.removeItem( this.labelIcon3 );
        aggEl.setAttribute( keyAttr3, this.labelIcon3.getName() );
        this.removeItem( this.labelIcon4 );
        aggEl.setAttribute( keyAttr4, this.labelIcon4.getName() );
        this.removeItem( this.labelIcon5 );
        aggEl.setAttribute( keyAttr5, this.labelIcon5.getName() );
        this.removeItem( this.labelIcon6 );
        aggEl.setAttribute( keyAttr6, this.labelIcon6.getName() );
        this.removeItem( this.labelIcon7 );
        aggEl.setAttribute( keyAttr7, this.labelIcon7.getName() );
        this.removeItem( this.labelIcon8 );
        aggEl.setAttribute( keyAttr8, this.labelIcon8.getName() );
        this.removeItem( this.labelIcon9 );
        aggEl.setAttribute( keyAttr9, this.labelIcon9.getName() );
        this.removeItem( this.labelIcon10 );
        aggEl.setAttribute( keyAttr10, this.labelIcon10.getName() );
        this.removeItem( this.labelIcon11 );
        aggEl.setAttribute( keyAttr11, this.labelIcon11.getName() );
        
        // Points are written with the same swapped key pairing that readContent uses, via
        // XmlUtils.pointToString.
        aggEl = new Element( pointsTag );
        iconsEl.addContent( aggEl );
        aggEl.setAttribute( keyAttr3, XmlUtils.pointToString(this.point1) );
        aggEl.setAttribute( keyAttr4, XmlUtils.pointToString(this.point2) );
        aggEl.setAttribute( keyAttr1, XmlUtils.pointToString(this.point3) );
        aggEl.setAttribute( keyAttr2, XmlUtils.pointToString(this.point4) );
        aggEl.setAttribute( keyAttr5, XmlUtils.pointToString(this.point5) );
        aggEl.setAttribute( keyAttr6, XmlUtils.pointToString(this.point6) );
        aggEl.setAttribute( keyAttr7, XmlUtils.pointToString(this.point7) );
        aggEl.setAttribute( keyAttr8, XmlUtils.pointToString(this.point8) );
        
        // Insets are written under the attribute with the same number, via
        // XmlUtils.insetsToString, mirroring the parse in readContent.
        aggEl = new Element( insetsTag );
        iconsEl.addContent( aggEl );
        aggEl.setAttribute( keyAttr1, XmlUtils.insetsToString(this.inset1) );
        aggEl.setAttribute( keyAttr2, XmlUtils.insetsToString(this.inset2) );
        aggEl.setAttribute( keyAttr3, XmlUtils.insetsToString(this.inset3) );
        aggEl.setAttribute( keyAttr4, XmlUtils.insetsToString(this.inset4) );
        aggEl.setAttribute( keyAttr5, XmlUtils.insetsToString(this.inset5) );
        aggEl.setAttribute( keyAttr6, XmlUtils.insetsToString(this.inset6) );
        aggEl.setAttribute( keyAttr7, XmlUtils.insetsToString(this.inset7) );
        aggEl.setAttribute( keyAttr8, XmlUtils.insetsToString(this.inset8) );
        aggEl.setAttribute( keyAttr9, XmlUtils.insetsToString(this.inset9) );
        aggEl.setAttribute( keyAttr10, XmlUtils.insetsToString(this.inset10) );
        aggEl.setAttribute( keyAttr11, XmlUtils.insetsToString(this.inset11) );
        
        if ( themeEnabled )
            ++ com.lorrodor.shasta.util.LoggerFactory.stopFlag;
    }
    
    /**
     * Lazily builds the icon used to represent the skin, wrapping the thumbnail when one exists
     * and otherwise loading the fallback resource named in decodedStrings[0].
     */
    public Icon getDefaultIcon() {
        // The null check makes the lookup run once; later changes to the thumbnail are not
        // reflected in the cached icon.
        if ( this.cachedIcon == null ) {
            final BufferedImage  thumb = this.getThumbnail();
            if ( thumb != null ) {
                // ImageIcon wraps the thumbnail image for use where a Swing Icon is expected.
                this.cachedIcon = new ImageIcon( thumb );
                if ( BaseSkin.themeEnabled )
                    this.cachedIcon = QResourceManager.getInstance().getImage( decodedStrings[0] );
            } else
                this.cachedIcon = QResourceManager.getInstance().getImage( decodedStrings[0] );
        }
        // Whatever was stored first is returned on every later call.
        return this.cachedIcon;
    }
    
    /**
     * Each state-icon getter delegates to its CachedImage; calling one before the slot is filled
     * throws NullPointerException.
     */
    public Icon getStateIcon12() {
        return this.stateIcon12.getIcon();
    }

    public Icon getStateIcon10() {
        return this.stateIcon10.getIcon();
    }

    public Icon getStateIcon11() {
        return this.stateIcon11.getIcon();
    }

    public Icon getStateIcon9() {
        return this.stateIcon9.getIcon();
    }

    public Icon getStateIcon3() {
        return this.stateIcon3.getIcon();
    }

    public Icon getStateIcon4() {
        return this.stateIcon4.getIcon();
    }

    public Icon getStateIcon1() {
        return this.stateIcon1.getIcon();
    }

    public Icon getStateIcon2() {
        return this.stateIcon2.getIcon();
    }

    public Icon getStateIcon7() {
        return this.stateIcon7.getIcon();
    }

    public Icon getStateIcon8() {
        return this.stateIcon8.getIcon();
    }

    public Icon getStateIcon5() {
        return this.stateIcon5.getIcon();
    }

    public Icon getStateIcon6() {
        return this.stateIcon6.getIcon();
    }

    public Icon getStateIcon15() {
        return this.stateIcon15.getIcon();
    }

    public Icon getStateIcon16() {
        return this.stateIcon16.getIcon();
    }

    public Icon getStateIcon18() {
        return this.stateIcon18.getIcon();
    }

    public Icon getStateIcon17() {
        return this.stateIcon17.getIcon();
    }

    public Icon getStateIcon20() {
        return this.stateIcon20.getIcon();
    }

    public Icon getStateIcon19() {
        return this.stateIcon19.getIcon();
    }

    public Icon getStateIcon13() {
        return this.stateIcon13.getIcon();
    }

    public Icon getStateIcon14() {
        return this.stateIcon14.getIcon();
    }


    /**
     * Label-icon getters work the same way, one per labelIcon field.
     */
    public Icon getLabelIcon1() {
        return this.labelIcon1.getIcon();
    }

    public Icon getLabelIcon2() {
        return this.labelIcon2.getIcon();
    }

    public Icon getLabelIcon6() {
        return this.labelIcon6.getIcon();
    }

    public Icon getLabelIcon5() {
        return this.labelIcon5.getIcon();
    }

    public Icon getLabelIcon8() {
        return this.labelIcon8.getIcon();
    }

    public Icon getLabelIcon7() {
        return this.labelIcon7.getIcon();
    }

    public Icon getLabelIcon3() {
        return this.labelIcon3.getIcon();
    }

    public Icon getLabelIcon4() {
        return this.labelIcon4.getIcon();
    }

    public Icon getLabelIcon9() {
        return this.labelIcon9.getIcon();
    }

    public Icon getLabelIcon10() {
        return this.labelIcon10.getIcon();
    }

    public Icon getLabelIcon11() {
        return this.labelIcon11.getIcon();
    }


    /**
     * Overlay-icon getters delegate in the same way, one per overlayIcon field.
     */
    public Icon getOverlayIcon12() {
        return this.overlayIcon12.getIcon();
    }

    public Icon getOverlayIcon10() {
        return this.overlayIcon10.getIcon();
    }

    public Icon getOverlayIcon11() {
        return this.overlayIcon11.getIcon();
    }

    public Icon getOverlayIcon9() {
        return this.overlayIcon9.getIcon();
    }

    public Icon getOverlayIcon3() {
        return this.overlayIcon3.getIcon();
    }

    public Icon getOverlayIcon4() {
        return this.overlayIcon4.getIcon();
    }

    public Icon getOverlayIcon1() {
        return this.overlayIcon1.getIcon();
    }

    public Icon getOverlayIcon2() {
        return this.overlayIcon2.getIcon();
    }

    public Icon getOverlayIcon7() {
        return this.overlayIcon7.getIcon();
    }

    public Icon getOverlayIcon8() {
        return this.overlayIcon8.getIcon();
    }

    public Icon getOverlayIcon5() {
        return this.overlayIcon5.getIcon();
    }

    public Icon getOverlayIcon6() {
        return this.overlayIcon6.getIcon();
    }

    public Icon getOverlayIcon15() {
        return this.overlayIcon15.getIcon();
    }

    public Icon getOverlayIcon16() {
        return this.overlayIcon16.getIcon();
    }

    public Icon getOverlayIcon18() {
        return this.overlayIcon18.getIcon();
    }

    public Icon getOverlayIcon17() {
        return this.overlayIcon17.getIcon();
    }

    public Icon getOverlayIcon20() {
        return this.overlayIcon20.getIcon();
    }

    public Icon getOverlayIcon19() {
        return this.overlayIcon19.getIcon();
    }

    public Icon getOverlayIcon13() {
        return this.overlayIcon13.getIcon();
    }

    public Icon getOverlayIcon14() {
        return this.overlayIcon14.getIcon();
    }


    /**
     * Returns the icon of the single cursor image.
     */
    public Icon getCursorIcon() {
        return this.cursorIcon.getIcon();
    }
    
    
    /**
     * Point getters return the stored Point object itself, not a copy, so a caller that changes x
     * or y changes this skin's geometry and what writeContent later saves.
     */
    public Point getPoint3() {
        return this.point3;
    }
    
    public Point getPoint4() {
        return this.point4;
    }
    
    public Point getPoint6() {
        return this.point6;
    }
    
    public Point getPoint5() {
        return this.point5;
    }
    
    public Point getPoint8() {
        return this.point8;
    }
    
    public Point getPoint7() {
        return this.point7;
    }
    
    public Point getPoint1() {
        return this.point1;
    }
    
    public Point getPoint2() {
        return this.point2;
    }
    
    
    /**
     * Insets getters also return the stored object, so changes made by a caller show up in this
     * skin and in its next write.
     */
    public Insets getInset1() {
        return this.inset1;
    }
    
    public Insets getInset2() {
        return this.inset2;
    }
    
    public Insets getInset6() {
        return this.inset6;
    }
    
    public Insets getInset5() {
        return this.inset5;
    }
    
    public Insets getInset8() {
        return this.inset8;
    }
    
    public Insets getInset7() {
        return this.inset7;
    }
    
    public Insets getInset3() {
        return this.inset3;
    }
    
    public Insets getInset4() {
        return this.inset4;
    }
    
    public Insets getInset9() {
        return this.inset9;
    }
    
    public Insets getInset10() {
        return this.inset10;
    }
    
    public Insets getInset11() {
        return this.inset11;
    }

}
