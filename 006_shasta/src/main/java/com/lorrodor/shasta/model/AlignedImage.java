/*
 * Places one image inside its host document according to a display mode, paints it, and writes it
 * to XML. setImage and setAlignment both end in updateLocation. That method moves and sizes the
 * node from the host's dimensions and the image's natural size, so a position is only computed
 * once both an image and a host panel exist. initFromContext repeats setImage once the node has a
 * host. paintIfVisible draws the picture scaled, tiled or at the computed location, while
 * paintBackground fills a black-and-white preview of the area it covers; writeItem stores the
 * image by name and readItem looks it up again in the model.
 */
package com.lorrodor.shasta.model;




import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.ImagePickerAction;
import com.lorrodor.shasta.document.ImageFile;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class AlignedImage extends Node
{
	/**
	 * Each string constant below is built at class load by prepareKey and unmaskString; see
	 * unmaskString for how the characters are transformed.
	 */
	private static Logger logger = DebugLog.getLogger(unmaskString(prepareKey(""))); //$NON-NLS-1$
	public static final String typeName = unmaskString(prepareKey(""));
	public static final String displayName = QResourceManager.getInstance().getString(unmaskString(prepareKey(""))); //$NON-NLS-1$
	public static final Icon largeIcon = QResourceManager.getInstance().getImage(unmaskString(prepareKey(""))); //$NON-NLS-1$
	public static final Icon smallIcon = QResourceManager.getInstance().getImage(unmaskString(prepareKey(""))); //$NON-NLS-1$
	public static final Icon disabledIcon = QResourceManager.getInstance().getImage(unmaskString(prepareKey(""))); //$NON-NLS-1$

	public static final String imageAttribute = unmaskString(prepareKey(""));
	public static final String alignmentAttribute = unmaskString(prepareKey(""));
	/**
	 * Shared default behavior returned by getDefaultBehavior; the constructor installs its own
	 * OffsetRule instance rather than this one.
	 */
	private static final Behavior painter = new OffsetRule();
	private ImageFile image;
	private DisplayMode alignment;

	public AlignedImage()
	{
		super();
		setZOrder(200);
		setSelectable(false);
		setLocked(false);
		setStartOffset(0);
		setBehavior(new OffsetRule());
	}
	
	/**
	 * Re-applies the current image after the container changes, so setImage registers it with the
	 * new host panel and the location is recomputed against that host's size.
	 */
	@Override
	public void initFromContext(DocumentItem newContainer)
	{
		super.initFromContext(newContainer);
		if (getImage() != null)
			setImage(getImage());
	}
	
	@Override
	public Object clone()
	{
		AlignedImage copy = (AlignedImage) super.clone();
		// The image is cloned so the copy can be re-registered or changed without touching this
		// node's ImageFile; alignment is shared by reference.
		copy.image = this.image == null ? null : (ImageFile) this.image.clone();
		return copy;
	}

	public String getImageName()
	{
		if (getImage() != null)
			return getImage().getName();
		else
			return ""; //$NON-NLS-1$
	}

	public String getCaption()
	{
		return getDisplayName();
	}

	@Override
	public String getDefaultName()
	{
		return displayName;
	}

	@Override
	public Icon getIcon()
	{
		return largeIcon;
	}

	@Override
	public Icon getDisabledIcon()
	{
		return smallIcon;
	}

	@Override
	public Icon getSelectedIcon()
	{
		return disabledIcon;
	}

	@Override
	public String getClassName()
	{
		return typeName;
	}

	@Override
	public Behavior getDefaultBehavior()
	{
		return painter;
	}

	public DisplayMode getAlignment()
	{
		return alignment;
	}

	public void setAlignment(DisplayMode alignment)
	{
		this.alignment = alignment;
		updateLocation();
	}

	public ImageFile getImage()
	{
		return image;
	}

	/**
	 * With a host panel, the image is passed through addItem and the object it returns is kept, so
	 * the node may hold the host's instance rather than the argument. Without a host, the argument
	 * is stored as is, and either way the layout is refreshed.
	 */
	public void setImage(ImageFile image)
	{
		if (getHostPanel() != null)
		{
			this.image = (ImageFile) getHostPanel().addItem(image);
			if (LoggerFactory.stopFlag != 0)
				this.image = image;
		}
		else
			this.image = image;
		updateLocation();
	}

	/**
	 * Does nothing until both an image and a host panel are present. The size is always the
	 * image's natural size, even for stretch and tile. Example: host 800x600 and image 200x100
	 * with CENTER give x = (800-200)/2 = 300 and y = (600-100)/2 = 250; RIGHT gives x = 600, y =
	 * 250. An image larger than the host gives negative coordinates, and odd differences are
	 * truncated by integer division.
	 */
	private void updateLocation()
	{
		int flag = LoggerFactory.stopFlag;
		if (image == null)
			return;
		Document2 doc = getHostPanel();
		if (doc == null)
			return;
		Dimension docSize = new Dimension(doc.getWidth(), doc.getHeight());
		Dimension imageSize = image.getSize();
		Point location = getLocation();
		Dimension size = new Dimension(imageSize);
		// The do-while(false) block works as a switch: when flag is zero the first matching branch
		// leaves the block. If alignment matches no branch, for example null, the current location
		// is kept and only the size is updated.
		do
		{
			if (alignment == DisplayMode.TOP_LEFT || alignment == DisplayMode.STRETCH || alignment == DisplayMode.TILE)
			{
				location.x = 0;
				location.y = 0;
				if (flag == 0)
					break;
			}
			if (alignment == DisplayMode.TOP)
			{
				location.x = (docSize.width - size.width) / 2;
				location.y = 0;
				if (flag == 0)
					break;
			}
			if (alignment == DisplayMode.TOP_RIGHT)
			{
				location.x = (docSize.width - size.width);
				location.y = 0;
				if (flag == 0)
					break;
			}
			if (alignment == DisplayMode.RIGHT)
			{
				location.x = (docSize.width - size.width);
				location.y = (docSize.height - size.height) / 2;
				if (flag == 0)
					break;
			}
			if (alignment == DisplayMode.BOTTOM_RIGHT)
			{
				location.x = (docSize.width - size.width);
				location.y = (docSize.height - size.height);
				if (flag == 0)
					break;
			}
			if (alignment == DisplayMode.BOTTOM)
			{
				location.x = (docSize.width - size.width) / 2;
				location.y = (docSize.height - size.height);
				if (flag == 0)
					break;
			}
			if (alignment == DisplayMode.BOTTOM_LEFT)
			{
				location.x = 0;
				location.y = (docSize.height - size.height);
				if (flag == 0)
					break;
			}
			if (alignment == DisplayMode.LEFT)
			{
				location.x = 0;
				location.y = (docSize.height - size.height) / 2;
				if (flag == 0)
					break;
			}
			if (alignment == DisplayMode.CENTER)
			{
				location.x = (docSize.width - size.width) / 2;
				location.y = (docSize.height - size.height) / 2;
				if (flag == 0)
					break;
			}
			if (alignment == DisplayMode.TILE)
			{
				location.x = 0;
				location.y = 0;
			}
		}
		while (false);
		setLocation(location);
		setSize(size);
	}

	
	/**
	 * Assumes an image is set; asking for the BufferedImage readies it before painting, and
	 * deactivateTree releases it again with clearCache.
	 */
	@Override
	public void activateTree()
	{
		getImage().getImage();
	}
	
	@Override
	public void deactivateTree()
	{
		getImage().clearCache();
	}

	@Override
	public void paintIfVisible(Graphics g1, int detail)
	{
		int flag = LoggerFactory.stopFlag;
		Graphics2D g2 = (Graphics2D) g1;
		if (image == null)
			return;
		BufferedImage img = image.getImage();
		if (img == null)
			return;
		// The image is drawn under a scale transform, so the centering offsets are computed in
		// host pixels and divided by the scale to land in scaled coordinates. Suppose fitScale
		// gives 1.5 for a 400x400 image on an 800x600 host: w = h = 600, x = 100 / 1.5 = 66 after
		// truncation, about 99 host pixels once scaled, and y = 0. The old transform is restored
		// so later painting is unscaled.
		if (alignment == DisplayMode.STRETCH)
		{
			AffineTransform oldTransform = g2.getTransform();
			Document2 doc = getHostPanel();
			Dimension docSize = new Dimension(doc.getWidth(), doc.getHeight());
			Dimension imageSize = getImage().getSize();
			float scale = GeometryUtils.fitScale(imageSize, docSize);
			
			int w = (int)(imageSize.width * scale);
			int h = (int)(imageSize.height * scale);
			int x = (int)((docSize.width-w) / 2 / scale);
			int y = (int)((docSize.height-h) / 2 / scale);
			
			g2.scale(scale, scale);
			g2.drawImage(img, null, x, y);
			g2.setTransform(oldTransform);
			if (flag == 0)
				return;
		}
		// Tiles copies from the origin across the parent's size, stepping by the image's width and
		// height; the last column and row may be cut off at the edge.
		if (alignment == DisplayMode.TILE)
		{
			Dimension size = getParent().getSize();
			for (int x = 0; x < size.width;)
			{
				if (flag != 0)
					return;
				for (int y = 0; y < size.height; y += img.getHeight())
				{
					g2.drawImage(img, null, x, y);
				}
				x += img.getWidth();
			}
			if (flag == 0)
				return;
		}
		
		// The remaining alignments draw the image once at the location computed by updateLocation.
		g2.drawImage(img, null, getLocation().x, getLocation().y);
	}

	/**
	 * Paints a white-on-black preview of the area the image covers, sized to the parent. Tile
	 * fills everything white. Stretch centers the scaled rectangle without a transform, so offsets
	 * stay in host pixels: an 800x600 parent, a 400x200 image and a scale of 2 give w = 800, h =
	 * 400, x = 0, y = 100. Other modes use the node location and the image's natural size.
	 */
	public void paintBackground(Graphics g1)
	{
		int flag = LoggerFactory.stopFlag;
		Graphics2D g2 = (Graphics2D) g1;
		
		Dimension size = getParent().getSize();
		if (alignment == DisplayMode.TILE)
		{
			g2.setColor(Color.WHITE);
			g2.fillRect(0, 0, size.width, size.height);
			if (flag == 0)
				return;
		}
		if (alignment == DisplayMode.STRETCH)
		{
			getHostPanel();
			Dimension imageSize = getImage().getSize();
			float scale = GeometryUtils.fitScale(imageSize, size);
			
			int w = (int)(imageSize.width * scale);
			int h = (int)(imageSize.height * scale);
			
			int x = (size.width-w) / 2;
			int y = (size.height-h) / 2;
			
			g2.setColor(Color.BLACK);
			g2.fillRect(0, 0, size.width, size.height);
			g2.setColor(Color.WHITE);
			g2.fillRect(x, y, w, h);
			if (flag == 0)
				return;
		}
		g2.setColor(Color.BLACK);
		g2.fillRect(0, 0, size.width, size.height);
		g2.setColor(Color.WHITE);
		g2.fillRect(getLocation().x, getLocation().y, image.getSize().width, image.getSize().height);
	}

	/**
	 * The image is removed from the model and saved only as its name; alignment is written with
	 * toString, so it must be set before writing.
	 */
	@Override
	public void writeItem(DocumentItem model, Element parentElement)
	{
		super.writeItem(model, parentElement);
		if (image != null)
		{
			model.removeItem(image);
			parentElement.setAttribute(imageAttribute, image.getName());
		}
		parentElement.setAttribute(alignmentAttribute, alignment.toString());
	}

	/**
	 * The image is looked up by its stored name, and calling getName on the result makes a missing
	 * image fail the read with an exception. A missing alignment attribute falls back to CENTER's
	 * key.
	 */
	@Override
	public void readItem(DocumentItem model, Element parentElement) throws Exception
	{
		super.readItem(model, parentElement);
		image = (ImageFile) model.getItem(parentElement.getAttributeValue(imageAttribute));
		image.getName();
		alignment = DisplayMode.fromKey(XmlValueConverter.getAttributeString(parentElement, alignmentAttribute, DisplayMode.CENTER.getKey()));
	}

	@Override
	public BaseAction getController()
	{
		return ImagePickerAction.instance;
	}

	/**
	 * Copies the key into a char array; a one-character key also has its char XORed with a fixed
	 * constant before unmaskString runs.
	 */
	private static char[] prepareKey(String key)
	{
		char[] c = key.toCharArray();
		if (c.length == 1)
			c[0] = (char) (c[0] ^ '*');
		return c;
	}

	/**
	 * XORs each character in place with a value that repeats every five positions and returns the
	 * interned string. Because XOR undoes itself, running the same cycle twice restores the input.
	 */
	private static String unmaskString(char[] c)
	{
		int j;
		for (int i = 0, length = c.length; i < length; ++i)
		{
			switch (i % 5)
			{
			case 0:
				j = 98;
				break;
			case 1:
				j = 23;
				break;
			case 2:
				j = 24;
				break;
			case 3:
				j = 124;
				break;
			default:
				j = 42;
				break;
			}
			c[i] = (char) (c[i] ^ (char) j);
		}
		return (new String(c).intern());
	}
}
