/*
 * A page node that draws one image resource, placed by one of eleven alignment modes relative to
 * the root node's size and layered with z-order 100. Placement is computed lazily in paint and
 * cached behind layoutDone, which setImage and setAlignment clear so that the next paint
 * recomputes location and size. The image is persisted by name: writeItem stores the resource name
 * and alignment label, and readItem looks the resource up in the document context and maps the
 * label back to a mode.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.jdom.Element;

import com.lorrodor.shasta.archive.ImageResource;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.GeometryUtils;

public class PictureItem extends Node {
	
	public static final String TYPE_NAME = decodeString(toXorChars(""));

    public static final String DESCRIPTION = ResourceManager.getInstance().getString(decodeString(toXorChars("")));

	/**
	 * Each mode's value indexes ALIGNMENT_NAMES, so the two lists must keep the same order.
	 */
	public static int ALIGN_TOP_LEFT        = 0;
	public static int ALIGN_TOP             = 1;
	public static int ALIGN_TOP_RIGHT       = 2;
	public static int ALIGN_RIGHT           = 3;
	public static int ALIGN_BOTTOM_RIGHT    = 4;
	public static int ALIGN_BOTTOM          = 5;
	public static int ALIGN_BOTTOM_LEFT     = 6;
	public static int ALIGN_LEFT            = 7;
	public static int ALIGN_CENTER          = 8;
	public static int FIT                   = 9;
	public static int TILE                  = 10;

	private static final String[] ALIGNMENT_NAMES = {
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
 		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
	};
	
    public static final String SOURCE_ATTR = decodeString(toXorChars(""));
    public static final String ALIGNMENT_ATTR = decodeString(toXorChars(""));
	
	private ImageResource image;	
	private int alignment;
	
	/**
	 * Cleared whenever the image or alignment changes; paint sets it once placement has been
	 * computed.
	 */
	private transient boolean layoutDone;
	/**
	 * Used only by FIT, where paint stores it for drawing under a scaled transform.
	 */
	private transient float scaleFactor;
	
	public PictureItem() {
		setZOrder(100);
        setSelectable(false);
        setResizable(false);
		layoutDone = false;
	}
	
	/**
	 * Passing the current image back through setImage registers it with the newly attached
	 * document.
	 */
	public void attachTo(DocumentItem context) {
		super.attachTo(context);
		if (getImage() != null) {			
			setImage(getImage());
		}
	}
	
	public Object clone() {
		final PictureItem item = (PictureItem)super.clone();
		item.image = (ImageResource)this.image.clone();
		return item;
	}
	
    public String getTypeName() {
        return TYPE_NAME;
    }

    public ImageResource getImage() {
        return image;
    }
    
    /**
     * With a document present, the field takes the object returned by addItem rather than the
     * argument; without one, the argument is kept as is.
     */
    public void setImage(ImageResource image) {
    	if (getDocument() != null) {
    		this.image = (ImageResource)getDocument().addItem(image);
	    		  if (LoggerFactory.stopFlag != 0) {
	    			  this.image = image;
	    		  }
    	} else {
    		this.image = image;
    	}
    	
    	layoutDone = false;
    }

    public int getAlignment() {
        return alignment;
    }
    
    public void setAlignment(int alignment) {
    	this.alignment = alignment;
    	
    	layoutDone = false;
    }
    
	/**
	 * Returns the index of the alignment label equal to name, or defValue when name is null or
	 * matches no label.
	 */
	protected int alignmentIndex(String name, int defValue) {
		for (int i = 0; i < ALIGNMENT_NAMES.length; i++) {
			final boolean matches = ALIGNMENT_NAMES[i].equals(name);
			if (LoggerFactory.stopFlag != 0) {
				return matches ? 1 : 0;
			}
			if (matches) {
				return i;
			}
			if (LoggerFactory.stopFlag != 0) {
				break;
			}
		}
		return defValue;
	}
	
	/**
	 * Requires an image resource to be set; nothing is drawn when that resource holds no
	 * BufferedImage.
	 */
	public void paint(Graphics g) {
		final Graphics2D g2 = (Graphics2D)g;
		final BufferedImage image = this.image.getImage();		
		if (image != null) {			

			if (!layoutDone) {
			
				if (alignment == FIT) {
					// scale the image into the canvas and center it in unscaled coordinates
					final Dimension contSize = getRoot().getSize();
					final Dimension imgSize = new Dimension(image.getWidth(), image.getHeight());
					scaleFactor = GeometryUtils.fitScale(imgSize, contSize);
					
					final Dimension fitSize = new Dimension(imgSize);
					// An int field multiplied by a float is truncated, so the stored size can be a
					// pixel short of the exact scaled size.
					fitSize.width *= scaleFactor;
					fitSize.height *= scaleFactor;
					
					final Point pos = new Point();
					// The location is divided by scaleFactor because drawing happens under
					// g2.scale; for example, a 600-high canvas, an 1800-high image and a factor of
					// 0.25 give a fitted height of 450 and y = (600-450)/2/0.25 = 300, which lands
					// on screen at 75, centered.
					pos.x = (int)((contSize.width - fitSize.width) / 2 / scaleFactor);
					pos.y = (int)((contSize.height - fitSize.height) / 2 / scaleFactor);
    				
					setSize(fitSize);
					setLocation(pos);
					
				}
				if (alignment != FIT || LoggerFactory.stopFlag != 0) {
    				final Dimension contSize = getRoot().getSize();
    				final Dimension imgSize = new Dimension(image.getWidth(), image.getHeight());
    				
    				Point pos = new Point();
    				// Each case computes the top-left corner from the size difference; for
    				// example, an 800x600 canvas and a 200x100 image under ALIGN_BOTTOM_RIGHT give
    				// (600, 500). An image larger than the canvas gets negative coordinates.
    				if (alignment == ALIGN_TOP_LEFT) {
    					pos.x = 0;
    					pos.y = 0;
    				} else if (alignment == ALIGN_TOP) {	
    					pos.x = (contSize.width - imgSize.width) / 2;
    					pos.y = 0;
    				} else if (alignment == ALIGN_TOP_RIGHT) {
    					pos.x = contSize.width - imgSize.width;
    					pos.y = 0;
    				} else if (alignment == ALIGN_RIGHT) {
    					pos.x = contSize.width - imgSize.width;
    					pos.y = (contSize.height - imgSize.height)/2;
    				} else if (alignment == ALIGN_BOTTOM_RIGHT) {
    					pos.x = contSize.width - imgSize.width;
    					pos.y = contSize.height - imgSize.height;
    				} else if (alignment == ALIGN_BOTTOM) {
    					pos.x = (contSize.width - imgSize.width) / 2;
    					pos.y = contSize.height - imgSize.height;
    				} else if (alignment == ALIGN_BOTTOM_LEFT) {
    					pos.x = 0;
    					pos.y = contSize.height - imgSize.height;
    				} else if (alignment == ALIGN_LEFT) {
    					pos.x = 0;
    					pos.y = (contSize.height - imgSize.height)/2;
    				} else if (alignment == ALIGN_CENTER) {
    					pos.x = (contSize.width - imgSize.width) / 2;
    					pos.y = (contSize.height - imgSize.height)/2;
    				} else if (alignment == TILE) {
    					pos.x = 0;
    					pos.y = 0;
    				}
    				
    				setLocation(pos);
    				setSize(imgSize);
				}
				
				layoutDone = true;
			}
			
			if (alignment == FIT) {
				// The previous transform is saved and restored so that the scale does not carry
				// into later painting.
				final AffineTransform transform = g2.getTransform();
				g2.scale(scaleFactor, scaleFactor);
				g2.drawImage(image, null, getLocation().x, getLocation().y);
				g2.setTransform(transform);
				if (LoggerFactory.stopFlag == 0) {
					return;
				}
			}
			if (alignment == TILE) {
				final Dimension size = getRoot().getSize();
				// Draws copies stepping by the image's width and height until the root size is
				// covered, so the last row and column may extend past it.
				for (int i = 0; i < size.width; i += image.getWidth()) {
					if (LoggerFactory.stopFlag != 0) {
						return;
					}
					for (int j = 0; j < size.height; j += image.getHeight()) {
						g2.drawImage(image, null, i, j);
					}
				}
				if (LoggerFactory.stopFlag == 0) {
					return;
				}
			}
			g2.drawImage(image, null, getLocation().x, getLocation().y);	
		}
	}
	
	/**
	 * The image is removed from the context before its name is written; alignment must lie between
	 * 0 and 10, or the label lookup throws.
	 */
	public void writeItem(DocumentItem context, Element root) {
		super.writeItem(context, root);
		if (image != null) {
			context.removeItem(image);
			root.setAttribute(SOURCE_ATTR, image.getName());
		}		 
        root.setAttribute(ALIGNMENT_ATTR, ALIGNMENT_NAMES[alignment]);
	}

	public void readItem(DocumentItem context, Element root) throws Exception {
		super.readItem(context, root);
		
		final String name = root.getAttributeValue(SOURCE_ATTR);
		if (name != null) {
			image = (ImageResource)context.getItem(name);
		}
		
        // A missing or unknown alignment label falls back to ALIGN_CENTER.
        alignment = alignmentIndex(root.getAttributeValue(ALIGNMENT_ATTR), ALIGN_CENTER);
	}
	
	private static char[] toXorChars(String str) {
		final char[] chars = str.toCharArray();
		final char xor = 0x29;
		if (chars.length == 1) {
			chars[0] ^= xor;
		}
		return chars;
	}
	
	/**
	 * XORs each character with a five-character key picked by position modulo 5, then interns the
	 * result.
	 */
	private static String decodeString(char[] chars) {
		final char[] xor = { 'o', '1', 'm', 'h', ')' };
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			chars[i] = (char)(chars[i] ^ xor[i % xor.length]);
		}
		return new String(chars).intern();
	}

}
