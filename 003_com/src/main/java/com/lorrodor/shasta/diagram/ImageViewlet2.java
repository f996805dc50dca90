/*
 * Places one bitmap on the drawing page as a fixed node that cannot be selected or resized, with
 * bounds derived from the page size, the image size and a DisplayMode alignment. setContent,
 * setAlignment and attachTo each lead to updateLayout, which recomputes location and size only
 * once both the content and the owning document are known. paint draws the image scaled to the
 * page for STRETCH, repeated across the canvas for TILE, and once at the computed location for any
 * other alignment. writeItem and readItem keep the content reference and the alignment as two XML
 * attributes, and activate and deactivate load and release the image data.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.BorderStyles;
import com.lorrodor.shasta.document.BitmapSource;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * An image that can be placed as a page background or in any page region.
 * 
 */
public class ImageViewlet2 extends Node
{

	// * CONSTANTS * //
	public static final String TYPE_ID = xorToString(xorToChars(""));

	// Images and UI names
	public static final String TITLE = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
	public static final Icon ICON_NORMAL = QResourceManager.getInstance().getImage(xorToString(xorToChars("")));
	public static final Icon ICON_HOVER = QResourceManager.getInstance().getImage(xorToString(xorToChars("")));
	public static final Icon ICON_DISABLED = QResourceManager.getInstance().getImage(xorToString(xorToChars("")));

	// Names of XML attributes for ImageViewlet
	public static final String CONTENT_ATTRIBUTE = xorToString(xorToChars(""));
	public static final String ALIGNMENT_ATTRIBUTE = xorToString(xorToChars(""));

	// Container for the Image Viewlet
	private static final Constraint DEFAULT_CONTAINER = new DurationRule();


	// * ATTRIBUTES * //
	// Image resource shown by this viewlet
	private BitmapSource content;
	// This setting is the alignment of an image on a page
	private DisplayMode alignment;


	// * CONSTRUCTORS * //
	public ImageViewlet2()
	{
		// The user never sets these bounds; updateLayout positions and sizes the node, so
		// selection and resizing are switched off and no border width is used.
		setZOrder(200);
		setSelectable(false);
		setResizable(false);
		setBorderWidth(0);
		// Each instance gets its own DurationRule, separate from the shared DEFAULT_CONTAINER that
		// getDefaultStyle returns.
		setContainer(new DurationRule());
	}

	// Update reference to source encapsulated by parent document
	@Override
	public void attachTo(DocumentItem parent)
	{
		// Runs after the parent link is set, so getDocument is available; passing the existing
		// content back through setContent lets the new document adopt it and recomputes the layout
		// against that document's size.
		super.attachTo(parent);
		if (getContent() != null)
		{
			setContent(getContent());
		}
	}


	@Override
	public Object clone()
	{
		// The clone is given the result of content.clone() rather than this node's reference, so
		// the two nodes do not hold the same BitmapSource field value.
		ImageViewlet2 result = (ImageViewlet2) super.clone();
		result.content = content == null ? null : (BitmapSource) content.clone();
		return result;
	}


	@Override
	public String getDescription()
	{
		if (getContent() != null)
		{
			return getContent().getName();
		}
		return "";
	}


	@Override
	public String getName()
	{
		// Every image viewlet reports the same TITLE as its name; the individual image is
		// identified only through getDescription, which gives the content's name or an empty
		// string.
		return getDisplayName();
	}


	@Override
	public String getDisplayName()
	{
		return TITLE;
	}


	@Override
	public Icon getIcon()
	{
		return ICON_NORMAL;
	}


	@Override
	public Icon getHoverIcon()
	{
		return ICON_HOVER;
	}


	@Override
	public Icon getSelectedIcon()
	{
		return ICON_DISABLED;
	}


	@Override
	public String getTypeName()
	{
		return TYPE_ID;
	}


	@Override
	public Constraint getDefaultStyle()
	{
		return DEFAULT_CONTAINER;
	}


	// * ACCESSORS * //

	// Alignment of the image on the page
	public DisplayMode getAlignment()
	{
		return alignment;
	}


	public void setAlignment(DisplayMode f)
	{
		alignment = f;
		updateLayout();
	}


	// Image content (reference to encapsulated resource source)
	public BitmapSource getContent()
	{
		return content;
	}


	/**
	 * Without a document the source is stored as given; with one, the stored value is whatever
	 * adoptResource returns for it, so callers should read getContent back rather than keep s. In
	 * both cases the layout is refreshed.
	 */
	public void setContent(BitmapSource s)
	{
		// Only content that belongs to the linked document is kept
		if (this.getDocument() != null)
		{
			this.content = (BitmapSource)this.getDocument().adoptResource(s);

			if ((LoggerFactory.stopFlag != 0))
			{
				this.content = s;
			}
		}
		else
		{
			this.content = s;
		}
		updateLayout();
	}


	// * UTILITIES * //

	// Updates bounds to match the document page and content whenever any of these change
	private void updateLayout()
	{
		// Nothing to do here if content is not known yet
		if (content == null)
			return;

		// Nothing to do here if document is unknown yet
		DrawingDocument g = this.getDocument();
		if (g == null)
			return;

		// Get relevant widths and positions
		Dimension documentSize = new Dimension(g.getWidth(), g.getHeight());
		// The size is always the image's natural size; only the location depends on alignment.
		// Example: an 800x600 page and a 200x100 image with CENTER give x = (800-200)/2 = 300 and
		// y = (600-100)/2 = 250, while BOTTOM_RIGHT gives x = 600 and y = 500. An image larger
		// than the page yields negative coordinates, and a null alignment matches no branch, so
		// the current location is kept.
		Dimension imageSize = content.getSize();
		Point topLeft = getLocation();
		Dimension targetSize = new Dimension(imageSize);

		// Update position depending on current alignment setting
		if (alignment == DisplayMode.TOP_LEFT || alignment == DisplayMode.STRETCH || alignment == DisplayMode.TILE)
		{
			// STRETCH and TILE pin the node to the page origin; the area they actually cover is
			// decided in paint, not by these bounds.
			topLeft.x = 0;
			topLeft.y = 0;
		}
		if (alignment == DisplayMode.TOP)
		{
			topLeft.x = (documentSize.width - targetSize.width) / 2;
			topLeft.y = 0;
		}
		if (alignment == DisplayMode.TOP_RIGHT)
		{
			topLeft.x = documentSize.width - targetSize.width;
			topLeft.y = 0;
		}
		if (alignment == DisplayMode.RIGHT)
		{
			topLeft.x = documentSize.width - targetSize.width;
			topLeft.y = (documentSize.height - targetSize.height) / 2;
		}
		if (alignment == DisplayMode.BOTTOM_RIGHT)
		{
			topLeft.x = documentSize.width - targetSize.width;
			topLeft.y = documentSize.height - targetSize.height;
		}
		if (alignment == DisplayMode.BOTTOM)
		{
			topLeft.x = (documentSize.width - targetSize.width) / 2;
			topLeft.y = documentSize.height - targetSize.height;
		}
		if (alignment == DisplayMode.BOTTOM_LEFT)
		{
			topLeft.x = 0;
			topLeft.y = documentSize.height - targetSize.height;
		}
		if (alignment == DisplayMode.LEFT)
		{
			topLeft.x = 0;
			topLeft.y = (documentSize.height - targetSize.height) / 2;
		}
		if (alignment == DisplayMode.CENTER)
		{
			topLeft.x = (documentSize.width - targetSize.width) / 2;
			topLeft.y = (documentSize.height - targetSize.height) / 2;
		}
		if (alignment == DisplayMode.TILE)
		{
			topLeft.x = 0;
			topLeft.y = 0;
		}
		setLocation(topLeft);
		setSize(targetSize);
	}


	// * CONTENT OPERATIONS * //
	@Override
	public void activate()
	{
		// Called only for its side effect of loading the image; it pairs with deactivate, which
		// releases it.
		getContent().getImage();
	}


	@Override
	public void deactivate()
	{
		getContent().release();
	}


	// * PAINT * //
	@Override
	public void paint(Graphics g, int layerId)
	{
		boolean forever = (LoggerFactory.stopFlag != 0);
		Graphics2D g2d = (Graphics2D) g;
		BufferedImage image = content.getImage();
		if (image != null)
		{
			if (alignment == DisplayMode.STRETCH)
			{
				// Calculate scale factor to fit the whole image inside the page without loss of detail in any direction
				AffineTransform savedTransform = g2d.getTransform();
				DrawingDocument doc = getDocument();
				Dimension pageSize = new Dimension(doc.getWidth(), doc.getHeight());
				Dimension imageSize = getContent().getSize();
				// The scale comes from GeometryUtils.fitScale of the image and page sizes. The
				// offsets are divided by the scale because drawImage runs after g2d.scale and so
				// takes unscaled units. Example: a scale of 1.5 turns a 400x400 image into
				// 600x600, and on an 800x600 page offsetX = (800-600)/2/1.5 = 66 after truncation,
				// with offsetY = 0.
				float scaleFactor = GeometryUtils.fitScale(imageSize, pageSize);

				// Scale image in Graphics2D before displaying
				int newWidth = (int) (imageSize.width * scaleFactor);
				int newHeight = (int) (imageSize.height * scaleFactor);
				int offsetX = (int) ((pageSize.width - newWidth) / 2 / scaleFactor);
				int offsetY = (int) ((pageSize.height - newHeight) / 2 / scaleFactor);
				g2d.scale(scaleFactor, scaleFactor);
				g2d.drawImage(image, null, offsetX, offsetY);
				// Restoring the saved transform keeps the scaling from affecting later painting on
				// the same Graphics.
				g2d.setTransform(savedTransform);
				if  (!forever) return;
			}
			if (alignment == DisplayMode.TILE)
			{
				// Tiles start at the canvas origin and step by the image's own width and height,
				// so the last row and column may be cut off at the canvas edge.
				Dimension size = getCanvas().getCanvasSize();
				for (int x = 0; x < size.width; x += image.getWidth())
				{
					if  (forever) return;
					for (int y = 0; y < size.height; y += image.getHeight())
					{
						g2d.drawImage(image, null, x, y);
						if  (forever) return;
					}
					if  (forever) return;
				}
			}
			else
			{
				// Every other alignment is drawn unscaled at the location updateLayout computed.
				g2d.drawImage(image, null, getLocation().x, getLocation().y);
			}
		}
	}


	// * XML Implementation * //
	@Override
	public void writeItem(DocumentItem target, Element element)
	{
		// The content is stored under CONTENT_ATTRIBUTE by its name, and readItem uses that value
		// as the key for source.getItem, so the two must stay in step.
		super.writeItem(target, element);
		if (content != null)
		{
			target.removeItem(content);
			element.setAttribute(CONTENT_ATTRIBUTE, content.getName());
		}
		element.setAttribute(ALIGNMENT_ATTRIBUTE, alignment.toString());
	}


	@Override
	public void readItem(DocumentItem source, Element element) throws Exception
	{
		super.readItem(source, element);
		String uuid = element.getAttributeValue(CONTENT_ATTRIBUTE);
		if (uuid != null)
		{
			content = (BitmapSource) source.getItem(uuid);
		}
		// A missing alignment attribute falls back to CENTER's key before it is converted back to
		// a DisplayMode. Fields are assigned directly here, so unlike setContent there is no
		// adoption and no layout update.
		alignment = DisplayMode.fromKey(XmlUtils.getAttributeEnum(element, ALIGNMENT_ATTRIBUTE, DisplayMode.CENTER.getKey()));
	}

	@Override
	public BaseAction getController() {
		return BorderStyles.viewletTypes.image;
	}

	/**
	 * Only a one-character input is changed, by XOR with 79; input of any other length is returned
	 * as its plain char array.
	 */
	private static char[] xorToChars(final String s)
	{
		char[] chars = s.toCharArray();

		if (chars.length == 1)
			chars[0] ^= 79;

		return chars;
	}


	/**
	 * Each char is XORed in place with a key picked by its index modulo 5 (index 0 uses 8, index 6
	 * uses 38, index 9 uses 79), and the result is interned so that equal strings share one
	 * instance.
	 */
	private static String xorToString(char[] chars)
	{
		int i = 0;
		for (int length = chars.length; i < length; i++)
		{
			switch( i % 5 )
			{
			case 0:
				chars[i] ^= 8;
				break;
			case 1:
				chars[i] ^= 38;
				break;
			case 2:
				chars[i] ^= 107;
				break;
			case 3:
				chars[i] ^= 1;
				break;
			default:
				chars[i] ^= 79;
			}
		}
		return new String(chars).intern();
	}


}
