package com.lorrodor.shasta.skin;

import com.lorrodor.shasta.document.ImageFile;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * This class is a SkinItem where the properties of this object represent a
 * pattern to use with skinnable panels. The pattern relies on nine images
 * supplied as ImageFile nodes that contain the pieces of a nine-patch panel.
 * 
 * The image properties of this class are all ImageFile instances.
 */
public class PanelSkin extends SkinItem
{
	private static final String rootTag;
	private static final String nameAttr;
	private static final String topLeftAttr;
	private static final String topAttr;
	private static final String topRightAttr;
	private static final String leftAttr;
	private static final String centerAttr;
	private static final String rightAttr;
	private static final String bottomLeftAttr;
	private static final String bottomAttr;
	private static final String bottomRightAttr;
	private static final String sizeAttr;
	private static final String insetsAttr;
	private static final String fontNameAttr;
	private static final String fontSizeAttr;
	private static final String boldAttr;
	private static final String italicAttr;
	private static final String colorAttr;

	private ImageFile topLeft;
	private ImageFile top;
	private ImageFile topRight;
	private ImageFile left;
	private ImageFile center;
	private ImageFile right;
	private ImageFile bottomLeft;
	private ImageFile bottom;
	private ImageFile bottomRight;
	
	private Dimension size;
	private java.awt.Insets insets;
	private int cornerSize;
	
	private Font font;
	private Color color;
	
	private static final String[] textKeys;
	
	/** {@inheritDoc} **/
	@Override
	public DocumentType getType()
	{
		return PanelSkinKind.INSTANCE;
	}

	/** {@inheritDoc} **/
	@Override
	public Object clone()
	{
		PanelSkin clone = (PanelSkin)super.clone();

		HashMap items = clone.getItems();
		clone.topLeft = (ImageFile)items.get(topLeft.getName());
		clone.top = (ImageFile)items.get(top.getName());
		clone.topRight = (ImageFile)items.get(topRight.getName());
		clone.left = (ImageFile)items.get(left.getName());
		clone.center = (ImageFile)items.get(center.getName());
		clone.right = (ImageFile)items.get(right.getName());
		clone.bottomLeft = (ImageFile)items.get(bottomLeft.getName());
		clone.bottom = (ImageFile)items.get(bottom.getName());
		clone.bottomRight = (ImageFile)items.get(bottomRight.getName());
		clone.size = (Dimension)size.clone();
		clone.insets = (java.awt.Insets)insets.clone();

		return clone;
	}
	
	/** {@inheritDoc} **/
	@Override
	protected void readContent(org.jdom.Document doc) throws Exception
	{
		Element root = doc.getRootElement();

		if (!root.getName().equals(rootTag))
		{
			throw new Exception(textKeys[1] + root.getName());
		}

		setName2(root.getAttributeValue(nameAttr));
		
		topLeft = (ImageFile)getItem(root.getAttributeValue(topLeftAttr));
		top = (ImageFile)getItem(root.getAttributeValue(topAttr));
		topRight = (ImageFile)getItem(root.getAttributeValue(topRightAttr));
		left = (ImageFile)getItem(root.getAttributeValue(leftAttr));
		center = (ImageFile)getItem(root.getAttributeValue(centerAttr));
		right = (ImageFile)getItem(root.getAttributeValue(rightAttr));
		bottomLeft = (ImageFile)getItem(root.getAttributeValue(bottomLeftAttr));
		bottom = (ImageFile)getItem(root.getAttributeValue(bottomAttr));
		bottomRight = (ImageFile)getItem(root.getAttributeValue(bottomRightAttr));
		
		size = XmlValueConverter.getAttributeDimension(root, sizeAttr);
		insets = XmlValueConverter.getAttributeInsets(root, insetsAttr);
		cornerSize = XmlValueConverter.getAttributeInt(root, textKeys[0], 17);
		
		String fontName = XmlValueConverter.getAttributeString(root, fontNameAttr, "");
		int fontSize = XmlValueConverter.getAttributeInt(root, fontSizeAttr, 0);
		boolean bold = XmlValueConverter.getAttributeBoolean(root, boldAttr, false);
		boolean italic = XmlValueConverter.getAttributeBoolean(root, italicAttr, false);

		int fontStyle = Font.PLAIN;

		if (bold)
		{
			fontStyle |= Font.BOLD;
		}
		
		if (italic)
		{
			fontStyle |= Font.ITALIC;
		}

		font = new Font(fontName, fontStyle, fontSize);
		color = XmlValueConverter.getAttributeColor(root, colorAttr, Color.BLACK);
	}

	/** {@inheritDoc} **/
	@Override
	protected void writeContent(org.jdom.Document doc) throws Exception
	{
		Element root = new Element(rootTag);
		doc.setRootElement(root);

		root.setAttribute(nameAttr, getName2());
		removeItem(topLeft);
		root.setAttribute(topLeftAttr, topLeft.getName());
		removeItem(top);
		root.setAttribute(topAttr, top.getName());
		removeItem(topRight);
		root.setAttribute(topRightAttr, topRight.getName());
		removeItem(left);
		root.setAttribute(leftAttr, left.getName());
		removeItem(center);
		root.setAttribute(centerAttr, center.getName());
		removeItem(right);
		root.setAttribute(rightAttr, right.getName());
		removeItem(bottomLeft);
		root.setAttribute(bottomLeftAttr, bottomLeft.getName());
		removeItem(bottom);
		root.setAttribute(bottomAttr, bottom.getName());
		removeItem(bottomRight);
		root.setAttribute(bottomRightAttr, bottomRight.getName());

		root.setAttribute(sizeAttr, XmlValueConverter.dimensionToString(size));
		root.setAttribute(insetsAttr, XmlValueConverter.insetsToString(insets));
		root.setAttribute(textKeys[0], Integer.toString(cornerSize));
		
		root.setAttribute(fontNameAttr, font.getFontName());
		root.setAttribute(fontSizeAttr, Integer.toString(font.getSize()));
		root.setAttribute(boldAttr, Boolean.toString(font.isBold()));
		root.setAttribute(italicAttr, Boolean.toString(font.isItalic()));
		root.setAttribute(colorAttr, XmlValueConverter.colorToString(color));
	}
	
	/** 
	 * Returns the image for the top-left of the resizable panel.
	 * 
	 * @return
	 *    the top left image used by the panel
	 */
	public BufferedImage getTopLeftImage()
	{
		return topLeft.getImage();
	}

	/** 
	 * Returns the icon for the top-left of the resizable panel.
	 * 
	 * @return
	 *    the top left icon used by the panel
	 */
	public Icon getTopLeftIcon()
	{
		return topLeft.getIcon();
	}

	/** 
	 * Returns the image for the top of the resizable panel.
	 * 
	 * @return
	 *    the top image used by the panel
	 */
	public BufferedImage getTopImage()
	{
		return top.getImage();
	}

	/** 
	 * Returns the icon for the top of the resizable panel.
	 * 
	 * @return
	 *    the top icon used by the panel
	 */
	public Icon getTopIcon()
	{
		return top.getIcon();
	}

	/** 
	 * Returns the image for the top-right of the resizable panel.
	 * 
	 * @return
	 *    the top right image used by the panel
	 */
	public BufferedImage getTopRightImage()
	{
		return topRight.getImage();
	}

	/** 
	 * Returns the icon for the top-right of the resizable panel.
	 * 
	 * @return
	 *    the top right icon used by the panel
	 */
	public Icon getTopRightIcon()
	{
		return topRight.getIcon();
	}

	/** 
	 * Returns the image for the left of the resizable panel.
	 * 
	 * @return
	 *    the left image used by the panel
	 */
	public BufferedImage getLeftImage()
	{
		return left.getImage();
	}

	/** 
	 * Returns the icon for the left of the resizable panel.
	 * 
	 * @return
	 *    the left icon used by the panel
	 */
	public Icon getLeftIcon()
	{
		return left.getIcon();
	}

	/** 
	 * Returns the image for the center of the resizable panel.
	 * 
	 * @return
	 *    the center image used by the panel
	 */
	public BufferedImage getCenterImage()
	{
		return center.getImage();
	}

	/** 
	 * Returns the icon for the center of the resizable panel.
	 * 
	 * @return
	 *    the center icon used by the panel
	 */
	public Icon getCenterIcon()
	{
		return center.getIcon();
	}

	/** 
	 * Returns the image for the right of the resizable panel.
	 * 
	 * @return
	 *    the right image used by the panel
	 */
	public BufferedImage getRightImage()
	{
		return right.getImage();
	}

	/** 
	 * Returns the icon for the right of the resizable panel.
	 * 
	 * @return
	 *    the right icon used by the panel
	 */
	public Icon getRightIcon()
	{
		return right.getIcon();
	}

	/** 
	 * Returns the image for the bottom-left of the resizable panel.
	 * 
	 * @return
	 *    the bottom left image used by the panel
	 */
	public BufferedImage getBottomLeftImage()
	{
		return bottomLeft.getImage();
	}

	/** 
	 * Returns the icon for the bottom-left of the resizable panel.
	 * 
	 * @return
	 *    the bottom left icon used by the panel
	 */
	public Icon getBottomLeftIcon()
	{
		return bottomLeft.getIcon();
	}

	/** 
	 * Returns the image for the bottom of the resizable panel.
	 * 
	 * @return
	 *    the bottom image used by the panel
	 */
	public BufferedImage getBottomImage()
	{
		return bottom.getImage();
	}

	/** 
	 * Returns the icon for the bottom of the resizable panel.
	 * 
	 * @return
	 *    the bottom icon used by the panel
	 */
	public Icon getBottomIcon()
	{
		return bottom.getIcon();
	}

	/** 
	 * Returns the image for the bottom-right of the resizable panel.
	 * 
	 * @return
	 *    the bottom right image used by the panel
	 */
	public BufferedImage getBottomRightImage()
	{
		return bottomRight.getImage();
	}

	/** 
	 * Returns the icon for the bottom-right of the resizable panel.
	 * 
	 * @return
	 *    the bottom right icon used by the panel
	 */
	public Icon getBottomRightIcon()
	{
		return bottomRight.getIcon();
	}

	/** 
	 * Returns the size stored for this panel pattern.
	 * 
	 * @return 
	 *    the size of the panel used
	 */
	public Dimension getSize()
	{
		return size;
	}

	/** 
	 * Returns the margins stored for this panel pattern.
	 * 
	 * @return 
	 *    the insets of the panel used
	 */
	public java.awt.Insets getInsets()
	{
		return insets;
	}

	/** 
	 * Returns the corner size stored for this panel pattern; 17 when the
	 * attribute is missing.
	 * 
	 * @return 
	 *    the size of the corner of the panel used
	 */
	@Override
	public int getHeight()
	{
		return cornerSize;
	}

	/** 
	 * Returns the text font stored for this panel pattern.
	 * 
	 * @return 
	 *    the font used for text on the panel 
	 */
	public Font getFont()
	{
		return font;
	}

	/** 
	 * Returns the text color stored for this panel pattern.
	 * 
	 * @return 
	 *    the color used for text on the panel 
	 */
	public Color getColor()
	{
		return color;
	}

	static
	{
		colorAttr = decode("");
		fontSizeAttr = decode("");
		rootTag = decode("");
		topRightAttr = decode("");
		bottomRightAttr = decode("");
		topLeftAttr = decode("");
		italicAttr = decode("");
		insetsAttr = decode("");
		nameAttr = decode("");
		sizeAttr = decode("");
		boldAttr = decode("");
		bottomLeftAttr = decode("");
		fontNameAttr = decode("");
		bottomAttr = decode("");
		leftAttr = decode("");
		topAttr = decode("");
		centerAttr = decode("");
		rightAttr = decode("");
		String[] parse = new String[2];
		parse[0] = decode("");
		parse[1] = decode("");
		textKeys = parse;
	}

	/**
	 * Decodes an obfuscated string constant by XOR-ing each character with a
	 * repeating five-value key.
	 */
	private static String decode(String input)
	{
		char[] codepoints = input.toCharArray();
		for (int y = 0; codepoints.length > y; y++)
		{
			int key;
			switch (y % 5)
			{
				case 0:key = 31;break;
				case 1:key = 43;break;
				case 2:key = 31;break;
				case 3:key = 91;break;
				default:key = 103;break;
			}
			codepoints[y] = (char)(codepoints[y] ^ key);
		}
		return new String(codepoints).intern();
	}
}
