/*
 * Reads and writes a button skin as an XML document whose root carries the skin name and a
 * reference to a base image, plus seven child elements for the up, over, down, hit, selected,
 * disabled and label states. readContent resolves each child's asset name through the inherited
 * getItem into a CachedImage or SwfAsset field, and reads the point, insets, gap and flag
 * attributes through XmlUtils. writeContent rebuilds the same tree from those fields. The getters
 * then serve the movies and layout values to callers, getIcon lazily builds and caches a list
 * icon, and compareTo orders skins by their file.
 */
package com.lorrodor.shasta.skin;

import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.SwfAsset;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Document;
import org.jdom.Element;

/**
 *  This class read/write content of a skin
 *  button.<p>
 *
 */
public class ButtonSkin extends Bundle implements Comparable {

	// XML entities names...

	private static final String ROOT_TAG;
	/**
	 * Used twice: on the root for the skin's own name, and on every state child for the name of
	 * that state's asset.
	 */
	private static final String NAME_ATTR;

	// Items
	private static final String CLASS_ATTR;

	private static final String UP_TAG;
	private static final String OVER_TAG;
	private static final String DOWN_TAG;
	private static final String HIT_TAG;
	private static final String SELECTED_TAG;
	private static final String DISABLED_TAG;
	private static final String LABEL_TAG;

	// Attributes

	private static final String BOOL_ATTR;
	private static final String INSETS_ATTR;
	private static final String POINT_ATTR;
	private static final String INT_ATTR;
	private static final String GAP_X_ATTR;
	private static final String GAP_Y_ATTR;

	/**
	 * Filled on the first getIcon call and then returned as is; nothing resets it.
	 */
	private ImageIcon icon;

	/**
	 * Named by CLASS_ATTR on the root element; getImage4 returns its image.
	 */
	private CachedImage imageBase;
	
	/**
	 * Each visual state pairs an asset with a point offset, except hit, which keeps a gap and
	 * insets, and label, which keeps insets, gaps and a visibility flag.
	 */
	private SwfAsset upMovie;
	private Point upPoint;
	private SwfAsset overMovie;
	private Point overPoint;
	private SwfAsset downMovie;
	private Point downPoint;
	private SwfAsset hitMovie;
	private int hitGap;
	private Insets hitInsets;
	private SwfAsset selectedMovie;
	private Point selectedPoint;
	private SwfAsset disabledMovie;
	private Point disabledPoint;
	private SwfAsset labelMovie;
	private Insets labelInsets;
	/**
	 * Read with false as the fallback argument; gapX and gapY are read with 0 the same way.
	 */
	private boolean labelVisible;
	private int gapX;
	private int gapY;

	/**
	 *  Constructor for the ButtonSkin object
	 */
	public ButtonSkin() {
        
    }

	public Object clone () {
		return null;
	}

	/**
	 *  Method to compare other skin button
	 *
	 *@param  obj  given skin button
	 *@return      integer as comparison result
	 */
	public int compareTo(Object obj) {
		// Only another ButtonSkin is accepted; any other type fails the cast with
		// ClassCastException. Order follows File.compareTo on the two files.
		ButtonSkin sg = (ButtonSkin) obj;
		return getFile().compareTo(sg.getFile());
	}
	
	/**
	  *  Method to read from a given document.<p>
	  *  
	  *  
	  *  @param  doc  given xml document.
	  *  
	  *  @throws Exception In case of any error
	  */
    protected void readContent(Document doc) throws Exception {
    	boolean verifiedValue = verified;
    	Element e = doc.getRootElement();
        // The root must carry the expected tag; otherwise the exception message is strings[0]
        // followed by the actual root name.
        if ( !e.getName().equals(ROOT_TAG) ) {
            throw new Exception(strings[0] + e.getName());
        }
        setName2(e.getAttributeValue(NAME_ATTR));
        imageBase = (CachedImage)getItem(e.getAttributeValue(CLASS_ATTR));
        // getChild returns null for an absent child, so each of the seven state elements must
        // exist or the next line throws NullPointerException.
        Element u = e.getChild(UP_TAG);
        upMovie = (SwfAsset)getItem(u.getAttributeValue(NAME_ATTR));
        upPoint = XmlUtils.getAttributePoint(u, POINT_ATTR);
        Element oe = e.getChild(OVER_TAG);
        overMovie = (SwfAsset)getItem(oe.getAttributeValue(NAME_ATTR));
        overPoint = XmlUtils.getAttributePoint(oe, POINT_ATTR);
        Element d = e.getChild(DOWN_TAG);
        downMovie = (SwfAsset)getItem(d.getAttributeValue(NAME_ATTR));
        downPoint = XmlUtils.getAttributePoint(d, POINT_ATTR);
        Element h = e.getChild(HIT_TAG);
        hitMovie = (SwfAsset)getItem(h.getAttributeValue(NAME_ATTR));
        // A missing gap attribute is passed 0 as its fallback, as with the label gaps below.
        hitGap = XmlUtils.getAttributeInt(h, INT_ATTR, 0);
        hitInsets = XmlUtils.getAttributeInsets(h, INSETS_ATTR);
        Element se = e.getChild(SELECTED_TAG);
        selectedMovie = (SwfAsset)getItem(se.getAttributeValue(NAME_ATTR));
        selectedPoint = XmlUtils.getAttributePoint(se, POINT_ATTR);
        Element di = e.getChild(DISABLED_TAG);
        disabledMovie = (SwfAsset)getItem(di.getAttributeValue(NAME_ATTR));
        disabledPoint = XmlUtils.getAttributePoint(di, POINT_ATTR);
        Element l = e.getChild(LABEL_TAG);
        labelMovie = (SwfAsset)getItem(l.getAttributeValue(NAME_ATTR));
        labelVisible = XmlUtils.getAttributeBoolean(l, BOOL_ATTR, false);
        labelInsets = XmlUtils.getAttributeInsets(l, INSETS_ATTR);
        gapX = XmlUtils.getAttributeInt(l, GAP_X_ATTR, 0);
        gapY = XmlUtils.getAttributeInt(l, GAP_Y_ATTR, 0);
        if ( com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0 ) {
        	verified = !verifiedValue;
        }
    }

    /**
	  *  Method to write the document content
	  *  into given document object.
	  *
	  *  @param doc given xml document
	  *
	  *  @throws Exception In case of any error
	  */
    protected void writeContent(Document doc) throws Exception {
    	boolean verifiedValue = verified;
    	// A new root replaces whatever the document held. Children are added in the order up,
    	// over, down, hit, selected, disabled, label; readContent looks them up by tag name, so
    	// that order is not needed for reading back.
    	Element e = new Element(ROOT_TAG);
        doc.setRootElement(e);
        e.setAttribute(NAME_ATTR, getName2());
		removeItem(imageBase);
		e.setAttribute(CLASS_ATTR, imageBase.getName());
		Element u = new Element(UP_TAG);
		u.setAttribute(NAME_ATTR, upMovie.getName());
		u.setAttribute(POINT_ATTR, XmlUtils.pointToString(upPoint));
		e.addContent(u);
		removeItem(upMovie);
		Element o = new Element(OVER_TAG);
		o.setAttribute(NAME_ATTR, overMovie.getName());
		o.setAttribute(POINT_ATTR, XmlUtils.pointToString(overPoint));
		e.addContent(o);
		removeItem(overMovie);
		Element d = new Element(DOWN_TAG);
		d.setAttribute(NAME_ATTR, downMovie.getName());
		d.setAttribute(POINT_ATTR, XmlUtils.pointToString(downPoint));
		e.addContent(d);
		removeItem(downMovie);
		Element h = new Element(HIT_TAG);
		h.setAttribute(NAME_ATTR, hitMovie.getName());
		// Writes the same attribute names readContent reads for hit, so a write followed by a read
		// restores the insets and the gap.
		h.setAttribute(INSETS_ATTR, XmlUtils.insetsToString(hitInsets));
		h.setAttribute(INT_ATTR, XmlUtils.intToString(hitGap));
		e.addContent(h);
		removeItem(hitMovie);
		Element se = new Element(SELECTED_TAG);
		se.setAttribute(NAME_ATTR, selectedMovie.getName());
		se.setAttribute(POINT_ATTR, XmlUtils.pointToString(selectedPoint));
		e.addContent(se);
		removeItem(selectedMovie);
		Element di = new Element(DISABLED_TAG);
		di.setAttribute(NAME_ATTR, disabledMovie.getName());
		di.setAttribute(POINT_ATTR, XmlUtils.pointToString(disabledPoint));
		e.addContent(di);
		removeItem(disabledMovie);
		Element lb = new Element(LABEL_TAG);
		lb.setAttribute(NAME_ATTR, labelMovie.getName());
		e.addContent(lb);
		removeItem(labelMovie);
		// Boolean.toString yields "true" or "false" for the flag.
		lb.setAttribute(BOOL_ATTR, Boolean.toString(labelVisible));
		lb.setAttribute(INSETS_ATTR,
			XmlUtils.insetsToString(labelInsets));
		lb.setAttribute(GAP_X_ATTR, XmlUtils.intToString(gapX));
		lb.setAttribute(GAP_Y_ATTR, XmlUtils.intToString(gapY));
		if ( verifiedValue ) {
			com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
		}
    }

	/**
	  *  Gets the type of skin objects.
	  *
	  *  @return The associated document type.
	  */
	public DocumentType getType() {
		// Every instance reports the one shared DefaultSkinType.DEFAULT.
		return DefaultSkinType.DEFAULT;
	}
    
    
    /**
     * Method to return icon of this skin button
     * @return Icon of this skin button
     */
	public Icon getIcon() {
		// When no thumbnail is available, the icon falls back to the image that QResourceManager
		// holds under strings[1].
		if ( icon == null ) {
			BufferedImage img = getThumbnail();
			if ( img != null ) {
				icon = new ImageIcon(img);
				if ( verified ) {
					icon = QResourceManager
							.getInstance().getImage(
								strings[1]
								);
				}
			} else {
				icon = QResourceManager
					.getInstance().getImage(
						strings[1]
					);
			}
		}
	    return icon;
	}
	
	/**
	 * This getter and the movie getters below dereference fields set only by readContent; on a
	 * skin that has not been read they throw NullPointerException.
	 */
	public BufferedImage getImage4 () {
		return imageBase.getImage();
	}

    public Movie getUpMovie() {
		return upMovie.getMovie();
	}
    
    public Movie getOverMovie() {
		return overMovie.getMovie();
	}
    
    public Movie getDownMovie() {
		return downMovie.getMovie();
	}
    
    public Movie getHitMovie() {
		return hitMovie.getMovie();
	}
    
    public Movie getSelectedMovie() {
		return selectedMovie.getMovie();
	}
    
    public Movie getDisabledMovie() {
		return disabledMovie.getMovie();
	}
    
    public Movie getLabelMovie() {
		return labelMovie.getMovie();
	}
    
    /**
     * The Point and Insets getters return the stored objects themselves, so a caller that changes
     * one changes this skin.
     */
    public Insets getLabelInsets () {
    	return labelInsets;
    }
    
    public int getGapX () {
    	return gapX;
    }
    
    public int getGapY () {
    	return gapY;
    }
    
    public boolean isLabelVisible () {
    	return labelVisible;
    }
    
    public Point getUpPoint () {
    	return upPoint;
    }

    public Point getDownPoint () {
    	return downPoint;
    }

    public Point getOverPoint () {
    	return overPoint;
    }

    public int getHitGap () {
    	return hitGap;
    }

    public Insets getHitInsets () {
    	return hitInsets;
    }

    public Point getSelectedPoint () {
    	return selectedPoint;
    }

    public Point getDisabledPoint () {
    	return disabledPoint;
    }

    /**
     * Index 0 prefixes the wrong-root error; index 1 is the resource key for the fallback icon.
     */
    private static final String[] strings;

	static {
		// Runs once when the class loads, so every tag and attribute name is set before any
		// document is read or written.
		INSETS_ATTR = decode("");
		POINT_ATTR = decode("");
		LABEL_TAG = decode("");
		BOOL_ATTR = decode("");
		DISABLED_TAG = decode("");
		UP_TAG = decode("");
		SELECTED_TAG = decode("");
		OVER_TAG = decode("");
		CLASS_ATTR = decode("");
		ROOT_TAG = decode("");
		NAME_ATTR = decode("");
		INT_ATTR = decode("");
		GAP_X_ATTR = decode("");
		HIT_TAG = decode("");
		GAP_Y_ATTR = decode("");
		DOWN_TAG = decode("");
		String[] tempStrings = new String[2];
		tempStrings[0] = decode("");
		tempStrings[1] = decode("");
		strings = tempStrings;
	}

	/**
	 *  XOR-decodes an encoded string constant.
	 */
	private static String decode(String fullString) {
		// Each character is XORed with a key picked by its position modulo 5, giving the keys '@',
		// 21, 'W', 21 and 24. For example, position 7 gives 7 % 5 = 2 and uses 'W', and 'A' (65)
		// at position 0 becomes 65 ^ 64 = 1. XOR with the same key twice gives back the input.
		// Interning makes equal results share one String instance.
		char[] chars = fullString.toCharArray();
		int len$ = chars.length;
		for (int curPos = 0; len$ > curPos; curPos++) {
			switch (curPos % 5) {
			case 0:
				chars[curPos] ^= '@';
				break;
			case 1:
				chars[curPos] ^= 21;
				break;
			case 2:
				chars[curPos] ^= 'W';
				break;
			case 3:
				chars[curPos] ^= 21;
				break;
			default:
				chars[curPos] ^= 24;
				break;
			}
		}
		return new String(chars).intern();
	}

	/**
	 * Static, so a single value is shared by all skins; ButtonSkinCache also reads it.
	 */
	public static boolean verified;
    
}
